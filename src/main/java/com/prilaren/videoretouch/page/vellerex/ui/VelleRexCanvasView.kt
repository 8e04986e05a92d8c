/*
 * Keeps a view-sized ARGB mask bitmap over an image, lets the user paint white strokes into it,
 * and shows it as a translucent red overlay with rounded outlines of detected boxes. Two gesture
 * detectors feed it: scaleGestureDetector selects a box on tap and zooms or pans, while
 * drawGestureDetector waits up to 200 ms to decide between painting and zooming. Zoom and pan are
 * applied to transformView, clamped when a gesture ends, and touch points are mapped back through
 * its matrix; stroke width is divided by the zoom so it looks the same on screen. When a stroke or
 * box change is committed, submitMask pushes a new entry onto the EraseTaskManager undo stack and
 * writes the mask PNG on the IO dispatcher. bind(viewModel) must run before any touch or draw, and
 * the mask exists only after a layout with a non-zero size.
 */
package com.prilaren.videoretouch.page.vellerex.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.prilaren.videoretouch.bean.image.remove.DetectUIData
import app.vellerex.VelleRexViewModel
import app.vellerex.StateSaver
import app.data.FilePaths
import geometry.PointDistance
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.peltarex.collector.CanvasTouchListener
import vellerex.collect.CanvasCollectorCoroutine
import gesture.GestureDetectorCompat as TouchGestureHelper
import app.erase2.VelleRexState as EraseState
import app.erase2.EraseTaskManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.media.BitmapDecoder
import app.media.ScreenUtil

class VelleRexCanvasView : View {
    companion object {
        private const val STATE_UNDECIDED = 0 // touch strategy state: undecided
        private const val STATE_DRAWING = 1 // stroke is drawn into the mask
        private const val STATE_TRANSFORMING = 2 // gesture zooms and pans the transform view
        private const val STATE_FINISHED = -1 // stroke finished
    }

    /**
     * updateStrokeWidth maps strokeRatio 0..1 onto this range, e.g. ratio 0.5 gives 60.
     */
    private val minStrokeWidth = 40f
    private val maxStrokeWidth = 80f

    private val boxCornerRadius = ScreenUtil.dpToPx(4f).toFloat()
    /**
     * Used by erasePaint, so drawing with it removes mask pixels wherever the source is opaque.
     */
    val dstOutMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val strokePath = Path()
    /**
     * SRC_IN turns every opaque mask pixel red, and alpha 55 of 255 keeps the overlay see-through.
     */
    private val maskPaint = Paint().apply {
        alpha = 55
        colorFilter = PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
    }
    private val cursorPaint = Paint()
    private val erasePaint = Paint().apply {
        xfermode = dstOutMode
        isAntiAlias = false
        isFilterBitmap = false
    }
    /**
     * Width starts at the midpoint 60 until updateStrokeWidth sets it; the corner effect radius
     * follows the width so joints between segments stay round.
     */
    val strokePaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = (minStrokeWidth + maxStrokeWidth) / 2
        pathEffect = CornerPathEffect(strokeWidth)
    }
    val boxPaint = Paint().apply {
        color = Color.parseColor("#6345FE")
        style = Paint.Style.STROKE
        strokeWidth = ScreenUtil.dpToPx(1f).toFloat()
    }

    /**
     * When true, onDraw returns before drawing anything; showBoxes only gates the box outlines.
     */
    var hidden = false
    var showBoxes = true
    lateinit var transformView: View

    /**
     * Its corner is subtracted from mapped touch points, and onDown refuses touches that fall
     * outside it.
     */
    @JvmField val offsetRect = Rect()
    /**
     * Last stroke point in mask coordinates; also where the cursor is drawn while a touch is
     * active.
     */
    private val lastPoint = PointF()
    private var touchState = STATE_UNDECIDED

    lateinit var viewModel: VelleRexViewModel

    /**
     * Created in onLayout at the view's size; maskReady tells whether it can be drawn.
     */
    internal lateinit var maskBitmap: Bitmap
    lateinit var maskCanvas: Canvas
    private var maskReady = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Zooms and pans without the draw-or-zoom decision; returning true from onDown accepts every
     * gesture, and onEventEnd pulls the transform back into range.
     */
    @JvmField val scaleGestureDetector: TouchGestureHelper = TouchGestureHelper(context, object : TouchGestureHelper.GestureListener {
        override fun onGestureStart() {
        }

        override fun onTap(x: Float, y: Float) {
            val point = mapToBitmapPoint(x, y)

            if (isProcessing()) {
                return
            }

            // pick the smallest detected box that contains the tapped point
            var selectIdx = -1
            var minArea = 0f
            val detects = viewModel.detects.value
            // Picks the smallest box holding the point: with a 100x100 and a 40x40 box both hit,
            // area 1600 beats 10000; because of the strict comparison, equal areas keep the
            // earlier index.
            detects.forEachIndexed { idx, detect ->
                val rect = mapDetectRect(width, height, detect, viewModel.getImage(idx))
                val area = rect.width() * rect.height()
                if (rect.contains(point.x, point.y) && (selectIdx == -1 || area < minArea)) {
                    selectIdx = idx
                    minArea = area
                }
            }

            if (selectIdx == -1) {
                return
            }

            viewModel.selectDetect(selectIdx)
        }

        override fun onMove(x: Float, y: Float) {
        }

        override fun onTransform(x: Float, y: Float, scale: Float) {
            applyZoomAndPan(x, y, scale)
        }

        override fun onEventEnd() {
            clampTransform()
        }

        override fun onCancel() {
        }

        override fun onUp(x: Float, y: Float) {
        }

        override fun onPointerCountChanged(count: Int) {
        }

        override fun onDown(x: Float, y: Float): Boolean {
            return true
        }
    })

    /**
     * Gesture fields below are reset by each accepted onDown and feed updateTouchTimeoutState.
     */
    @JvmField val drawGestureDetector: TouchGestureHelper = TouchGestureHelper(context, object : TouchGestureHelper.GestureListener {
        private var downTime = 0L
        private val downPoint = PointF()
        private val movedPoint = PointF()
        private var pointerCount = 0

        override fun onGestureStart() {
        }

        override fun onTap(x: Float, y: Float) {
        }

        override fun onMove(x: Float, y: Float) {
            movedPoint.set(x, y)

            updateTouchTimeoutState()

            val point = mapToBitmapPoint(x, y)

            // With the control point equal to the segment start, each quadTo segment is straight;
            // the paint's corner effect rounds the joints.
            strokePath.quadTo(lastPoint.x, lastPoint.y, point.x, point.y)
            lastPoint.set(point.x, point.y)

            // Points are collected while undecided too, so once drawing starts the whole path so
            // far appears at once, since commitPath always draws the full path.
            if (touchState == STATE_DRAWING) {
                commitPath() // visualize in real-time
            }
        }

        override fun onTransform(x: Float, y: Float, scale: Float) {
            updateTouchTimeoutState()

            if (touchState == STATE_TRANSFORMING) {
                applyZoomAndPan(x, y, scale)
            }
        }

        override fun onEventEnd() {
            updateTouchTimeoutState()

            if (touchState == STATE_TRANSFORMING) {
                clampTransform()
            }
        }

        override fun onCancel() {
        }

        override fun onUp(x: Float, y: Float) {
            updateTouchTimeoutState()

            // A quick tap that never moved is treated as drawing, so it leaves a dot in the mask.
            if (touchState == STATE_UNDECIDED) {
                touchState = STATE_DRAWING
            }

            val point = mapToBitmapPoint(x, y)

            strokePath.quadTo(lastPoint.x, lastPoint.y, point.x, point.y)

            if (touchState == STATE_DRAWING) {
                commitPath()
                // hasStroke is read by submitMask as the state's select flag, so it is set before
                // the save.
                if (!viewModel.touchLocked.value) {
                    viewModel.hasStroke.update { true }
                }

                submitMask()
            }

            // Ending in STATE_FINISHED leaves the state unchanged until the next accepted onDown.
            strokePath.reset() // clean temporary path
            viewModel.cursorActive.update { false }
            touchState = STATE_FINISHED
        }

        override fun onPointerCountChanged(count: Int) {
            pointerCount = count

            updateTouchTimeoutState()
        }

        override fun onDown(x: Float, y: Float): Boolean {
            val point = mapToBitmapPoint(x, y)

            // The point before the offset is subtracted must lie inside offsetRect; an empty
            // offsetRect makes RectF.contains false, so every touch is refused.
            if (!RectF(offsetRect).contains(point.x + offsetRect.left, point.y + offsetRect.top)) {
                return false
            }

            downTime = System.currentTimeMillis()
            touchState = STATE_UNDECIDED
            downPoint.set(x, y)
            movedPoint.set(x, y)

            viewModel.cursorActive.update { true }
            strokePath.reset()
            strokePath.moveTo(point.x, point.y)
            lastPoint.set(point.x, point.y)

            if (touchState == STATE_DRAWING) {
                commitPath()
            }

            return true
        }

        // decides between drawing and zooming while the touch state is undecided
        private fun updateTouchTimeoutState() {
            if (touchState == STATE_UNDECIDED) {
                if (System.currentTimeMillis() - downTime < 200L) {
                    if (pointerCount >= 2) {
                        touchState = STATE_TRANSFORMING
                    } else if (PointDistance.distance(movedPoint, downPoint) > 30f) {
                        touchState = STATE_DRAWING
                    }
                } else {
                    touchState = STATE_DRAWING
                }
            }
        }
    })

    val defaultSize = 60
    val defaultCount = 2

    // The detection boxes blink defaultCount times, each a fade over defaultSize frames at
    // frameRate frames a second.
    val touchPointerCount get() = defaultCount
    val touchTimeoutMs: Long get() = defaultSize.toLong()
    val frameRate get() = defaultSize

    /**
     * Must be called before touches or drawing, as most methods read the lateinit viewModel; the
     * context must be a LifecycleOwner, and the collector runs in its lifecycleScope.
     */
    fun bind(viewModel: VelleRexViewModel) {
        this.viewModel = viewModel
        updateStrokeWidth()
        val owner = context as LifecycleOwner
        owner.lifecycleScope.launch { CanvasCollectorCoroutine(owner, this@VelleRexCanvasView)() }
    }

    /** Touches on touchMask draw or zoom; container is the view that zooms and pans. */
    fun bind(touchMask: View, container: ViewGroup) {
        transformView = container
        touchMask.setOnTouchListener(CanvasTouchListener(this, 1))
    }

    /**
     * Keeps scale at least 1 and limits translation to half the extra scaled size on each side.
     * Example: width 1000 at scale 2 gives halfDiffX 500, so a translationX of 700 becomes 500 and
     * -800 becomes -500; at scale 1 translation returns to 0.
     */
    private fun clampTransform() {
        val transformView = transformView
        transformView.scaleX = maxOf(transformView.scaleX, 1f)
        transformView.scaleY = transformView.scaleX

        var translateX: Float = transformView.translationX
        var translateY: Float = transformView.translationY

        val halfDiffX: Float = transformView.width * (transformView.scaleX - 1) / 2f
        val halfDiffY: Float = transformView.height * (transformView.scaleY - 1) / 2f

        if (translateX - halfDiffX > 0f) {
            translateX -= translateX - halfDiffX
        } else if (translateX + halfDiffX < 0f) {
            translateX -= translateX + halfDiffX
        }

        if (translateY - halfDiffY > 0f) {
            translateY -= translateY - halfDiffY
        } else if (translateY + halfDiffY < 0f) {
            translateY -= translateY + halfDiffY
        }

        transformView.translationX = translateX
        transformView.translationY = translateY

        updateStrokeWidth()
    }

    /**
     * x and y are deltas added to the current translation, and scale multiplies the current zoom;
     * no limits are applied until clampTransform runs at gesture end.
     */
    private fun applyZoomAndPan(x: Float, y: Float, scale: Float) {
        val transformView = transformView
        val scaleXY = transformView.scaleX * scale

        transformView.translationX += x
        transformView.translationY += y
        transformView.scaleX = scaleXY
        transformView.scaleY = scaleXY

        updateStrokeWidth()
    }

    /**
     * The outer circle has the stroke's radius. The inner circle is inset by 4 divided by the
     * zoom, so the ring stays about 4 screen pixels wide when this view is scaled with
     * transformView.
     */
    private fun drawCursor(canvas: Canvas, x: Float, y: Float) {
        cursorPaint.color = Color.parseColor("#6345FE")
        canvas.drawCircle(x, y, strokePaint.strokeWidth / 2, cursorPaint)
        cursorPaint.color = Color.parseColor("#E2DCFE")
        canvas.drawCircle(x, y, strokePaint.strokeWidth / 2 - 4f / transformView.scaleX, cursorPaint)
    }

    /**
     * Inverting transformView's matrix undoes its zoom and pan; subtracting offsetRect's corner
     * then gives mask coordinates.
     */
    private fun mapToBitmapPoint(x: Float, y: Float): PointF {
        val matrix = Matrix()
        val points = floatArrayOf(x, y)

        transformView.matrix.invert(matrix)
        matrix.mapPoints(points)

        return PointF(points[0] - offsetRect.left, points[1] - offsetRect.top)
    }

    fun isProcessing(): Boolean {
        return viewModel.processing.value
    }

    fun submitMask() {
        val viewModel = viewModel

        // Bitmap.createBitmap on the mutable mask gives a separate bitmap, so strokes drawn after
        // this call do not reach the file saved in the background.
        val maskBitmap: Bitmap = Bitmap.createBitmap(this.maskBitmap)
        val image = viewModel.sourcePath
        val select = viewModel.hasStroke.value
        val detects = viewModel.detects.value
        val maskPath = FilePaths.newPngPath()

        val state = EraseState(maskPath, detects, select, image)
        // A new edit drops the redo history and pushes the previous state for undo before the new
        // one becomes current; listeners are notified before the PNG is written.
        EraseTaskManager.redoStack.clear()
        EraseTaskManager.undoStack.push(EraseTaskManager.currentState)
        EraseTaskManager.currentState = state
        EraseTaskManager.notifyChanged()

        CoroutineScope(Dispatchers.IO).launch {
            val resultBitmap: Bitmap = maskBitmap
            val resultState = state

            StateSaver.saveMaskPng(resultBitmap, resultState)
        }
    }

    /**
     * Scales a box from image pixels to the given size on each axis: image 2000x1000 into 1000x500
     * maps (200,100,600,300) to (100,50,300,150).
     */
    private fun mapDetectRect(viewWidth: Int, viewHeight: Int, detect: DetectUIData, image: Bitmap): RectF {
        val scaleX = viewWidth / image.width.toFloat()
        val scaleY = viewHeight / image.height.toFloat()
        return RectF(detect.rect).let { RectF(it.left * scaleX, it.top * scaleY, it.right * scaleX, it.bottom * scaleY) }
    }

    /**
     * Copies the box's image crop into the mask: with no paint (selected and not processed) its
     * pixels are added, otherwise erasePaint removes the mask where the crop is opaque. With
     * select false, the mask changes without a redraw or save.
     */
    fun paintDetectedArea(detectIdx: Int, select: Boolean) {
        val image = viewModel.getImage(detectIdx)
        val detect = viewModel.detects.value[detectIdx]
        maskCanvas.drawBitmap(image, detect.rect, mapDetectRect(maskBitmap.width, maskBitmap.height, detect, image), if (detect.select && !detect.processed) null else erasePaint)

        if (select) {
            invalidate()
            submitMask()
        }
    }

    /**
     * Draws the whole current path each time, so segments drawn earlier are painted over again in
     * the same opaque white.
     */
    fun commitPath() {
        maskCanvas.drawPath(strokePath, strokePaint)
        invalidate()
    }

    /**
     * Example: ratio 0.25 gives 40 + 40 * 0.25 = 50, and at zoom 2 the width becomes 25 mask
     * pixels, which still shows as 50 screen pixels. bind calls this before transformView may be
     * set, hence the fallback to 1.
     */
    fun updateStrokeWidth() {
        val strokeRatio: Float = viewModel.strokeRatio.value
        val scaleX: Float = if (::transformView.isInitialized) transformView.scaleX else 1f

        strokePaint.strokeWidth = (minStrokeWidth + (maxStrokeWidth - minStrokeWidth) * strokeRatio) / scaleX
        strokePaint.pathEffect = CornerPathEffect(strokePaint.strokeWidth)

        invalidate()
    }

    /**
     * Draw order is mask, then box outlines (hidden while processing), then cursor; the centre
     * cursor takes priority over the touch cursor and needs transformView to be set.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (hidden) {
            return
        }

        canvas.drawFilter = drawFilter

        if (maskReady) {
            canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint)

            if (!isProcessing() && showBoxes) {
                viewModel.detects.value.forEachIndexed { idx, detect ->
                    val rect = mapDetectRect(width, height, detect, viewModel.getImage(idx))
                    canvas.drawRoundRect(rect, boxCornerRadius, boxCornerRadius, boxPaint)
                }
            }
        }

        if (viewModel.centerCursor.value) {
            val cursor = mapToBitmapPoint(transformView.width / 2f, transformView.height / 2f)
            drawCursor(canvas, cursor.x, cursor.y)
        } else if (viewModel.cursorActive.value) {
            drawCursor(canvas, lastPoint.x, lastPoint.y)
        }
    }

    /**
     * A size change recycles the old mask and starts a blank one, so earlier strokes are lost; the
     * same size keeps the current mask.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (maskReady && maskBitmap.width == width && maskBitmap.height == height) {
            return
        }

        if (maskReady) {
            BitmapDecoder.recycleBitmap(maskBitmap)
            maskReady = false
        }

        // A zero size leaves maskReady false until a later layout has a real size.
        if (width <= 0 || height <= 0) {
            return
        }

        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        maskCanvas = Canvas(maskBitmap)
        maskReady = true
    }

    /**
     * Returns a separate bitmap from the current mask; maskBitmap must already have been created
     * by onLayout.
     */
    fun getMaskBitmap(): Bitmap {
        return Bitmap.createBitmap(maskBitmap)
    }
}
