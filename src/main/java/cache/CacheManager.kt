package cache

import adpreload.AdPreloader

/**
 * Ad content held in memory for users who see ads. A user with credits sees none, so
 * ProCardManager drops it on start.
 */
object CacheManager {

    fun clearAll() {
        // With no AdPreloader instance, nothing is cleared.
        AdPreloader.instance?.ad = null
    }
}
