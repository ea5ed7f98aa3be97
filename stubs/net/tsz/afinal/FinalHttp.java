package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * Stand-in for afinal's FinalHttp (afinal is not served by any registry): starts downloads.
 */
public class FinalHttp {

	/**
	 * Downloads url into the file target, continuing a partial file when isResume is true; the
	 * callback hears of it on the main thread.
	 */
	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		HttpHandler handler = new HttpHandler(url, target, isResume, callBack);
		handler.start();
		return handler;
	}
}
