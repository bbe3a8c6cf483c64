package app.product

/**
 * Calls the presenter's removeFromCart every time it is invoked.
 */
internal class RemoveClickedAdapter(private val presenter: ProductOptionsPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.removeFromCart()
    }
}
