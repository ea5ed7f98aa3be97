package com.quaralia.push.bean

/**
 * @Description: Push注册结果
 */
data class PushResultBean(
        // 注册是否成功
        val result: Int,
        val token: String? = null,
        val otherToken: String? = null,
        val error: String? = null,
)
