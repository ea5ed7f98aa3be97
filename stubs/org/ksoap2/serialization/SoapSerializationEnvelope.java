package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any registry): sends a
 * SoapObject as the body and reads the response element back as a SoapObject whose leaf
 * properties are their text.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * .NET (document/literal) style: the properties are written in the namespace of the request.
	 * Otherwise they are written without a namespace.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first property of the response element (its text for a leaf), or null when the
	 * response has none.
	 */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject so = (SoapObject) bodyIn;
		return so.propertyValues.isEmpty() ? null : so.propertyValues.get(0);
	}

	@Override
	protected void writeBody(XmlSerializer xs) throws IOException {
		if (bodyOut instanceof SoapObject) {
			writeObject(xs, (SoapObject) bodyOut);
		}
	}

	private void writeObject(XmlSerializer xs, SoapObject so) throws IOException {
		xs.setPrefix(dotNet ? "" : "n0", so.namespace);
		xs.startTag(so.namespace, so.name);
		String propertyNamespace = dotNet ? so.namespace : "";
		for (int i = 0; i < so.propertyNames.size(); i++) {
			Object value = so.propertyValues.get(i);
			if (value instanceof SoapObject) {
				writeObject(xs, (SoapObject) value);
				continue;
			}
			// No xsi:type attributes are written, as if ksoap2's implicitTypes were always set.
			xs.startTag(propertyNamespace, so.propertyNames.get(i));
			if (value == null) {
				xs.attribute(XSI, "nil", "true");
			} else {
				xs.text(value.toString());
			}
			xs.endTag(propertyNamespace, so.propertyNames.get(i));
		}
		xs.endTag(so.namespace, so.name);
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(parser.getNamespace(), parser.getName());
		Object value = read(parser);
		if (value instanceof SoapObject) {
			so = (SoapObject) value;
		}
		bodyIn = so;
	}

	/**
	 * Reads the element the parser stands on: a SoapObject when it has child elements, null when
	 * it is marked nil, else its text.
	 */
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject so = null;
		StringBuilder text = new StringBuilder();
		String namespace = parser.getNamespace(), name = parser.getName();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (so == null) {
					so = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				so.addProperty(child, read(parser));
			} else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
					|| event == XmlPullParser.ENTITY_REF) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (so != null) {
			return so;
		}
		// A leaf comes back here as a String, where ksoap2 gives a SoapPrimitive, so code that
		// casts the response to SoapPrimitive throws on this stub.
		return nil ? null : text.toString();
	}
}
