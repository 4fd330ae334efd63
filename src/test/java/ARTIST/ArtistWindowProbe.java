package ARTIST;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Starts ARTIST with the given arguments in this JVM, waits for its main window, opens the
 * ionogram file named first through the window's processor (as File > Open File does after the
 * file dialog), presses Process and waits for the run's summary in ARTIST.log, and saves what the
 * ionogram panel shows to the picture named second.
 * Prints "WINDOW <title>" and ends with 0, or ends with 2 when no window came up or the run did
 * not end within a minute.
 * Usage: ArtistWindowProbe ionogramFile picture.png artistArgs...
 */
public class ArtistWindowProbe {

  public static void main(String[] args) throws Exception {
    final String ionogram = args[0];
    final File picture = new File(args[1]);
    final String[] startArgs = Arrays.copyOfRange(args, 2, args.length);
    // As a daemon thread, ARTIST's start does not hold the JVM open. The probe still ends it with
    // halt.
    Thread start = new Thread(() -> Artist.main(startArgs), "start");
    start.setDaemon(true);
    start.start();

    MainFrame frame = null;
    // 120 tries of 500 ms each give the window one minute.
    for (int i = 0; i < 120 && frame == null; i++) {
      Thread.sleep(500);
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isVisible()) frame = (MainFrame) f;
    }
    if (frame == null) {
      System.out.println("NO WINDOW");
      System.out.flush();
      // halt ends the JVM at once, whatever threads are still running. The flush first makes sure
      // the line reaches the output.
      Runtime.getRuntime().halt(2);
    }
    final MainFrame mf = frame;
    // The processor is read from the frame's "proc" field by reflection.
    java.lang.reflect.Field procField = MainFrame.class.getDeclaredField("proc");
    procField.setAccessible(true);
    final Processor proc = (Processor) procField.get(mf);
    // Loading and resetting run on the event thread, as a menu action would.
    SwingUtilities.invokeAndWait(() -> {
      proc.loadFromFile(ionogram, false);
      mf.startOver();
    });
    Thread.sleep(1000);
    SwingUtilities.invokeAndWait(() -> mf.btnProcess.doClick());
    File log = new File("ARTIST.log");
    // Polling lasts up to one minute. ARTIST.log must already exist, or readAllBytes throws.
    for (int i = 0; i < 120 && !new String(Files.readAllBytes(log.toPath())).contains("Average time per session"); i++)
      Thread.sleep(500);
    if (!new String(Files.readAllBytes(log.toPath())).contains("Average time per session")) {
      System.out.println("PROCESS DID NOT END");
      System.out.flush();
      Runtime.getRuntime().halt(2);
    }
    SwingUtilities.invokeAndWait(() -> {
      // The panel is painted into an RGB image on the event thread, so it matches what the window
      // shows.
      IonogramImageArtist image = proc.ionogramImage;
      BufferedImage shot = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      image.paint(shot.getGraphics());
      try {
        ImageIO.write(shot, "png", picture);
      } catch (Exception e) {
        e.printStackTrace();
      }
      System.out.println("WINDOW " + mf.getTitle() + " | " + proc.sl.totalRecords() + " records");
    });
    System.out.flush();
    Runtime.getRuntime().halt(0);
  }
}
