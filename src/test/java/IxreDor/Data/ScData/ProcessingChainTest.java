/*
 * Feeds fake raw looks of the test sounding program through the forge's science data processor and
 * collects what comes out. A local Link class acts as both producer and consumer. Its
 * getAbstractData hands out one look per call and returns null after the last one. Its
 * putAbstractData keeps each output group and counts the latch down when it gets null. The test
 * waits up to 30 seconds on that latch and then checks the single ionogram group and its preface.
 */
package IxreDor.Data.ScData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import General.Quantities.U_ms;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.TestPrograms;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Raw looks of one sounding frequency run through the processing chain of the program (pulse
 * compression, complementary codes, Doppler, ionogram) and come out as one ionogram group whose
 * preface lists the applied steps.
 */
public class ProcessingChainTest {

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  @Test
  public void rawLooksBecomeOneIonogramGroup() throws Exception {
    AbstractProgram program = TestPrograms.soundingProgram();
    final AbstractScPreface preface = AppSpecificForge.getFakedPreface(program, new int[0]);
    final OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) program.getOperation();
    // The preface's group count sets how many looks to feed, which is 16 for the test program.
    final int looks = (int) preface.getUniPreface().getNumberOfGroups();
    final int ranges = preface.getUniPreface().getNumberOfRanges();
    final int antennas = preface.getUniPreface().getNumberOfAntennas();
    // The inter-pulse period in whole milliseconds sets the time of each look.
    final long ipp_ms = (long) op.getInterPulsePeriod(U_ms.get());

    final List<GeneralDataGroup> out = new ArrayList<GeneralDataGroup>();
    final CountDownLatch end = new CountDownLatch(1);
    class Link implements DataProducer, DataConsumer {
      /**
       * Index of the next look to hand out; when it reaches looks, the stream ends.
       */
      int next;

      public Object getAbstractData() {
        if (next == looks) return null;
        double[][] reIm = new double[antennas][2 * ranges];
        // Each antenna row holds re,im pairs per range and is all zero except one entry. With 6
        // ranges, index 2*(6/2)=6 is the real part of range 3, which is set to 100.
        for (int a = 0; a < antennas; a++) reIm[a][2 * (ranges / 2)] = 100;
        // The look number is next and its time is next times ipp_ms.
        LookHeader header = new LookHeader(preface, next, next * ipp_ms, 0, false, 0, 0);
        next++;
        return AppSpecificForge.createLook(header, reIm);
      }

      public boolean putAbstractData(Object data, boolean blocking) {
        // A null item marks the end of the output and releases the waiting test thread.
        if (data == null) end.countDown();
        else if (data instanceof GeneralDataGroup) out.add((GeneralDataGroup) data);
        // Every item is accepted with true.
        return true;
      }
    }
    Link link = new Link();

    // Uses one of the greatest data processing chains for the same operation code, so several
    // steps are applied.
    DataProcessing dp = DataProcessing.getOneOfTheGreatestDataProcessing(TestPrograms.SOUNDING, false);
    // The offline global parameters are cloned, and the same copy goes into the preface and into
    // the message for the processor.
    GenGlobalProcessingParameters gp =
        (GenGlobalProcessingParameters) Const.getCP().getClnCP().getOfflineGlobalProcessingParameters().clone();
    preface.getUniPreface().setGlobalParamsForOffline(gp);
    ScienceDataProcessor processor = AppSpecificForge.getScienceDataProcessor(TestPrograms.SOUNDING, link, link);
    processor.setDataProcessing(new MessageForDataProcessor(op, dp, new int[0], false, gp,
        Const.getCP().getClnCP().getMeasWriterParams(), true));
    processor.setDataProductCallerForcibleRule(2);
    // The new data processing is set, then accepted, and only then is the processor started.
    processor.acceptNewDataProcessing();
    processor.start();
    // If the latch is not counted down within 30 s, await returns anyway and the checks run on
    // whatever was collected.
    end.await(30, TimeUnit.SECONDS);

    // All 16 looks end up in a single output group.
    assertEquals(1, out.size());
    GeneralDataGroup ionogram = out.get(0);
    // The applied steps in the preface are the chain's operator idents without its no-op steps.
    int[] steps = dp.getOperatorIdentsWithoutNoOp();
    assertArrayEquals(steps, ionogram.getPreface().getAppliedProcSteps());
    // the raw step, then each applied step with its parameters
    assertEquals(steps.length + 1, ionogram.getPreface().getUniPreface().getProcessingParams().getNumberOfSteps());
    assertEquals(1, ionogram.getPreface().getUniPreface().getNumberOfGroups());
    // The final product of the chain has the ing extension.
    assertEquals("ing", ionogram.getPreface().getUniPreface().getFileExtension());
  }
}
