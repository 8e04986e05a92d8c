/*
 * Lists VersionRecord rows, each showing a version and its event count, with the background colour
 * following the active flag. A tap flips the record through activeEvents, rebinds that row and
 * passes the record to eventAdapter when one is set. The caller fills records.
 */
package debugevents;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * App versions on the event select screen; tapping a row turns that version's events on or off
 * for display (selected rows are green) and tells the listener.
 */
public final class VersionRecordAdapter extends RecyclerView.Adapter<VersionRecordAdapter.Holder> {
    public final List<VersionRecord> records = new ArrayList<>();
    /**
     * This is optional. When it is null, a tap still toggles the record and redraws the row.
     */
    public VersionSelectListener eventAdapter;

    public interface VersionSelectListener {
        /**
         * The default does nothing, so an implementer only overrides it when it cares about the
         * tap.
         */
        default void onVersionSelected(VersionRecord record) {
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // This is 10 dp in pixels. At density 3.0, it gives 30 px at top and bottom and 60 px on
        // the sides.
        int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setTextColor(Color.WHITE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VersionRecord record = records.get(position);
        // A null eventList counts as zero, so the row reads "<version>  (0)".
        int count = record.eventList == null ? 0 : record.eventList.size();
        holder.text.setText(record.version + "  (" + count + ")");
        // The colour is set on every bind because holders are reused. Without it, a recycled row
        // could keep another record's green.
        holder.text.setBackgroundColor(record.active ? Color.parseColor("#06B106") : Color.parseColor("#838282"));
        holder.text.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, since rows can shift
            // afterwards. NO_POSITION during a pending layout change makes the tap a no-op.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            VersionRecord item = records.get(index);
            item.activeEvents(!item.active);
            // The row colour follows item.active only when this rebind runs onBindViewHolder
            // again.
            notifyItemChanged(index);
            if (eventAdapter != null) {
                eventAdapter.onVersionSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
