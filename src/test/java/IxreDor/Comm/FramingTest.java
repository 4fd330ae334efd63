package IxreDor.Comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import BRIRIRIX.Comm.PayloadGlobalParam;
import BRIRIRIX.Control.GlobalDESCProcessingParameters;
import General.BinSemaphore;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.TestPrograms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A payload goes through the framer and the parser the link gets from the forge, as the link threads
 * do: it comes back as sent, and a frame whose checksum does not fit is refused. A file link whose
 * file cannot be opened does not connect, and its connect thread tries again until the file is back.
 */
public class FramingTest {

  private static final int TYPE = 49;
  private static final byte[] DATA = {1, 2, 3, (byte) 0xFE, (byte) 0xFA, 0x31, 0, (byte) 0xFF, 42};

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  private static byte[] frame(Payload payload) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(AppSpecificForge.getFramer(out).send(payload));
    return out.toByteArray();
  }

  @Test
  public void payloadFramedAndParsedBack() throws Exception {
    byte[] frame = frame(new Payload(TYPE, DATA.length, DATA.clone()));
    // preamble, length (payload + 7, big-endian), type, data, checksum
    assertEquals(DATA.length + 7, frame.length);
    assertEquals(DATA.length + 7, ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF));
    int xor = 0;
    for (byte b : frame) xor ^= b;
    assertEquals(0, xor);

    Payload received = new Payload();
    assertTrue(parser(frame).receive(received));
    assertEquals(TYPE, received.getType());
    assertEquals(DATA.length, received.getLength());
    assertArrayEquals(DATA, Arrays.copyOf(received.getData(), received.getLength()));
  }

  @Test
  public void frameWithBadChecksumRefused() throws Exception {
    byte[] bad = frame(new Payload(TYPE, DATA.length, DATA.clone()));
    bad[bad.length - 1] ^= 0x10;
    byte[] good = frame(new Payload(TYPE + 1, 2, new byte[] {7, 8}));

    // The bad frame alone gives no payload.
    assertFalse(parser(bad).receive(new Payload()));

    // Followed by a good frame, the bad one is skipped and the good one is received.
    byte[] both = Arrays.copyOf(bad, bad.length + good.length);
    System.arraycopy(good, 0, both, bad.length, good.length);
    Payload received = new Payload();
    assertTrue(parser(both).receive(received));
    assertEquals(TYPE + 1, received.getType());
    assertArrayEquals(new byte[] {7, 8}, Arrays.copyOf(received.getData(), received.getLength()));
  }

  @Test
  public void strayPreambleByteBeforeFrameSkipped() throws Exception {
    byte[] good = frame(new Payload(TYPE, DATA.length, DATA.clone()));
    byte[] stream = new byte[good.length + 1];
    stream[0] = good[0];
    System.arraycopy(good, 0, stream, 1, good.length);

    Payload received = new Payload();
    assertTrue(parser(stream).receive(received));
    assertEquals(TYPE, received.getType());
    assertArrayEquals(DATA, Arrays.copyOf(received.getData(), received.getLength()));
  }

  @Test(expected = IllegalArgumentException.class)
  public void globalParamWithDelayFor0AboveOneByteRefused() {
    new PayloadGlobalParam(new GlobalDESCProcessingParameters(
        256, 0, false, 0, 0, 0, 0, 0, 0, 0, false, false, false, 0));
  }

  @Test
  public void interruptedWaitForOutputLockLeavesItToItsHolder() throws Exception {
    BinSemaphore outputSync = BasicFramer.cp.outputSync;
    assertTrue(outputSync.pend(0)); // another sender holds the output
    try {
      for (BasicFramer framer : new BasicFramer[] {
          new BasicFramer(new ByteArrayOutputStream()), AppSpecificForge.getFramer(new ByteArrayOutputStream())}) {
        Thread.currentThread().interrupt();
        try {
          framer.sendWithSync(new Payload(TYPE, 2, new byte[] {7, 8}));
          fail("sent while the output was held");
        } catch (InterruptedException expected) {
        }
        assertTrue(outputSync.isRed());
      }
    } finally {
      outputSync.post();
    }
  }

  @Test
  public void fileLinkRetriedUntilItsFileOpens() throws Exception {
    File file = tmp.newFile("packets.bin");
    FileCommunication comm = new FileCommunication(file.getPath(), true);
    assertTrue(file.delete());
    assertFalse(comm.connect());

    Connect connect = new Connect(comm);
    connect.start();
    Thread.sleep(1500);
    assertTrue("still trying", connect.isAlive());
    assertTrue(file.createNewFile());
    connect.join(5000);
    assertTrue(connect.isConnected());
    comm.close();
  }

  /**
   * The parser of the forge; in file checking mode it counts no bad packets, as there is no link here.
   */
  private static BasicParser parser(byte[] stream) {
    BasicParser parser = AppSpecificForge.getParser(new ByteArrayInputStream(stream));
    parser.setFileCheckingMode();
    return parser;
  }
}
