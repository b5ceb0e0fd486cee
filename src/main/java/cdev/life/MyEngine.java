/*
 * Runs a Game of Life style grid of Bubble cells on the base engine's canvas. setSize builds the
 * grid and the classic rules: birth on 3 neighbours, survival on 2 or 3. update runs once per
 * frame. Once every g_life_length milliseconds it computes the next generation into each cell's
 * g_next, and it may reseed on a timer. It then copies g_next into g_alive, animates each cell and
 * seeds cells near a touch. draw paints each cell with its animated radius and alpha.
 */
package cdev.life;

import android.graphics.Color;
import android.graphics.Paint;

public class MyEngine extends MyBaseEngine {
  //tablica ludków
  Bubble[][] g_bubble=null;
  // paint - pedzel
  public Paint g_base_p = null;
  // parametry
  public int g_background_color = Color.DKGRAY;
  /**
   * Milliseconds between generations.
   */
  public int g_life_length = 1000; //1 gen na sek
  int g_x_count = 0; //ile jest bąbli na x
  int g_y_count = 0; //------------------------y
  public long g_next_reset = 0;
  public boolean g_reset_screen = true;
  /**
   * Minutes; update multiplies this by 60*1000.
   */
  public int g_reset_interval = 3;// 3 minuty
  /**
   * Any value other than 1 draws squares.
   */
  public int g_shape = 2;//2-square, 1-circle 
  public boolean g_dead_visible = true;
  public boolean g_random_born = false; //losowe narodziny
  
  public int[] g_rules_born;
  public int[] g_rules_survival;
  long g_frame =0;
  long g_current_generation_start =0;
  //-------------------------------
  public MyEngine() {
  }
  @Override
  public void setSize(float w, float h) {
    super.setSize(w, h);
    initialize();
  }
  void initialize() {
    g_base_p = new Paint(Paint.ANTI_ALIAS_FLAG);
    g_base_p.setColor(0xffddeeff);
    g_base_p.setStyle(Paint.Style.FILL);
    g_base_p.setStrokeWidth(g_sf);
    // Cells sit 4*g_sf apart, one row and one column are dropped, and the leftover space is split
    // into margins; e.g. width 400 with g_sf 4 gives space 16, 24 columns, x_shift 0, and cells at
    // x 16 to 384.
    g_x_count = (int) (g_w / (g_sf * 4)) - 1;
    g_y_count = (int) (g_h / (g_sf * 4)) - 1;
    float space = 4 * g_sf;
    float x_shift = (g_w - ((g_x_count + 1) * space)) / 2;
    float y_shift = (g_h - ((g_y_count + 1) * space)) / 2;
    // wrzuc bombki po calej tablicy
    g_bubble = new Bubble[g_x_count][g_y_count];
    for (int x = 0; x < g_x_count; x++)
      for (int y = 0; y < g_y_count; y++)
        g_bubble[x][y] = new Bubble(x * space + space + x_shift, y * space + space + y_shift,g_sf);
      
    //zasady - classic
  g_rules_born=new int[1];g_rules_born[0] = 3;
  g_rules_survival=new int[2];g_rules_survival[0]=2;g_rules_survival[1]=3;  
  } // initialize
  public void set_dead_visibility(boolean v){
    g_dead_visible=v;
    // Bubble.g_dead_r is static, so this sets the resting radius of every dead cell; each Bubble
    // constructor resets it to g_sf/3, so this must follow setSize.
    if (g_dead_visible)Bubble.g_dead_r = g_sf / 3; else Bubble.g_dead_r=0;
  }//set_dead_visibility
  private void next_generation() {
    //obliczenia kolejnego cyklu
    for (int x = 0; x < g_x_count; x++) for (int y = 0; y < g_y_count; y++) {
        // neighbour reads g_alive while results go to g_next, so every cell is judged on the same
        // generation.
        int neighbour = neighbour(x, y); //oblicz i zapamietaj ilość sąsiadów
        if (g_bubble[x][y].g_alive) {
          //zasady przezycia
          g_bubble[x][y].g_next=false;
          for(int i=0;i<g_rules_survival.length;i++) if(neighbour==g_rules_survival[i]){
              g_bubble[x][y].g_next=true;
              break;
            }
        } else {
          //zasady urodzin
          for(int i=0;i<g_rules_born.length;i++) if(neighbour==g_rules_born[i]){
              g_bubble[x][y].g_next=true;
              break;
            } 
          
        }
        // Random birth ignores the rules and revives a cell with chance 0.005 per cell per
        // generation.
        if(g_random_born && Math.random()<0.005f ) g_bubble[x][y].g_next=true;
  } //for
}//next_generation
  @Override
  public void update() {
    super.update();
    //--- my algoryzm
    g_frame++;
    // E.g. with g_life_length 1000, a generation runs on the first frame more than a second after
    // the previous one.
    if (g_current_generation_start+g_life_length<System.currentTimeMillis()) {
      g_current_generation_start = System.currentTimeMillis();
      next_generation();
    }
    // g_next_reset starts at 0, so the first update reseeds the grid with a 20% chance of life per
    // cell, overriding the generation just computed.
    if (g_reset_screen && g_next_reset<System.currentTimeMillis()) {
      for (int x = 0; x < g_x_count; x++)
        for (int y = 0; y < g_y_count; y++)
          g_bubble[x][y].g_next = (Math.random() < 0.20f);  
      g_next_reset = System.currentTimeMillis() + g_reset_interval*60*1000;
    }
    for (int x = 0; x < g_x_count; x++)
      for (int y = 0; y < g_y_count; y++) {
        // Copying every frame, not only per generation, lets reseeds and touches appear on the
        // next frame.
        g_bubble[x][y].g_alive = g_bubble[x][y].g_next;
        g_bubble[x][y].update();
        
        if(g_touch){
          // Each cell within 15 g_sf of the touch point has a 10% chance per frame of being set
          // alive.
          float touch_range=g_sf*15; //delikatność w punktowaniu
          float distance=(float)Math.sqrt( (g_bubble[x][y].g_x-g_x)*(g_bubble[x][y].g_x-g_x) + (g_bubble[x][y].g_y-g_y)*(g_bubble[x][y].g_y-g_y) ); // pytagoras
          if(distance<touch_range && Math.random()<0.1f ) g_bubble[x][y].g_next=true;
        } 
      } // for .. bubble
  } // update
  //--- rendering
@Override
  public void draw() {
    super.draw();
    g_c.drawColor(g_background_color);
    for (int x = 0; x < g_x_count; x++)
      for (int y = 0; y < g_y_count; y++) {
        Bubble cbubble = g_bubble[x][y];
        // g_alpha is a 0..1 fraction; e.g. 0.25 gives paint alpha 63.
        g_base_p.setAlpha((int) (255 * cbubble.g_alpha));
        if (g_shape == 1) g_c.drawCircle(cbubble.g_x, cbubble.g_y, cbubble.g_r, g_base_p);
        else g_c.drawRect(cbubble.g_x - cbubble.g_r, cbubble.g_y - cbubble.g_r, cbubble.g_x + cbubble.g_r, cbubble.g_y + cbubble.g_r, g_base_p);
      } // for
  } // draw
  private int neighbour(int x, int y) {
    int count = 0;
    // Neighbours outside the grid count as dead; the edges do not wrap.
    if (x > 0 && y > 0 && g_bubble[x-1][y-1].alive()) count++;
    if (y > 0 && g_bubble[x][y-1].alive()) count++;
    if (x < (g_x_count - 1) && y > 0 && g_bubble[x + 1][y - 1].alive()) count++;
    if (x > 0 && g_bubble[x - 1][y].alive()) count++;
    if (x < (g_x_count - 1) && g_bubble[x + 1][y].alive()) count++;
    if (x > 0 && y < (g_y_count - 1) && g_bubble[x-1][y+1].alive()) count++;
    if (y < (g_y_count - 1) && g_bubble[x][y+1].alive()) count++;
    if (x < (g_x_count - 1) && y < (g_y_count - 1) && g_bubble[x+1][y+1].alive()) count++;
    return(count);
  }
} // class MyEngine
