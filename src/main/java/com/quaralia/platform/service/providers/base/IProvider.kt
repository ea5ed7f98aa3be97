package com.quaralia.platform.service.providers.base

/**
 * 通过 EpointServiceLoader（Java SPI）加载的服务都实现此接口
 */
interface IProvider
