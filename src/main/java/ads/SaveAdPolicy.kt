package ads

// Save counts at which the share page is preceded by an interstitial.
object SaveAdPolicy {
    /**
     * Only these exact counts match; a 3rd save shows none.
     */
    val thresholds = setOf(2, 4, 6)
}
