package app.collections

object CollectionUtils {

    /**
     * Adds [references] to [original]. Returns [original] when [references] is empty and
     * [references] when [original] is null. Otherwise [original] itself is extended if it is a
     * [LinkedHashSet], else a new [LinkedHashSet] holding both collections is returned.
     */
    fun <T> union(original: Collection<T>?, references: Collection<T>) =
        when {
            // Empty references returns original as is, even null. Example: [1,2] with [2,3] gives
            // {1,2,3}, order kept, duplicate dropped.
            references.isEmpty() -> original
            original == null -> references
            // The caller's own set is changed and returned, so the result aliases it.
            original is LinkedHashSet -> original.apply { addAll(references) }
            else -> LinkedHashSet<T>(original).apply { addAll(references) }
        }

}
