// Stand-in for the native (ffmpeg) library behind com.prilaren.vavcomposition.videoextractor.VideoExtractor
// (its Java class stays as written; these are its natives, as a Robolectric shadow). No library is
// present, so opening a source fails the way a file the native side can't read does, and
// app/media2/DecoderConfig takes its own MediaExtractor fallback.
package shadows;

import com.prilaren.vavcomposition.videoextractor.VideoExtractor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoExtractor.class)
public class ShadowVideoExtractor {

    @Implementation
    protected long nativeCreate() {
        return 0L;
    }

    @Implementation
    protected boolean nativeSetDataSource(long handle, String path) {
        return false;
    }

    @Implementation
    protected boolean nativeSetDataSourceFd(long handle, int fd) {
        return false;
    }

    @Implementation
    protected void nativeRelease(long handle) {
    }
}
