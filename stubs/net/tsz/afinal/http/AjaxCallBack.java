package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack (afinal is not served by any registry): what a request
 * reports, on the main thread. Every method does nothing unless overridden.
 */
public class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is the whole size in bytes, current how many of them are in the file. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status of a refused request, 0 for a failure of the connection or file. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
