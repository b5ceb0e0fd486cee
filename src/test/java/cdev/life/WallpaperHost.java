package cdev.life;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's part, not the app's: Android gives a wallpaper engine a real surface,
 * whose canvas Robolectric cannot lock (lockCanvas gives null). This shadow of
 * WallpaperService.Engine.getSurfaceHolder hands the engine a holder whose canvas paints on
 * {@link #frame}, and {@link #start} makes the calls that Android makes when the wallpaper is
 * shown. robolectric.properties installs it; use it with @GraphicsMode(NATIVE).
 */
@Implements(WallpaperService.Engine.class)
public class WallpaperHost {
    static Bitmap frame;
    static final SurfaceHolder HOLDER = (SurfaceHolder) Proxy.newProxyInstance(
            SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
            (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return HOLDER;
    }

    /** Chooses the wallpaper: creates the service and its engine, gives it a surface, shows it. */
    static WallpaperService.Engine start(int width, int height) {
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        engine.onSurfaceChanged(HOLDER, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** The engine's Game of Life, which the service keeps private. */
    static MyEngine life(WallpaperService.Engine engine) throws ReflectiveOperationException {
        Field field = engine.getClass().getDeclaredField("g_myengine");
        field.setAccessible(true);
        return (MyEngine) field.get(engine);
    }
}
