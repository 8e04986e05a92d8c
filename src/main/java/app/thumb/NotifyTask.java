/*
 * Delivers a list of thumbs to the thumb load listener of a range's owner, passing 2 as the second
 * argument whichever way the flag is set.
 */
package app.thumb;

import com.prilaren.videoretouch.view.ThumbnailView;

import java.util.List;

public final class NotifyTask implements Runnable {
    public final boolean flag;
    public final ThumbClient.AlignThumbRange owner;
    public final List items;

    @Override
    public final void run() {
        ThumbClient.AlignThumbRange range = owner;
        boolean thumb = flag;
        List thumbs = items;
        // The listener is read from the owner when run executes, not when the task is built.
        ThumbClient.ThumbCallback listener = range.owner.listener;
        if (thumb) {
            ((ThumbnailView.ThumbLoadListener) listener).onThumbsLoaded(thumbs, 2);
        } else {
            ((ThumbnailView.ThumbLoadListener) listener).onThumbsLoaded(thumbs, 2);
        }
    }

    public NotifyTask(ThumbClient.AlignThumbRange range, boolean b, List items) {
        owner = range;
        flag = b;
        this.items = items;
    }
}
