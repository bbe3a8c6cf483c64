package app.product

/**
 * Passes the attributes list to the presenter's onProductAttributesClick.
 */
internal class ProductAttributesClickAdapter(private val presenter: ProductOptionsPresenter) :
    Function1<ArrayList<Any>, Unit> {
    override fun invoke(p1: ArrayList<Any>) {
        presenter.onProductAttributesClick(p1)
    }
}
