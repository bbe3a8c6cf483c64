/*
 * Declares an empty abstract type that has no members.
 */
package com.dalteza.fusionapplication.feature.walkthrough;

public abstract class WalkthroughBase {
}
