/*
 * Unchecked exception type with no fields or message of its own.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

class IllegalStateActionException extends RuntimeException {
}
