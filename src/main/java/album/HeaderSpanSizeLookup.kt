package album

import androidx.recyclerview.widget.GridLayoutManager

// Header rows span the full three columns.
class HeaderSpanSizeLookup(val headerCount: Int) : GridLayoutManager.SpanSizeLookup() {

    /**
     * Positions below headerCount take all three columns; every other item takes one.
     */
    override fun getSpanSize(position: Int): Int = if (position < headerCount) 3 else 1
}
