package CyvaVo;

import static org.junit.Assert.assertEquals;

import General.ShareDir;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A scaling written as SAO 4.2 (the layout of share/SAO42.AFS) is listed and read back by
 * SourcesList with the same characteristics and F2 trace.
 */
public class SaoFileTest {

  @ClassRule
  public static final ShareDir SHARE_DIR = new ShareDir();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void sao42ScalingReadsBackTheSame() throws Exception {
    File file = tmp.newFile("a.sao");
    // the scaling of SpidrSample, written with the code's own SAO writer
    Scalings SC = SpidrSample.writeSao(file, 15, 2.5, 285.5);

    SourcesList in = new SourcesList("SaoFileTest");
    in.readFile(file.getPath(), null, false);
    assertEquals(1, in.totalRecords());
    assertEquals("SAO", in.getScalingFileType(0));
    assertEquals("2026.12.12 10:15:00", in.getRecordTime(0).toShortUT());
    in.readRecord(0, SourcesList.READ_ALL);
    Scalings read = in.SC;
    assertEquals(42, read.getFormatNumberFromFile());
    assertEquals(2.5, read.get(CH.FOF2), 1e-9);
    assertEquals(285.5, read.get(CH.HMF2), 1e-9);
    assertEquals('A', read.qual_letter.charAt(CH.FOF2));
    assertEquals(SC.start_F2(), read.start_F2());
    assertEquals(SC.end_F2(), read.end_F2());
    for (int i = SC.start_F2(); i <= SC.end_F2(); i++) {
      assertEquals(SC.oH[i], read.oH[i], 1e-9);
      assertEquals(SC.oA[i], read.oA[i]);
      assertEquals(SC.oD[i], read.oD[i]);
    }
  }

  /** An ADEP record whose base group is longer than the 30 shorts kept reads its next group. */
  @Test
  public void adepGroupAfterLongBaseReadsRight() throws Exception {
    File file = tmp.newFile("a.adp");
    ByteBuffer b = ByteBuffer.allocate(4 + 12 + 60 * 2 + 16).order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(b.capacity());
    b.putShort((short) 0x8888).putShort((short) 1).putShort((short) 3); // sync, version, groups
    b.putShort((short) 0).putShort((short) 60).putShort((short) 4); // no preface, 60 base, 4 station
    for (int i = 0; i < 60; i++)
      b.putShort((short) i);
    b.putFloat(1.2f).putFloat(60.5f).putFloat(50.0f).putFloat(10.0f);
    Files.write(file.toPath(), b.array());

    SourcesList in = new SourcesList("SaoFileTest");
    in.readFile(file.getPath(), null, false);
    assertEquals(1, in.totalRecords());
    assertEquals("ADP", in.getScalingFileType(0));
    in.readRecord(0, SourcesList.READ_ALL);
    assertEquals(1.2, in.SC.DP.fce, 1e-9);
    assertEquals(60.5, in.SC.DP.dip, 1e-9);
  }

  /** A one-word station name and a WMOID with one code in the description are read. */
  @Test
  public void oneWordDescriptionItemsAreRead() throws Exception {
    File file = tmp.newFile("b.sao");
    SpidrSample.writeSao(file, 15, 2.5, 285.5);
    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    Files.write(file.toPath(), text.replace(", NAME Test Station", ", Lowell, WMOID 72520")
        .getBytes(StandardCharsets.ISO_8859_1));

    SourcesList in = new SourcesList("SaoFileTest");
    in.readFile(file.getPath(), null, false);
    assertEquals(1, in.totalRecords());
    in.readRecord(0, SourcesList.READ_ALL);
    assertEquals(2.5, in.SC.get(CH.FOF2), 1e-9);
  }
}
