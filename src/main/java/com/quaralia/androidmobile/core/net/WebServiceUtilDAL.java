/*
 * Builds one SOAP call to a .NET-style web service and returns the response as text. A caller
 * constructs it with either a full HTTP URL or an HTTPS host, file path and port, adds parameters
 * with addProperty, and then calls start for plain HTTP or starts for HTTPS with a certificate
 * header. Both calls use nameSpace + method as the SOAPAction and return null on any failure.
 */
package com.quaralia.androidmobile.core.net;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Each instance keeps its own URL, namespace, method and request. Only the default port is
 * shared between instances.
 */
public class WebServiceUtilDAL {
	private String httpURL = "";
	private String ip = "";
	private String fileName = "";
	/**
	 * Holds the last positive port passed to the HTTPS constructor. Later instances built with a
	 * port of zero or less inherit it; before any such call it is 443.
	 */
	private static volatile int port = 443; // 端口
	/**
	 * Port that starts connects to. It is fixed at construction, so a later instance changing the
	 * shared port does not affect this one.
	 */
	private int instancePort = 443;
	private String nameSpace = "";
	private String method = "";
	private SoapObject request;

	public WebServiceUtilDAL(String httpURL, String method, String nameSpace) {
		this.httpURL = httpURL;
		this.nameSpace = nameSpace;
		this.method = method;
		// The request is created once here and addProperty adds to it, so parameters must be added
		// before start or starts, and they accumulate across repeated calls.
		request = new SoapObject(nameSpace, method);
	}
	
	public WebServiceUtilDAL(String ip, String fileName,String method, String nameSpace,int port) {
		this.ip = ip;
		if(port > 0){
			WebServiceUtilDAL.port = port;
			this.instancePort = port;
		} else {
			this.instancePort = WebServiceUtilDAL.port;
		}
		this.fileName = fileName;
		this.nameSpace = nameSpace;
		this.method = method;
		request = new SoapObject(nameSpace, method);
	}

	public void addProperty(String name, Object value) {
		request.addProperty(name, value);
	}

	public String start() {
		String result = null;
		// 110 selects SOAP 1.1 in ksoap2, the same as SoapEnvelope.VER11 used in starts.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// The dotNet flag switches ksoap2 to the encoding that .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(httpURL);
		try {
			transport.call(nameSpace + method, envelope);
			Object response = envelope.getResponse();
			// If the response is null, toString throws, and the catch turns that into a null
			// result like any transport failure.
			result = response.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 调用带证书的webservice
	 * @param x509
	 * @return
	 */
	public String starts(String x509) {
		String result = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        // The certificate text goes into a CertBase64 element inside a CertficateSoapHeader
        // element, both in the service namespace, and this is sent as the only SOAP header.
        Element[] header = new Element[1];
        header[0] = new Element().createElement(nameSpace, "CertficateSoapHeader");
        Element tocken = new Element().createElement(nameSpace,
                "CertBase64");
        tocken.addChild(Node.TEXT, x509);
        header[0].addChild(Node.ELEMENT, tocken);
        envelope.headerOut = header;
        envelope.setOutputSoapObject(request);
        // Connects over HTTPS to ip:instancePort at path fileName with a 5000 ms timeout; debug
        // keeps the request and response dumps on the transport.
        HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ip,instancePort,fileName,5000);
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(nameSpace + method, envelope);
			Object response = envelope.getResponse();
			result = response.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
