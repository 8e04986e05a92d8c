package crashlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.crash.bean.CrashLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of crash or ANR logs; only the logs whose resolved flag matches showResolved are shown.
 */
public final class CrashListAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(CrashLog log);
    }

    public final class CrashHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView infoView;

        public CrashHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.infoView = itemView.findViewById(R.id.tv_info);
        }
    }

    public OnItemClickListener listener;

    public boolean showResolved;

    private List<CrashLog> logs = new ArrayList<>();

    private final List<CrashLog> items = new ArrayList<>();

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    public final void setLogs(List<CrashLog> logs) {
        this.logs = logs;
        refresh();
    }

    public final void setShowResolved(boolean showResolved) {
        this.showResolved = showResolved;
        refresh();
    }

    /** Filters the logs again, e.g. after one was marked resolved. */
    public final void refresh() {
        items.clear();
        for (CrashLog log : logs) {
            if (log.resolved == showResolved) {
                items.add(log);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CrashHolder crashHolder = (CrashHolder) holder;
        CrashLog log = items.get(position);
        String title;
        if (log.type == CrashLog.CRASH && log.exception != null) {
            title = log.exception.exceptionClass + ": " + log.exception.message;
        } else if (log.anr != null) {
            title = "ANR: " + log.anr.activity;
        } else {
            title = "";
        }
        crashHolder.titleView.setText(title);
        crashHolder.infoView.setText("x" + log.crashCount + "  " + timeFormat.format(new Date(log.lastCrashTime)));
        crashHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(log);
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crash_log, parent, false);
        return new CrashHolder(itemView);
    }
}
