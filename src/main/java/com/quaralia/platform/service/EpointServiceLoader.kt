/*
 * Resolves service interfaces to implementations through java.util.ServiceLoader. The first
 * implementation found for an interface is kept in a map keyed by the interface name, so later
 * calls skip the lookup. get throws IllegalStateException when getNullable finds nothing. A
 * missing implementation is not cached, so every later call searches again.
 */
package com.quaralia.platform.service

import com.quaralia.platform.service.providers.base.IProvider

import java.util.HashMap
import java.util.ServiceLoader

/**
 * 使用Java SPI的方式应用Service
 */
object EpointServiceLoader {
    private val serviceHolder: MutableMap<String, IProvider> = HashMap()

    @JvmStatic
    fun <T : IProvider> get(tClass: Class<T>): T {
        //肯定不为Null
        return getNullable<T>(tClass)
            ?: throw IllegalStateException("service ${tClass.name} implementation not found in project scope")
    }

    @JvmStatic
    fun <T : IProvider> getNullable(tClass: Class<T>): T? {
        if (serviceHolder.containsKey(tClass.name)) {
            return serviceHolder[tClass.name] as T
        }
        var provider: T? = null
        ServiceLoader.load(tClass).iterator().let {
            if (it.hasNext()) {
                provider = it.next()
            }
        }
        provider?.let {
            serviceHolder[tClass.name] = it
        }
        return provider
    }
}
