/*
 * Holds the canvas, view size, touch state and a scale factor for a drawing engine. update and
 * draw return early until setSize has run and set g_initialized.
 */
package cdev.life;

import android.graphics.Canvas;

abstract class MyBaseEngine {
  // engine
  boolean g_initialized = false;
  Canvas g_c = null;
  // view
  boolean g_touch = false;
  float g_x = 0, g_y = 0;
  float g_w = 0, g_h = 0;
  // sf
  float g_sf = 0;
  public MyBaseEngine() {
  }
  //methods
  public void setCanvas(Canvas c) {
    g_c = c;
  }
  public void setSize(float w, float h) {
    g_w = w; g_h = h;
    // One unit of g_sf is a hundredth of the shorter side, e.g. 1080x1920 gives 10.8.
    g_sf = Math.min(g_w, g_h) / 100f;
    g_initialized = true;
  }
  public void setTouch(boolean touch, float x, float y) {
    g_touch = touch;
    g_x = x; g_y = y;
  }
  public void update() {
    if (!g_initialized) return;
  }
  public void draw() {
    if (!g_initialized) return;
  }
}
