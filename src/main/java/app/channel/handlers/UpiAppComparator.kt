package app.channel.handlers

/**
 * Gives an app map the rank of its package in the ordered list; a package outside the list ranks
 * after all of them. Mode 0 is the package-rank search.
 */
class PackageRankSelector(
    @Suppress("unused") private val mode: Int,
    private val orderedPackages: List<String>
) : (Any?) -> Int {

    override fun invoke(app: Any?): Int {
        val rank = orderedPackages.indexOf((app as? Map<*, *>)?.get("packageName"))
        return if (rank < 0) orderedPackages.size else rank
    }
}

/** Orders app maps by the selector's rank; equal ranks keep their order in a stable sort. */
class UpiAppComparator(
    private val selector: (Any?) -> Int,
    @Suppress("unused") private val mode: Int
) : Comparator<Any?> {

    override fun compare(first: Any?, second: Any?): Int = selector(first).compareTo(selector(second))
}
