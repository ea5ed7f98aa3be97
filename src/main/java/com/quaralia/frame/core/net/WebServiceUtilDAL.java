package com.quaralia.frame.core.net;

/**
 * 概述：webservice调用，即com.quaralia.androidmobile.core.net.WebServiceUtilDAL
 */
public class WebServiceUtilDAL extends com.quaralia.androidmobile.core.net.WebServiceUtilDAL {

	public WebServiceUtilDAL(String httpURL, String method, String nameSpace) {
		super(httpURL, method, nameSpace);
	}
}
