package app.product

/**
 * Passes the string and the integer unchanged to applyAddonQuantity.
 */
internal class AmountChangedAdapter(private val presenter: ProductOptionsPresenter) :
    Function2<String, Int, Unit> {
    override fun invoke(p1: String, p2: Int) {
        presenter.applyAddonQuantity(p1, p2)
    }
}
