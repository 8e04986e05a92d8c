package ui

import android.app.Activity
import android.view.View

/**
 * The view of a screen that is moved below the status bar, by its top margin or, with
 * usePadding, by its top padding.
 */
class ViewHolderListener(val view: View?, val activity: Activity, val usePadding: Boolean = false)
