/*
 * Declares an empty package-private abstract class with no members.
 */
package wallet;

abstract class ReservedBase {
}
