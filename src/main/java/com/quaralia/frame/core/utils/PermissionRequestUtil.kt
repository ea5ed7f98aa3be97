/*
 * Queues permission requests and runs them one after another through a single
 * PermissionHolderFragment added under TAG. Each queue entry pairs a permission array with its
 * callback. startRequestPermissions appends an entry and, when nothing is running, starts the head
 * of the queue. When the head completes, it is removed, its callback is called, and the next entry
 * is started. Callbacks therefore run in queue order, and isRequest returns to false only once the
 * queue is empty.
 */
package com.quaralia.frame.core.utils

import android.os.Build
import android.provider.Settings
import android.support.v4.app.FragmentManager

object PermissionRequestUtil {
    /**
     * The single slot the fragment reads and clears. It holds the callback of the request in
     * progress, and start overwrites it.
     */
    var requestCallback: ((Boolean) -> Unit)? = null

    //防抖控制，保证调用的链出现快速多次连点的问题
    private var isRequest: Boolean = false

    //存储请求链
    private val permissionsList: MutableList<Pair<Array<out String>, ((Boolean) -> Unit)>> = mutableListOf()

    /**
     * 开启请求权限的队列
     * 本方法可多次调用加入队列中
     * @param fragmentManager 此方法只能在Activity的onCreate()及以后、onSaveInstanceState()之前调用
     */
    @JvmStatic
    fun startRequestPermissions(fragmentManager: FragmentManager, vararg permissons: String, callback: (Boolean) -> Unit) {
        permissionsList.add(Pair(permissons, callback))
        //如果正在请求权限，则不进行下一权限
        if (!isRequest) {
            // Set before starting, so any call made while a request is in progress only appends to
            // the queue.
            isRequest = true
            startRequestPermissions(fragmentManager)
        }
    }

    private const val TAG = "WplPermissionHolderFragment"

    /**
     * 跳转文件权限申请
     */
    @JvmStatic
    fun startRequestAllFilePermissions(fragmentManager: FragmentManager,function: (Boolean) -> Unit) {
        // If either the target SDK or the device is below API 30, the ordinary storage permissions
        // are requested. Otherwise the settings action string is queued as a marker that the
        // fragment handles specially.
        if (PhoneUtil.getTargetSdkVersion() < 30 || Build.VERSION.SDK_INT < 30) {
            startRequestPermissions(
                fragmentManager,
                *PermissionUtil.PERMISSION_STORAGE,
                callback = function
            )
        } else {//需要设置应用中特殊的文件访问权限，使用（字符串对象）特殊规则的适配
            startRequestPermissions(fragmentManager,
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                callback = function)
        }
    }

    private fun startRequestPermissions(fragmentManager: FragmentManager) {
        if (permissionsList.isEmpty()) {
            isRequest = false
            return
        }
        // The head entry stays queued until its result arrives, and remove then takes out this
        // exact pair.
        val request = permissionsList[0]
        start(fragmentManager, request.first) {
            permissionsList.remove(request)
            request.second.invoke(it)
            startRequestPermissions(fragmentManager)
        }
    }

    /**
     * 单个权限 申请
     * 参数权限进行申请，并回调
     */
    private fun start(fragmentManager: FragmentManager, ss: Array<out String>?, callback: (Boolean) -> Unit) {
        requestCallback = callback
        val holderFragment = fragmentManager.getHolderFragment()
        holderFragment.start(ss)
    }

    /**
     * 获取并创建起始的碎片
     * @return Fragment 【WplPermissionHolderFragment】
     */
    private fun FragmentManager.getHolderFragment(): PermissionHolderFragment {
        // commitNow adds the fragment synchronously, so start is called on it straight away. If
        // onCreate has not run yet, start only stores the array and onCreate replays it.
        return findHolderFragment() ?: PermissionHolderFragment().also {
            beginTransaction()
                .add(it, TAG)
                .commitNow()
        }
    }

    /**
     * 通过TAG 查找存在的【WplPermissionHolderFragment】
     * @return PermissionHolderFragment
     */
    private fun FragmentManager.findHolderFragment(): PermissionHolderFragment? {
        return findFragmentByTag(TAG) as PermissionHolderFragment?
    }
}
