package com.dalteza.fusionapplication.common.base

/** The resource provider that AppModule hands to the screens. */
typealias ResourceWrapper = ResourceProvider
