package gesture

import android.content.Context
import android.view.MotionEvent

/**
 * The photo-erase canvas's names for TouchGestureDetector's events: onStart/onZoom/onUp are the
 * transform's start, step and end; onBeginDraw is the lift of the finger.
 */
class TouchGestureHelper(context: Context, listener: GestureListener) {

    interface GestureListener {
        fun onStart()

        fun onTap(x: Float, y: Float)

        fun onMove(x: Float, y: Float)

        fun onZoom(x: Float, y: Float, scale: Float)

        fun onUp()

        fun onCancel()

        fun onBeginDraw(x: Float, y: Float)

        fun onPointerCount(count: Int)

        fun onDown(x: Float, y: Float): Boolean
    }

    private val detector = TouchGestureDetector(context, object : TouchGestureDetector.Listener {
        override fun onDown(x: Float, y: Float) = listener.onDown(x, y)

        override fun onMove(x: Float, y: Float) = listener.onMove(x, y)

        override fun onUp(x: Float, y: Float) = listener.onBeginDraw(x, y)

        override fun onCancel() = listener.onCancel()

        override fun onTap(x: Float, y: Float) = listener.onTap(x, y)

        override fun onPointerCountChanged(pointerCount: Int) = listener.onPointerCount(pointerCount)

        override fun onTransformStart() = listener.onStart()

        override fun onTransform(x: Float, y: Float, scale: Float) = listener.onZoom(x, y, scale)

        override fun onTransformEnd() = listener.onUp()
    })

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
