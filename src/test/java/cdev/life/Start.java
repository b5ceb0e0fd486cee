/*
 * Runs the app off-device and saves PNG images under target/ for viewing. wallpaper() starts the
 * engine at a size taken from system properties and lets the looper clock run. It saves the frame,
 * drags from the centre up to a third of the height, saves again and then hides the wallpaper.
 * settings() builds the settings activity at a fixed qualifier and draws its window into a bitmap.
 * idle() and touch() are package helpers that SettingsTest and WallpaperTest also use to move time
 * and make touches.
 */
package cdev.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does and saves what it shows under target/:
 * {@code mvn test -Dtest=Start [-Dwidth=1080 -Dheight=1920 -Drun=5000]} (run: milliseconds of the
 * wallpaper before the touch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void wallpaper() throws IOException {
        // Integer.getInteger falls back to the default when the property is unset or not an
        // integer.
        int width = Integer.getInteger("width", 1080);
        int height = Integer.getInteger("height", 1920);
        WallpaperService.Engine engine = WallpaperHost.start(width, height);
        idle(Integer.getInteger("run", 5000));
        save(WallpaperHost.frame, "wallpaper-before-touch.png");
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, width / 2f, height / 2f));
        idle(500);
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, width / 2f, height / 3f));
        idle(500);
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, width / 2f, height / 3f));
        idle(100);
        save(WallpaperHost.frame, "wallpaper-after-touch.png");
        // Hiding the wallpaper stops it from drawing further frames.
        engine.onVisibilityChanged(false);
    }

    @Test
    @Config(qualifiers = "w360dp-h1560dp")
    public void settings() throws IOException {
        Activity activity = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which setup() has already laid out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        save(screen, "settings.png");
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due in that
        // span, which is how the engine's frames advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time and the meta state is 0, which is enough for these
        // single-finger gestures.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        // The target/ directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name);
    }
}
