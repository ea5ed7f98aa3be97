package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Log;

/**
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served by any registry): posts a SOAP 1.1
 * envelope to a URL over HttpURLConnection with the given SOAPAction and reads the response
 * envelope into it.
 */
public class HttpTransportSE {
	protected String url;
	protected int timeout;
	/** When true the request and the response are written to the log. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		KXmlSerializer xs = new KXmlSerializer();
		xs.setOutput(request, "UTF-8");
		envelope.write(xs);
		xs.flush();
		byte[] body = request.toByteArray();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// With the one-argument constructor timeout stays 0, so no timeout is set at all,
			// unlike ksoap2, which defaults to 20 seconds.
			if (timeout > 0) {
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
			}
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream os = connection.getOutputStream();
			os.write(body);
			os.close();

			int status = connection.getResponseCode();
			InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (is == null) {
				throw new IOException("HTTP " + status);
			}
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) != -1;) {
				response.write(buf, 0, n);
			}
			is.close();
			// This stub only logs the request and response. ksoap2 keeps them as text in
			// requestDump and responseDump instead.
			if (debug) {
				Log.d("HttpTransportSE", new String(body, "UTF-8"));
				Log.d("HttpTransportSE", status + " " + response.toString("UTF-8"));
			}

			KXmlParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new java.io.ByteArrayInputStream(response.toByteArray()), null);
			envelope.parse(parser);
			if (status >= 400) {
				throw new IOException("HTTP " + status);
			}
		} finally {
			connection.disconnect();
		}
	}
}
