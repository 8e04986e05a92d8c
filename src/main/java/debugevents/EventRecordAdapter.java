/*
 * Shows VersionEvent items as one-line text rows. The caller fills the public events list and
 * notifies the adapter. Each row is a plain TextView built in code, and binding writes time, event
 * name and version into it.
 */
package debugevents;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.debug.bean.VersionEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of recorded analytics events for the event browser: the time, the event name and the app
 * version that introduced it.
 */
public final class EventRecordAdapter extends RecyclerView.Adapter<EventRecordAdapter.Holder> {
    /**
     * The adapter only reads this list, so any change made by the caller shows only after a notify
     * call.
     */
    public final List<VersionEvent> events = new ArrayList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row takes the full width and the height
        // of its text.
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // This converts 8 dp to pixels. At density 2.0, pad is 16, giving 32 px on the sides and
        // 16 px at top and bottom.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setTextColor(0xFF000000);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VersionEvent event = events.get(position);
        // event.time is read as epoch milliseconds and formatted in the default time zone. A row
        // reads like "14:03:07  <event>  (<version>)".
        holder.text.setText(timeFormat.format(new Date(event.time)) + "  " + event.event + "  (" + event.version + ")");
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
