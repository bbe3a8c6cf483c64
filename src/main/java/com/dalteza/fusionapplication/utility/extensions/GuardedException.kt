package com.dalteza.fusionapplication.utility.extensions

/** Thrown by throwGuarded; it keeps the block that the caller guarded. */
class GuardedException(val function: () -> Any) : RuntimeException()
