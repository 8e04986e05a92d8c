package preview

import app.filter2.TextureFilter
import app.media.export.PreviewView

/**
 * The photo erase screen's GL preview: a PreviewView that knows which photo session it shows.
 */
class PicErasePreviewView : PreviewView() {
    /**
     * This stays empty until updateSessionId sets it, and then it holds the last id given.
     */
    var sessionId = ""

    // The pass that draws the photo; released with the screen.
    val filter: TextureFilter?
        get() = imageRenderer

    fun updateSessionId(id: String) {
        sessionId = id
    }
}
