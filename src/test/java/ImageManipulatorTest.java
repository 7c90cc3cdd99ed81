/*
 * Exercises ImageManipulator through its pixel calls and reads the results back with shown, which
 * grabs the ARGB pixels of getImage. The tests cover translation, flips, clearing, transparency,
 * wrapping, resizing and copying from an Image. The last test swaps in a recording tracker to
 * count what getImage registers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ImageManipulatorTest {

  static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00;
  Canvas owner = new Canvas();

  /** The pixels of the Image that getImage returns, as ARGB. */
  static int[] shown(ImageManipulator im) throws Exception {
    // PixelGrabber fills px row by row with scansize w, so a pixel's index is y * w + x. In a 3 x
    // 2 image, index 5 is pixel 2,1.
    Image image = im.getImage();
    int w = image.getWidth(null), h = image.getHeight(null);
    int[] px = new int[w * h];
    new PixelGrabber(image, 0, 0, w, h, px, 0, w).grabPixels();
    return px;
  }

  @Test
  public void anImageIsMadeEditedAndReadBack() throws Exception {
    ImageManipulator im = new ImageManipulator(owner, 3, 2, RED);
    im.setPixel(0, 0, BLUE);
    im.setTranslation(1, 1);
    im.setPixel(1, 0, GREEN);  // lands at 2,1
    assertEquals(GREEN, im.getPixel(1, 0));
    assertArrayEquals(new int[] { BLUE, RED, RED, RED, RED, GREEN }, shown(im));

    im.setTranslation(0, 0);
    // The flip moves BLUE from 0,0 to 0,1, index 3, and moves GREEN to 2,0, which the clear then
    // sets back to RED.
    im.invertVertical();
    im.clear(2, 0, 1, 1);
    assertArrayEquals(new int[] { RED, RED, RED, BLUE, RED, RED }, shown(im));
    im.makeBackgroundTransparent();
    assertArrayEquals(new int[] { 0, 0, 0, BLUE, 0, 0 }, shown(im));
    im.clear();
    assertArrayEquals(new int[] { RED, RED, RED, RED, RED, RED }, shown(im));

    // from an Image: the copy holds its pixels and is edited apart from it
    ImageManipulator copy = new ImageManipulator(owner, im.getImage(), 0);
    copy.setPixel(0, 0, BLUE);
    assertArrayEquals(new int[] { BLUE, RED, RED, RED, RED, RED }, shown(copy));
  }

  @Test
  public void pixelsWrapAndStayInsideTheImage() throws Exception {
    ImageManipulator im = new ImageManipulator(owner, 3, 2, RED);
    assertEquals(0, im.getPixel(3, 0));
    assertEquals(0, im.getPixel(0, -1));
    im.setPixel(-1, 0, BLUE);
    im.setPixel(0, 2, BLUE);
    assertArrayEquals(new int[] { RED, RED, RED, RED, RED, RED }, shown(im));

    im.setWrapping(true);
    im.setPixel(-1, -1, BLUE);  // wraps to 2,1
    im.setPixel(3, 2, GREEN);   // wraps to 0,0
    // With wrapping on, x -4 wraps by the width 3 to column 2, so this reads the BLUE written at
    // 2,1.
    assertEquals(BLUE, im.getPixel(-4, 1));
    assertArrayEquals(new int[] { GREEN, RED, RED, RED, RED, BLUE }, shown(im));
  }

  @Test
  public void aResizeKeepsItsColours() throws Exception {
    ImageManipulator im = new ImageManipulator(owner, 4, 4, RED);
    // clear(2, 1) is expected to make the image 2 x 1 and fill it with the background RED.
    im.clear(2, 1);
    im.setPixel(1, 0, BLUE);
    assertArrayEquals(new int[] { RED, BLUE }, shown(im));
  }

  @Test
  public void mirroringAnOddWidthKeepsTheMiddleColumn() throws Exception {
    ImageManipulator im = new ImageManipulator(owner, 3, 1, RED);
    im.setPixel(0, 0, BLUE);
    im.setPixel(1, 0, GREEN);
    im.invertHorizontal();
    assertArrayEquals(new int[] { RED, GREEN, BLUE }, shown(im));
  }

  @Test
  public void getImageKeepsOneTrackerEntryHoweverOftenItIsCalled() throws Exception {
    ImageManipulator im = new ImageManipulator(owner, 3, 2, RED);
    List<Image> tracked = new ArrayList<>();
    // Adds are recorded and removes dropped, so after three getImage calls the list holds only
    // what is still tracked.
    im.tracker = new MediaTracker(owner) {
      public void addImage(Image image, int id) { tracked.add(image); super.addImage(image, id); }
      public void removeImage(Image image) { tracked.removeIf(i -> i == image); super.removeImage(image); }
    };
    for (int i = 0; i < 3; i++) im.getImage();
    assertEquals(1, tracked.size());
  }
}
