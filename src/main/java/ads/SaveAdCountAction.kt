package ads

import app.data.AppStatePrefs

// Stores the number of saves counted towards the interstitial thresholds.
class SaveAdCountAction(private val count: Int) : () -> Unit {
    override fun invoke() {
        // Overwrites the stored count with the constructor value, not an increment.
        AppStatePrefs.prefs.putInt("saveAdCount", count)
    }
}
