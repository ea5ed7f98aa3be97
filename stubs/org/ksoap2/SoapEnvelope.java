package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by any registry): a SOAP 1.1 envelope
 * that writes the header elements of headerOut and the body, and reads a response envelope.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	/** Elements written into the SOAP header of the request. */
	public Element[] headerOut;
	/** The object sent in the body. */
	public Object bodyOut;
	/** The object read from the body of the response. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void write(XmlSerializer xs) throws IOException {
		xs.setPrefix("i", XSI);
		xs.setPrefix("d", XSD);
		xs.setPrefix("v", ENV);
		xs.startTag(ENV, "Envelope");
		if (headerOut != null && headerOut.length > 0) {
			xs.startTag(ENV, "Header");
			for (Element e : headerOut) {
				e.write(xs);
			}
			xs.endTag(ENV, "Header");
		}
		xs.startTag(ENV, "Body");
		writeBody(xs);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
	}

	protected void writeBody(XmlSerializer xs) throws IOException {
	}

	/**
	 * Reads an envelope; the parser stands before the Envelope element. A SOAP fault in the body
	 * is thrown as an IOException carrying the fault string.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
				if (parser.nextTag() == XmlPullParser.START_TAG) {
					if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
						// This stub throws a fault from parse as a plain IOException. ksoap2
						// instead stores a SoapFault in bodyIn and throws it later from
						// getResponse.
						throw new IOException(readFault(parser));
					}
					parseBody(parser);
				}
				return;
			}
			// A Header element is skipped like any other element, so nothing like ksoap2's
			// headerIn is filled.
			skip(parser);
		}
	}

	/** Reads the first element of the body; the parser stands on its start tag. */
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		skip(parser);
	}

	private static String readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = "", text = "";
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name)) {
				code = parser.nextText();
			} else if ("faultstring".equals(name)) {
				text = parser.nextText();
			} else {
				skip(parser);
			}
		}
		return code + ": " + text;
	}

	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}
}
