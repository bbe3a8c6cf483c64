/*
 * Declares an empty abstract base class with no members of its own.
 */
package com.dalteza.fusionapplication.data;

public abstract class BaseRequestHolder {
}
