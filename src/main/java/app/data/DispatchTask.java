/*
 * Runnable whose kind picks one of two jobs on payload and extra. Kind 0 reports the outcome of
 * adding a pro card through ProCardManager's callbacks. Any other kind shrinks a detect-list
 * label's text until it fits its view.
 */
package app.data;

import android.graphics.Paint;

import com.prilaren.videoretouch.bean.image.remove.DetectUIData;
import com.prilaren.videoretouch.server.bean.response.ProCardResponse;
import com.prilaren.videoretouch.util.http.response.ResponseBase;

import ui.detect.DetectAdapter;

import app.media.ScreenUtil;

public final class DispatchTask implements Runnable {
    private final int kind;
    private final Object payload;
    private final Object extra;

    public DispatchTask(Object payload, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ProCardResponse response = (ProCardResponse) payload;
                ResponseBase base = (ResponseBase) extra;
                ProCardManager.onVipChanged.invoke(false);
                // A base whose resultCode matches ADD_PRO_CARD_GP_COUNT_WRONG overrides either
                // state to 4. For example, a null response with that code gives 4, not 3.
                int state = response == null ? 3 : 0;
                if (base != null) {
                    if (base.resultCode == ResponseBase.ADD_PRO_CARD_GP_COUNT_WRONG.resultCode) {
                        state = 4;
                    }
                }
                ProCardManager.onCreditsChanged.invoke(state);
                break;
            default:
                DetectAdapter.DetectViewHolder labelHolder = (DetectAdapter.DetectViewHolder) payload;
                DetectUIData item = (DetectUIData) extra;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(labelHolder, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "$item");
                // The view's Paint is copied so that measuring at trial sizes leaves the view's
                // own paint unchanged. Trials start at 10 whatever the current size is.
                Paint paint = new Paint(labelHolder.getBinding().tvLabel.getPaint());
                paint.setTextSize(10.0f);

                // shrink the text until the scaled label fits the view width
                while ((int) (paint.measureText(item.getLabel())
                        * ScreenUtil.context.getResources().getDisplayMetrics().scaledDensity + 0.5f)
                        >= labelHolder.getBinding().tvLabel.getWidth()
                        && paint.getTextSize() > 0.0f) {
                    // Steps down by 1. If width grows in step with size, a label 50 wide at 10
                    // with scaledDensity 3 gives 150 against a 120-wide view; at size 8 it gives
                    // 120, which still fails because the test is strict, and at 7 it gives 105 and
                    // the loop stops.
                    paint.setTextSize(paint.getTextSize() - 1.0f);
                }

                labelHolder.getBinding().tvLabel.setTextSize(paint.getTextSize());
        }
    }
}
