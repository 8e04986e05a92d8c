package gesture

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.hypot

/**
 * Splits a touch stream into one-finger moves and two-finger transforms (pan by the focus point,
 * zoom by the finger span). A gesture is followed only when onDown accepts it.
 */
class TouchGestureDetector(context: Context, private val listener: Listener) {

    interface Listener {
        fun onDown(x: Float, y: Float): Boolean

        fun onMove(x: Float, y: Float)

        fun onUp(x: Float, y: Float)

        fun onCancel()

        fun onTap(x: Float, y: Float)

        fun onPointerCountChanged(pointerCount: Int)

        fun onTransformStart()

        // x and y are the focus point's movement since the last call, scale the span ratio.
        fun onTransform(x: Float, y: Float, scale: Float)

        fun onTransformEnd()
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private var downX = 0f
    private var downY = 0f
    private var moved = false
    private var multiTouch = false
    private var transforming = false
    private var lastFocusX = 0f
    private var lastFocusY = 0f
    private var lastSpan = 0f

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
                multiTouch = false
                transforming = false
                if (!listener.onDown(event.x, event.y)) {
                    return false
                }
                listener.onPointerCountChanged(1)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                multiTouch = true
                listener.onPointerCountChanged(event.pointerCount)
                if (!transforming && event.pointerCount >= 2) {
                    transforming = true
                    saveFocus(event, -1)
                    listener.onTransformStart()
                } else if (transforming) {
                    saveFocus(event, -1)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (transforming) {
                    val focusX = focusX(event, -1)
                    val focusY = focusY(event, -1)
                    val span = span(event, -1, focusX, focusY)
                    val scale = if (lastSpan > 0f && span > 0f) span / lastSpan else 1f
                    listener.onTransform(focusX - lastFocusX, focusY - lastFocusY, scale)
                    lastFocusX = focusX
                    lastFocusY = focusY
                    lastSpan = span
                } else if (!multiTouch) {
                    if (!moved && hypot(event.x - downX, event.y - downY) > touchSlop) {
                        moved = true
                    }
                    listener.onMove(event.x, event.y)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val remaining = event.pointerCount - 1
                listener.onPointerCountChanged(remaining)
                if (transforming && remaining < 2) {
                    transforming = false
                    listener.onTransformEnd()
                } else if (transforming) {
                    saveFocus(event, event.actionIndex)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (transforming) {
                    transforming = false
                    listener.onTransformEnd()
                }
                listener.onPointerCountChanged(0)
                if (!moved && !multiTouch) {
                    listener.onTap(event.x, event.y)
                }
                listener.onUp(event.x, event.y)
            }
            MotionEvent.ACTION_CANCEL -> {
                if (transforming) {
                    transforming = false
                    listener.onTransformEnd()
                }
                listener.onCancel()
            }
        }
        return true
    }

    private fun saveFocus(event: MotionEvent, skipIndex: Int) {
        lastFocusX = focusX(event, skipIndex)
        lastFocusY = focusY(event, skipIndex)
        lastSpan = span(event, skipIndex, lastFocusX, lastFocusY)
    }

    private fun focusX(event: MotionEvent, skipIndex: Int): Float {
        var sum = 0f
        var count = 0
        for (i in 0 until event.pointerCount) {
            if (i == skipIndex) continue
            sum += event.getX(i)
            count++
        }
        return if (count == 0) 0f else sum / count
    }

    private fun focusY(event: MotionEvent, skipIndex: Int): Float {
        var sum = 0f
        var count = 0
        for (i in 0 until event.pointerCount) {
            if (i == skipIndex) continue
            sum += event.getY(i)
            count++
        }
        return if (count == 0) 0f else sum / count
    }

    // Average distance of the fingers from the focus point.
    private fun span(event: MotionEvent, skipIndex: Int, focusX: Float, focusY: Float): Float {
        var sum = 0f
        var count = 0
        for (i in 0 until event.pointerCount) {
            if (i == skipIndex) continue
            sum += hypot(event.getX(i) - focusX, event.getY(i) - focusY)
            count++
        }
        return if (count == 0) 0f else sum / count
    }
}
