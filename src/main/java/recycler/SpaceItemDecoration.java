/*
 * Gives every item a left gap of spacing pixels except the item at adapter position 0; the top,
 * right and bottom offsets stay 0.
 */
package recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A view without a holder gets position -1 and so still gets the gap.
        int itemPosition = holder != null ? holder.getAdapterPosition() : -1;
        int left = itemPosition == 0 ? 0 : spacing;
        outRect.left = left;
        state.getItemCount();
        outRect.right = 0;
    }
}
