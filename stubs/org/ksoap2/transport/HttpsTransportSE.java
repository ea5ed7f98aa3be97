package org.ksoap2.transport;

/**
 * Stand-in for ksoap2's HttpsTransportSE (ksoap2 is not served by any registry): the same call
 * as HttpTransportSE to https://host:port/file, with a connect and read timeout in milliseconds.
 */
public class HttpsTransportSE extends HttpTransportSE {

	public HttpsTransportSE(String host, int port, String file, int timeout) {
		super("https://" + host + ":" + port + file);
		this.timeout = timeout;
	}
}
