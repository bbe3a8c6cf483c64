package app.product

/**
 * Passes both strings, in order, to the presenter's applySingleAddonSelection.
 */
internal class RadioItemSelectAdapter(private val presenter: ProductOptionsPresenter) : Function2<String, String, Unit> {
    override fun invoke(p1: String, p2: String) {
        presenter.applySingleAddonSelection(p1, p2)
    }
}
