package com.prilaren.videoretouch.view.mantle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The right drag handle of a mantle; MantleView colours it with the mantle's mark colour.
 */
public class MantleRightView extends View {

    public MantleRightView(Context context) {
        super(context);
    }

    public MantleRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
