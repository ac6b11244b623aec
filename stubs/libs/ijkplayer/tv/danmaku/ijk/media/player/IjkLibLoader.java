// Stand-in for ijkplayer's IjkLibLoader: loads a native library by name (the stand-in player needs none).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
