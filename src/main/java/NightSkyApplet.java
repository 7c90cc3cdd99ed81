import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/*
 This class handles general processing and event dispatching.
 SkyWidget handles all of the actual star plotting.
 */

class NightSkyApplet extends Applet { 

  /**
   * Event id posted when something other than star data arrives; handleEvent only redraws for it.
   */
  public final static int NEW_STUFF   = 10000;
  /**
   * Event id posted when a block of stars arrives; handleEvent records the new numstars as one
   * loaded list.
   */
  public final static int NEW_STARS   = 10001;

  //** totally full coords
  public final static int MAX_X  = 360;                                      
  public final static int MIN_X  = 0;
  public final static int MAX_Y  = 90;
  public final static int MIN_Y  = -90;

  //** tilt is the Earth's axis of rotation with respect to the ecliptic
  public final static double tilt = 23.45;

  public int TopLeftX = 0, TopLeftY = 0;  // where the offscreen image is drawn

  /**
   * Defaults are in hours and degrees; getParams converts both to radians whether or not a
   * parameter is given, so it must run only once.
   */
  public double ra = 5.0632492, dec = 6.5487873;  // The defining coordinates (center of view)
  public double fov = 75.0;                        // field of view angle
  public double angle;
  public int speed = 5;        // Speed code for loading
  
  //** animation_speed: number of degrees to turn while animating 
  private double animation_speed = 4;

  public int dataset = 0;   // star catalog: 0 = bsc, 1 = YBS

  public int linedataset = 2; 
  public int altlinedataset = 3; 

  public int expand;          // Expansion factor
  public double dexpand;

  // The actual data structures for the star data
  public double[][] stars;
  public double[][] stars_math;
  public int numstars;
  public int usestars;
  public int starlists[]; 
  public int loadedlists = 0;

  public int width, height;

  public double[][] lines;
  public double[][] lines_math;
  public int numlines;

  //** support for other line data
  public double[][] altlines;
  public double[][] altlines_math;
  public int altnumlines;

  public boolean uselines, usealtlines;  // flag for line display mode

  // Constellation names
  public String constnames[];
  public double constcoords[][], constcoords_math[][];
  public int numconst;
  public boolean usenames;   // flag for usage of constellation names

  // Offscreen image for double buffering or animation
  public Image buf;
  public Graphics gBuf;

  public SkySeasonsMixApplet skyseasonapp;  

  private LoadThread theLoadThread;

  public SkyWidget skyWidget;


  public Font font;

  public void destroy() {
    gBuf.dispose();
  }  

  public void getParams() {

    boolean use_params = true;

    try { 
      // Without an applet stub getParameter throws NullPointerException, so every parameter is
      // skipped and the defaults are only converted.
      getParameter("ra");  // throws when no applet stub is attached
    } catch (NullPointerException e) {
      use_params = false;
    }

    if (use_params && (getParameter("ra") != null)) {
       // A value that is not a number throws NumberFormatException out of getParams. Clamped to
       // 0..24 hours, then 15 degrees per hour: 6 h becomes PI/2.
       ra = Double.parseDouble(getParameter("ra"));                           
       if (ra < 0) {
         ra = 0;
       } else if (ra > 24) {
         ra = 24;  // 24 hours in convention...not 360 deg
       }
       ra = ra * Math.PI / 12;
    } else {
       ra = ra * Math.PI / 12;
    }

    if (use_params && (getParameter("dec") != null)) {
       // Clamped to -90..90 degrees, then converted: 45 becomes PI/4.
       dec = Double.parseDouble(getParameter("dec"));                           
       if (dec < -90) {
         dec = -90;
       } else if (dec > 90) {
         dec = 90;
       }
       dec = dec * Math.PI / 180;
    } else {
       dec = dec * Math.PI / 180;
    }

    if (use_params && (getParameter("angle") != null)) {
       angle = Double.parseDouble(getParameter("angle"));                           
 
       // can't go to zero degrees field of view
       if (angle < 0.00001) {
         angle = 0.00001;
       } else if (angle > 360) {
         angle = 360;
       }
       angle = angle * Math.PI / 180;
    } else {
       angle = angle * Math.PI / 180;
    }

    if (use_params && (getParameter("speed") != null)) {
       // Clamped to 1..7, the number of slots in starlists.
       speed = Integer.parseInt(getParameter("speed"));               
       if (speed < 1) {
         speed = 1;
       } 
       if (speed > 7) {
         speed = 7;
       }

    }

    if (use_params && (getParameter("data") != null)) {                
       String catname = getParameter("data");  

       // Currently supported catalogs: bsc (default) and YBS

       if (catname.compareTo("bsc") == 0) {
         dataset = 0;
         System.out.println("Using catalog \"" + catname + "\"");
       } else if (catname.compareTo("YBS") == 0) {
         dataset = 1;
         System.out.println("Using catalog \"" + catname + "\"");
       } else {
         System.out.println("Invalid data set \"" + catname + "\" requested");
         System.out.println("Using default catalog");
         dataset = 0;
       }

    }

     if (use_params && (getParameter("lines") != null)) {
       // Negative values keep the default line set.
       int dset = Integer.parseInt(getParameter("lines"));               
       if (dset >= 0) {
         linedataset = dset;
       } 
     }

     if (use_params && (getParameter("altlines") != null)) {
       int dset = Integer.parseInt(getParameter("altlines"));               
       if (dset >= 0) {
         altlinedataset = dset;
       } 
     }

  }

  /**
   * Synchronized so the starlists and usestars updates for one event are not interleaved with
   * another synchronized call on this applet.
   */
  public synchronized boolean handleEvent(Event ev) { 
     if (ev.id == NEW_STARS) {
       // starlists holds 7 entries, so at most seven NEW_STARS events can be recorded. Only the
       // first "speed" lists raise usestars; later lists are counted but not drawn.
       starlists[loadedlists++] = numstars;
       if (loadedlists <= speed) {
         usestars = numstars;
       }
       skyWidget.update(skyWidget.getGraphicsGBuf());
       return true;
     } else if (ev.id == NEW_STUFF) {
       skyWidget.update(skyWidget.getGraphicsGBuf());
       return true;
     } else {
       return super.handleEvent(ev);
     }
  }

  public void init() {
    init_both();
  }

  private void init_both() {

    //** get the size of the containing window
    Dimension d = size();
    width  = d.width;
    height = d.height;
    
    /* set our color and font defaults */
    setBackground(Color.gray);
    font = new Font("Helvetica", Font.PLAIN, 10);
    setFont(font);

    setLayout(new BorderLayout());              

    /* initialize the offscreen image for double buffering/animation */
    if (buf == null) {
      // 100 pixels shorter than the applet. createImage can return null, which leaves gBuf unset
      // until someone else assigns buf and gBuf.
      buf = createImage(width, height - 100);
      if (buf != null) {
        gBuf = buf.getGraphics();
      }
    }


    // Fixed capacities: 10000 stars, 1000 lines per line set, 100 constellation names. The math
    // arrays hold 4 values per point; lines_math holds both endpoints, 8 values.
    stars = new double[10000][3];
    stars_math = new double[10000][4];
    starlists = new int[7];
    numstars = 0;
    usestars = 0;


    lines = new double[1000][4];
    lines_math = new double[1000][8];
    numlines = 0;

    // ** independent set of line data
    altlines = new double[1000][4];
    altlines_math = new double[1000][8];
    altnumlines = 0;
    uselines = true;
    usealtlines = false;

    constnames = new String[100];
    constcoords = new double[100][2];
    constcoords_math = new double[100][4];
    numconst = 0;
    usenames = true;  // ** can change
     
    expand = 1;
    dexpand = expand;
  
  }

  //** Added to overcome a special case need for supporting external imaging
  public void init_external(SkySeasonsMixApplet ref_applet) {

    // Does not call getParams, so ra and dec must already be in radians when this runs.
    init_both();

      Panel cp = new Panel();                                    // contain the applet

      cp.add("Center",skyWidget=new SkyWidget(this));         // Extra class to retain Java 1.0.2 event
                                                           // handling
      add("Center",cp);
 
      // field of view in radians
      angle = fov * Math.PI  / 180;

      skyWidget.setBounds(0, 0, getBounds().width, getBounds().height);

      // SkyWidget.update and getGraphicsGBuf read skyseasonapp, so no redraw may happen before
      // this assignment.
      skyseasonapp = ref_applet;   
      
  }

  public void paint_me(Graphics gr) {			 

    if (skyWidget != null) {
       skyWidget.paint(gr);
    } else {
       System.out.println("Null skyWidget found in NSA 1 ");
    }

  }

  public void simulate_time(int stime, int minutes, int length, boolean forward) {

        double step = animation_speed;
        // Sidereal angle in degrees; 0.9856262833675564 is 360/365.25. Example: stime 10, minutes
        // 60 gives longitude + 9.856 - 15.
        double longitude = skyseasonapp.system.getLongitude();

        System.out.println("SimulateTime RA= " + ra + "stime: " + stime
                + " smin: " + minutes + " len: " + length);

        int direction = 1;
        if (!forward) {
           direction = -1;
        }

        // sidereal angle in degrees: about 0.9856 deg per day, 0.25 deg per minute
        double theta = longitude + stime*0.9856262833675564 - minutes*0.25;

        // Steps of animation_speed degrees with one redraw each; length 10 turns by 4, 4, then 2.
        for(int i=0; i<length; i+=animation_speed){
           // shorten the last step so the total turn equals length
           if (i + animation_speed > length) {
              step = length - i;
           }
           theta = theta + step*direction;
           ra = theta*Math.PI/180;

           skyWidget.update(skyWidget.getGraphicsGBuf());
        }

  }

  public void simulate_time_minute(int stime, int minutes, int length, boolean forward) {

        // One quarter degree per frame, four times that when length is above 1. The sign is
        // negative, so forward turns theta downward.
        double animation = -animation_speed/16;
        double longitude = skyseasonapp.system.getLongitude();

        System.out.println("SimulateTimeMIN RA= " + ra + " sday: " + stime
                + " smin: " + minutes + " len: " + length);

        int direction = 1;
        if (!forward) {
           // Backward takes the magnitude of length; a negative length with forward true draws
           // nothing.
           length = Math.abs(length);
           direction = -1;
        }
        if (length > 1) animation = animation * animation_speed;

        double theta = longitude + stime*0.9856262833675564 - minutes*0.25;

        System.out.println("*** 1: RA= " + theta*(Math.PI/180) + " Theta= " + theta);

        // Runs ceil(length/4) frames; length 8 forward moves theta by 2 degrees in two frames of
        // -1.
        for(int i=0; i<length; i+=animation_speed){
           theta = theta + animation*direction;
           ra = theta*(Math.PI/180);

           System.out.println("*** 2: RA= " + ra + " Theta= " + theta);

           skyWidget.update(skyWidget.getGraphicsGBuf());
        }
  }


  //** Main function for loading and starting the loader thread
  //** for main app

  public void start() {

    // only start up if nothing is loaded

    if (numstars == 0) {
        // Raises the calling thread to maximum priority while the loader runs at minimum.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // load the primary star data

        theLoadThread = new LoadThread(this);
        Thread thread1 = new Thread(theLoadThread);   
        thread1.setPriority(Thread.MIN_PRIORITY);  // This thread runs in background
        thread1.start();

        
    }
    
  }

  /**
   * Same as start, without changing the calling thread's priority.
   */
  public void start_external(Applet refApp) {

    // only start up if nothing is loaded

    if (numstars == 0) {

        // load the primary star data, with a reference to the foreign applet
        
        theLoadThread = new LoadThread(this, refApp);
        Thread thread1 = new Thread(theLoadThread);   
        thread1.setPriority(Thread.MIN_PRIORITY);  // This thread runs in background
        thread1.start();


    }
    
  }
  
}
