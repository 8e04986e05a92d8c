// Stand-in for the FFmpeg metadata natives behind com.prilaren.vavcomposition.videoextractor.VideoExtractor
// (its Java class stays as written; these are its natives, as a Robolectric shadow). There is no FFmpeg
// here, so no source opens (the other natives answer 0/false/null): DecoderConfig then reads the clip
// through its own platform fallback (MediaExtractor, MediaMetadataRetriever).
package shadows;

import com.prilaren.vavcomposition.videoextractor.VideoExtractor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoExtractor.class)
public class ShadowVideoExtractor {

    /**
     * Robolectric uses this only if its name and parameter types match the real native
     * declaration.
     */
    @Implementation
    protected boolean nativeSetDataSource(long handle, String path) {
        // The handle is ignored, since no native state stands behind it.
        return false;
    }
}
