/*
 * Base event type with no data of its own; states tell the subclasses apart with instanceof
 * checks.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

public class TaxiEvent {
}
