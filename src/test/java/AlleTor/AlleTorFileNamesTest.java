package AlleTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AlleTor's rules for its file names: input, then a picture file or an output folder, then a
 * thumbnail only after a picture; picture names need a known graphic extension or none.
 */
public class AlleTorFileNamesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void pictureAndThumbnailNeedKnownOrNoExtension() throws Exception {
    AlleTor_2 alleTor = new AlleTor_2();
    // The second name is taken as the picture and the third as its thumbnail.
    alleTor.setFilenames(new String[] {"a.rsf", "a.png", "a_small.gif"});
    assertEquals("a.png", kept(alleTor, "pictureFilename"));
    assertEquals("a_small.gif", kept(alleTor, "thumbnailFilename"));
    // names without extension are kept as given; the picture extension is added when drawing
    alleTor.setFilenames(new String[] {"a.rsf", "a", "a_small"});
    assertEquals("a", kept(alleTor, "pictureFilename"));
    assertEquals("a_small", kept(alleTor, "thumbnailFilename"));
    // An unknown thumbnail extension is refused, even though the picture's extension is known.
    refused(alleTor, "illegal file extension", "a.rsf", "a.png", "a_small.tif");
  }

  @Test
  public void outputFolderTakesNoThumbnail() throws Exception {
    AlleTor_2 alleTor = new AlleTor_2();
    String dir = tmp.newFolder("pictures").getPath();
    alleTor.setFilenames(new String[] {"a.rsf", dir});
    // A folder as second name takes no thumbnail after it.
    refused(alleTor, "second name is directory", "a.rsf", dir, "a_small.png");
  }

  @Test
  public void atMostThreeNames() {
    // Four names are too many.
    refused(new AlleTor_2(), "filenames.length > 3", "a.rsf", "a.png", "b.png", "c.png");
    // An empty array is refused as well.
    refused(new AlleTor_2(), "filenames.length is 0");
  }

  @Test
  public void pictureFormatMustBeKnown() {
    AlleTor_2 alleTor = new AlleTor_2();
    // Surrounding spaces and upper case are accepted.
    alleTor.setPicExt(" PNG ");
    alleTor.setPicExt("eps");
    try {
      alleTor.setPicExt("tif");
      fail("tif accepted");
    } catch (IllegalArgumentException e) {
      // The message starts with the refused extension as given.
      assertTrue(e.getMessage(), e.getMessage().startsWith("illegal extension, tif"));
    }
  }

  /** The name that setFilenames kept in the given field (the class has no getter for it). */
  private static String kept(AlleTor_2 alleTor, String field) throws Exception {
    // getDeclaredField finds only fields declared in AlleTor_2 itself.
    java.lang.reflect.Field f = AlleTor_2.class.getDeclaredField(field);
    f.setAccessible(true);
    return (String) f.get(alleTor);
  }

  private static void refused(AlleTor_2 alleTor, String reason, String... names) {
    try {
      alleTor.setFilenames(names);
      fail("accepted " + String.join(" ", names));
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(reason));
    }
  }
}
