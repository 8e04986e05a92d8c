package com.prilaren.videoretouch.view.mantle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The left drag handle of a mantle; MantleView colours it with the mantle's mark colour.
 */
public class MantleLeftView extends View {

    public MantleLeftView(Context context) {
        super(context);
    }

    public MantleLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
