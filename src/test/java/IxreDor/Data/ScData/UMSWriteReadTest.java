/*
 * Writes a measurement with UMSWriter from looks built for a faked preface of the sounding
 * program, then reads it back with UMSReader. The tests compare the group count, the program, each
 * group's number and start offset, and every sample, and they walk the groups forward and
 * backward. A last test reopens the file through FilteredUMSData and checks its station.
 * writeBlankMeasurement is public and static so other tests can create measurement files the same
 * way.
 */
package IxreDor.Data.ScData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.Data.ScData.Preface.Preface;

import General.AbstractStation;
import General.FileRW;
import General.ShareDir;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FilteredUMSData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.TestPrograms;
import IxreDor.database.UMSQueryFilter;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A measurement written with UMSWriter (header, then one look per group, then the header
 * rewritten with the final length) reads back with UMSReader.
 */
public class UMSWriteReadTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Rule
  public ShareDir shareDir = new ShareDir();

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  /** Writes a measurement of the preface's program, one look per group, with all samples 0. */
  public static void writeBlankMeasurement(AbstractScPreface preface, File file) throws Exception {
    // The group, antenna and range counts of the uni preface set the number of looks and the size
    // of each sample array.
    UniPreface uniPreface = preface.getUniPreface();
    FileRW out = new FileRW(file.getPath());
    UMSWriter writer = new UMSWriter();
    // initialize takes the first look and the output before any add, and finalizeData runs after
    // the last add and before close; this order is required by the writer.
    for (int g = 0; g < uniPreface.getNumberOfGroups(); g++) {
      // Each antenna holds 2 values per range, and group g starts at 10*g ms.
      GeneralLook look = AppSpecificForge.createLook(new LookHeader(preface, g, 10L * g, 0, false, 0, 0),
          new double[uniPreface.getNumberOfAntennas()][2 * uniPreface.getNumberOfRanges()]);
      if (g == 0) assertTrue(writer.initialize(look, out));
      assertTrue(writer.add(look));
    }
    assertTrue(writer.finalizeData());
    out.close();
  }

  /**
   * Encodes group, antenna and index in one value so a misplaced sample shows up on read; for
   * example, group 2, antenna 1, index 3 gives 2103.
   */
  private static double sample(long group, int antenna, int index) {
    return 1000 * group + 100 * antenna + index;
  }

  @Test
  public void writtenMeasurementReadsBack() throws Exception {
    // A faked preface of the sounding program, given an empty int array.
    AbstractScPreface preface = AppSpecificForge.getFakedPreface(TestPrograms.soundingProgram(), new int[0]);
    UniPreface uniPreface = preface.getUniPreface();
    int groups = (int) uniPreface.getNumberOfGroups();
    int ranges = uniPreface.getNumberOfRanges();
    int antennas = uniPreface.getNumberOfAntennas();

    // The file extension comes from the preface.
    File file = tmp.newFile("meas." + uniPreface.getFileExtension());
    FileRW out = new FileRW(file.getPath());
    UMSWriter writer = new UMSWriter();
    for (int g = 0; g < groups; g++) {
      double[][] reIm = new double[antennas][2 * ranges];
      for (int a = 0; a < antennas; a++)
        for (int i = 0; i < 2 * ranges; i++)
          reIm[a][i] = sample(g, a, i);
      GeneralLook look = AppSpecificForge.createLook(new LookHeader(preface, g, 10L * g, 0, false, 0, 0), reIm);
      if (g == 0) assertTrue(writer.initialize(look, out));
      assertTrue(writer.add(look));
    }
    assertTrue(writer.finalizeData());
    assertTrue(writer.isCompleted());
    out.close();

    UMSReader reader = new UMSReader(file.getPath());
    try {
      // The group count read from the file must equal the count the preface declares.
      assertEquals(groups, reader.getNumberOfDataGroups());
      assertEquals(uniPreface.getProgram(), reader.getPreface().getProgram());
      // A null mnemonic means no field of the read preface is left unset.
      assertNull(((IxreDor.Data.ProField) reader.getPreface()).getMnemonicOfUnset());
      for (int g = 0; g < groups; g++) {
        // readNext returns the groups in write order, so group g is checked against its g-based
        // offset and samples.
        GeneralDataGroup group = reader.readNext();
        assertEquals(g, group.getGroupHeader().getGroupNumber());
        assertEquals(10L * g, group.getGroupHeader().getStartOffset_ms());
        double[][] reIm = ((GeneralLook) group).getReIm();
        for (int a = 0; a < antennas; a++) {
          double[] expected = new double[2 * ranges];
          for (int i = 0; i < 2 * ranges; i++) expected[i] = sample(g, a, i);
          // Samples are doubles and are compared with a 1e-6 tolerance.
          assertArrayEquals(expected, reIm[a], 1e-6);
        }
      }
    } finally {
      reader.close();
    }
  }

  @Test
  public void readPrevStepsBackEachCall() throws Exception {
    AbstractScPreface preface = AppSpecificForge.getFakedPreface(TestPrograms.soundingProgram(), new int[0]);
    UniPreface uniPreface = preface.getUniPreface();
    int groups = (int) uniPreface.getNumberOfGroups();

    File file = tmp.newFile("back." + uniPreface.getFileExtension());
    writeBlankMeasurement(preface, file);

    UMSReader reader = new UMSReader(file.getPath());
    try {
      // At least three groups are needed so that readPrev steps back more than once before
      // reaching the start.
      assertTrue(groups >= 3);
      for (int g = 0; g < groups; g++) reader.readNext();
      // After reading all groups, readPrev returns the group before the last one read; with 4
      // groups it yields 2, 1, 0, then null at the start.
      for (int g = groups - 2; g >= 0; g--)
        assertEquals(g, reader.readPrev().getGroupHeader().getGroupNumber());
      assertNull(reader.readPrev());
    } finally {
      reader.close();
    }
  }

  @Test
  public void measurementReadThroughFilterKeepsItsStation() throws Exception {
    AbstractScPreface preface = AppSpecificForge.getFakedPreface(TestPrograms.soundingProgram(), new int[0]);
    UniPreface uniPreface = preface.getUniPreface();
    ((Preface) uniPreface).putSID(2); // station TS002 of share/UDD
    File file = tmp.newFile("filtered." + uniPreface.getFileExtension());
    writeBlankMeasurement(preface, file);

    // The filtered data is built on the control parameters, and an empty query filter is set
    // before the file is opened.
    FilteredUMSData<AbstractStation> data = new FilteredUMSData<AbstractStation>(Const.getCP());
    data.setFilter(new UMSQueryFilter());
    assertTrue(data.openFromFile(file, false));
    assertNotNull(data.getCurrentStation());
    // The opened file's station must be the first station of the sounding operation's data list.
    assertEquals(data.getUMSDataList(TestPrograms.SOUNDING).getStation(0), data.getCurrentStation());
  }
}
