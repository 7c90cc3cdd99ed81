import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An applet that shows a night sky for a date, time and place, with a sun/earth view, a clickable
 * world map and date stepping controls.
 */
public class SkySeasonsMixApplet extends JApplet
implements ActionListener , Runnable{

    //---------------------------------------------------------------------------------------------
    // Member Variables
    //---------------------------------------------------------------------------------------------

    // rectangles for holding component layout information
    public Rectangle nsky_bounds   	= new Rectangle(2, 2, 496, 298) ;
    /**
     * The left column stacks the sky, date buttons and info bar. Sky and buttons meet at y=300,
     * and the info bar starts at 334.
     */
    public Rectangle datebutton_bounds = new Rectangle(2, 300, 496, 32) ;
    public Rectangle infobar_bounds = new Rectangle(2, 334, 496, 32) ;
    /**
     * The right column stacks the map (2-122), checkboxes (122-228) and sun view (230-366). The
     * whole layout needs a content area of at least 698 by 366.
     */
    public Rectangle earthmap_bounds  = new Rectangle(500, 2, 198, 120) ;
    public Rectangle checkbox_bounds   = new Rectangle(500, 122, 198, 106) ;
    public Rectangle sunview_bounds	= new Rectangle(500, 230, 198, 136) ;


    // default location simulated to (changed by clicking on the earth world map)
    public final double LATITUDE = 40.542 ;
    /**
     * Values are in degrees, with positive latitude north and negative longitude west. Map clicks
     * change the system's location, not these constants.
     */
    public final double LONGITUDE = -111.883 ;

    // components and containers

    public NightSkyComponent nightskycomponent ;
    public NSkySunEarthSystem system ;
    public NSkyInfoPanel nsinfoPanel ;
    private EarthMapComponent earthmap ;
    private NSkySunEarthView sunEarthView ;
    /**
     * The loop in run() continues only while this field holds the running thread. Setting it to
     * anything else ends the loop.
     */
    private Thread thread = null ; // used for simulation thread

    // images for earth map and globe, and listeners
    private ImageManipulator earthMapImage ;
    private Image earthMapImage_org ;
    private Image earthGlobeImage ;
    public ButtonListener thebuttonlistener ;
    public DateButtonListener thedatebuttonlistener ;

    // text fields
    private JTextField fov_text ;

    // buttons to change stars or dist for visible LOD
    private JButton starPlusButton ;
    private JButton starMinusButton ;
    private JButton distPlusButton ;
    private JButton distMinusButton ;

    // checkboxes for constellation styles
    private JCheckBox cb1,cb2,cb3 ;

    // xy location in long/lat coordinate space
    public int xlong, ylat;

    //---------------------------------------------------------------------------------------------
    // Actionlistener method ( must be implemented )
    //---------------------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent ev) {

    }

    public String getDate_str()
    {
        Calendar cal = system.getCalendar() ;
        // get time/date string like: Sat Jun 12 21:59
        StringBuffer buf = new StringBuffer( cal.getTime().toString() ) ;
        // Date.toString() begins "EEE MMM dd HH:mm", which is 16 characters. Cutting there drops
        // the seconds, zone and year. The year is then appended with a space on each side.
        buf.setLength(16) ;
        // add year to the date/time string
        buf.append(new StringBuffer(" ").append(cal.get(Calendar.YEAR)).append(" ")) ;
        return(buf.toString()) ;
    }

    //------------------------------------------
    // Method to get graphics for the NightSky view
    // translating to origion of the nsky bounds.
    //------------------------------------------
    public Graphics getGraphicsSkyBuf() {
        Graphics g = getGraphics();
        // The clip is set in applet coordinates before translating. Swapping the order would move
        // the clip by the bounds offset.
        g.setClip(nsky_bounds.x, nsky_bounds.y, nsky_bounds.width, nsky_bounds.height);
        g.translate(nsky_bounds.x, nsky_bounds.y);
        return(g);
    }

    //------------------------------------------
    // Method to get graphics for the Sun view
    // translating to the origion of the sun view bounds.
    //------------------------------------------
    public Graphics getGraphicsSunView() {
        Graphics g = getGraphics();
        g.setClip(sunview_bounds.x, sunview_bounds.y, sunview_bounds.width, sunview_bounds.height);
        g.translate(sunview_bounds.x, sunview_bounds.y);
        return(g);
    }

    //------------------------------------------
    // Applet Initialization
    //------------------------------------------
    public void init() {

        // Must exist before makeCheckboxPanel, which registers it on every checkbox and the fov
        // field.
        thebuttonlistener = new ButtonListener(this) ;

        // With no layout manager, each child is placed only by the bounds rectangle given to it.
        getContentPane().setLayout(null) ;

        //--------------------------------------
        // make Calendar and NSkySunEarthSystem object
        //--------------------------------------

        Calendar	cal = new GregorianCalendar() ;

        // get rid of hours, minutes, seconds, and milliseconds for calendar
        cal.set( Calendar.HOUR_OF_DAY, 0 ) ;
        cal.set( Calendar.MINUTE, 0 ) ;
        cal.set( Calendar.SECOND, 0 ) ;
        cal.set( Calendar.MILLISECOND, 0 ) ;

        // Must be created before the earth map and sun view, which read its location and calendar
        // while being built.
        system = new NSkySunEarthSystem(cal, LATITUDE, LONGITUDE) ;

        //--------------------------------------
        // load images
        //--------------------------------------
        loadImages() ;

        //--------------------------------------
        // add components to contentpane
        //--------------------------------------
        getContentPane().setBackground(Color.gray) ;
        // Must be created before makeCheckboxPanel, which reads its initial flags and fov.
        nightskycomponent = new NightSkyComponent(this, nsky_bounds.x, nsky_bounds.y, nsky_bounds.width, nsky_bounds.height) ;
        getContentPane().add(nightskycomponent) ;

        // add EarthMapComponent (inner class) to getContentPane, set its mousehandler

        earthmap = new EarthMapComponent(this, this, earthMapImage_org) ;
        // The map needs loadImages to have finished, because its constructor reads the image size.
        earthmap.setBounds(earthmap_bounds) ;
        EarthMapMouseListener emml = new EarthMapMouseListener(this, earthmap) ;
        earthmap.addMouseListener(emml) ;
        earthmap.addMouseMotionListener(emml) ;
        getContentPane().add(earthmap) ;

        // add NSkySunEarthVew componenent to getContentPane

        sunEarthView = new NSkySunEarthView(system, earthGlobeImage) ;
        sunEarthView.setBounds(sunview_bounds) ;
        getContentPane().add(sunEarthView) ;

        // add checkbox panel to getContentPane
        getContentPane().add(makeCheckboxPanel()) ;

        // add date scroll button panel to getContentPane

        getContentPane().add(makeDateButtonPanel(cal)) ;

        // add NSkyInfoPanel to getContentPane
        nsinfoPanel = new NSkyInfoPanel(this) ;
        nsinfoPanel.setBounds(infobar_bounds) ;
        getContentPane().add(nsinfoPanel) ;

        // update sky view
        nightskycomponent.nightskyapp.skyWidget.update( getGraphics() ) ;
    }

    /**
     * Loads the map and globe images. The map image is registered with the tracker and waited on
     * before use.
     */
    private void loadImages() {
        MediaTracker tracker = new MediaTracker(this) ;

        earthMapImage_org = getImage(getClass().getResource("images/earth.gif"));
        earthGlobeImage = getImage(getClass().getResource("images/earthglobe.gif"));

        tracker.addImage(earthMapImage_org, 0);


        try { // try to finish loading all images
            // Blocks until the map image is loaded, so its width and height are known when the map
            // component is built.
            tracker.waitForAll() ;
            earthMapImage = new ImageManipulator(this,earthMapImage_org,0);
        }
        catch ( InterruptedException ie ) {
            ie.printStackTrace() ;
        }
    }

    //------------------------------------------
    // Check box panel
    //------------------------------------------
    public JPanel makeCheckboxPanel()
    {
        JPanel checkbox_panel = new JPanel(new FlowLayout()) ;
        checkbox_panel.setBounds( checkbox_bounds ) ;

        cb1 = new JCheckBox("Show Constellation Lines") ;
        cb2 = new JCheckBox("Show Constellation Names") ;
        cb3 = new JCheckBox("Use New Constellations") ;
        cb1.setActionCommand("cb 1") ;
        cb2.setActionCommand("cb 2") ;
        cb3.setActionCommand("cb 3") ;

        cb1.addActionListener( thebuttonlistener ) ;
        cb2.addActionListener( thebuttonlistener ) ;
        cb3.addActionListener( thebuttonlistener ) ;

        // The checkboxes start from the sky model's current flags, so the UI and model agree.
        cb1.setSelected( nightskycomponent.nightskyapp.uselines ) ;
        cb2.setSelected( nightskycomponent.nightskyapp.usenames ) ;
        cb3.setSelected( nightskycomponent.nightskyapp.usealtlines ) ;

        // build text field, label and ActionListener for distance (fov angle)
        JLabel fov_label = new JLabel("Distance (fov angle):") ;

        fov_text = new JTextField(String.valueOf(nightskycomponent.nightskyapp.fov), 5) ;
        fov_text.setName("fov_text") ;
        fov_text.setActionCommand("fov_text") ;
        fov_text.addActionListener( thebuttonlistener ) ;

        // estalish fonts for GUI
        Font mediumfont = new Font("Dialog", Font.BOLD, 10) ;
        fov_label.setFont(mediumfont) ;
        fov_text.setFont(mediumfont) ;
        cb1.setFont(mediumfont) ;
        cb2.setFont(mediumfont) ;
        cb3.setFont(mediumfont) ;

        // add fov text and label and to panel
        checkbox_panel.add(fov_label) ;
        checkbox_panel.add(fov_text) ;

        // add checkboxes to panel
        checkbox_panel.add(cb1) ;
        checkbox_panel.add(cb2) ;
        checkbox_panel.add(cb3) ;

        return(checkbox_panel) ;
    }

    //------------------------------------------
    // Date button panel
    //------------------------------------------
    public JPanel makeDateButtonPanel(Calendar cal) {

        // reduce margin for buttons
        Insets margin = new Insets(2, 1, 2, 1) ;

        // make a button listener for date buttons
        thedatebuttonlistener  = new DateButtonListener(cal, this) ;

        // year, month, week
        JButton year_sub_button = new JButton("year -") ;
        year_sub_button.setMargin(margin) ;
        year_sub_button.setActionCommand("sub year") ;
        year_sub_button.addActionListener( thedatebuttonlistener ) ;

        JButton year_add_button = new JButton("year +") ;
        year_add_button.setMargin(margin) ;
        year_add_button.setActionCommand("add year") ;
        year_add_button.addActionListener( thedatebuttonlistener ) ;

        JButton month_sub_button = new JButton("month -") ;
        month_sub_button.setMargin(margin) ;
        month_sub_button.setActionCommand("sub month") ;
        month_sub_button.addActionListener( thedatebuttonlistener ) ;

        JButton month_add_button = new JButton("month +") ;
        month_add_button.setMargin(margin) ;
        month_add_button.setActionCommand("add month") ;
        month_add_button.addActionListener( thedatebuttonlistener ) ;

        JButton week_sub_button = new JButton("week -") ;
        week_sub_button.setMargin(margin) ;
        week_sub_button.setActionCommand("sub week") ;
        week_sub_button.addActionListener( thedatebuttonlistener ) ;

        JButton week_add_button = new JButton("week +") ;
        week_add_button.setMargin(margin) ;
        week_add_button.setActionCommand("add week") ;
        week_add_button.addActionListener( thedatebuttonlistener ) ;

        // day, hour, min
        JButton day_add_button = new JButton("day +") ;
        day_add_button.setMargin(margin) ;
        day_add_button.setActionCommand("add day") ;
        day_add_button.addActionListener( thedatebuttonlistener ) ;

        JButton day_sub_button = new JButton("day -") ;
        day_sub_button.setMargin(margin) ;
        day_sub_button.setActionCommand("sub day") ;
        day_sub_button.addActionListener( thedatebuttonlistener ) ;

        JButton hour_add_button = new JButton("hour +") ;
        hour_add_button.setMargin(margin) ;
        hour_add_button.setActionCommand("add hour") ;
        hour_add_button.addActionListener( thedatebuttonlistener ) ;

        JButton hour_sub_button = new JButton("hour -") ;
        hour_sub_button.setMargin(margin) ;
        hour_sub_button.setActionCommand("sub hour") ;
        hour_sub_button.addActionListener( thedatebuttonlistener ) ;

        JButton min_add_button = new JButton("min +") ;
        min_add_button.setMargin(margin) ;
        min_add_button.setActionCommand("add minute") ;
        min_add_button.addActionListener( thedatebuttonlistener ) ;

        JButton min_sub_button = new JButton("min -") ;
        min_sub_button.setMargin(margin) ;
        min_sub_button.setActionCommand("sub minute") ;
        min_sub_button.addActionListener( thedatebuttonlistener ) ;

        // stars
        starPlusButton = new JButton("stars +") ;
        starPlusButton.setMargin(margin) ;
        starPlusButton.setActionCommand("add stars") ;
        starPlusButton.addActionListener( thedatebuttonlistener ) ;

        starMinusButton = new JButton("stars -") ;
        starMinusButton.setMargin(margin) ;
        starMinusButton.setActionCommand("sub stars") ;
        starMinusButton.addActionListener( thedatebuttonlistener ) ;

        // dist
        distPlusButton = new JButton("dist +") ;
        distPlusButton.setMargin(margin) ;
        distPlusButton.setActionCommand("add dist") ;
        distPlusButton.addActionListener( thedatebuttonlistener ) ;

        distMinusButton = new JButton("dist -") ;
        distMinusButton.setMargin(margin) ;
        distMinusButton.setActionCommand("sub dist") ;
        distMinusButton.addActionListener( thedatebuttonlistener ) ;

        // build GridLayout 2x6
        GridLayout datebutton_grid = new GridLayout(2, 6) ;

        // make panel
        JPanel dateButtonPanel = new JPanel(datebutton_grid) ;

        // add "+" buttons
        dateButtonPanel.add(year_add_button) ;
        // With 2 rows, GridLayout works out the column count itself, 7 for these 14 buttons. The
        // top row gets every button whose command begins with "add".
        dateButtonPanel.add(month_add_button) ;
        dateButtonPanel.add(week_add_button) ;
        dateButtonPanel.add(day_add_button) ;
        dateButtonPanel.add(hour_add_button) ;
        dateButtonPanel.add(min_add_button) ;
        dateButtonPanel.add(starPlusButton) ;

        // add "-" buttons
        dateButtonPanel.add(year_sub_button) ;
        dateButtonPanel.add(month_sub_button) ;
        dateButtonPanel.add(week_sub_button) ;
        dateButtonPanel.add(day_sub_button) ;
        dateButtonPanel.add(hour_sub_button) ;
        dateButtonPanel.add(min_sub_button) ;
        dateButtonPanel.add(starMinusButton) ;

        // set background color
        dateButtonPanel.setBackground(Color.gray) ;
        dateButtonPanel.setBounds(datebutton_bounds) ;

        return(dateButtonPanel) ;
    }

    //------------------------------------------
    // paintComponent only refreshes the sun/earth view
    //------------------------------------------
    public void paintComponent(Graphics g) {
        // JApplet has no paintComponent to override, so this is reached only through run().
        sunEarthView.refresh() ;

    }

    //------------------------------------------
    // refresh -- rebuilds the earth map image
    //------------------------------------------
    public void refresh() {
        // Starts over from the original map image, dropping anything drawn on the previous copy.
        earthMapImage = new ImageManipulator(this,earthMapImage_org,0);
    }

    public void run() {

        // Repaints the sun view and info bar with a 200 ms target period.
        long cur_time = System.currentTimeMillis();

        while (thread == Thread.currentThread())
        {
            // only the NightSkySunEarthView and info panel are updated here
            paintComponent(getGraphics());

            nsinfoPanel.update() ;

            // If the frame took less than 200 ms, the loop sleeps for the remainder. Otherwise it
            // only yields.
            long elapse = System.currentTimeMillis()-cur_time;
            cur_time = System.currentTimeMillis();

            try
            {
                // give up control for a certain amount of time
                if (elapse<200)
                {
                    Thread.sleep(200-elapse);
                }
                else
                {
                    //give up control
                    Thread.yield();
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt clears the field, which ends the loop.
                thread = null ;
            }
        }


    }

    //---------------------------------------------------------------------------------------------
    // Method to set location
    //---------------------------------------------------------------------------------------------
    public void setLocation(double latitude , double longitude) {

        // Updates the model's location and points the sky view at it. ra and dec are set in
        // radians.
        system.setLatitude(latitude) ;
        system.setLongitude(longitude) ;

        // Converts the time of day into degrees at a quarter degree per minute, since 1440 minutes
        // make 360 degrees. For example, 21:00 is 1260 minutes, which gives 315.0.
        double hour = (system.getCalendar().get(Calendar.HOUR_OF_DAY)*60  + system.getCalendar().get(Calendar.MINUTE))*0.25 ;
        // Adds the longitude and about 0.9856 degrees per day of the year, subtracts the time
        // angle, then converts to radians. The result is not wrapped into 0 to 2π. For example,
        // -111.883 + 172*0.9856 - 0 = 57.65 degrees, about 1.006 rad.
        nightskycomponent.nightskyapp.ra = (Math.PI/180.0)*(longitude + system.getCalendar().get(Calendar.DAY_OF_YEAR)*(360.0/365.25) - hour)  ;
        nightskycomponent.nightskyapp.dec = (Math.PI/180.0)*(latitude) ;
    }

    //---------------------------------------------------------------------------------------------
    // Applet Start
    //---------------------------------------------------------------------------------------------
    public void start() {

        // set the initial location
        setLocation(LATITUDE,LONGITUDE) ;


        // create simulation thread
        thread = new Thread(this);
        // One step above normal priority, so the animation runs ahead of threads at default
        // priority.
        thread.setPriority(Thread.NORM_PRIORITY+1);

        // start simulation thread
        thread.start();
    }

    //---------------------------------------------------------------------------------------------
    // Applet Stop
    //---------------------------------------------------------------------------------------------
    public void stop() {

        // ends the simulation thread's loop; start() creates a new one
        thread = null ;
    }

    //---------------------------------------------------------------------------------------------
    // ButtonListener -- handles starfield controls
    //---------------------------------------------------------------------------------------------
    public class ButtonListener implements ActionListener {
        private SkySeasonsMixApplet top ;

        public ButtonListener(SkySeasonsMixApplet t) {
            top = t ;
        }

        public void actionPerformed(ActionEvent ae) {

            String command = ae.getActionCommand() ;

            // Compares by reference. This relies on the event carrying the same String object that
            // was set on the component.
            if (command == fov_text.getName() ) {
                try {
                    double fov = Double.parseDouble(fov_text.getText()) ;

                    // The field of view is kept between 20 and 180 degrees. The text is then
                    // rewritten with the clamped value, so "500" shows as "180.0".
                    if (fov < 20.0)  fov = 20.0 ;
                    if (fov > 180.0)  fov = 180.0 ;

                    top.nightskycomponent.nightskyapp.fov = fov ;
                    // angle is the same field of view in radians, for example 90 becomes about
                    // 1.5708.
                    top.nightskycomponent.nightskyapp.angle = (fov * Math.PI / 180.0) ;

                    fov_text.setText(String.valueOf(fov)) ;

                    top.nightskycomponent.nightskyapp.skyWidget.update(getGraphicsSkyBuf()) ;
                } catch (Exception e) {
                    // Non-numeric text lands here. The previous value is restored and selected so
                    // it can be retyped.
                    fov_text.setText(String.valueOf(top.nightskycomponent.nightskyapp.fov)) ;
                    fov_text.selectAll() ;

                }
            }
            else if (command == cb1.getActionCommand() ) {
                // Each checkbox copies its state into the sky model and then redraws the sky into
                // its own clipped area.
                top.nightskycomponent.nightskyapp.uselines = cb1.isSelected() ;
                nsinfoPanel.update() ;
                top.nightskycomponent.nightskyapp.skyWidget.update(getGraphicsSkyBuf()) ;
            }
            else if (command == cb2.getActionCommand() ) {
                top.nightskycomponent.nightskyapp.usenames = cb2.isSelected() ;
                nsinfoPanel.update() ;
                top.nightskycomponent.nightskyapp.skyWidget.update(getGraphicsSkyBuf()) ;
            }
            else if (command == cb3.getActionCommand() ) {
                top.nightskycomponent.nightskyapp.usealtlines = cb3.isSelected() ;
                nsinfoPanel.update() ;
                top.nightskycomponent.nightskyapp.skyWidget.update(getGraphicsSkyBuf()) ;
            }
        }
    }


    //---------------------------------------------------------------------------------------------
    // an inner class
    // (mouse handler for EarhtPanel component)
    //---------------------------------------------------------------------------------------------
    public class EarthMapMouseListener
    implements MouseListener,
    MouseMotionListener {
        SkySeasonsMixApplet skytop ;
        EarthMapComponent earthtop ;

        public EarthMapMouseListener(SkySeasonsMixApplet s, EarthMapComponent c) {
            skytop = s ;
            earthtop = c ;
        }

        public void mouseClicked(MouseEvent e) {
            // Clicks and drags store raw pixel coordinates. refresh() clamps them and converts
            // them to a location.
            skytop.xlong = e.getX();
            skytop.ylat = e.getY();
            earthtop.refresh();
        }
        public void mouseDragged(MouseEvent e) {
            skytop.xlong = e.getX();
            skytop.ylat = e.getY();
            earthtop.refresh();
        }
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mouseMoved(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e){}
    }

    //---------------------------------------------------------------------------------------------
    // a nested class
    // (earth viewpanel and clicking detection)
    //---------------------------------------------------------------------------------------------
    public static class EarthMapComponent extends JComponent {

        //---------------------------------------------------------------------------------------
        // MemberVariables for EarthPanel & ImageManipulator & Location
        //---------------------------------------------------------------------------------------
        JPanel earthViewPanel ;
        Image earth_org ;
        ImageManipulator earth ;
        public JLabel ylat_text, xlong_text ;

        SkySeasonsMixApplet topsky ; // manupulate simulated time
        private final SkySeasonsMixApplet applet ; // manipulate xlong and ylat


        int earth_width ; // width of earth image
        int earth_height ; // height of earth image

        //---------------------------------------------------------------------------------------
        // Constructor
        //---------------------------------------------------------------------------------------
        public EarthMapComponent(SkySeasonsMixApplet sky_applet, SkySeasonsMixApplet top, Image e) {
            // applet and topsky receive the same applet in init. The image must already be loaded,
            // because its size is read here.
            applet = sky_applet ;
            earth_width = earth_height = 0 ;
            topsky = top ;
            earthViewPanel = new JPanel(new FlowLayout()) ;
            earthViewPanel.setBackground(Color.green) ;
            earth_org = e ;
            // Image.getWidth/getHeight return -1 while the size is still unknown.
            earth_width = e.getWidth(top) ;
            earth_height = e.getHeight(top) ;
            // Drawing goes onto this copy, so earth_org is left untouched for later rebuilds.
            earth = new ImageManipulator(this, e, 0) ;

            // Computes the crosshair position from the model before the first paint.
            LatLong_to_xy() ;

            this.add(makeLatLongTextPanel()) ;
        }

        public void LatLong_to_xy()
        {
            double the_long = topsky.system.getLongitude() ; // 0 - 179 and -180 - -1
            double the_lat = topsky.system.getLatitude() ; // 0 - 89 and -90 - -1

            // Longitude 0 sits at the left edge, east runs rightward and west wraps into the right
            // half. For example, with a width of 200, -111.883 maps to (int)(248.117*200/360) =
            // 137.
            if (the_long < 0.0) applet.xlong = (int)((360.0 + the_long)*earth_width/360.0) ;
            else applet.xlong = (int)(the_long*earth_width/360.0) ;

            // North is at the top. For example, with a height of 100, latitude 40.542 maps to
            // (int)(49.458*100/180) = 27.
            applet.ylat = (int)((90.0-the_lat)*earth_height/180.0) ;
        }

        //---------------------------------------------------------------------------------------
        // drawTargetLines
        // -- draw simulated location in earth panel
        //---------------------------------------------------------------------------------------
        public void drawTargetLines(ImageManipulator image, int x, int y, Color clr)
        {
            int rgb = clr.getRGB();

            // Draws a full-width horizontal line and a full-height vertical line through (x, y) as
            // a crosshair.
            for(int i=0;i<image.width;i++)
            {
                image.setPixel(i,y,rgb);
            }

            for(int i=0;i<image.height;i++)
            {
                image.setPixel(x,i,rgb);
            }
        }

        //---------------------------------------------------------------------------------------
        // make lat/long text panel to add to Earth map pane
        //---------------------------------------------------------------------------------------
        public JPanel makeLatLongTextPanel()
        {
            JPanel latLongTextPanel = new JPanel() ;
            // Places the label panel just below the map image, taking the height the image leaves
            // in the map bounds less 2. For example, 120 minus a 100-pixel image leaves 18.
            latLongTextPanel.setBounds(0,earth_org.getHeight(topsky),earth_org.getWidth(topsky),(topsky.earthmap_bounds.height-earth_org.getHeight(topsky) -2)) ;

            // The cast truncates toward zero, so 40.542 shows as 40 and -111.883 as -111.
            ylat_text = new JLabel(new StringBuffer(" lat:").append((int)topsky.system.getLatitude()).append("    ").toString()) ;
            xlong_text = new JLabel(new StringBuffer("long:").append((int)topsky.system.getLongitude()).append("    ").toString()) ;

            latLongTextPanel.add(ylat_text) ;
            latLongTextPanel.add(xlong_text) ;

            return(latLongTextPanel) ;
        }

        //---------------------------------------------------------------------------------------
        // paintComponent (for EarthPanel which extends JComponent)
        //---------------------------------------------------------------------------------------
        public void paintComponent(Graphics g)
        {
            // Draws the crosshair onto the current copy on every paint. Lines from earlier
            // positions stay until refresh() makes a new copy.
            drawTargetLines(earth, topsky.xlong, topsky.ylat, Color.red);
            g.drawImage(earth.getImage(), 0, 0, this );
        }

        //---------------------------------------------------------------------------------------
        // refresh
        //---------------------------------------------------------------------------------------
        public void refresh()
        {
            // create a new image
            earth = new ImageManipulator(this, earth_org, 0);

            // convert xlong and ylat into a location
            xy_to_LatLong();

            // Must follow xy_to_LatLong, so the labels show the location just set.
            ylat_text.setText(new StringBuffer("lat:").append((int)topsky.system.getLatitude()).toString()) ;
            xlong_text.setText(new StringBuffer("long:").append((int)topsky.system.getLongitude()).toString()) ;

            // redraw the sky view
            topsky.nightskycomponent.nightskyapp.skyWidget.update(applet.getGraphicsSkyBuf());

            // redraw the map with the new crosshair
            repaint();
        }

        //---------------------------------------------------------------------------------------
        // this is the meat and potatoes... converting location into approximate lat/long
        //---------------------------------------------------------------------------------------
        public void xy_to_LatLong()
        {
            // enforce limits on x and y
            if (applet.xlong < 0) applet.xlong = 0;
            // Mouse drags can leave the map, so pixel coordinates are pulled back inside the image
            // before they are converted.
            if (applet.xlong >= earth_width) applet.xlong = earth_width-1;
            if (applet.ylat < 0) applet.ylat = 0;
            if (applet.ylat >= earth_height) applet.ylat = earth_height-1;

            // calculate lat and long based on xy (180 graduiations)
            double tx = applet.xlong;
            double ty = applet.ylat;
            double lat ;
            double lon ;

            // Reverses LatLong_to_xy. Pixels past the middle become west (negative) longitudes.
            // For example, with a width of 200, x = 137 gives -(63*180/100) = -113.4.
            if(tx > (earth_width/2.0)) lon = -((earth_width-tx)*180.0/(earth_width/2.0));
            else lon = (tx)*180.0/(earth_width/2.0);

            // Both branches reduce to (h/2 - ty)*90/(h/2). For example, with a height of 100, ty =
            // 27 gives 41.4. One pixel spans 180/height degrees, so converting back and forth does
            // not keep the exact value.
            if(ty > (earth_height/2.0)) lat = -(((earth_height/2.0)-(earth_height-ty))*90.0/(earth_height/2.0));
            else lat = ((earth_height/2.0)-ty)*90.0/(earth_height/2.0);

            // update longs and lats
            topsky.setLocation(lat,lon) ;
        }
    } // end inner class


    public class DateButtonListener implements ActionListener
    {

        private Calendar cal ;
        private SkySeasonsMixApplet topsky ;

        public DateButtonListener()
        {
            // Binds to the system's current calendar.
            cal = system.getCalendar() ;
            topsky = null ;
        }

        public DateButtonListener(Calendar c, SkySeasonsMixApplet top)
        {
            cal = c ;
            topsky = top ;
        }

        public void actionPerformed(ActionEvent ae)
        {
            String command = ae.getActionCommand() ;

            // Commands are compared by reference, so each one must be the same literal that
            // makeDateButtonPanel set on its button.
            if ( command == "add year" )
            {
                simulate_time(Calendar.YEAR, 1) ;
            }
            else if ( command == "sub year" )
            {
                simulate_time(Calendar.YEAR, -1) ;
            }
            else if ( command == "add month" )
            {
                simulate_time(Calendar.MONTH, 1) ;
            }
            else if ( command == "sub month" )
            {
                simulate_time(Calendar.MONTH, -1) ;
            }
            else if ( command == "add week" )
            {
                // GregorianCalendar adds DAY_OF_WEEK amounts as whole days, so 7 moves one week
                // and 1 moves one day.
                simulate_time(Calendar.DAY_OF_WEEK, 7) ;
            }
            else if ( command == "sub week" )
            {
                simulate_time(Calendar.DAY_OF_WEEK, -7) ;
            }
            else if ( command == "add day" )
            {
                simulate_time(Calendar.DAY_OF_WEEK, 1) ;
            }
            else if ( command == "sub day" )
            {
                simulate_time(Calendar.DAY_OF_WEEK, -1) ;
            }
            else if ( command == "add hour" )
            {
                // An hour is passed as 60 minutes, because this branch adds minutes.
                simulate_time(Calendar.HOUR_OF_DAY, 60) ;
            }
            else if ( command == "sub hour" )
            {
                simulate_time(Calendar.HOUR_OF_DAY, -60) ;
            }
            else if ( command == "add minute" )
            {
                simulate_time(Calendar.MINUTE, 1) ;
            }
            else if ( command == "sub minute" )
            {
                simulate_time(Calendar.MINUTE, -1) ;
            }
            else if ( command == "add stars" )
            {
                // add more stars if possible
                if (topsky.nightskycomponent.nightskyapp.speed < topsky.nightskycomponent.nightskyapp.loadedlists) {
                    // speed counts the star lists in use, from 1 to loadedlists. Adding shows
                    // starlists[speed] and then increments, so usestars stays starlists[speed-1].
                    // For example, speed 2 shows list 2 and becomes 3.
                    topsky.nightskycomponent.nightskyapp.usestars = topsky.nightskycomponent.nightskyapp.starlists[topsky.nightskycomponent.nightskyapp.speed++] ;
                    topsky.nightskycomponent.nightskyapp.skyWidget.update(getGraphicsSkyBuf()) ;
                }

                // mark star plus button if at limit
                if (topsky.nightskycomponent.nightskyapp.speed == topsky.nightskycomponent.nightskyapp.loadedlists) {
                    starPlusButton.setText("Max Shown!") ;
                }

                // reset stars minus button text
                starMinusButton.setText("stars -") ;
            }
            else if ( command == "sub stars" )
            {
                // remove stars if possible
                if (topsky.nightskycomponent.nightskyapp.speed > 1) {
                    // Decrements first and then indexes speed-1. For example, speed 3 becomes 2
                    // and shows starlists[1]. speed never drops below 1.
                    topsky.nightskycomponent.nightskyapp.usestars = topsky.nightskycomponent.nightskyapp.starlists[--topsky.nightskycomponent.nightskyapp.speed-1] ;
                    topsky.nightskycomponent.nightskyapp.skyWidget.update(getGraphicsSkyBuf()) ;
                }

                // mark star minus button if at limit
                if (topsky.nightskycomponent.nightskyapp.speed == 1) {
                    starMinusButton.setText("Min Shown!") ;
                }

                // reset stars plus button text
                starPlusButton.setText("stars +") ;
            }
            else if (command == "add dist") {
                topsky.nightskycomponent.nightskyapp.skyWidget.update(getGraphicsSkyBuf()) ;
            }
            else if (command == "sub dist") {
                topsky.nightskycomponent.nightskyapp.skyWidget.update(getGraphicsSkyBuf()) ;
            }
            else
            {
                // Any other command copies the month and day of month from cal into the system
                // calendar.
                system.getCalendar().set(Calendar.MONTH,cal.get(Calendar.MONTH));
                system.getCalendar().set(Calendar.DATE,cal.get(Calendar.DATE));
            }

            // Runs after every command, including the star and dist ones, so the info bar and sun
            // view always show the current state.
            nsinfoPanel.update() ;
            sunEarthView.refresh() ;
            sunEarthView.repaint() ;
        }

        //--------------------------------------
        // figure out the number of days elapsed between two days of the year
        //--------------------------------------

        private int getCalDifference( Calendar cur_cal, int old_day, int new_day, boolean direction_forward ) {
            // Returns the days between two day-of-year values in the direction of travel. cal is
            // already at the new date, so moving forward the year being left is the one before.
            int ret_time = 0 ;
            int cur_year = cal.get( Calendar.YEAR );
            if ( direction_forward ) cur_year-- ;
            int days_in_year ;

            // figure out how many days are in this year
            if ( cur_year %4 == 0 ) { // leap year
              // A year divisible by 4 is a leap year unless it is a century year not divisible by
              // 400. For example, 1900 has 365 days and 2000 has 366.
              if ( cur_year %400 != 0 && cur_year %100 == 0 ) days_in_year = 365 ;
              else days_in_year = 366 ;
            }
            else days_in_year = 365 ;

            // convert into difference depending on the direction we are traveling in time
            ret_time = Math.abs( new_day - old_day );
            // Moving forward past the year end wraps around. For example, old 360 and new 5 in a
            // 365-day year give 5 + (365 - 360) = 10.
            if ( direction_forward && old_day > new_day ) {
              ret_time = new_day + (days_in_year - old_day );
            }
            else if ( !direction_forward && old_day < new_day ) {
              // Moving backward past the year start wraps the other way. For example, old 5 and
              // new 360 give 365 - 360 + 5 = 10.
              ret_time = days_in_year - new_day + old_day ;
            }

            return ret_time ;
        }

        //--------------------------------------
        // Change system calendar's date fields
        // checking for rollovers
        //--------------------------------------

        public void simulate_time(int field, int inc) {
            int old_day_of_year = 0 ;
            int old_minutes_of_day = 0 ;

            int new_day_of_year = 0 ;
            int new_minutes_of_day = 0 ;
            
            // Always works on the system calendar itself, so each add below changes the shared
            // date directly.
            cal = system.getCalendar() ;

            // determine whether day or hour rollover has occured, then
            // generate calls to the modelNightSky methods.
            if ( field == Calendar.YEAR ) { // a year is batched to update 1/12th of a year at a time
              // A year is sent as twelve one-month steps, so the sky model and sun view advance
              // gradually.
              for ( int i = 0 ; i < 12 ; i++ ) {

                // save current time
                old_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;
                old_minutes_of_day = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE) ;

                // update current time
                cal.add(Calendar.MONTH, inc );
                system.setCalendar(cal) ;

                // save new current time
                new_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;

                // now check to see if 1 day rolls over then figure elapsed time
                int ret_time = getCalDifference( cal, old_day_of_year, new_day_of_year, ( inc >= 0 ) );

                // draw current earth location
                topsky.sunEarthView.paintComponent(getGraphicsSunView()) ;

                // simulate time
                topsky.nightskycomponent.nightskyapp.simulate_time( old_day_of_year, old_minutes_of_day, ret_time, ( inc >= 0 ) ) ;
              }
            }
            else if ( field == Calendar.MONTH ) { // months are batched to update 1/4th of a month at a time
              // A month is sent to the sky model as four one-week steps, each repainting the sun
              // view. Only the time of day is unchanged by these steps, so old_minutes_of_day from
              // the last pass still holds for the final call below.
              for ( int i = 0 ; i < 4 ; i++ ) {

                // save current time
                old_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;
                old_minutes_of_day = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE) ;

                // update current time
                cal.add(Calendar.WEEK_OF_MONTH, inc );
                system.setCalendar(cal) ;

                // save new current time
                new_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;

                // now check to see if 1 day rolls over then figure elapsed time
                int ret_time = getCalDifference( cal, old_day_of_year, new_day_of_year, ( inc >= 0 ) );

                // draw current earth location
                topsky.sunEarthView.paintComponent(getGraphicsSunView()) ;

                // simulate time
                topsky.nightskycomponent.nightskyapp.simulate_time( old_day_of_year, old_minutes_of_day, ret_time, ( inc >= 0 ) ) ;
              } // end for loop

              // day reached after the weekly steps
              int last_day_of_year = new_day_of_year ;

              // set the original date time onto the calendar to prevent rounding errors
              for ( int j = 0 ; j < 4 ; j++ )
              cal.add(Calendar.WEEK_OF_MONTH, -inc );

              // Takes back the four weekly steps and adds one real calendar month, so the final
              // date matches month arithmetic rather than 28 days. For example, Jan 10 plus four
              // weeks is Feb 7; the undo and the month step land on Feb 10, so the last call
              // simulates the remaining 3 days.
              cal.add(Calendar.MONTH, inc );
              system.setCalendar(cal) ;
                // save new current time
                new_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;

                // now check to see if 1 day rolls over then figure elapsed time
                int ret_time = getCalDifference( cal, last_day_of_year, new_day_of_year, ( inc >= 0 ) );

                // draw current earth location
                topsky.sunEarthView.paintComponent(getGraphicsSunView()) ;

                // simulate time
                topsky.nightskycomponent.nightskyapp.simulate_time( last_day_of_year, old_minutes_of_day, ret_time, ( inc >= 0 ) ) ;
            }
            else if ( field == Calendar.DAY_OF_WEEK ) {

              // save current time
                old_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;
                old_minutes_of_day = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE) ;

                // update current time
                cal.add(field, inc );
                system.setCalendar(cal) ;

                // save new current time
                new_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;

                // now check to see if 1 day rolls over then figure elapsed time
                int ret_time = getCalDifference( cal, old_day_of_year, new_day_of_year, ( inc >= 0 ) );

                // draw current earth location
                topsky.sunEarthView.paintComponent(getGraphicsSunView()) ;

                // simulate time
                topsky.nightskycomponent.nightskyapp.simulate_time( old_day_of_year, old_minutes_of_day, ret_time, ( inc >= 0 ) ) ;
            }
            else if ( field == Calendar.HOUR_OF_DAY ) {

                // simulate hour time
                old_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;
                old_minutes_of_day = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE) ;
              cal.add(Calendar.MINUTE, inc );
                // Holds the signed minute count of this step, for example 60 or -1, not a time of
                // day.
                new_minutes_of_day = inc;
              system.setCalendar(cal) ;

                // draw current earth location
                topsky.sunEarthView.paintComponent(getGraphicsSunView()) ;

                // simulate time
                topsky.nightskycomponent.nightskyapp.simulate_time_minute(old_day_of_year, old_minutes_of_day, new_minutes_of_day, ( inc >= 0 ) ) ;
            }
            else if ( field == Calendar.MINUTE ) {

                // simulate minute time
                old_day_of_year = cal.get(Calendar.DAY_OF_YEAR) ;
                old_minutes_of_day = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE) ;
              cal.add(Calendar.MINUTE, inc );
                new_minutes_of_day = inc;
              system.setCalendar(cal) ;

                // draw current earth location
                topsky.sunEarthView.paintComponent(getGraphicsSunView()) ;

                // simulate time
                topsky.nightskycomponent.nightskyapp.simulate_time_minute(old_day_of_year, old_minutes_of_day, new_minutes_of_day, ( inc >= 0 ) ) ;
            }
        }
    } // end button class
}
