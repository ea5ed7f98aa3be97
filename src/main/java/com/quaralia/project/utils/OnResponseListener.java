/*
 * Single-method callback that receives a response value of type T.
 */
package com.quaralia.project.utils;

public interface OnResponseListener<T>{
	public void onResponse(T data);
}
