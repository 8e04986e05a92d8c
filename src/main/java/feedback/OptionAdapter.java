/*
 * Lists AppQuestion choices as text rows inflated from item_option_question and gives each row a
 * QuestionClickListener, which records the pick in selectedQuestion and reports it through
 * listener. OptionClickListener declares no methods, so the click handler casts listener to a
 * concrete type.
 */
package feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.feedback.http.response.AppQuestion;

import java.util.List;

public final class OptionAdapter extends RecyclerView.Adapter {

    public interface OptionClickListener {

    }

    public final class OptionHolder extends RecyclerView.ViewHolder {

        public TextView contentView;

        // Owning adapter, reachable from click listeners outside this class.
        public final OptionAdapter adapter = OptionAdapter.this;

        public OptionHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.tv_content);
        }
    }

    public List<AppQuestion> questions;

    /**
     * Stays null until a choice is clicked; once set, later taps on any row are ignored.
     */
    public AppQuestion selectedQuestion = null;

    public OptionClickListener listener;

    @Override
    public final int getItemCount() {
        // Returns 0 when questions is null.
        return questions != null ? questions.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionHolder holder1 = (OptionHolder) holder;

        AppQuestion choice = questions.get(position);
        holder1.contentView.setText(choice.getContent());

        // A new listener is made on each bind so that it captures the question now at this
        // position.
        holder1.itemView.setOnClickListener(new QuestionClickListener(holder1, choice));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_option_question, parent, false);
        return new OptionHolder(itemView);
    }
}
