import java.util.Calendar;

/** Model for the calculation and storing of the relative positions of the
 * Sun and the Earth. Since the calculation is only done inside this class
 * and the Sun and Earth can be treated as points no actual positions are
 * stored, but instead an internal representation of the date for which the
 * calculations are done.
 */

public class NSkySunEarthSystem
{

  /**
   * The calendar is held by reference, so changes made by the caller are seen here.
   */
  private Calendar calendar;
  /**
   * Angles are stored in radians. The degree accessors convert, for example 45 becomes about
   * 0.785, while the Radians variants store and return the value unchanged.
   */
  private double longitude;
  private double latitude;


  public NSkySunEarthSystem(Calendar calendar, double latitude, double longitude)
  {
    this.longitude = longitude*Math.PI/180.0d;
    this.latitude = latitude*Math.PI/180.0d;
    this.calendar = calendar;
  }


  public Calendar getCalendar()
  {
    return calendar;
  }

  public double getLatitude()
  {
    return latitude*180.0d/Math.PI;
  }

  public double getLatitudeRadians()
  {
    return latitude;
  }

  public double getLongitude()
  {
    return longitude*180.0d/Math.PI;
  }

  public double getLongitudeRadians()
  {
    return longitude;
  }

  public void setCalendar(Calendar calendar)
  {
    this.calendar = calendar;
  }

  public void setLatitude(double latitude)
  {
    this.latitude = latitude*Math.PI/180.0d;
  }

  public void setLatitudeRadians(double latitude)
  {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude)
  {
    this.longitude = longitude*Math.PI/180.0d;
  }
  public void setLongitudeRadians(double longitude)
  {
    this.longitude = longitude;
  }

  public void update()
  {
  }  
  
}
