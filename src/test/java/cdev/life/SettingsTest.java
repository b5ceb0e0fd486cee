/*
 * Drives the settings activity under Robolectric and checks its list, summaries, toasts and
 * intents, and that number and colour rows save values that a running wallpaper engine picks up.
 * open() builds a fresh activity for each test. row() builds and lays out one row by key, and
 * drag() sends it a down, move and up touch. prefs() reads the default shared preferences, which
 * the rows write and the engine reads. The tests that check the wallpaper start it through
 * WallpaperHost first, so its engine is already listening when a row writes.
 */
package cdev.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The settings screen as the launcher starts it, at density 1: 20 px is 20 dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * The screen's preferences in order. KEYS[i] sits at list position i + 1, because the header
     * takes position 0.
     */
    private static final String[] KEYS = {"game_rules", "cells_color", "background_color", "shape", "cells_size",
        "life_length", "dying_speed", "dead_visibility", "random_born", "touch_reaction", "reset_screen",
        "reset_interval", "share"};
    private MySettingsActivity activity;
    private ListView list;

    @Before
    public void open() {
        // setup() runs the activity through create, start and resume, so the list and its adapter
        // are ready.
        activity = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        list = activity.getListView();
    }

    @Test
    public void listsEverySettingUnderTheHeaderWithCurrentRulesAndShape() {
        assertEquals(1, list.getHeaderViewsCount());
        // The adapter counts the header as well as one row per key.
        assertEquals(KEYS.length + 1, list.getAdapter().getCount());
        for (int i = 0; i < KEYS.length; i++) assertEquals(KEYS[i], activity.getPreferenceScreen().getPreference(i).getKey());
        assertEquals("Current rules: Game of Life (Default)", activity.findPreference("game_rules").getSummary());
        assertEquals("Current shape: Square", activity.findPreference("shape").getSummary());
        ((ListPreference) activity.findPreference("game_rules")).setValue("Day and Night");
        ((ListPreference) activity.findPreference("shape")).setValue("Circle");
        assertEquals("Current rules: Day and Night", activity.findPreference("game_rules").getSummary());
        assertEquals("Current shape: Circle", activity.findPreference("shape").getSummary());
    }

    @Test
    public void togglingTouchReactionShowsTheCustomToast() {
        ((CheckBoxPreference) activity.findPreference("touch_reaction")).setChecked(false);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Touch Reaction: ", ((TextView) toast.findViewById(R.id.text)).getText().toString());
        assertEquals("OFF", ((TextView) toast.findViewById(R.id.more)).getText().toString());
    }

    @Test
    public void theHeaderButtonAsksToSetThisWallpaperOrSaysItCannot() {
        // Position 0 is the header, and getView builds a fresh copy of it whose button can be
        // clicked.
        View button = list.getAdapter().getView(0, null, list).findViewById(R.id.set_wallpaper);
        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName("cdev.life", "cdev.life.MyWallpaperService"),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // where no picker answers, the one-line toast, without its second line
        shadowOf(activity.getApplication()).checkActivities(true);
        // With unresolved intents now failing, the second click takes the path where no picker is
        // found.
        button.performClick();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Something went wrong. You must set this live wallpaper on your own.",
                ((TextView) toast.findViewById(R.id.text)).getText().toString());
        // The one-line toast has no second text view at all.
        assertNull(toast.findViewById(R.id.more));
    }

    @Test
    public void theShareRowOffersTheRecommendation() {
        // Position KEYS.length is the last row, share, because the header shifts every row down by
        // one.
        list.performItemClick(null, KEYS.length, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Let me recommend you this live wallpaper"));
    }

    @Test
    public void draggingAColourRowStoresTheColourAndRecoloursTheWallpaper() throws Exception {
        // The engine is started before any row changes, so its preference listener sees the
        // writes.
        MyEngine life = WallpaperHost.life(WallpaperHost.start(400, 600));
        View row = row("cells_color");
        MyColorCircleView circle = row.findViewById(R.id.colorcircle);
        // Kept so the circle can be shown to change colour.
        int before = circle.mColor;
        // rows are 448 px inside their padding: the palette's thumb sits at 20 + 0.55 * 408 = 244
        drag(row.findViewById(R.id.palette), 244, 408);
        // the saturation bar beside the 48 px circle: 10 + 0.6 * 380 = 238
        drag(row.findViewById(R.id.saturation), 238, 100);
        // The colour is saved as parts joined by "_". Dragging the palette thumb to 408 gives (408
        // - 20) / 408 ≈ 0.95 for the first part.
        assertEquals(0.95f, Float.parseFloat(prefs().getString("cells_color", "").split("_")[0]), 0.01f);
        assertNotEquals(before, circle.mColor);
        // The wallpaper's cell paint took the same colour that the row shows.
        assertEquals(circle.mColor, life.g_base_p.getColor());
    }

    @Test
    public void aNumberRowStoresAnIntWithinItsBoundsThatTheWallpaperUses() throws Exception {
        MyEngine life = WallpaperHost.life(WallpaperHost.start(400, 600));
        View row = row("life_length");
        View bar = row.findViewById(R.id.bar);
        // 1000 of 50-5000: the thumb at 10 + 950 / 4950 * 428 = 92
        drag(bar, 92, 600);
        // Dragging past the bar's right end at 438 gives the top bound: 50 + round(1 × 4950) =
        // 5000.
        assertEquals(5000, prefs().getInt("life_length", 0));
        assertEquals("5000", ((TextView) row.findViewById(R.id.number)).getText().toString());
        // From the right end the thumb is dragged past the left end, so the value drops to the
        // lower bound.
        drag(bar, 438, 0);
        assertEquals(50, prefs().getInt("life_length", 0));
        // The running engine received the new life length.
        assertEquals(50, life.g_life_length);
    }

    @Test
    public void aMalformedStoredColourShowsAndPaintsBlack() throws Exception {
        // One value has a single part and the other is not a number. Both are written before the
        // engine starts, so it reads them when it is created.
        prefs().edit().putString("cells_color", "0.5").putString("background_color", "red").commit();
        MyEngine life = WallpaperHost.life(WallpaperHost.start(400, 600));
        assertEquals(Color.BLACK, ((MyColorCircleView) row("cells_color").findViewById(R.id.colorcircle)).mColor);
        assertEquals(Color.BLACK, ((MyColorCircleView) row("background_color").findViewById(R.id.colorcircle)).mColor);
        assertEquals(Color.BLACK, life.g_base_p.getColor());
        assertEquals(Color.BLACK, life.g_background_color);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The row of this key as the list shows it, laid out 480 px wide. */
    private View row(String key) {
        // Starts at 1 to skip the header. A key not in KEYS runs past the array and throws.
        int position = 1;
        while (!KEYS[position - 1].equals(key)) position++;
        View row = list.getAdapter().getView(position, null, list);
        // An exact width and a free height, then a layout, give the children real sizes. drag()
        // needs these for its y and the views for their thumb positions.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    /** A finger put down on the view's thumb at x and moved to x 'to'. */
    private static void drag(View view, float x, float to) {
        // The vertical middle of the view. It is 0 unless the row has been laid out.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(Start.touch(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(Start.touch(MotionEvent.ACTION_MOVE, to, y));
        view.dispatchTouchEvent(Start.touch(MotionEvent.ACTION_UP, to, y));
    }
}
