import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/******************************************************/
/* File: ImageManipulator.java                        */
/* Description: Class that takes care of all sorts of  */
/*              image manipulation.                   */
/******************************************************/

public class ImageManipulator {
	/**
	 * The pixel array can be longer than width*height, because it only ever grows. Rows are width
	 * entries apart, and the tail past width*height is never shown.
	 */
	Image image;
	MemoryImageSource source;
	int width, height;
	int pixels[];
	MediaTracker tracker;
	int bgColor;
	boolean doWrapping = false;
	private Point translation = new Point(0, 0);
	Component owner;
	ColorModel colorModel;

	/***********************************************/
	/* Constructor                                 */
	/***********************************************/

	public ImageManipulator(Component owner, int dwidth, int dheight, int bgColor) {
		this.bgColor = bgColor;
		this.owner = owner;
		tracker = new MediaTracker(owner);
		clear(dwidth, dheight);
		// clear() above runs while colorModel is still null, so the first source uses the default
		// RGB model. This model, with the same ARGB layout, is used only by sources that later
		// resizes build.
		colorModel = new DirectColorModel(32, 0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000);
	}

	/***********************************************/
	/* Constructor from image                      */
	/***********************************************/

	public ImageManipulator(Component owner, Image img, int bgColor) {
		this.bgColor = bgColor;
		this.owner = owner;
		tracker = new MediaTracker(owner);
		loadImage(img);
	}

	/***********************************************/
	/* Clear an already created window             */
	/***********************************************/

	public void clear() {
		for (int j = 0; j < pixels.length; ++j) {
			pixels[j] = bgColor;
		}
	}

	/***********************************************/
	/* Clear the window so you have an empty       */
	/* window to play with                         */
	/***********************************************/

	public void clear(int dwidth, int dheight) {
		// The array is reused when it is large enough. For example, after 100x100 a clear(50,50)
		// keeps all 10000 entries and fills them all with bgColor.
		if (pixels == null || pixels.length < dwidth * dheight) { //only resize if the arraysize is to small
			pixels = new int[dwidth * dheight];
		}
		// The source and image are rebuilt only when the size changes. Otherwise the existing
		// source keeps pointing at the same pixel array.
		if (width != dwidth || height != dheight) {
			width = dwidth;
			height = dheight;
			if (colorModel != null) {
				source = new MemoryImageSource(dwidth, dheight, colorModel, pixels, 0, dwidth);
			}
			else {
				source = new MemoryImageSource(dwidth, dheight, pixels, 0, dwidth);
			}
			// Animated mode is required so that newPixels() in getImage pushes later array changes
			// to the image.
			source.setAnimated(true);
			if (image != null) {
				// The image is dropped from the tracker before flushing, because getImage adds the
				// current image again on every call.
				tracker.removeImage(image);
				image.flush();
			}
			image = owner.createImage(source);
		}
		for (int j = 0; j < pixels.length; ++j) {
			pixels[j] = bgColor;
		}
	}

	/***********************************************/
	/* Clears a subrectangle of the screen         */
	/***********************************************/

	public void clear(int x, int y, int dwidth, int dheight) {
		// This goes through setPixel, so translation and wrapping apply, and cells outside the
		// area are skipped silently.
		for (int j = 0; j < dwidth; j++) {
			for (int k = 0; k < dheight; k++) {
				setPixel(x + j, y + k, bgColor);
			}
		}
	}

	public void clear(Rectangle r) {
		clear(r.x, r.y, r.width, r.height);
	}

	public void flush() {
		image.flush();
	}

	/***********************************************/
	/* Retrieve the height of the window           */
	/***********************************************/

	public int getHeight() {
		return(height);
	}

	/***********************************************/
	/* Get the image                               */
	/***********************************************/

	public Image getImage() {
		// An interrupt while waiting is swallowed, and the image is returned even if not complete.
		source.newPixels(); //tell the MemoryImageSource that it can use the pixel-array
		tracker.removeImage(image);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0); //wait till the image is realy ready
		}
		catch (InterruptedException e) {
		}
		return(image);
	}

	/***********************************************/
	/* Gets the index of the given pixel           */
	/***********************************************/

	public int getIndex(int x, int y) throws IndexOutOfBoundsException {
		// Translation is added before the wrap or bounds test. Java's % keeps the sign of the
		// dividend, hence the fixups below. For example, with width 100, x=2 and translation.x=-5
		// give -3, which becomes 97.
		x += translation.x;
		y += translation.y;
		if (doWrapping) {
			x %= width;
			y %= height;
			if (y < 0) {
				y += height;
			}
			if (x < 0) {
				x += width;
			}
			return (x + y * width);
		}
		else {
			if(x < 0 || x >= width || y < 0 || y >= height) {
				throw(new IndexOutOfBoundsException());
			}
			return(x + y * width);
		}
	}

	/***********************************************/
	/* Gets the value of a given pixel (by offset) */
	/***********************************************/

	public int getPixel(int pos) {
		return (pixels[pos]);
	}

	/***********************************************/
	/* Gets the value of a given pixel             */
	/***********************************************/

	public int getPixel(int x, int y) {
		try {
			return (pixels[getIndex(x, y)]);
		} catch(IndexOutOfBoundsException e) {
			// Reads outside the image return 0 instead of throwing.
			return(0);
		}
	}

	/***********************************************/
	/* Gets all the pixels                         */
	/***********************************************/

	public int[] getPixels() {
		// This is the live array, not a copy. Writes to it appear after the next getImage().
		return(pixels);
	}

	/***********************************************/
	/* Gets the current translation of the window  */
	/***********************************************/

	public Point getTranslation() {
		// This is the live Point, so changing it moves the window.
		return(translation);
	}

	public int getWidth() {
		return(width);
	}

	/***********************************************/
	/* Inverts current image horizontally          */
	/***********************************************/

	public void invertHorizontal() {
		// Coordinates go through getIndex, so the mirror is taken in translated space. For an odd
		// width the middle column is left unchanged.
		for(int i = 0; i < width / 2; i++) {
			for(int j = 0; j < height; j++) {
				int p = getPixel(i, j);
				setPixel(i, j, getPixel(width - i - 1, j));
				setPixel(width - i - 1, j, p);
			}
		}
	}

	/***********************************************/
	/* Inverts current image vertically            */
	/***********************************************/

	public void invertVertical() {
		for(int i = 0; i < height/2; i++) {
			for(int j = 0; j < width; j++) {
				int p = getPixel(j, i);
				setPixel(j, i, getPixel(j, height - i - 1));
				setPixel(j, height - i - 1, p);
			}
		}
	}

	/***********************************************/
	/* Whether we're using wrapping                */
	/***********************************************/

	public boolean isWrapping() {
		return(doWrapping);
	}

	/***********************************************/
	/* Load an already existent image              */
	/***********************************************/

	public void loadImage(Image img) {
		// The image must already be loaded. AWT returns -1 for a size it does not know yet.
		int newWidth = img.getWidth(owner);
		int newHeight = img.getHeight(owner);
		if (pixels == null || pixels.length < newWidth * newHeight) { //only resize if the new image is bigger
			pixels = new int[newWidth * newHeight];
		}
		if (width != newWidth || height != newHeight) {
			width = newWidth;
			height = newHeight;
			// A null source marks that a rebuild is needed once the grab has supplied the color
			// model.
			source = null;
		}
		PixelGrabber p = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
		try {
			p.grabPixels();
		} catch (InterruptedException e) {
		}
		colorModel = p.getColorModel();
		// When the size is unchanged, the old source is kept and the grabbed color model is not
		// applied to it.
		if (source == null) {
			if (image != null) {
				tracker.removeImage(image);
				image.flush();
			}
			source = new MemoryImageSource(width, height, colorModel, pixels, 0, width);
			source.setAnimated(true);
			image = owner.createImage(source);
		}
	}

	/***********************************************/
	/* Make the background transparent             */
	/***********************************************/

	public void makeBackgroundTransparent() {
		for (int j = 0; j < pixels.length; ++j) {
			if (pixels[j] == bgColor) {
				// 0 has alpha 0 in the ARGB layout, so it is fully transparent.
				pixels[j] = 0;
			}
		}
	}

	/***********************************************/
	/* Set the value of the given pixel (by offset)*/
	/***********************************************/

	public void setPixel(int pos, int val) {
		// A raw offset, with no translation or bounds handling.
		pixels[pos] = val;
	}

	/***********************************************/
	/* Set the value of the given pixel            */
	/***********************************************/

	public void setPixel(int x, int y, int val) {
		try {
			pixels[getIndex(x, y)] = val;
		} catch(IndexOutOfBoundsException e) {
		}
	}

	/***********************************************/
	/* Sets the current translation of the window  */
	/***********************************************/

	public void setTranslation(int x, int y) {
		translation.x = x;
		translation.y = y;
	}

	/***********************************************/
	/* Whether we're using wrapping or not         */
	/***********************************************/

	public void setWrapping(boolean p) {
		doWrapping = p;
	}

	/***********************************************/
	/* Move the image                              */
	/***********************************************/

	public void translate(int x, int y) {
		// Moves add up. Use setTranslation to set an absolute offset.
		translation.x += x;
		translation.y += y;
	}
}
