/*
 * Wraps ProductOptionsPresenter.presentProductAttributes as a Kotlin function value, so it can be
 * passed around as a callback.
 */
package app.product

import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute

/**
 * Passes the attributes list to the presenter's presentProductAttributes.
 */
internal class ProductAttributesClickAdapter(private val presenter: ProductOptionsPresenter) :
    Function1<ArrayList<ProductAttribute>, Unit> {
    override fun invoke(p1: ArrayList<ProductAttribute>) {
        presenter.presentProductAttributes(p1)
    }
}
