/*
 * Compares groupId first and id only on a tie: for example, group A with id 9 sorts before group B
 * with id 1.
 */
package app.product

import com.dalteza.fusionapplication.feature.ordering.model.CartAddon

/**
 * Puts a cart product's add-ons in one fixed order, by group id and then by add-on id, so the same
 * choices made in another order give the same list.
 */
class AddonOrderComparator : Comparator<CartAddon> {
    override fun compare(first: CartAddon, second: CartAddon): Int =
        compareValuesBy(first, second, { it.groupId }, { it.id })
}
