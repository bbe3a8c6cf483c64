package app.product

/**
 * Calls the presenter's onRemoveClicked every time it is invoked.
 */
internal class RemoveClickedAdapter(private val presenter: ProductOptionsPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.onRemoveClicked()
    }
}
