/*
 * Generic RecyclerView adapter base. Subclasses supply holders whose bind receives the position
 * and the matching element of the mutable items list, plus an optional item decoration installed
 * by attachToRecyclerView.
 */
package ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter.BaseHolder<T>>() {
    /**
     * Nothing here notifies the RecyclerView when this list is replaced or changed.
     */
    var items: MutableList<T> = ArrayList<T>()

    abstract class BaseHolder<T> protected constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun bind(position: Int, entity: T)
    }

    override fun onBindViewHolder(holder: BaseHolder<T>, position: Int) {
        val entity = items.get(position)
        holder.bind(position, entity)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    protected abstract fun createItemDecoration(): RecyclerView.ItemDecoration?

    open fun attachToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setAdapter(this)
        recyclerView.setItemAnimator(null)
        // Removes every existing decoration, always at index 0, so attaching the same RecyclerView
        // again does not stack decorations. Item animations are also turned off.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecoration(
                recyclerView.getItemDecorationAt(0)
            )
        }
        val decor = createItemDecoration()
        if (decor != null) {
            recyclerView.addItemDecoration(decor)
        }
    }
}
