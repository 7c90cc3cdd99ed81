/*
 * Loads star, constellation-name and constellation-line data files from the applet's code base and
 * writes the parsed values, with their sines and cosines, straight into fields of the
 * NightSkyApplet. run() sets the order: star files 1 and 2, names, star file 3, main lines, star
 * file 4, alternate lines, then star files 5 to 7. getAltLines has to follow getStdLines because
 * it reads the numlines value that getStdLines sets. Each parser reads tokens with StreamTokenizer
 * and fills fixed-width rows, finishing a row each time its column counter wraps.
 */
import java.applet.Applet;
import java.awt.Event;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.URL;
import java.net.URLConnection;

// threaded file loading procedure for stars, constellation names and lines

class LoadThread implements Runnable
{
    /**
     * Destination of all parsed data and the target of the NEW_STUFF and NEW_STARS events.
     */
    private NightSkyApplet theApp;
    /**
     * Only used for getCodeBase(), so data paths resolve relative to this applet.
     */
    private Applet theBaseApp;

    /**
     * The sky applet also serves as the code-base applet.
     */
    public LoadThread(NightSkyApplet App) {
        theApp = App;
        theBaseApp = App;
    }

    public LoadThread(NightSkyApplet App, Applet baseApp) {
        theApp = App;
        theBaseApp = baseApp;
    }

    /**
     * When the alternate set equals the main set, nothing is reloaded. Lines are switched off only
     * if the main set is empty. NEW_STUFF is sent only after a real alternate load.
     */
    public void getAltLines() {
        // The line sets are compared by their numbers, so equal numbers skip a second download of
        // the same file.
        if(theApp.linedataset == theApp.altlinedataset)
            if(theApp.numlines == 0)
                theApp.uselines = false;
            else
                ;
        else
            {
                // Alternate lines go into the alt arrays, so the main set loaded earlier stays as
                // it is.
                theApp.altnumlines = getLines(theApp.altlinedataset,
                                              theApp.altlines,
                                              theApp.altlines_math);
                if(theApp.numlines == 0)
                    {
                        // Falls back to the alternate set only when the main set came back empty.
                        theApp.usealtlines = true;
                        if(theApp.altnumlines == 0)
                            theApp.uselines = false;
                    }
                else
                    ; // do nothing (use old lineset)
                theApp.deliverEvent(new Event(this,
                                              NightSkyApplet.NEW_STUFF,
                                              this));
            }
    }

    public void getConsts() {
        URL url;
        URLConnection conn;
        InputStream in;

        StreamTokenizer st;
        int count;
        int mod;

        count = mod = 0;

        try
            {                
                // Tokens come in groups of three per constellation: a name, then two numbers.
                url = new URL(theBaseApp.getCodeBase(),"data/averagebdys.dat");
                conn = url.openConnection();
                conn.connect();
                in = conn.getInputStream();
                st = new StreamTokenizer(in);
                while (st.nextToken()!=StreamTokenizer.TT_EOF)
                    {
                        // mod selects the column of the current group: 0 name, 1 first angle, 2
                        // second angle.
                        if(mod==0)
                            theApp.constnames[count] = st.sval;
                        else if(mod==1)
                            {
                                // Scaled by π/12, so a value of 6 becomes π/2; its sine and cosine
                                // go into columns 0 and 1.
                                theApp.constcoords[count][0] = st.nval
                                    * Math.PI / 12.0;
                                theApp.constcoords_math[count][0] =
                                    Math.sin(theApp.constcoords[count][0]);
                                theApp.constcoords_math[count][1] =
                                    Math.cos(theApp.constcoords[count][0]);
                            }
                        else
                            {
                                // Scaled by π/180, so 90 becomes π/2; its sine and cosine go into
                                // columns 2 and 3.
                                theApp.constcoords[count][1] = st.nval
                                    * Math.PI / 180.0;
                                theApp.constcoords_math[count][2] =
                                    Math.sin(theApp.constcoords[count][1]);
                                theApp.constcoords_math[count][3] =
                                    Math.cos(theApp.constcoords[count][1]);
                                count++;
                                // Set to -1 so the mod++ below brings it back to 0 for the next
                                // name.
                                mod=-1;
                            }
                        mod++;
                    }
                in.close();
            }
        catch (Exception e)
            {
                // Any failure, including one partway through the file, turns names off and sends
                // no event.
                theApp.numconst = 0;
                theApp.usenames = false;
                return;
            }
        // count only includes complete groups, so a trailing name without both numbers is not
        // counted.
        theApp.numconst = count;
        System.out.println(theApp.numconst + " constellations added");
        theApp.deliverEvent(new Event(this,
                                      NightSkyApplet.NEW_STUFF,
                                      this));
    }

    /**
     * The name is built from the dataset and the index. For example, dataset 0 with i=3 reads
     * "data/bsc3.dat". Stars are appended after numstars, and NEW_STARS is sent only if some
     * arrived.
     */
    public void getData(int i)
    {
        int stars=0;
        String dataname;

        // generate dataset name
        switch(theApp.dataset)
            {
            // dataset picks the file family. For example, dataset 1 with i=2 reads
            // "data/YBS2.dat".
            case 0:
                if(i==0)
                    dataname = "data/bsc.dat";
                else
                    dataname = "data/bsc" + String.valueOf(i) + ".dat";
                break;
            case 1:
                if(i==0)
                    dataname = "data/YBS.dat";
                else
                    dataname = "data/YBS"+String.valueOf(i)+".dat";
                break;
            default:
                System.out.println("Invalid data set requested");
                return;
            }
        // New rows start at index numstars, so each file is appended after the stars already
        // loaded.
        stars = getFile(dataname,
                        theApp.stars, theApp.numstars);
        if(stars>0)
            {
                theApp.numstars += stars;
                System.out.println(theApp.numstars + " stars in database");
                theApp.deliverEvent(new Event(this,
                                              NightSkyApplet.NEW_STARS,
                                              this));
            }
    }

    /**
     * Reads triples of numbers into storage rows starting at startpos and returns how many full
     * triples were read, or 0 on any exception.
     */
    public int getFile(String fname, double[][] storage, int startpos) {
        int count = 0, mod = 0;
        URLConnection conn;
        URL url;
        InputStream in;
        StreamTokenizer st;
        
        try
            {                
                url = new URL(theBaseApp.getCodeBase(),fname);
                conn = url.openConnection();
                conn.connect();
                in = conn.getInputStream();
                st = new StreamTokenizer(in);
                while (st.nextToken() != StreamTokenizer.TT_EOF)
                    {
                        // Writes go straight into the shared arrays, so rows already written
                        // remain there even if a later exception makes the method return 0.
                        storage[startpos+count][mod] = st.nval;
                        // Only the first two values of a triple get trigonometry. Value 0 fills
                        // stars_math columns 0 and 1, value 1 fills columns 2 and 3, and the third
                        // value is only stored raw.
                        if(mod!=2)
                            {
                                // Sine and cosine are taken of the raw token value, with no unit
                                // conversion.
                                theApp.stars_math[startpos+count][mod*2] =
                                    Math.sin(st.nval);
                                theApp.stars_math[startpos+count][mod*2+1] =
                                    Math.cos(st.nval);
                            }
                        mod++;
                        if(mod==3)
                            {
                                mod = 0;
                                count++;
                            }
                    }
                in.close();
            }
        catch (Exception e)
            {
                return 0;
            }
        return count;
    }

    /**
     * Reads groups of four numbers per line, storing each value raw and its sine and cosine in
     * storagemath at columns mod*2 and mod*2+1. storagemath therefore needs eight columns.
     */
    public int getLines(int dset, double[][] storage, double[][] storagemath) {
        int count, mod;
        String fname;

        count = mod = 0;
        try
            {
                URL url;
                URLConnection conn;

                InputStream in;
                StreamTokenizer st;
                // Set 0 maps to "data/lines.dat" and set 2 maps to "data/lines2.dat".
                if(dset==0)
                    fname = "data/lines.dat";
                else
                    fname = "data/lines" + String.valueOf(dset) +".dat";
                System.out.println("Opening file " + fname);
                url = new URL(theBaseApp.getCodeBase(),fname);
                conn = url.openConnection();
                conn.connect();
                in = conn.getInputStream();
                st = new StreamTokenizer(in);
                while (st.nextToken() != StreamTokenizer.TT_EOF)
                    {
                        storage[count][mod] = st.nval;
                        storagemath[count][mod*2] = Math.sin(st.nval);
                        storagemath[count][mod*2+1] = Math.cos(st.nval);
                        mod++;
                        // After the fourth value the row is complete. A partial last row is
                        // written but not counted.
                        if(mod==4)
                            {
                                mod = 0;
                                count++;
                            }
                    }
                in.close();
            }
        catch (Exception e)
            {
                return 0;
            }
        System.out.println(count + " constellation lines added");
        return count;
    }

    public void getStdLines() {
        // Must run before getAltLines, which checks numlines to decide on fallback.
        theApp.numlines = getLines(theApp.linedataset,
                                   theApp.lines,
                                   theApp.lines_math);
    }

    public void run() {
        // Records how far the sequence got, for the error message. It is 1 until getData(1)
        // returns and rises by one after each getData call, so a failure inside getData(3) reports
        // 3.
        int count = 1; // helper variable for debugging
        
        try {
            getData(1);
            count++;
            getData(2);
            count++;

            // names
            getConsts();
            // Star files are spread between the name and line loads rather than loaded back to
            // back.
            getData(3);
            count++;

            // lines
            getStdLines();
            getData(4);
            count++;
            getAltLines();

            // rest of datafiles
            getData(5);
            count++;
            getData(6);
            count++;
            getData(7);
            count++;

            System.out.println("Done loading stars");
            System.out.flush();
        }
        catch (Exception e)
            {
                // Only exceptions that escape the helpers arrive here. The helpers' own catch
                // blocks handle file errors by returning 0.
                System.out.println("Error loading stars at: " + count + "! - "
                                   + e.getMessage());
            }
    }
}
