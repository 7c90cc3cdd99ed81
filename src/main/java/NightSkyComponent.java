import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JComponent;

/**
 * Provide the 3D Nightsky view as a Swing Component
 */
class NightSkyComponent extends JComponent {
    
  public Image       buffer;
  public Graphics    bufferG;
  
  public SkySeasonsMixApplet seasonsApplet;  
  public NightSkyApplet nightskyapp;
  
  
  public NightSkyComponent (SkySeasonsMixApplet seasonsApplet0, int x, int y, int w, int h) {
      
     seasonsApplet = seasonsApplet0; 
    
     setBounds (x, y, w, h); 

     // This applet is not added to any container here, so this constructor runs init_external and
     // start_external itself.
     nightskyapp = new NightSkyApplet();  
     
     nightskyapp.TopLeftX  = 0;
     nightskyapp.TopLeftY = 0;
     nightskyapp.width = w;
     nightskyapp.height = h;
     
     nightskyapp.setBounds (0, 0, getBounds().width, getBounds().height);
     
     //** initial ra and dec in radians, depending on the current date and location
     nightskyapp.ra = Math.PI/180*(seasonsApplet.system.getLongitude() + 
        seasonsApplet.system.getCalendar().get(Calendar.DAY_OF_YEAR)*0.9856262833675564);
     nightskyapp.dec = Math.PI/180*seasonsApplet.system.getLatitude();
               
     nightskyapp.init_external(seasonsApplet);
     
     // Replaces any image made by init_external with one of the requested size from the hosting
     // applet.
     nightskyapp.buf      = seasonsApplet.createImage(w, h);   
     nightskyapp.gBuf = nightskyapp.buf.getGraphics();
     
     // Last, because the loader's events reach handleEvent, which needs starlists and skyWidget
     // already set.
     nightskyapp.start_external(seasonsApplet);
     
     // The SkyWidget is not on screen either, so its mouse handlers get this component's events.
     SkyMouseListener sml = new SkyMouseListener();
     addMouseListener(sml);
     addMouseMotionListener(sml);
  }

  // mouse handler for the sky view: shows the coordinates under the mouse
  class SkyMouseListener extends MouseAdapter {
    public void mousePressed(MouseEvent e)  { nightskyapp.skyWidget.mouseDown(null, e.getX(), e.getY()); }
    public void mouseDragged(MouseEvent e)  { nightskyapp.skyWidget.mouseDrag(null, e.getX(), e.getY()); }
    public void mouseReleased(MouseEvent e) { nightskyapp.skyWidget.mouseUp(null, e.getX(), e.getY()); }
  }
  // Swing double buffering
  public Graphics getBufferGraphics() {
    int w = getBounds().width, h = getBounds().height;
    // Recreated whenever the component size changes.
    if (buffer==null || buffer.getWidth(this)!=w || buffer.getHeight(this)!=h) {
      buffer=createImage(w, h);
      bufferG=buffer.getGraphics();
    }
    return bufferG;
  }

  public void paintComponent (Graphics g) {
    
     getBufferGraphics();   
     
     if (g != null){
        nightskyapp.paint_me(g);
     } else {
        System.out.println("NULL g found ");
     }                                
  }       
}
