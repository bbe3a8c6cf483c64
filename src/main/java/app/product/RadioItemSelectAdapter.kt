package app.product

/**
 * Passes both strings, in order, to the presenter's onRadioItemSelect.
 */
internal class RadioItemSelectAdapter(private val presenter: ProductOptionsPresenter) : Function2<String, String, Unit> {
    override fun invoke(p1: String, p2: String) {
        presenter.onRadioItemSelect(p1, p2)
    }
}
