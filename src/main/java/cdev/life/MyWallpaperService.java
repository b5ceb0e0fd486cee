/*
 * Live wallpaper whose engine runs a frame loop on a Handler while it is visible. Each frame locks
 * the surface canvas and has MyEngine update and draw. Settings are copied into MyEngine and
 * Bubble fields whenever they change, and once after each surface change. Touches reach MyEngine
 * only when touch reaction is on. Hiding, surface loss and destruction each remove the pending
 * frame, which stops the loop.
 */
package cdev.life;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class MyWallpaperService extends WallpaperService {
	
	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}
	
	private class MyWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		// Engine attributes
		private boolean g_visible;
		private Handler g_handler;
		/**
		 * Records whether a finger is down; move events reuse it, so they report a press at the
		 * new coordinates.
		 */
		private boolean g_touch;
		private MyEngine g_myengine;
		/**
		 * Starts false, so touches are ignored until settings are first read after a surface
		 * change.
		 */
		private boolean g_touch_reaction;
		
		// Constructor
		private MyWallpaperEngine() {
			g_visible = false;
			g_handler = new Handler();
			g_touch = false;
			g_myengine = new MyEngine();
			g_touch_reaction = false;
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			g_visible = visible;
			// Drawing at once also schedules the next frame, which restarts the loop.
			if (g_visible) {
				draw();
			} else {
				g_handler.removeCallbacks(g_update);
			}
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			if (g_touch_reaction == false) {
				// With touch reaction off, every event clears the touch state in MyEngine instead
				// of passing coordinates.
				g_myengine.setTouch(false, 0, 0);
				return;
			}
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					g_touch = true;
					break;
				case MotionEvent.ACTION_UP:
					g_touch = false;
			}
			
			g_myengine.setTouch(g_touch, event.getX(), event.getY());
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			g_myengine.setSize(width, height);

			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
			// The null-key call loads every setting after the size has been set.
			this.onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), null);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			g_visible = false;
			g_handler.removeCallbacks(g_update);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
			g_visible = false;
			g_handler.removeCallbacks(g_update);
		}
		
		private Runnable g_update = new Runnable() {
			public void run() { draw(); }
		};
		
		/**
		 * Each frame locks the canvas, updates, draws and posts. lockCanvas may return null when
		 * no surface is ready, and the finally block releases the canvas even if update or draw
		 * throws.
		 */
		private void draw() {
			// update and draw
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
		try {
			c = holder.lockCanvas();
			if (c != null) {
				g_myengine.setCanvas(c);
				g_myengine.update();
				g_myengine.draw();
			}
		} finally {
			if (c != null)
				holder.unlockCanvasAndPost(c);
		}
		// handler
		g_handler.removeCallbacks(g_update);
		if (g_visible) {
			g_handler.postDelayed(g_update, 5);
		}
		}
		
		// other intels
		private int decodeColor(String color) {
			// Parses "hue_saturation_value", where hue is a fraction of a full turn:
			// "0.55_0.6_1.0" becomes hue 198 degrees, saturation 0.6, value 1.0. A parse error or
			// a missing part leaves black.
			int tempColor = Color.BLACK;
			float[] hsv = new float[3];
			String[] temp = color.split("_");
			try {
				hsv[0] = Float.parseFloat(temp[0]) * 360f;
				hsv[1] = Float.parseFloat(temp[1]);
				hsv[2] = Float.parseFloat(temp[2]);
				tempColor = Color.HSVToColor(hsv);
			} catch (Exception e) {}
			return tempColor;
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (g_myengine != null) {
				g_myengine.g_base_p.setColor(decodeColor(sharedPreferences.getString("cells_color", "0.55_0.6_1.0")));
				g_myengine.g_background_color = decodeColor(sharedPreferences.getString("background_color", "0.62_0.8_0.2"));
				g_myengine.g_life_length = sharedPreferences.getInt("life_length", 1000);
				g_touch_reaction = sharedPreferences.getBoolean("touch_reaction", true);
				g_myengine.g_reset_screen = sharedPreferences.getBoolean("reset_screen", true);
				g_myengine.g_reset_interval = sharedPreferences.getInt("reset_interval", 3);
				// The reset countdown restarts only when reset_screen itself changes, not on the
				// full load with a null key.
				if (key != null && key.equals("reset_screen")) {
					g_myengine.g_next_reset = 0;
				}
				g_myengine.g_random_born = sharedPreferences.getBoolean("random_born", false);
				String shape = sharedPreferences.getString("shape", "Square");
				// Any shape other than Circle, including the Square default, selects shape 2.
				if (shape.equals("Circle")) {
					g_myengine.g_shape = 1;
				} else {
					g_myengine.g_shape = 2;
				}
				g_myengine.set_dead_visibility(sharedPreferences.getBoolean("dead_visibility", true));
				Bubble.g_size = sharedPreferences.getInt("cells_size", 5);
				Bubble.g_dying_speed = sharedPreferences.getInt("dying_speed", 10);
				// game rules
				String rule = sharedPreferences.getString("game_rules", "Game of Life (Default)");
				// Each rule name sets a birth list and a survival list, for example {3} and {2, 3}
				// here. An unknown name keeps the previous arrays.
				if (rule.equals("Game of Life (Default)")) {
					g_myengine.g_rules_born = new int[] {3};
					g_myengine.g_rules_survival = new int[] {2, 3};
				}
				if (rule.equals("Replicator")) {
					g_myengine.g_rules_born = new int[] {1, 3, 5, 7};
					g_myengine.g_rules_survival = new int[] {1, 3, 5, 7};
				}
				if (rule.equals("Seeds")) {
					g_myengine.g_rules_born = new int[] {2};
					g_myengine.g_rules_survival = new int[] {};
				}
				if (rule.equals("Life without Death")) {
					g_myengine.g_rules_born = new int[] {3};
					g_myengine.g_rules_survival = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
				}
				if (rule.equals("Life")) {
					g_myengine.g_rules_born = new int[] {3};
					g_myengine.g_rules_survival = new int[] {2, 3};
				}
				if (rule.equals("34 Life")) {
					g_myengine.g_rules_born = new int[] {3, 4};
					g_myengine.g_rules_survival = new int[] {3, 4};
				}
				if (rule.equals("Diamoeba")) {
					g_myengine.g_rules_born = new int[] {3, 5, 6, 7, 8};
					g_myengine.g_rules_survival = new int[] {5, 6, 7, 8};
				}
				if (rule.equals("2x2")) {
					g_myengine.g_rules_born = new int[] {3, 6};
					g_myengine.g_rules_survival = new int[] {1, 2, 5};
				}
				if (rule.equals("HighLife")) {
					g_myengine.g_rules_born = new int[] {3, 6};
					g_myengine.g_rules_survival = new int[] {2, 3};
				}
				if (rule.equals("Day and Night")) {
					g_myengine.g_rules_born = new int[] {3, 6, 7, 8};
					g_myengine.g_rules_survival = new int[] {3, 4, 6, 7, 8};
				}
				if (rule.equals("Morley")) {
					g_myengine.g_rules_born = new int[] {3, 6, 8};
					g_myengine.g_rules_survival = new int[] {2, 4, 5};
				}
				if (rule.equals("Anneal")) {
					g_myengine.g_rules_born = new int[] {4, 6, 7, 8};
					g_myengine.g_rules_survival = new int[] {3, 5, 6, 7, 8};
				}
			}
		}
	}
}
