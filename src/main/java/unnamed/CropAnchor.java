package unnamed;

/**
 * Which part of an image ImageCropper keeps when the target's aspect differs from the source's:
 * the start (left or top) or the middle of the longer side.
 */
public enum CropAnchor {
    LEFT_OR_TOP,
    CENTER
}
