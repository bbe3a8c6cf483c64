package app.product

/**
 * Does the same as RadioItemSelectAdapter and forwards both strings to onRadioItemSelect.
 */
internal class RadioItemSelectHandler(private val presenter: ProductOptionsPresenter) : Function2<String, String, Unit> {
    override fun invoke(p1: String, p2: String) {
        presenter.onRadioItemSelect(p1, p2)
    }
}
