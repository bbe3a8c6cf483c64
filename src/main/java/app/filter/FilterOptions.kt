/*
 * Holds a filter option's enabled flag and three texts, each starting as an empty string. The
 * setters return the same instance so calls can be chained, as in
 * FilterOptions().setTitle(value).setEnabled(true). isEnabled serves Checkable.
 */
package app.filter

import selection.Checkable

class FilterOptions : Checkable {

    private var enabled = false
    private var titleValue: String = ""
    private var subtitleValue: String = ""
    private var descriptionValue: String = ""

    constructor()

    override fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * The return type is nullable, but the getters never return null because the fields start
     * empty and only accept non-null strings.
     */
    fun getSubtitle(): String? {
        return subtitleValue
    }

    fun getDescription(): String? {
        return descriptionValue
    }

    fun getTitle(): String? {
        return titleValue
    }

    fun setEnabled(enabled: Boolean): FilterOptions {
        this.enabled = enabled
        return this
    }

    fun setSubtitle(value: String): FilterOptions {
        this.subtitleValue = value

        return this
    }

    fun setDescription(value: String): FilterOptions {
        this.descriptionValue = value
        return this
    }

    fun setTitle(value: String): FilterOptions {
        this.titleValue = value
        return this
    }
}
