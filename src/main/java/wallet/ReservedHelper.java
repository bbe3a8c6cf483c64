/*
 * Declares an empty abstract type whose values PaymentDataRequestBuilder's constructor accepts;
 * newBuilder passes null.
 */
package wallet;

abstract class ReservedHelper {
}
