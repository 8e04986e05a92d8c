package vellerex.collect

import com.prilaren.videoretouch.page.vellerex.ui.VelleRexCanvasView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Fades the detection box paint out step by step, repeats that, then hides the boxes.
private suspend fun velleRexRectBlink(brushView: VelleRexCanvasView, blinkStepMs: Long) {
    // Runs once per touchPointerCount, each pass fading from full opacity toward zero over
    // touchTimeoutMs steps.
    repeat(brushView.touchPointerCount) {
        repeat(brushView.touchTimeoutMs.toInt()) {
            brushView.boxPaint.alpha =
                ((brushView.touchTimeoutMs - it) * 255f / brushView.touchTimeoutMs.toFloat()).toInt()
            brushView.invalidate()
            delay(blinkStepMs)
        }
    }
    brushView.invalidate()
    brushView.showBoxes = false
    brushView.invalidate()
}

// The blink as a block to launch.
fun VelleRexRectBlink(brushView: VelleRexCanvasView, blinkStepMs: Long): suspend CoroutineScope.() -> Unit =
    { velleRexRectBlink(brushView, blinkStepMs) }
