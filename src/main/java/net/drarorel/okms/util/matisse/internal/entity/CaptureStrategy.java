package net.drarorel.okms.util.matisse.internal.entity;

/**
 * Where a photo taken from the picker goes: the public Pictures folder (isPublic) or the app's own
 * external Pictures folder, in the sub-folder directory, shared through the FileProvider of
 * authority.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
