package app.product

/**
 * Does the same as RadioItemSelectAdapter and forwards both strings to applySingleAddonSelection.
 */
internal class RadioItemSelectHandler(private val presenter: ProductOptionsPresenter) : Function2<String, String, Unit> {
    override fun invoke(p1: String, p2: String) {
        presenter.applySingleAddonSelection(p1, p2)
    }
}
