package net.drarorel.okms.util.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The media types the picker can list.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /**
     * True when a MediaStore mime type is one of the given types.
     */
    public static boolean isIn(Set<MimeType> types, String mimeType) {
        for (MimeType type : types) {
            if (type.mMimeTypeName.equalsIgnoreCase(mimeType)
                    || (type == BMP && "image/bmp".equalsIgnoreCase(mimeType))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
