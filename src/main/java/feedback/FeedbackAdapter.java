/*
 * Shows a feedback conversation as a RecyclerView list. Each message's view type is its layout
 * resource id from MessageHolderHelper. onCreateViewHolder inflates that layout and reflectively
 * builds the holder class the helper maps to the same id. onBindViewHolder gives option and ask
 * holders their listeners and the current question, then fills every holder from its message.
 */
package feedback;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.holder.MessageAskHolder;
import com.prilaren.feedback.message.holder.MessageHolder;
import com.prilaren.feedback.message.holder.MessageHolderHelper;
import com.prilaren.feedback.message.holder.MessageOptionHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class FeedbackAdapter extends RecyclerView.Adapter {

    public List<Message> messages;

    // 点击选项问题的回调
    public OptionAdapter.OptionClickListener optionListener;

    // 点击问题的回调
    public MessageAskHolder.AskClickListener askListener;

    /**
     * 当前选中问题
     */
    public AppQuestion currentQuestion;

    /**
     * Returns 0 when messages is null.
     */
    public final int size() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Returns the index of the last message, e.g. 3 messages give 2. It returns 0 for both a null
     * list and a one-element list, and -1 for an empty list.
     */
    public final int lastIndex() {
        return messages != null ? messages.size() - 1 : 0;
    }

    @Override
    public final int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Using the layout id as the view type lets onCreateViewHolder inflate it directly and
        // look up the holder class by the same key.
        Message message = messages.get(position);
        int resId = MessageHolderHelper.getInstance().layoutResId(message);
        return resId;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so the listeners and the question are set on every bind rather
        // than once at creation.
        if (holder instanceof MessageOptionHolder) {
            MessageOptionHolder holder1 = (MessageOptionHolder) holder;
            holder1.setClickOptionListener(optionListener);
            holder1.setCurAppQuestion(currentQuestion);
        } else if (holder instanceof MessageAskHolder) {
            ((MessageAskHolder) holder).setAskListenr(askListener);
        }
        ((MessageHolder) holder).resetWithData(messages.get(position));
        // The tag records the position this view was last bound to.
        holder.itemView.setTag(position);
    }

    // Not an override: RecyclerView.Adapter has no i().
    public final void i() {

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(viewTypes, parent, false);

        Class holderCls = MessageHolderHelper.getInstance().holderClassForResId(viewTypes);
        try {
            // Each holder class needs a public constructor that takes a single View, because
            // getConstructor finds only public constructors.
            Constructor constructor = holderCls.getConstructor(View.class);
            return (MessageHolder) constructor.newInstance(itemView);
        } catch (NoSuchMethodException e) {
            Log.e("construct error", "Constructor.newInstance 错误");
        } catch (IllegalAccessException e) {
            Log.e("construct error", "Constructor.newInstance 错误");
        } catch (InstantiationException e) {
            Log.e("construct error", "Constructor.newInstance 错误");
        } catch (InvocationTargetException e) {
            Log.e("construct error", "Constructor.newInstance 错误");
        }
        // Any reflection failure, including an exception thrown inside the holder's constructor,
        // is logged and null is returned.
        return null;
    }
}
