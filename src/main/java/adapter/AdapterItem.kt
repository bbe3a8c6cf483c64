/*
 * Both names are aliases only, so either converts to and from ItemBinder without casts.
 */
package adapter

/** A row of any binding type, as the ordering and checkout lists hold them. */
typealias AdapterItem = ItemBinder<*>

typealias CheckoutItem<B> = ItemBinder<B>
