package app.history

/**
 * Keys ("id-processState") of history events already reported, so each project state is reported
 * once per app run.
 */
object ReportedEvents {
    /**
     * Kept in memory only, so it empties when the process restarts.
     */
    @JvmField
    val reported = HashMap<String, Boolean>()
}
