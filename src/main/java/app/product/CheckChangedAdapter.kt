package app.product

/**
 * Passes the single string to the presenter's applyMultiAddonToggle.
 */
internal class CheckChangedAdapter(private val presenter: ProductOptionsPresenter) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        presenter.applyMultiAddonToggle(p1)
    }
}
