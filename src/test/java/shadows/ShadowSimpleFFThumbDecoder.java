// Stand-in for the FFmpeg thumbnail decoder natives behind
// com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.SimpleFFThumbDecoder (its Java class stays as
// written; these are its natives, as a Robolectric shadow). There is no FFmpeg here, so creating the decoder
// fails (handle 0): the thumbnail client then takes its next source, OnlyKeyFrameVideoThumb, which decodes
// the clip's key frames through the platform (MediaExtractor, MediaMetadataRetriever).
package shadows;

import com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.SimpleFFThumbDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only nativeCreate is shadowed, so the decoder's Java class and its other natives stay as
 * written.
 */
@Implements(SimpleFFThumbDecoder.class)
public class ShadowSimpleFFThumbDecoder {

    /**
     * Robolectric uses this only if its name and parameter types match the real native
     * declaration.
     */
    @Implementation
    protected long nativeCreate(String filepath) {
        return 0L;
    }
}
