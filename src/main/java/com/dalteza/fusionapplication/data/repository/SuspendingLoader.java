package com.dalteza.fusionapplication.data.repository;

import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend function seen from Java. load returns the result, or the coroutine suspension
 * marker when it suspends.
 */
public interface SuspendingLoader {
	Object load(Continuation continuation);
}
