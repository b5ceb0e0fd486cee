/*
 * Runs the wallpaper through WallpaperHost on a 400x600 surface and checks generations, resets,
 * touch births, rule sets and how settings reach the engine. start() commits the test's
 * preferences before the engine is created, so it reads them at once. It then keeps the engine and
 * its MyEngine. cells() replaces the grid with chosen live cells. alive() lists the live cells
 * column by column as "x,y", so a whole grid compares as one string. Time moves only through
 * Start.idle.
 */
package cdev.life;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The wallpaper as Android runs it, on a 400x600 surface: a 24 by 36 grid of cells 16 px apart.
 * The looper clock drives it (see robolectric.properties); the test lays out the cells itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Set by start(), which every test calls first.
     */
    private WallpaperService.Engine engine;
    private MyEngine life;

    @Test
    public void playsAGenerationEveryLifeLengthAndStopsWhenHidden() throws Exception {
        // Reset is off so the grid is not reseeded while generations are checked.
        start(prefs().edit().putBoolean("reset_screen", false));
        // A row of three cells at y 5. One generation later it stands upright at x 6, from y 4 to
        // 6.
        cells(5, 5, 6, 5, 7, 5);
        Start.idle(1000);
        assertEquals("6,4 6,5 6,6", alive());
        // 6,4 has just been born and 5,5 has just died.
        Bubble born = life.g_bubble[6][4], dying = life.g_bubble[5][5];
        // 19 frames on, the born cell is nearly grown and the dead one has only begun to fade
        assertTrue(born.g_r > dying.g_r && dying.g_r > born.g_r / 2);
        // A cell's centre is painted, while a point 8 px away on both axes, halfway to the next
        // cell, shows the background.
        assertNotEquals(life.g_background_color, WallpaperHost.frame.getPixel((int) born.g_x, (int) born.g_y));
        assertEquals(life.g_background_color, WallpaperHost.frame.getPixel((int) born.g_x + 8, (int) born.g_y + 8));
        Start.idle(1000);
        // A second generation turns the row back.
        assertEquals("5,5 6,5 7,5", alive());

        engine.onVisibilityChanged(false);
        // The frame counter must stay still while the wallpaper is hidden.
        long frames = life.g_frame;
        Start.idle(2000);
        assertEquals(frames, life.g_frame);
        assertEquals("5,5 6,5 7,5", alive());
    }

    @Test
    public void resetReseedsTheGridEveryInterval() throws Exception {
        // With an interval of 1 the grid is still empty after 59 s and reseeded after 61 s.
        start(prefs().edit().putInt("reset_interval", 1).putInt("life_length", 5000));
        cells();
        Start.idle(59000);
        assertEquals("", alive());
        Start.idle(2000);
        assertNotEquals("", alive());
        // switching reset_screen back on re-seeds at once
        cells();
        // Turning the setting off and then on makes the engine reseed within a few milliseconds.
        prefs().edit().putBoolean("reset_screen", false).commit();
        prefs().edit().putBoolean("reset_screen", true).commit();
        Start.idle(5);
        assertNotEquals("", alive());
    }

    @Test
    public void touchBringsCellsAliveNearTheFinger() throws Exception {
        start(prefs().edit().putBoolean("reset_screen", false).putInt("life_length", 5000));
        cells();
        // Held at the centre for 300 ms before lifting.
        engine.onTouchEvent(Start.touch(MotionEvent.ACTION_DOWN, 200, 300));
        Start.idle(300);
        engine.onTouchEvent(Start.touch(MotionEvent.ACTION_UP, 200, 300));
        assertNotEquals("", alive());
        for (Bubble[] column : life.g_bubble) for (Bubble b : column) {
            // Every live cell lies within 15 × g_sf of the finger.
            if (b.g_alive) assertTrue(Math.hypot(b.g_x - 200, b.g_y - 300) < 15 * life.g_sf);
        }
    }

    @Test
    public void settingsReachTheRunningEngineAndSurviveANewSurface() throws Exception {
        // Defaults at start. The settings below are changed while the engine runs.
        start(prefs().edit());
        prefs().edit().putString("cells_color", "0_1_1").putString("background_color", "0.5_1_0.5")
                .putInt("life_length", 300).putBoolean("reset_screen", false).putInt("reset_interval", 7)
                .putBoolean("random_born", true).putString("shape", "Circle").putBoolean("dead_visibility", false)
                .putInt("cells_size", 8).putInt("dying_speed", 3).putString("game_rules", "HighLife").commit();
        // A new surface size must not undo the settings.
        engine.onSurfaceChanged(WallpaperHost.HOLDER, PixelFormat.RGBA_8888, 300, 500);
        // The first colour part is a fraction of the hue circle: "0_1_1" gives hue 0 at full
        // saturation and value, which is red. "0.5_1_0.5" gives hue 180.
        assertEquals(Color.RED, life.g_base_p.getColor());
        assertEquals(Color.HSVToColor(new float[] {180, 1, 0.5f}), life.g_background_color);
        assertEquals(300, life.g_life_length);
        assertFalse(life.g_reset_screen);
        assertEquals(7, life.g_reset_interval);
        assertTrue(life.g_random_born);
        // "Circle" is stored as shape 1.
        assertEquals(1, life.g_shape);
        // With dead cells hidden, their radius is 0.
        assertEquals(0, Bubble.g_dead_r, 0);
        assertEquals(8, Bubble.g_size);
        assertEquals(3, Bubble.g_dying_speed);
        // HighLife: births on 3 or 6, survival on 2 or 3.
        assertArrayEquals(new int[] {3, 6}, life.g_rules_born);
        assertArrayEquals(new int[] {2, 3}, life.g_rules_survival);

        // each name that the settings offer picks a rule set; only "Life" repeats the default
        Set<String> rules = new HashSet<>();
        for (String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.game_rules)) {
            // Cleared so that a non-null value proves this commit set the rules again.
            life.g_rules_born = null;
            prefs().edit().putString("game_rules", name).commit();
            assertNotNull(name, life.g_rules_born);
            rules.add(Arrays.toString(life.g_rules_born) + Arrays.toString(life.g_rules_survival));
        }
        // Only one name's rules match another's, so the set holds 11 distinct pairs.
        assertEquals(11, rules.size());
    }

    @Test
    public void classicRulesKeepABlockAndDoNotWrapAtTheEdge() throws Exception {
        start(prefs().edit().putBoolean("reset_screen", false));
        // A block at 10-11 and a vertical line on the left edge at x 0, y 20-22. The block stays
        // and the line turns flat at y 21. With wrapping, x 23 would also come alive.
        cells(10, 10, 11, 10, 10, 11, 11, 11, 0, 20, 0, 21, 0, 22);
        Start.idle(1000);
        assertEquals("0,21 1,21 10,10 10,11 11,10 11,11", alive());
    }

    @Test
    public void seedsKeepNoCell() throws Exception {
        start(prefs().edit().putBoolean("reset_screen", false).putString("game_rules", "Seeds"));
        // Under Seeds every block cell dies, and the eight cells that touch two of them along the
        // sides are born.
        cells(10, 10, 11, 10, 10, 11, 11, 11);
        Start.idle(1000);
        assertEquals("9,10 9,11 10,9 10,12 11,9 11,12 12,10 12,11", alive());
    }

    @Test
    public void noCellComesFromNothingWithTouchReactionAndRandomBirthsOff() throws Exception {
        // With no random_born setting the test expects random births to be off. At 50 ms per
        // generation, 2 s allow about 40 chances for a stray cell.
        start(prefs().edit().putBoolean("reset_screen", false).putBoolean("touch_reaction", false)
                .putInt("life_length", 50));
        cells();
        engine.onTouchEvent(Start.touch(MotionEvent.ACTION_DOWN, 200, 300));
        Start.idle(2000);
        assertEquals("", alive());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void start(SharedPreferences.Editor settings) throws Exception {
        // Written synchronously, so the engine created next reads these values.
        settings.commit();
        engine = WallpaperHost.start(400, 600);
        life = WallpaperHost.life(engine);
    }

    /** Leaves alive just the cells at these x, y pairs. */
    private void cells(int... xy) {
        // Both the current and the next state are cleared, so no earlier state carries into the
        // next generation.
        for (Bubble[] column : life.g_bubble) for (Bubble b : column) b.g_alive = b.g_next = false;
        for (int i = 0; i < xy.length; i += 2) life.g_bubble[xy[i]][xy[i + 1]].g_alive = life.g_bubble[xy[i]][xy[i + 1]].g_next = true;
    }

    private String alive() {
        StringBuilder cells = new StringBuilder();
        // Columns first, then rows. The expected strings in the tests follow this order.
        for (int x = 0; x < life.g_x_count; x++) for (int y = 0; y < life.g_y_count; y++) {
            if (life.g_bubble[x][y].g_alive) cells.append(cells.length() > 0 ? " " : "").append(x + "," + y);
        }
        return cells.toString();
    }
}
