/*
 * Frame layout that runs the default touch handling and then routes each event to the subclass
 * down, move and up hooks.
 */
package app.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class TouchFrameLayout extends FrameLayout {

    public abstract boolean onTouchDown(MotionEvent event);

    public abstract void onTouchMove(MotionEvent event);

    public abstract void onTouchUp(MotionEvent event);

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Masking with 255 keeps the action code and drops the pointer index bits; codes 0, 1 and
        // 2 are down, up and move.
        switch (event.getAction() & 255) {
            case 0:
                // Down returns the subclass result directly, so the subclass decides whether later
                // events of the gesture arrive.
                return this.onTouchDown(event);
            case 1:
                this.onTouchUp(event);
                break;
            case 2:
                this.onTouchMove(event);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
