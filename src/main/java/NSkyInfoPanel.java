/*
 * Shows a 2×2 grid of white-on-black labels for the date and for the number of stars,
 * constellation names and constellation lines in the sky view. The constructor only builds the
 * labels. update() reads the current values from the sky applet reached through top and rewrites
 * the label text, so the labels keep their placeholder text until update() is first called.
 */
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** A panel for displaying limitations (e.g. number of stars shown) of the 
 * night sky view. It also shows the current viewing position (i.e. the
 * date and time for which the night sky is calculated).
 */

public class NSkyInfoPanel extends JPanel
{

  /**
   * Source of the date string and the path to the sky applet whose counts are shown.
   */
  private SkySeasonsMixApplet top;
  private JLabel dateLabel, starsLabel, constLabel, linesLabel;
  private DecimalFormat df;
  // Number of constellations and constellation lines shown.
  private int numc, numl;


  public NSkyInfoPanel(SkySeasonsMixApplet top)
  {
    this.top = top;
    df = new DecimalFormat();
    df.setMinimumFractionDigits(2);
    df.setMaximumFractionDigits(2);

    // Labels fill the grid row by row, so the date and names are in the first row and stars and
    // lines in the second.
    setLayout(new GridLayout(2, 2, 6, 3));
    setBackground(Color.black);

    dateLabel = new JLabel(" Date: ", JLabel.LEFT);
    dateLabel.setVerticalAlignment(JLabel.CENTER);
    dateLabel.setForeground(Color.white);	
    starsLabel = new JLabel(" Number of stars shown: ", JLabel.LEFT);
    starsLabel.setVerticalAlignment(JLabel.CENTER);
    starsLabel.setForeground(Color.white);	
    constLabel = new JLabel(" Constellation names shown:            ", 
    JLabel.LEFT);
    constLabel.setVerticalAlignment(JLabel.CENTER);
    constLabel.setForeground(Color.white);	
    linesLabel = new JLabel(" Constellation lines shown:            ", 
    JLabel.LEFT);
    linesLabel.setVerticalAlignment(JLabel.CENTER);
    linesLabel.setForeground(Color.white);	

    add(dateLabel);
    add(constLabel);
    add(starsLabel);
    add(linesLabel);
  }


  public void update()
  {
    // Both counts are reset on each call, so a feature that is switched off shows 0.
    numc = numl = 0;
    // The alternate line count is shown only when lines are on and usealtlines is set. Otherwise
    // the main count is shown.
    if(top.nightskycomponent.nightskyapp.uselines)
    	if(top.nightskycomponent.nightskyapp.usealtlines)
   				numl = top.nightskycomponent.nightskyapp.altnumlines;
    	else
	    		numl = top.nightskycomponent.nightskyapp.numlines;
    if(top.nightskycomponent.nightskyapp.usenames)
    		numc = top.nightskycomponent.nightskyapp.numconst;
    
    dateLabel.setText(" Date: " + top.getDate_str());
    // Shows the usestars value as it is, with no formatting.
    starsLabel.setText(" Number of stars shown: " + 
      top.nightskycomponent.nightskyapp.usestars);
    constLabel.setText(" Constellation names shown:  " + numc);
    linesLabel.setText(" Constellation lines shown:  " + numl);
  }

}
