/*
 * Declares an empty singleton object.
 */
package com.dalteza.fusionapplication.data

object Helpers
