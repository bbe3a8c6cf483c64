package app.product

/**
 * Passes the string and the integer unchanged to onAmountChanged.
 */
internal class AmountChangedAdapter(private val presenter: ProductOptionsPresenter) :
    Function2<String, Int, Unit> {
    override fun invoke(p1: String, p2: Int) {
        presenter.onAmountChanged(p1, p2)
    }
}
