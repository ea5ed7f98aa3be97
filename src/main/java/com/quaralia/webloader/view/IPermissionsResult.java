/*
 * Callback taking a request code, the permissions and their grant results.
 */
package com.quaralia.webloader.view;

/**
 * 权限请求结果的接收方
 */
public interface IPermissionsResult {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
