/*
 * A retained, UI-less fragment runs one permission request at a time and reports the outcome
 * through the shared PermissionRequestUtil.requestCallback. start takes one of three paths. If
 * everything is already granted, it calls back at once. If the array holds only the
 * all-files-access action string, it opens that settings screen. Otherwise it asks the system with
 * requestPermissions. The answer comes back in onRequestPermissionsResult or onActivityResult.
 * start can run before the fragment is created; in that case it only stores the array, and the
 * first onCreate replays it.
 */
package com.quaralia.frame.core.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.support.v4.app.Fragment

import com.quaralia.frame.core.app.AppUtil

class PermissionHolderFragment : Fragment() {
    /**
     * Set by the first onCreate. While it is false, start does nothing but store the array, and
     * this flag keeps the replay in onCreate to once per instance.
     */
    private var isCreate = false
    private val TYPE_REQUEST_STORE = 2
    var permissions: Array<out String>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        if (!isCreate) {
            isCreate = true
            start(permissions)
        }
    }

    fun start(permissions: Array<out String>?) {
        this.permissions = permissions
        if (permissions == null || !isCreate) {
            return
        }

        // A one-element array holding the all-files settings action is a marker, not a runtime
        // permission. If either the target SDK or the device is below API 30, it reports false
        // without asking.
        if (permissions.size == 1 && permissions[0].equals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)) {
            if (PhoneUtil.getTargetSdkVersion() < 30 || Build.VERSION.SDK_INT < 30) {
                callBack(false)
            } else {
                startAllFile()
            }
            return
        }
        if (PermissionUtil.checkPermissionAllGranted(context, permissions)) {
            callBack(true)
        } else {
            // Request code 1 is the one matched in onRequestPermissionsResult.
            requestPermissions(permissions!!,1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, _permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, _permissions, grantResults)
        if (requestCode == 1) {
            // Rechecks the stored permissions instead of reading grantResults, so the result is
            // true only if every one of them is granted now.
            if (!PermissionUtil.checkPermissionAllGranted(context, permissions)) {
                callBack(false)
            } else {
                callBack(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TYPE_REQUEST_STORE) {
            // The settings screen's resultCode is ignored, and the grant is read back from
            // isExternalStorageManager.
            if (PhoneUtil.getTargetSdkVersion() < 30 || Build.VERSION.SDK_INT < 30) {
                callBack(false)
            } else {
                callBack(Environment.isExternalStorageManager())
            }
        }
    }

    /**
     * 开启请求
     * 1。判断sdk文件权限
     * 2。申请文件权限
     */
    fun startAllFile() {
        if (!Environment.isExternalStorageManager()) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:${AppUtil.getApplicationContext().packageName}")
            startActivityForResult(intent, TYPE_REQUEST_STORE)
        } else {
            callBack(true)
        }

    }

    /**
     * 结束
     */
    fun callBack(granted: Boolean) {
        // Clears the shared slot before invoking, because the callback may start the next queued
        // request, which sets a new callback.
        val callback = PermissionRequestUtil.requestCallback
        PermissionRequestUtil.requestCallback = null
        callback?.invoke(granted)
    }
}
