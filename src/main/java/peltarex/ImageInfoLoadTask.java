/*
 * Installs a new list of image infos into the view model: it decodes any missing or recycled
 * bitmaps, swaps the list in, and resets the selection flags and state flows. It then starts a
 * detection update, recycles the old infos and hands the callback to the main thread. Nothing
 * happens once the view model reports that it is released.
 */
package peltarex;


import com.prilaren.jni.rtmdet.RtImageInfo;


import kotlin.jvm.functions.Function0;

import kotlin.collections.CollectionsKt;

import app.media.BitmapDecoder;
import app.media.ThreadUtil;

import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.ViewModelKt;

public final class ImageInfoLoadTask implements Runnable {
    public final PeltaRexViewModel owner;
    public final List infoList;
    public final Function0 callback;
    public final long timestamp;
    public final String key;

    public ImageInfoLoadTask(PeltaRexViewModel owner, List infoList,
                             Function0 callback, long timestamp, String key) {
        this.owner = owner;
        this.infoList = infoList;
        this.callback = callback;
        this.timestamp = timestamp;
        this.key = key;
    }

    @Override
    public void run() {
        PeltaRexViewModel owner = this.owner;
        List infos = this.infoList;
        Function0 callback = this.callback;
        long timestamp = this.timestamp;
        String key = this.key;

        if (owner.getReleased()) {
            return;
        }

        Iterator infoIterator = infos.iterator();
        while (infoIterator.hasNext()) {
            RtImageInfo info = (RtImageInfo) infoIterator.next();
            String str;
            // A bitmap is decoded only when it is absent or recycled and its path is non-empty;
            // otherwise the field is left as it is, which can be null.
            if (info.image == null || info.image.isRecycled()) {
                str = info.imagePath;
                if (str != null && str.length() != 0) {
                    info.image = BitmapDecoder.decodeFull(str);
                }
            }
            if (info.thumb == null || info.thumb.isRecycled()) {
                str = info.thumbPath;
                if (str != null && str.length() != 0) {
                    info.thumb = BitmapDecoder.decodeFull(str);
                }
            }
        }

        // toList copies the current entries before clear, so recycleInfos below still receives the
        // old infos.
        List old = CollectionsKt.toList(owner.getInfos());
        owner.getInfos().clear();
        owner.getInfos().addAll(infos);
        owner.getSelectedFlags().clear();
        ArrayList al = owner.getSelectedFlags();
        int size = owner.getInfos().size();
        // One FALSE per info keeps the flags index-aligned with the infos; for example, three
        // infos give [false, false, false].
        ArrayList flags = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            flags.add(Boolean.FALSE);
        }
        al.addAll(flags);

        Object current;
        MutableStateFlow savedDuration = owner.getSavedDuration();
        // The compareAndSet loop retries until its own write wins, so the flow ends up holding
        // timestamp whatever it held before.
        do {
            current = savedDuration.getValue();
        } while (!savedDuration.compareAndSet(current, timestamp));
        MutableStateFlow currentKey = owner.getCurrentKey();
        do {
            current = currentKey.getValue();
        } while (!currentKey.compareAndSet(current, key));
        BuildersKt.launch(ViewModelKt.getViewModelScope(owner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new UpdateDetectCoroutine(owner).run(continuation));

        // Holding the lock orders the reset of activeMediaId to -1 against other users of the lock.
        synchronized (owner.getLock()) {
            MutableStateFlow activeMediaId = owner.getActiveMediaId();
            do {
                current = activeMediaId.getValue();
            } while (!activeMediaId.compareAndSet(current, -1L));
        }

        // The old infos are recycled only after the new list, the flags and the flows are in
        // place.
        owner.recycleInfos(old);
        ThreadUtil.runOnMain(new androidx.emoji2.text.l_2(callback, 1));
    }

}
