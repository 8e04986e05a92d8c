/*
 * Lets the user paint and toggle an erase mask over a picture: a view-sized ARGB mask bitmap
 * receives white brush strokes and detection images, and onDraw shows it tinted red along with a
 * rounded box for each detection. bindTransformView attaches a CanvasTouchListener to the first
 * view and keeps the second as transformView. That view's matrix maps touches into mask
 * coordinates, and zooming changes its scale and translation. drawDetector sorts each gesture into
 * drawing or moving, extends strokePath, commits it to the mask and, on finger up, saves the mask
 * through saveMask; zoomDetector only zooms and toggles the smallest detection under a tap.
 * setViewModel and bindTransformView must run before any touch or draw, and the mask exists only
 * after a layout with non-zero size.
 */
package com.prilaren.videoretouch.page.peltarex.ui

import android.annotation.SuppressLint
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

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import peltarex.PeltaRexViewModel

import app.peltarex.collector.CanvasTouchListener
import app.peltarex.collector.launchCollector

import com.prilaren.jni.rtmdet.RtImageInfo

import erase.EraseState
import erase.EraseStore

import geometry.PointDistance

import gesture.GestureDetectorCompat as TouchGestureDetector

import kotlin.math.max

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import app.data.FilePaths

import task.SaveMaskTask

import app.media.BitmapDecoder
import app.media.ScreenUtil
import app.media.ThreadUtil

class PeltaRexCanvasView(context: Context, attrs: AttributeSet) : View(context, attrs) {

  /**
   * Called on a finger down while the view model has a pending change; in that case no stroke is
   * started.
   */
  var captureListener: () -> Unit = {}

  lateinit var viewModel: PeltaRexViewModel
    private set

  private var showBoxes = true

  /**
   * Bounds of the brush width before zoom; updateStrokeWidth maps the threshold linearly between
   * them.
   */
  private val minStrokeWidth = 40.0f
  private val maxStrokeWidth = 80.0f
  private val cornerRadius = ScreenUtil.dpToPx(4.0f).toFloat()

  /**
   * Set in onLayout to the view's place in its parent; toContentPoint subtracts its left and top
   * from incoming touches.
   */
  private val viewBounds = Rect()
  private lateinit var transformView: View

  /**
   * View-sized ARGB_8888 bitmap; strokes and selected detections are drawn into it and it is shown
   * through maskPaint.
   */
  internal lateinit var maskBitmap: Bitmap
  private lateinit var maskCanvas: Canvas
  /**
   * True only while maskBitmap and maskCanvas match a non-zero layout; updateMask and onDraw do
   * nothing with the mask until then.
   */
  private var maskReady = false

  private var drawDisabled = false

  /**
   * End of the stroke so far in content coordinates; it is the next quadTo start and also where
   * the brush cursor is drawn.
   */
  private val lastPoint = PointF()
  private val strokePath = Path()

  /**
   * DST_OUT clears mask pixels wherever the drawn source is opaque, so unselected detections are
   * cut out of the mask.
   */
  internal val eraseXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

  /**
   * SRC_IN recolors every non-transparent mask pixel red while keeping its alpha, and alpha 55
   * makes the whole overlay translucent.
   */
  private val maskPaint = Paint().apply {
    alpha = 55
    colorFilter = PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
  }

  private val cursorPaint = Paint()
  /**
   * Without anti-aliasing or filtering, erased edges stay hard instead of leaving half-cleared
   * pixels.
   */
  private val erasePaint = Paint().apply {
    xfermode = eraseXfermode
    isAntiAlias = false
    isFilterBitmap = false
  }

  /**
   * Starts at 60, the midpoint of 40 and 80; the corner effect radius always follows the stroke
   * width so joins stay rounded.
   */
  internal val brushPaint = Paint().apply {
    isAntiAlias = true
    isDither = true
    color = Color.WHITE
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
    strokeJoin = Paint.Join.ROUND
    strokeWidth = (minStrokeWidth + maxStrokeWidth) / 2
    pathEffect = CornerPathEffect(strokeWidth)
  }

  private val boxPaint = Paint().apply {
    color = Color.parseColor("#6345FE")
    style = Paint.Style.STROKE
    strokeWidth = ScreenUtil.dpToPx(1.0f).toFloat()
  }

  /**
   * The arguments are clear bits then set bits, so every draw in onDraw gets anti-aliasing and
   * bitmap filtering turned on.
   */
  private val drawFilter = PaintFlagsDrawFilter(
    0,
    Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
  )

  /**
   * Gesture handling that never draws: transforms always zoom, the gesture end clamps the result,
   * and a tap toggles a detection.
   */
  @JvmField val zoomDetector = TouchGestureDetector(
    context,
    object : TouchGestureDetector.GestureListener {
      override fun onDown(x: Float, y: Float) = true
      override fun onCancel() = Unit
      override fun onMove(x: Float, y: Float) = Unit
      override fun onTransform(x: Float, y: Float, scale: Float) = applyZoom(x, y, scale)
      override fun onPointerCountChanged(pointerCount: Int) = Unit
      override fun onEventEnd() = clampTransform()
      override fun onGestureStart() = Unit
      override fun onTap(x: Float, y: Float) {
        // The tap is mapped into the same space as mapImageRect(width, height) so it can be tested
        // against the boxes.
        val point = toContentPoint(x, y)

        with(viewModel) {
          // Taps are ignored while a change is pending or while the view model is saving.
          if (hasPendingChange() || this@PeltaRexCanvasView.isLoading()) {
            return
          }

          var foundIndex = -1
          var minArea = 0.0f

          // picks the smallest detected box under the tap
          infos.forEachIndexed { index, info ->
            val rect = mapImageRect(width, height, info)
            val area = rect.width() * rect.height()

            // Among nested boxes the smallest wins; the strict comparison keeps the first index
            // when two areas are equal. For example, boxes of area 900 and 400 both contain the
            // tap, so the 400 one is toggled.
            if (rect.contains(point.x, point.y) && (foundIndex == -1 || area < minArea)) {
              foundIndex = index
              minArea = area
            }
          }
          if (foundIndex != -1) {
            toggleDetect(foundIndex)
          }
        }
      }

      override fun onUp(x: Float, y: Float) = Unit
    }
  )

  private val maxBrushSteps = 60

  // 0: not decided yet, 1: drawing, 2: moving/zooming, -1: gesture finished
  private var touchMode = 0
  private val multiTouchThreshold = 2
  /**
   * Drawing gestures: touchMode decides once per gesture whether points become a stroke (1) or pan
   * and zoom the content (2).
   */
  @JvmField val drawDetector = TouchGestureDetector(
    context,
    object : TouchGestureDetector.GestureListener {

      var downTime = 0L

      val downPoint = PointF()
      val currentPoint = PointF()

      var pointerCount = 0

      // Decides only while touchMode is 0; the else branch leaves it undecided, so later calls may
      // still decide.
      fun resolveTouchMode() {
        if (touchMode != 0) {
          return
        }
        // A finger held 200 ms or longer always means drawing, even if more fingers arrive later.
        if (System.currentTimeMillis() - downTime >= 200L) {
          touchMode = 1
          return
        }
        // The 30 px move is measured in raw touch coordinates, not content coordinates, so zoom
        // does not change it.
        touchMode = when {
          // several fingers move or zoom the content
          pointerCount >= multiTouchThreshold -> 2
          // a long enough move starts drawing
          PointDistance.distance(currentPoint, downPoint) > 30.0f -> 1
          else -> return
        }
      }

      override fun onGestureStart() = Unit

      // Only touches whose content point, shifted back by the view's offset, lies inside
      // viewBounds start a gesture; others return false.
      override fun onDown(x: Float, y: Float): Boolean {
        val point = toContentPoint(x, y)
        val bounds = RectF(viewBounds)

        if (bounds.contains(point.x + viewBounds.left, point.y + viewBounds.top)) {
          downTime = System.currentTimeMillis()
          touchMode = 0

          downPoint.set(x, y)
          currentPoint.set(x, y)

          with(viewModel) {
            // With a pending change the stroke is not started and isWorking stays unchanged.
            if (hasPendingChange()) {
              captureListener()
            } else {
              val x = point.x
              val y = point.y

              // isWorking makes onDraw show the brush cursor at lastPoint until onUp clears it.
              isWorking.update { true }

              strokePath.reset()
              strokePath.moveTo(x, y)
              lastPoint.set(x, y)

              if (touchMode == 1) {
                commitStroke()
              }
            }
          }
          return true
        }
        return false
      }

      override fun onCancel() = Unit

      // Pan and zoom happen only once the gesture is decided as mode 2; while undecided the
      // transform is dropped.
      override fun onTransform(x: Float, y: Float, scale: Float) {
        resolveTouchMode()
        if (touchMode == 2) {
          applyZoom(x, y, scale)
        }
      }

      override fun onMove(x: Float, y: Float) {
        currentPoint.set(x, y)
        resolveTouchMode()

        val point = toContentPoint(x, y)

        with(viewModel) {
          if (hasPendingChange()) {
            return
          }

          val x = point.x
          val y = point.y

          // The control point equals the segment start, so each piece is straight; rounding comes
          // from the CornerPathEffect. Points are added even while undecided, so a later commit
          // includes them.
          strokePath.quadTo(lastPoint.x, lastPoint.y, x, y)

          lastPoint.set(x, y)

          // commitStroke redraws the whole path so far onto the mask each time, not just the
          // newest segment.
          if (touchMode == 1) {
            commitStroke()
          }
        }
      }

      // A second finger can turn an undecided gesture into mode 2.
      override fun onPointerCountChanged(pointerCount: Int) {
        this.pointerCount = pointerCount
        resolveTouchMode()
      }

      // Only move and zoom gestures are clamped at their end.
      override fun onEventEnd() {
        resolveTouchMode()
        if (touchMode == 2) {
          clampTransform()
        }
      }

      override fun onTap(x: Float, y: Float) = Unit

      // A gesture still undecided at lift-off counts as drawing, so a short tap paints a dot from
      // the down point to the up point.
      override fun onUp(x: Float, y: Float) {
        resolveTouchMode()
        if (touchMode == 0) {
          touchMode = 1
        }

        val point = toContentPoint(x, y)

        with(viewModel) {
          if (hasPendingChange()) {
            return@with
          }

          val currentX = point.x
          val currentY = point.y

          strokePath.quadTo(lastPoint.x, lastPoint.y, currentX, currentY)

          // Only drawing gestures change and save the mask; in mode 2 the collected path is
          // discarded by the reset below.
          if (touchMode == 1) {
            commitStroke()

            // isProcessing is set before saveMask so the stored EraseState records it.
            if (!isDetecting.value) {
              isProcessing.update { true }
            }
            saveMask()
          }

          strokePath.reset()

          isWorking.update { false }
        }

        // -1 stops resolveTouchMode from deciding again until the next onDown sets 0.
        touchMode = -1
      }
    }
  )

  /**
   * Maps a touch from parent coordinates into mask coordinates. For example, with no offset, width
   * 200, pivot 100 and scale 2, x = 150 maps to (150 − 100) / 2 + 100 = 125.
   */
  private fun toContentPoint(x: Float, y: Float): PointF {
    val matrix = Matrix()
    val point = floatArrayOf(x, y)

    point[0] -= viewBounds.left
    point[1] -= viewBounds.top

    transformView.matrix.invert(matrix)
    matrix.mapPoints(point)

    return PointF(point[0], point[1])
  }

  /**
   * Keeps scale at 1 or more, then limits translation so the scaled view still covers its unscaled
   * area.
   */
  private fun clampTransform() {
    transformView.run {
      val scale = max(scaleX, 1.0f)

      scaleX = scale
      scaleY = scale
    }

    transformView.run {
      var transX = translationX
      var transY = translationY

      // Half of the extra width or height that the scale adds on each side, which the translation
      // may not exceed.
      val scaleX = (transformView.scaleX - 1.0f) * transformView.width / 2.0f
      val scaleY = (transformView.scaleY - 1.0f) * transformView.height / 2.0f

      val spaceLeft = transX - scaleX
      val spaceRight = transX + scaleX
      val spaceTop = transY - scaleY
      val spaceBottom = transY + scaleY

      // For example, width 400 at scale 1.5 allows 100 px: translationX 150 becomes 100 and −130
      // becomes −100. At scale 1 any translation resets to 0.
      if (spaceLeft > 0.0f) {
        transX -= spaceLeft
      } else if (spaceRight < 0.0f) {
        transX -= spaceRight
      }
      if (spaceTop > 0.0f) {
        transY -= spaceTop
      } else if (spaceBottom < 0.0f) {
        transY -= spaceBottom
      }

      translationX = transX
      translationY = transY

      updateStrokeWidth()
    }
  }

  /**
   * x and y are translation deltas added as they come, and scale multiplies the current scale;
   * nothing is limited until clampTransform runs at the gesture end.
   */
  private fun applyZoom(x: Float, y: Float, scale: Float) {
    transformView.run {
      val newScale = scaleX * scale
      translationX += x
      translationY += y
      scaleX = newScale
      scaleY = newScale
    }
    updateStrokeWidth()
  }

  /**
   * Touches arrive on transformView's listener, but the stored transformView is captureView, whose
   * matrix maps points and receives zoom.
   */
  @SuppressLint("ClickableViewAccessibility")
  fun bindTransformView(transformView: View, captureView: View) {
    transformView.setOnTouchListener(CanvasTouchListener(this, 0))
    this.transformView = captureView
  }

  fun setViewModel(source: PeltaRexViewModel) {
    viewModel = source

    // The context must be a LifecycleOwner, or this cast throws.
    val owner = context as LifecycleOwner
    owner.lifecycleScope.launch {
      owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Each threshold value recomputes the brush width, but only while the owner is at least
        // STARTED.
        viewModel.threshold.collect { updateStrokeWidth() }
      }
    }
    owner.lifecycleScope.launch { launchCollector(owner.lifecycle, this@PeltaRexCanvasView) }
  }

  /**
   * The EraseState is stored first, then a background task writes the mask copy to a timestamped
   * PNG in the media's cache folder.
   */
  fun saveMask() {
    with(viewModel) {
      // A copy, so strokes drawn after this call do not reach the image being saved.
      val bitmapCopy = Bitmap.createBitmap(maskBitmap)
      val state = EraseState(
        "${FilePaths.cacheDirFor(currentMediaId)}/${FilePaths.timestampFilename()}.png",
        selectedFlags.toList(),
        isProcessing.value,
        savedDuration.value,
        currentMediaId
      )

      EraseStore.store(state)

      ThreadUtil.runInBackground(
        SaveMaskTask(
          bitmapCopy,
          state
        )
      )
    }
  }

  /**
   * Scales a detection rect from image pixels to the given size. For example, a 1000×500 image on
   * a 500×250 view turns (100, 100, 300, 200) into (50, 50, 150, 100).
   */
  fun mapImageRect(viewWidth: Int, viewHeight: Int, info: RtImageInfo) = info.run {
    val widthScale = viewWidth.toFloat() / image.width
    val heightScale = viewHeight.toFloat() / image.height

    RectF(rect).run {
      RectF(
        left * widthScale,
        top * heightScale,
        right * widthScale,
        bottom * heightScale
      )
    }
  }

  /**
   * Draws the whole current path; the caller decides when, and the mask is shown on the next draw.
   */
  fun commitStroke() {
    maskCanvas.run {
      drawPath(strokePath, brushPaint)
    }
    invalidate()
  }

  /**
   * A negative index is ignored; otherwise the index must be valid for both infos and
   * selectedFlags.
   */
  fun drawImageMask(index: Int) {
    if (index < 0) {
      return
    }

    val info = viewModel.infos[index]
    val selected = viewModel.selectedFlags[index]

    info.run {
      // A selected detection paints its image into its box; an unselected one clears the mask
      // where that image is opaque.
      maskCanvas.drawBitmap(
        image,
        rect,
        mapImageRect(
          maskBitmap.width,
          maskBitmap.height,
          this
        ),
        if (selected) null else erasePaint
      )
    }
  }

  /**
   * Redraws the detections whose selection changed with select-all; value is the pair of the old
   * and the new flags.
   */
  fun updateMaskBySelectAll(value: Any?) {
    // The new list must be at least as long as the old one, since every old index is read from
    // both.
    val (old, new) = value as Pair<*, *>
    old as List<*>
    new as List<*>
    old.indices.forEach { if (old[it] != new[it]) drawImageMask(it) }
    invalidate()
    saveMask()
  }

  /**
   * Replaces the mask: null clears it (a new detection), a bitmap is a stored mask drawn back.
   */
  fun updateMask(value: Any?) {
    if (!maskReady) {
      return
    }
    // The whole mask is cleared first, so a stored mask replaces rather than adds to the strokes.
    maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    if (value is Bitmap) {
      // The stored bitmap is stretched to the current mask size whatever its own size.
      maskCanvas.drawBitmap(value, null, Rect(0, 0, maskBitmap.width, maskBitmap.height), null)
    }
    invalidate()
  }

  // The mask is not drawn while the video plays, the original is compared or the frame moved.
  fun updateHide(hide: Boolean) {
    drawDisabled = hide
    invalidate()
  }

  /**
   * Width is (threshold × 40 + 40) / zoom, so the stroke keeps its on-screen size. For example,
   * threshold 0.5 at zoom 2 gives 60 / 2 = 30.
   */
  fun updateStrokeWidth() {
    val factor = viewModel.threshold.value

    val scale = if (::transformView.isInitialized) transformView.scaleX else 1.0f
    val width = (factor * (maxStrokeWidth - minStrokeWidth) + minStrokeWidth) / scale

    with(brushPaint) {
      strokeWidth = width
      pathEffect = CornerPathEffect(strokeWidth)
    }

    invalidate()
  }

  /**
   * Needs transformView to be bound, since the inner radius reads its scale.
   */
  fun drawBrushCursor(canvas: Canvas, x: Float, y: Float) {
    with(cursorPaint) {
      color = Color.parseColor("#6345FE")
      canvas.drawCircle(x, y, brushPaint.strokeWidth / 2.0f, this)
      color = Color.parseColor("#E2DCFE")
      // The ring is 4 px thick on screen because the width is divided by the zoom.
      canvas.drawCircle(x, y, brushPaint.strokeWidth / 2.0f - 4.0f / transformView.scaleX, this)
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (drawDisabled) {
      return
    }

    // Hiding skips everything below, including the brush cursor.
    canvas.drawFilter = drawFilter

    if (maskReady) {
      // Boxes are drawn only with the mask and are hidden while saving.
      canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, maskPaint)
      if (showBoxes && !isLoading()) {
        viewModel.infos.forEach {
          val rect = mapImageRect(width, height, it)
          canvas.drawRoundRect(rect, cornerRadius, cornerRadius, boxPaint)
        }
      }
    }

    with(viewModel) {
      // An error shows the cursor at the view center; otherwise it appears only during a stroke.
      if (isErrorVisible.value) {
        drawBrushCursor(canvas, width / 2.0f, height / 2.0f)
      } else if (isWorking.value) {
        drawBrushCursor(canvas, lastPoint.x, lastPoint.y)
      }
    }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    // Touches arrive in the container's coordinates; the view's place in it is their offset.
    viewBounds.set(left, top, right, bottom)

    // At an unchanged size the mask and its strokes are kept across layouts.
    if (maskReady) {
      if (maskBitmap.width == width && maskBitmap.height == height) {
        return
      }
    }
    // Any size change drops the old mask, so earlier strokes are lost until updateMask draws a
    // stored one.
    if (maskReady) {
      BitmapDecoder.recycleBitmap(maskBitmap)
      maskReady = false
    }
    // A zero-sized view gets no new mask.
    if (width <= 0 || height <= 0) {
      return
    }

    if (::maskBitmap.isInitialized) {
      BitmapDecoder.recycleBitmap(maskBitmap)
    }
    // The new mask starts fully transparent.
    maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    maskCanvas = Canvas(maskBitmap)
    maskReady = true
  }

  /**
   * Returns a copy, so callers cannot draw into the live mask.
   */
  fun getMaskBitmap(): Bitmap {
    return Bitmap.createBitmap(maskBitmap)
  }

  /**
   * Saving blocks tap selection and hides the detection boxes.
   */
  fun isLoading() = viewModel.isSaving.value

  companion object {
    const val STATE_IDLE = 0
  }
}
