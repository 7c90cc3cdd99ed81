import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Plays the applet host's part as javaws does: a visible frame holding the applet, a stub whose
 * code base is src/main/site/ and whose context loads images through the Toolkit, then init() and
 * start().
 */
class AppletHost {

  static AppletStub stub(URL codeBase, Map<String, String> params) {
    AppletContext context = (AppletContext) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
        new Class<?>[] { AppletContext.class },
        (proxy, method, args) -> method.getName().equals("getImage")
            ? Toolkit.getDefaultToolkit().getImage((URL) args[0]) : null);
    return new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String name) { return params.get(name); }
      public AppletContext getAppletContext() { return context; }
      public void appletResize(int width, int height) { }
    };
  }

  static URL site() throws Exception {
    return new File("src/main/site/").toURI().toURL();
  }

  /** Starts the applet in a 700 x 370 frame and waits until the loader has read every file. */
  static <A extends SkySeasonsMixApplet> A start(A applet) throws Exception {
    applet.setStub(stub(site(), Map.of()));
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame();
      frame.getContentPane().setPreferredSize(new java.awt.Dimension(700, 370));
      frame.getContentPane().add(applet);
      frame.pack();
      frame.setVisible(true);
    });
    applet.init();
    applet.start();
    NightSkyApplet sky = applet.nightskycomponent.nightskyapp;
    for (int i = 0; i < 300 && sky.loadedlists < 7; i++) Thread.sleep(100);
    onEdt(() -> { });
    return applet;
  }

  static SkySeasonsMixApplet start() throws Exception {
    return start(new SkySeasonsMixApplet());
  }

  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** The first component of a type below c whose text (for buttons and labels) starts so. */
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      String t = child instanceof AbstractButton ? ((AbstractButton) child).getText()
          : child instanceof JLabel ? ((JLabel) child).getText() : "";
      if (type.isInstance(child) && (text == null || t.startsWith(text))) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  static void click(Applet applet, String text) throws Exception {
    onEdt(() -> find(applet, AbstractButton.class, text).doClick(0));
  }

  static String label(Container c, String text) {
    return find(c, JLabel.class, text).getText();
  }

  static int lines(String file) throws Exception {
    return (int) java.nio.file.Files.lines(new File("src/main/site/data", file).toPath()).count();
  }
}
