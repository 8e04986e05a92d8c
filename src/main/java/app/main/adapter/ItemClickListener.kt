package app.main.adapter

import android.view.View

/**
 * Reports a click on a banner card to the adapter's callback with the card's position.
 */
class ItemClickListener(
    private val adapter: MainVideoAdapter,
    private val position: Int
) : View.OnClickListener {
    /**
     * position is fixed when the listener is made; later list changes don't update it.
     */
    override fun onClick(v: View?) {
        // callback is read at click time, not when the listener is made.
        adapter.callback.onItemClick(position)
    }
}
