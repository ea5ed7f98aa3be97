package com.quaralia.frame.core.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 概述：xml解析工具
 */
public class XMLUtil {

	/**
	 * 根节点下的每个子节点转成一个cls对象：子节点的属性和下级节点的文本按名称填入同名的String字段。
	 * 无法解析时返回空列表。
	 */
	public static <T> List<T> getList(String xml, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (xml == null || xml.trim().length() == 0) {
			return list;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml.trim())));
			NodeList items = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < items.getLength(); i++) {
				Node item = items.item(i);
				if (item.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				T obj = cls.newInstance();
				NamedNodeMap atts = item.getAttributes();
				for (int j = 0; j < atts.getLength(); j++) {
					setField(obj, atts.item(j).getNodeName(), atts.item(j).getNodeValue());
				}
				NodeList children = item.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node child = children.item(j);
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						setField(obj, ((Element) child).getTagName(), child.getTextContent());
					}
				}
				list.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private static void setField(Object obj, String name, String value) {
		try {
			Field field = obj.getClass().getField(name);
			if (field.getType() == String.class) {
				field.set(obj, value);
			}
		} catch (NoSuchFieldException e) {
			// 没有同名字段时忽略
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
