package unnamed;

/**
 * The other side of a size that keeps the source's aspect ratio.
 */
final class AspectRatio {

    private AspectRatio() {
    }

    static int widthFor(int width, int height, int targetHeight) {
        return (int) Math.round((double) width * targetHeight / height);
    }

    static int heightFor(int width, int height, int targetWidth) {
        return (int) Math.round((double) height * targetWidth / width);
    }
}
