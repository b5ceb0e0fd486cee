package cdev.life;

public class Bubble {
  // global
  public static float g_sf; // scalefactor
  public static int g_size; // size
  public static int g_dying_speed; // speed
  public static float g_dead_r;
  // local
  int g_neighbour; //ile ma ludkow dookola
  float g_x, g_y; // pozycja x, y
  float g_tr, g_r; // docelowy promien i promien wirtualny
  float g_alpha, g_talpha; // alpha i docelowy alpha
  boolean g_alive;
  boolean g_next;//czy na nastepna runde bedzie zywy
  /**
   * Each new Bubble resets the static size, dying speed and dead radius shared by all bubbles. Any
   * earlier change to them is lost when the grid is rebuilt.
   */
  public Bubble(float x, float y,float sf) {
    g_x = x; g_y = y;
    g_sf=sf;
    //---- globalne
    g_size = 5;
    g_dying_speed = 10;
    g_dead_r = g_sf / 3;
    //----
    g_tr=g_dead_r;
    g_r = 0; g_alpha = 0;
    g_talpha = 0.25f; //zywy/martwy bazowa transparentnosc
    //--------------------- z prawdopodobienstwem 1/5 obiekt jest żywy od poczatku
    g_alive =Math.random()<0.2;
    g_next = g_alive;
  }
  public void update(){
    if(g_alive){
      // With g_size 5 the target radius is sf*(0.5+1.25) = 1.75*sf.
      g_tr=g_sf*(0.5f+g_size*0.25f); //size
      g_talpha=1f; //alpha=255
    } else {
      g_tr=g_dead_r; //dying size
      g_talpha=0.25f; //255*0.25
    }
    // rosnie szybciej niz maleje
    if(g_r<g_tr){
      g_r+=(g_tr-g_r)/10;
      g_alpha+=(g_talpha-g_alpha)/5;
    } else {
      // Shrinking closes 1/(g_dying_speed*5) of the gap per update, which is 1/50 at 10. Alpha
      // follows the same branch as the radius.
      g_r+=(g_tr-g_r)/(g_dying_speed*5);
      g_alpha+=(g_talpha-g_alpha)/(g_dying_speed*5);
    }
  }
  public boolean alive(){
    return g_alive;
  }
} // class Bubble
