/*
 * Draws a perspective view of the sky, using the view state and data arrays held by the
 * NightSkyApplet given to the constructor. paint renders into top.gBuf through paintSky and then
 * copies top.buf to the target at TopLeftX, TopLeftY. paintSky clears the area, then draws one set
 * of lines, then the names, then the stars. Each paint helper rotates the stored vector components
 * by ra and dec, drops points whose depth is not above 0.1, and divides by depth. The mouse
 * handlers turn a screen point back into RA and Dec and write it as a label into the sky buffer.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;

// **  This is the class that actually draws the graphics display

class SkyWidget extends Canvas
{
    /**
     * No shown code changes this, so paint and mouseUp always take the buffered path.
     */
    private boolean doubleBuffer = true;   // use double buffering?
    /**
     * Refreshed by paintSky on each paint; mouseDown uses its own local size.
     */
    private Dimension d;
    private NightSkyApplet top;
    // gray scale for each star magnitude
    public double brightnesses[] = { 1.0, 0.9, 0.7, 0.7, 0.7, 0.4, 0.1 };
    /**
     * Set by paintSky before it calls the helpers, which read them to center the projection.
     */
    public int xmid, ymid;
    
    public SkyWidget(NightSkyApplet top0)
    {
        top=top0;
        setBackground(Color.black);
        setForeground(Color.white);
    }
    
    /**
     * x is the text center. The y offset moves the baseline down by half the font height.
     */
    private void drawCenteredString(Graphics g,String s,int x,int y) {
      FontMetrics fm = getFontMetrics(getFont());
      g.drawString(s,x - fm.stringWidth(s) / 2,y + fm.getHeight() / 2);
    }          

    /**
     * Needs skyseasonapp, which init_external sets, so it fails before that call.
     */
    public Graphics getGraphicsGBuf() {
       return this.top.skyseasonapp.getGraphicsSkyBuf();

    }  
	 
    // Show the celestial coordinates of the point under the mouse
    public boolean mouseDown(Event evt, int a, int b)   
    {
    
      Graphics g = getGraphicsGBuf();
        
      Dimension d = size();
    
      double x=a, y=b;
      int xmid = d.width  / 2;
      int ymid = d.height / 2;
      // Same focal length as the helpers use. For a half-size of 100 and a 75 degree angle,
      // 100/tan(37.5°) gives about 130.
      double focal = Math.min(xmid,ymid)/Math.tan(top.angle/2);
      // Negating matches the -focal signs in the helpers, so a point maps back to the direction it
      // was drawn from.
      x = -(x-xmid);
      y = -(y-ymid);
    
      double sinra=Math.sin(top.ra), cosra=Math.cos(top.ra);
      double sindec=Math.sin(top.dec), cosdec=Math.cos(top.dec);
    
      // Divides the vector (x, y, focal) to unit length before rotating it.
      double l = Math.sqrt(x*x+y*y+focal*focal); 
      // Compute rotated unit vector
      double px = (x*cosra-y*sindec*sinra+focal*cosdec*sinra)/l;
      double py = (y*cosdec+focal*sindec)/l;
      double pz = (-x*sinra-y*sindec*cosra+focal*cosdec*cosra)/l;
    
      // Compute ra and dec 
      double rho = Math.sqrt(px*px+pz*pz);

      double dra = 12*Math.atan2(px,pz)/Math.PI;
      double ddec = 180*Math.atan2(py,rho)/Math.PI;
      if (dra<0) dra+=24;

      // The fraction becomes whole minutes, truncated: 5.5 h gives 5:30.
      int h=(int)dra;   dra=(dra-h)*60; int m=(int)dra;
      String ddecsign = "+";
      // The sign is taken off first so that truncation works on a positive value: -12.75 gives
      // "-", 12, 45.
      if (ddec<0) { ddec=-ddec; ddecsign="-"; }
      int d2=(int)ddec; ddec=(ddec-d2)*60; int m2=(int)ddec;
      g.setColor(Color.green);
      g.drawString("RA "+h+":"+m+" Dec "+ddecsign+d2+":"+m2,a,b);      
      return true;
    }
    
    public boolean mouseDrag(Event evt, int a, int b) {
    
        // Draws the saved image over the old label, then writes a new label at the current point.
        mouseUp(evt, a, b);       
        mouseDown(evt, a, b);       
        
        return true;
    }
    
    public boolean mouseUp(Event evt, int a, int b)
    {
       Graphics g = getGraphicsGBuf();
       // Covers any labels with the last rendered sky image.
       if (doubleBuffer) {    
         g.drawImage(top.buf,0,0,this);
       } else {   
         paintSky(g);
       }
       return true;
    }    
    
    public void paint(Graphics g)
    {
       if(doubleBuffer)
       {
           // update top graphics content
           paintSky(top.gBuf);
                                
           // blit, i.e. draw offscreen image to screen
           if (top.buf != null) {
             g.drawImage(top.buf, top.TopLeftX, top.TopLeftY, this);
           } else {
             System.out.println("Null top.buf found !");
           }
       } 
       else 
       {
          paintSky(g);
       }
    }
    
    protected void paintAltLines(Graphics g)
    {
        // Same focal formula as mouseDown, but it uses the xmid and ymid fields set by paintSky.
        double focal=Math.min(xmid,ymid)/Math.tan(top.angle/2);
      
        g.setColor(Color.blue);
      
        double sinra=Math.sin(top.ra), cosra=Math.cos(top.ra);
        double sindec=Math.sin(top.dec), cosdec=Math.cos(top.dec);
        double px1,py1,pz1,pw1, px2,py2,pz2,pw2;
        double dist1,dist2, sx, sy, ry1, ry2;
        // Each row of altlines_math holds two endpoints of four components each.
        for(int i=top.altnumlines-1; i>=0; i--)
        {
            px1 = top.altlines_math[i][0]; py1 = top.altlines_math[i][1]; pz1 = top.altlines_math[i][2]; pw1 = top.altlines_math[i][3];
            px2 = top.altlines_math[i][4]; py2 = top.altlines_math[i][5]; pz2 = top.altlines_math[i][6]; pw2 = top.altlines_math[i][7];
            // Dec first!
            dist1 =      cosdec*pw1*(cosra*py1+sinra*px1) + sindec*pz1;
            dist2 =      cosdec*pw2*(cosra*py2+sinra*px2) + sindec*pz2;
            // A line is drawn only if both ends lie in front of the view. This also keeps the
            // divisions below away from zero depth.
            if (dist1>.1 && dist2>.1)
            {
                // RA
                ry1 = -sindec*pw1*(cosra*py1+sinra*px1)    + cosdec*pz1;
                ry2 = -sindec*pw2*(cosra*py2+sinra*px2)    + cosdec*pz2;
                // Horizontal camera coordinate of each endpoint, divided by depth below.
                px1 =          -pw1*(sinra*py1-cosra*px1);
                px2 =          -pw2*(sinra*py2-cosra*px2);
                sx = xmid+(int)(-focal*px1/dist1);
                sy = ymid+(int)(-focal*ry1/dist1);                
                // px1 and py1 are reused here to hold the second endpoint's screen point.
                px1 = xmid+(int)(-focal*px2/dist2);
                py1 = ymid+(int)(-focal*ry2/dist2);
                g.drawLine( (int) sx,  (int) sy, (int) px1, (int) py1);
            }
        }
    }
    
    /**
     * Same projection as paintAltLines, run on lines_math and numlines.
     */
    protected void paintLines(Graphics g)
    {
        double focal=Math.min(xmid,ymid)/Math.tan(top.angle/2);
      
        g.setColor(Color.blue);
      
        double sinra=Math.sin(top.ra), cosra=Math.cos(top.ra);
        double sindec=Math.sin(top.dec), cosdec=Math.cos(top.dec);
        double px1,py1,pz1,pw1, px2,py2,pz2,pw2;
        double dist1,dist2, sx, sy, ry1, ry2;
        for(int i=top.numlines-1; i>=0; i--)
        {
            px1 = top.lines_math[i][0]; py1 = top.lines_math[i][1]; pz1 = top.lines_math[i][2]; pw1 = top.lines_math[i][3];
            px2 = top.lines_math[i][4]; py2 = top.lines_math[i][5]; pz2 = top.lines_math[i][6]; pw2 = top.lines_math[i][7];
            // Dec first!
            dist1 =      cosdec*pw1*(cosra*py1+sinra*px1) + sindec*pz1;
            dist2 =      cosdec*pw2*(cosra*py2+sinra*px2) + sindec*pz2;
            if (dist1>.1 && dist2>.1)
            {
                // RA
                ry1 = -sindec*pw1*(cosra*py1+sinra*px1)    + cosdec*pz1;
                ry2 = -sindec*pw2*(cosra*py2+sinra*px2)    + cosdec*pz2;
                px1 =          -pw1*(sinra*py1-cosra*px1);
                px2 =          -pw2*(sinra*py2-cosra*px2);
                sx = xmid+(int)(-focal*px1/dist1);
                sy = ymid+(int)(-focal*ry1/dist1);                
                px1 = xmid+(int)(-focal*px2/dist2);
                py1 = ymid+(int)(-focal*ry2/dist2);
                g.drawLine( (int) sx,  (int) sy, (int) px1, (int) py1);
            }
        }
    }
    
    protected void paintNames(Graphics g)
    {
        double focal=Math.min(xmid,ymid)/Math.tan(top.angle/2);
 
        g.setColor(Color.red);        
    
        double sinra=Math.sin(top.ra), cosra=Math.cos(top.ra);
        double sindec=Math.sin(top.dec), cosdec=Math.cos(top.dec);
        double px1,py1,pz1,pw1;
        double dist1, sx, sy, ry1;
        // constnames and constcoords_math share the index i.
        for(int i=top.numconst-1; i>=0; i--)
        {
            px1 = top.constcoords_math[i][0]; py1 = top.constcoords_math[i][1];
            pz1 = top.constcoords_math[i][2]; pw1 = top.constcoords_math[i][3];
            
           // Dec first!

           dist1 =      cosdec*pw1*(cosra*py1+sinra*px1) + sindec*pz1;
           if (dist1>.1)
           {
              // RA
              ry1 = -sindec*pw1*(cosra*py1+sinra*px1)    + cosdec*pz1;
              px1 =          -pw1*(sinra*py1-cosra*px1);
              sx = xmid+(int)(-focal*px1/dist1);
              sy = ymid+(int)(-focal*ry1/dist1);
              // The label is centered on the projected point.
              drawCenteredString(g,top.constnames[i],(int)sx,(int)sy);
           }
        }
    }
    
    protected void paintSky(Graphics g)
    {
        // Size is read again on each paint, so a resize takes effect on the next frame.
        d=size();
        xmid=d.width/2; ymid=d.height/2; 
        
        // clear old drawings
        g.setColor(Color.black);
        g.fillRect(0,0,d.width,d.height);   
             
        // When both flags are set, the other line set is drawn in place of the main one.
        if (top.uselines) {
          if (top.usealtlines) {
            paintAltLines(g);
          } else {
            paintLines(g);
          }
	} 
                
        // Names are drawn before the stars, so stars appear on top of them.
        if (top.usenames) paintNames(g); // sets color to RED
        

        // Always paint the star map last...
        paintStars(g);                   // paint the star map
    }
    
    protected void paintStars(Graphics g)
    {
        int i, x, y;
         
        double focal=Math.min(xmid,ymid)/Math.tan(top.angle/2);

        System.out.println("RA = " + top.ra + " Dec = " + top.dec);
        
        double sinra=Math.sin(top.ra), cosra=Math.cos(top.ra);
        double sindec=Math.sin(top.dec), cosdec=Math.cos(top.dec);
        double px1,py1,pz1,pw1;
        double dist1, ry1;
        int str_mag;
        // Only the first usestars entries are drawn. handleEvent raises that count as batches
        // load, up to speed batches.
        for(i=top.usestars-1; i>=0; i--)
        {
            // Magnitude is truncated and then clamped to 0..6 to index brightnesses: -1.4 gives 0
            // (gray 1.0), and 4.8 gives 4 (gray 0.7).
            str_mag = (int)top.stars[i][2];
            // set color based on star magnitude – brightness    
            if (str_mag<0) str_mag=0; else if (str_mag>6) str_mag=6;       
            // Zero hue and zero saturation give a gray of that brightness.
            g.setColor(Color.getHSBColor(0,0,(float)brightnesses[str_mag]));       
            
            px1 = top.stars_math[i][0]; py1 = top.stars_math[i][1]; pz1 = top.stars_math[i][2]; pw1 = top.stars_math[i][3];
            // Dec first!
            dist1 =      cosdec*pw1*(cosra*py1+sinra*px1) + sindec*pz1;
            if (dist1>.1)
            {
                // RA
                ry1 = -sindec*pw1*(cosra*py1+sinra*px1)    + cosdec*pz1;
                px1 =          -pw1*(sinra*py1-cosra*px1);
                x = xmid+(int)(-focal*px1/dist1);
                y = ymid+(int)(-focal*ry1/dist1);
                // Magnitude 0 gives a 3-pixel plus sign, 1 and 2 give a 2x2 block, and fainter
                // stars give one pixel.
                switch (str_mag)
                {
                case 0:   g.drawLine(x-1,y,  x+1,y);
                          g.drawLine(x,  y-1,x,  y+1);
                          break;
                case 1 :
                case 2:   g.drawLine(x,  y,  x+1,y);
                          g.drawLine(x,  y-1,x+1,y-1);
                          break;
                default:  g.drawLine(x,  y,x,y);
                }
            }
        }
    }
    
    public void update(Graphics g) 
    {
        // dec is reset from the system latitude on each update, which overrides any dec set
        // before.
        top.dec = Math.PI/180*top.skyseasonapp.system.getLatitude();
        this.paint(g);
    }  
    

}
