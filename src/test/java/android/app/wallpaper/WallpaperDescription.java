package android.app.wallpaper;

/**
 * Test class path only: WallpaperManager of android-all 15 names this SDK 36 class, which that jar
 * lacks; without it WallpaperManager.getInstance fails under Robolectric.
 */
public final class WallpaperDescription {
}
