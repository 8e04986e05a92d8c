package media;

/**
 * Where a GIF is read from; the GIF path only reads files.
 */
public abstract class GifSource {

    public static final class FileSource extends GifSource {
        public final String path;

        public FileSource(String path) {
            this.path = path;
        }
    }
}
