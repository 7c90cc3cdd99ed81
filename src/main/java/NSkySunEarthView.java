import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Calendar;

import javax.swing.JComponent;

/** A view for the relationship between the Sun and the Earth.
 * This is done by drawing the Sun in the center and
 * the Earth moving around it.
 */

public class NSkySunEarthView extends JComponent
{

  private Image earthImage;
  private NSkySunEarthSystem sunEarthSystem;
  private Rectangle sunbounds, earthbounds;
  double xdistance, ydistance;
  int xorigin, yorigin;
  double degree = Math.PI/180;
  int mar21 = 286;

  // The variable sunradius determines, how big the Sun is supposed to 
  // be (in pixels).
  public NSkySunEarthView(NSkySunEarthSystem sunEarthSystem, Image earthImage)
  {
    // Bounds are still zero here, so the Sun sits at (-15,-15) and the orbit radii are 0 until
    // setBounds runs.
    int sunradius = 15;
    earthbounds = new Rectangle();
    sunbounds = new Rectangle(this.getBounds().width/2 - sunradius,
      this.getBounds().height/2 - sunradius, sunradius*2, sunradius*2);
    this.sunEarthSystem = sunEarthSystem;
    this.earthImage = earthImage;

    xdistance = getBounds().width * 0.325;
    ydistance = getBounds().height * 0.325;
    xorigin = getBounds().width / 2;
    yorigin = getBounds().height / 2;
  }

  public void paintComponent(Graphics g)
  {
    // Without an image nothing is painted, not even the background.
    if(earthImage==null)
    	return;
    g.setColor(Color.black);
    g.fillRect(0, 0, getWidth(), getHeight());
    // Any failure while drawing is ignored.
    try
      {
        g.setColor(Color.white);
        g.fillOval(sunbounds.x, sunbounds.y,
          sunbounds.width, sunbounds.height);
        // The day of the year is shifted by 286 and mapped onto 360 degrees. For example, day 80
        // gives 366*360/365 = 360.99, truncated to 360, then 0, which puts the Earth to the right
        // of the Sun.
        int angle = (int)((sunEarthSystem.getCalendar().get(Calendar.DAY_OF_YEAR)+mar21)*360.0/365.0)%360;
        earthbounds.x = (int)(Math.cos(degree*angle)*xdistance+xorigin-earthImage.getWidth(this)/2.0);
        // Negated because screen y grows downward; a positive sine moves the Earth up.
        earthbounds.y = - (int)(Math.sin(degree*angle)*ydistance-yorigin+earthImage.getHeight(this)/2.0);

        g.drawImage(earthImage, earthbounds.x, earthbounds.y, this);
      }
    catch(Exception e)
      {
      }
  }

  public void refresh()
  {
    repaint();
  }

  // This method is overwritten in order not to resize the Sun inside
  // this panel. This is done by leaving the size of the sunbounds rectangle
  // unchanged.
  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    // The Sun keeps its size and is recentered. The orbit radii are 32.5% of each side, so a
    // 400x300 panel gives an ellipse of 130 by 97.5.
    sunbounds = new Rectangle(width/2 - sunbounds.width/2,
      height/2 - sunbounds.height/2, sunbounds.width, sunbounds.height);

    xdistance = getBounds().width * 0.325;
    ydistance = getBounds().height * 0.325;
    xorigin = getBounds().width / 2;
    yorigin = getBounds().height / 2;
  }

}
