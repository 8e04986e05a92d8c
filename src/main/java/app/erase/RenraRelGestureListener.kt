/*
 * Turns gestures reported by TouchGestureDetector into edits on the canvas layout's frames and
 * surface. The detector reports a mode through onStateChange, which is stored in the IntRef.
 * onScroll reads that mode and either drags the selected frame (mode 1) or pans and zooms the
 * surface (mode 2). onDown stores the frame's corner in touchPoint, and onMove resizes the frame
 * while isErasing is set. onUp either settles the zoom back inside bounds or records the finished
 * frame edit in history, then clears both flags.
 */
package app.erase

import com.prilaren.videoretouch.view.RenraRelCanvasLayout
import history.HistoryManager
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import we.TouchGestureDetector

class RenraRelGestureListener(
    private val stateHolder: Ref.IntRef,
    private val canvasLayout: RenraRelCanvasLayout
) : TouchGestureDetector.GestureListener {

    override fun onScroll(distanceX: Float, distanceY: Float, scale: Float) {
        // Mode 1 moves the selected frame only when no resize is running, since resizing is
        // handled by onMove while isErasing is set.
        if (stateHolder.element == 1) {
            if (!canvasLayout.isErasing) {
                val viewModel = canvasLayout.viewModel
                // Pixel distances are divided by the view size so the offset uses the same 0..1
                // units as frame x and y; e.g. 50 px on a 1000 px wide view moves x by 0.05.
                val offsetX = distanceX / canvasLayout.viewBounds.width()
                val offsetY = distanceY / canvasLayout.viewBounds.height()
                val selectedId = viewModel.selectedFrameId.value
                if (selectedId >= 0) {
                    val model = viewModel.findFrameById(selectedId)
                    if (model != null) {
                        // Edits a copy and hands it to replaceFrame rather than changing the
                        // stored model in place.
                        val movedModel = model.copy()
                        movedModel.x = movedModel.x + offsetX
                        movedModel.y = movedModel.y + offsetY
                        // Keep the frame overlapping the canvas by at least the minimum size
                        movedModel.x = max(
                            viewModel.dragStartX - movedModel.w,
                            min(1f - viewModel.dragStartX, movedModel.x)
                        )
                        // As with x, y is held between dragStartY - h and 1 - dragStartY; e.g.
                        // dragStartY 0.05 and h 0.3 give a range of -0.25 to 0.95.
                        movedModel.y = max(
                            viewModel.dragStartY - movedModel.h,
                            min(1f - viewModel.dragStartY, movedModel.y)
                        )
                        viewModel.replaceFrame(movedModel)
                    }
                }
            }
        } else if (stateHolder.element == 2) {
            // isDirty tells onUp that the surface was moved or scaled and must be settled back
            // into bounds.
            canvasLayout.isDirty = true
            val surface = canvasLayout.surfaceView
            // scale is a per-event factor, so it multiplies the current scale; scaleX is used for
            // both axes to keep them equal.
            val newScale = surface.scaleX * scale
            surface.translationX = surface.translationX + distanceX
            surface.translationY = surface.translationY + distanceY
            surface.scaleX = newScale
            surface.scaleY = newScale
            // The frame's view sits over the surface, so it is repositioned after every pan or
            // zoom to stay aligned with it.
            val selected = canvasLayout.viewModel.getSelectedFrame()
            if (selected != null) {
                val view = canvasLayout.frameViews[selected.id]
                if (view != null) {
                    canvasLayout.positionFrameView(selected, view)
                }
            }
        }
    }

    override fun onSingleTap(x: Float, y: Float) {
        val bounds = canvasLayout.viewBounds
        // The tap is made relative to viewBounds, mapped through the surface's pan and zoom, then
        // divided by the view size so it can be compared with frame coordinates.
        val relX = x - bounds.left
        val relY = y - bounds.top

        val mapped =
            RenraRelCanvasLayout.mapPointsToSurface(canvasLayout, relX, relY)
        val canvasX = mapped[0]
        val canvasY = mapped[1]

        val normalizedX = canvasX / canvasLayout.viewBounds.width()
        val normalizedY = canvasY / canvasLayout.viewBounds.height()

        val viewModel = canvasLayout.viewModel
        val visibleFrames = viewModel.frames.value
        val itemCount = visibleFrames.size
        // indexOfFirst gives -1 when nothing is selected, so the first pass (j = 1) starts the
        // search at index 0.
        val i = visibleFrames.indexOfFirst { it.id == viewModel.selectedFrameId.value }
        // Cycle through the frames starting after the current selection
        for (j in 1..itemCount) {
            // Example: with three frames and the selection at index 1, indices 2, 0, then 1 are
            // tried, so repeated taps on overlapping frames step through them; an empty list skips
            // the loop, so the modulo never divides by zero.
            val frameModel = visibleFrames[(i + j) % itemCount]
            if (viewModel.isFrameActive(frameModel)
                && normalizedX >= frameModel.x && normalizedY >= frameModel.y
                && normalizedX <= frameModel.x + frameModel.w && normalizedY <= frameModel.y + frameModel.h
            ) {
                viewModel.selectFrame(frameModel.id)
                return
            }
        }
        // A tap that hits no active frame clears the selection.
        viewModel.selectFrame(-1)
    }

    override fun onLongPress() {
    }

    /**
     * Every confirmed single tap ends editing and reports the event as consumed.
     */
    override fun onSingleTapConfirmed(x: Float, y: Float): Boolean {
        canvasLayout.viewModel.stopEditing()
        return true
    }

    override fun onFling(x: Float, y: Float) {
    }

    override fun onDown() {
        val selected = canvasLayout.viewModel.getSelectedFrame()
        if (selected != null) {
            // Stores the selected frame's top-left corner in view pixels; onMove measures the
            // finger against this point to size the frame.
            canvasLayout.touchPoint[selected.x * canvasLayout.viewBounds.width()] =
                selected.y * canvasLayout.viewBounds.height()
        }
        // Runs whether or not a frame is selected.
        canvasLayout.viewModel.updateSelectedFrame()
    }

    override fun onStateChange(newState: Int) {
        stateHolder.element = newState
    }

    override fun onUp() {
        val canvas = canvasLayout
        // isDirty is set only by the mode 2 branch of onScroll, so this branch settles a pan or
        // zoom and the else branch ends a frame drag or resize.
        if (canvas.isDirty) {
            val surface = canvas.surfaceView
            // Zoom below 1 is undone, so the surface never ends smaller than its natural size.
            val newScale = max(surface.scaleX, 1.0f)

            surface.scaleX = newScale
            surface.scaleY = newScale

            var translateX = surface.translationX
            var translateY = surface.translationY

            // At scale s the surface overhangs each side by (s - 1) * size / 2, which is how far
            // translation may go in either direction.
            val scaleXDelta = ((surface.scaleX - 1.0f) * surface.width) / 2.0f
            val scaleYDelta = ((surface.scaleY - 1.0f) * surface.height) / 2.0f

            // Example: width 1000 and scale 2 give a delta of 500; translationX 700 becomes 500
            // and -800 becomes -500, so the scaled surface still covers its original area.
            if (translateX - scaleXDelta > 0.0f) {
                translateX -= translateX - scaleXDelta
            } else if (translateX + scaleXDelta < 0.0f) {
                translateX -= translateX + scaleXDelta
            }

            if (translateY - scaleYDelta > 0.0f) {
                translateY -= translateY - scaleYDelta
            } else if (translateY + scaleYDelta < 0.0f) {
                translateY -= translateY + scaleYDelta
            }

            surface.translationX = translateX
            surface.translationY = translateY

            val selected = canvas.viewModel.getSelectedFrame()
            if (selected != null) {
                val view = canvas.frameViews[selected.id]
                if (view != null) {
                    canvas.positionFrameView(selected, view)
                }
            }
        } else {
            val viewModel = canvas.viewModel
            val selectedId = viewModel.selectedFrameId.value
            if (selectedId != -1) {
                // The frame from the list is the state after the gesture, and
                // viewModel.selectedFrame supplies the state before; both must exist for an edit
                // to be recorded.
                val modelAfter = viewModel.frames.value.find { it.id == selectedId }
                if (modelAfter != null) {
                    val modelBefore =
                        viewModel.let { it.selectedFrame }
                    if (modelBefore != null) {
                        HistoryManager.recordEdit(modelBefore, modelAfter)
                    }
                }
            }
        }
        // Both flags are cleared after every gesture, so a new resize or zoom must set them again.
        canvas.isErasing = false
        canvas.isDirty = false
    }

    override fun onMove(x: Float, y: Float) {
        // Resizing runs only while isErasing is set; other moves are left to onScroll.
        if (canvasLayout.isErasing) {
            val bounds = canvasLayout.viewBounds
            val mapped = RenraRelCanvasLayout.mapPointsToSurface(
                canvasLayout,
                x - bounds.left,
                y - bounds.top
            )
            val viewModel = canvasLayout.viewModel
            // The distance from the corner stored in touchPoint to the finger becomes the new
            // width and height.
            val moveX = mapped[0] - canvasLayout.touchPoint.x
            val moveY = mapped[1] - canvasLayout.touchPoint.y
            val frme = viewModel.selectedFrameId.value
            if (frme >= 0) {
                val model = viewModel.findFrameById(frme)
                if (model != null) {
                    val updatedModel = model.copy()
                    // Sizes are divided by viewModel.rect and kept at least dragStartX and
                    // dragStartY, so dragging back past the corner cannot shrink or invert the
                    // frame; e.g. a move of -40 yields dragStartX.
                    updatedModel.w = max(
                        viewModel.dragStartX,
                        moveX / viewModel.rect.width()
                    )
                    updatedModel.h = max(
                        viewModel.dragStartY,
                        moveY / viewModel.rect.height()
                    )
                    viewModel.replaceFrame(updatedModel)
                }
            }
        }
    }
}
