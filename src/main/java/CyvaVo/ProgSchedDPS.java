package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.IOException;

/**
 * This class is used to read/update *.prg files with program and schedule
 * list.
 */
public class ProgSchedDPS      {
  /**
   * Class of the DPS program list. Original DPS stores 7 programs in the list.
   */
  class Program  {
    /**
     * Default constructor for Program object.
     */
    public Program() {
    }
    /**
     * Read DPS program list from the *.prg file.
     * @param dps FileRW
     * @throws IOException
     */
    public void read(FileRW dps) throws IOException {
      // Fields are read one line each, in this fixed order. write() must emit the same order, or
      // every later value in the file shifts by one.
      st_freq = getNext(dps);
      coarse_step = getNext(dps);
      up_freq = getNext(dps);
      fine_step = getNext(dps);
      num_steps = getNext(dps);
      wvform = getNext(dps);
      antn = getNext(dps);
      doplines = getNext(dps);
      rate = getNext(dps);
      ht_1 = getNext(dps);
      ht_res = getNext(dps);
      hts = getNext(dps);
      toff = getNext(dps);
      gain = getNext(dps);
      fsearch = getNext(dps);
      hts_out = getNext(dps);
      diskio = getNext(dps);
      printerio = getNext(dps);
      bottom_ht = getNext(dps);
      top_ht = getNext(dps);
    }
    /**
     * Write DPS program list to the *.prg file.
     * @param dps FileRW
     */
    public void write(FileRW dps) throws IOException {
      // Same order as read(), with one value per line through putNext.
      putNext(dps, st_freq);
      putNext(dps, coarse_step);
      putNext(dps, up_freq);
      putNext(dps, fine_step);
      putNext(dps, num_steps);
      putNext(dps, wvform);
      putNext(dps, antn);
      putNext(dps, doplines);
      putNext(dps, rate);
      putNext(dps, ht_1);
      putNext(dps, ht_res);
      putNext(dps, hts);
      putNext(dps, toff);
      putNext(dps, gain);
      putNext(dps, fsearch);
      putNext(dps, hts_out);
      putNext(dps, diskio);
      putNext(dps, printerio);
      putNext(dps, bottom_ht);
      putNext(dps, top_ht);
    }
    //---------------------------------
    public int st_freq      = 1000;
    public int coarse_step  = 100;
    public int up_freq      = 14000;
    public int fine_step    = 5;

    public int num_steps    = 1;
    public int wvform       = 1;    // transmit waveform code

    public int antn         = 0;
    public int doplines     = 4;
    public int rate         = 200;
    public int ht_1         = 90;

    public int ht_res       = 2;

    public int hts          = 256;
    public int toff         = 0;
    public int gain         = 8;
    public int fsearch      = 1;

    public int hts_out      = 8;
    public int diskio       = 12;
    public int printerio    = 0;

    public int bottom_ht    = 0;
    public int top_ht       = 500;
  }

  /**
   * Class of the DPS programs list.
   */
  class Programs  {
    /**
     * Constructor for Programs object.
     */
    public Programs() {
      // Every slot starts with the default values, so read() and write() never meet a null entry.
      for (int i = 0; i < list.length; i++) {
        list[i] = new Program();
      }
    }
    //---------------------------------
    /**
     * Read DPS programs list from the *.prg file.
     * @param dps FileRW
     * @throws IOException
     */
    public void read(FileRW dps) throws IOException {
      for (int i = 0; i < list.length; i++) {
        list[i].read(dps);
      }
    }
    /**
     * Write DPS programs list to the *.prg file.
     * @param dps FileRW
     */
    public void write(FileRW dps) throws IOException {
      for (int i = 0; i < list.length; i++) {
        list[i].write(dps);
      }
    }
    //---------------------------------
    Program[] list = new Program[7];
  }
  /**
   * Created together with the outer object, so its defaults hold until read() overwrites them.
   */
  Programs programs = new Programs();

  /**
   * Class of the DPS schedule list.
   */
  class Schedule  {
    /**
     * Default constructor for Schedule object.
     */
    public Schedule() {
    }
    //---------------------------------
    /**
     * Read DPS Schedule list from file.
     * @param dps FileRW
     * @throws IOException
     */
    public void read(FileRW dps) throws IOException {
      // Each schedule takes two lines. Each line holds 30 pairs: a program char followed by a
      // ten-second char, 60 chars in all. A shorter line throws StringIndexOutOfBoundsException.
      String tempStr = dps.readLine();
      int i;
      for (i = 0; i < program.length / 2; i++) {
        // Slot i comes from chars 2i and 2i+1. For example, slot 3 uses chars 6 and 7.
        program[i] = tempStr.charAt(i * 2);
        tenSec[i] = tempStr.charAt(i * 2 + 1);
      }
      tempStr = dps.readLine();
      for (i = 0; i < program.length / 2; i++) {
        // The second line fills slots 30 to 59.
        program[i + program.length / 2] = tempStr.charAt(i * 2);
        tenSec[i + program.length / 2] = tempStr.charAt(i * 2 + 1);
      }
    }
    /**
     * Write DPS schedules list to file.
     * @param dps FileRW
     */
    public void write(FileRW dps) throws IOException {
      int i;
      // Writes back the same layout as read(): two lines of 60 chars each.
      for (i = 0; i < program.length / 2; i++) {
        dps.write(program[i]);
        dps.write(tenSec[i]);
      }
      dps.newLine();
      for (i = 0; i < program.length / 2; i++) {
        dps.write(program[i + program.length / 2]);
        dps.write(tenSec[i + program.length / 2]);
      }
      dps.newLine();
    }
    /**
     * Set program 'A' on every fifth slot and clear all other slots
     * and ten-second marks.
     */
    public void setHighResolutionMode() {
      // Slots 0, 5, 10, ..., 55 get 'A', which is 12 slots. All other program marks and every
      // ten-second mark are cleared.
      for (int i = 0; i < program.length; i++) {
        if (i % 5 == 0) program[i] = 'A';
        else program[i] = ' ';
        tenSec[i] = ' ';
      }
    }
    //---------------------------------
    public char[] program = new char[2 * 30];
    /**
     * Parallel to program: index i in both arrays describes the same slot.
     */
    public char[] tenSec = new char[2 * 30];
  }

  /**
   * Class of the DPS schedules list.
   */
  class Schedules  {

    /**
     * Constructor for Schedules object.
     */
    public Schedules() {
      // Every schedule starts empty, so read() and write() never meet a null entry.
      for (int i = 0; i < list.length; i++) {
        list[i] = new Schedule();
      }
    }
    //---------------------------------------------------
    /**
     * Read DPS schedules list from *.prg file.
     * @param dps FileRW
     * @throws IOException
     */
    public void read(FileRW dps) throws IOException {
      for (int i = 0; i < list.length; i++) {
        list[i].read(dps);
      }
    }
    /**
     * Write DPS schedules list to *.prg file.
     * @param dps FileRW
     */
    public void write(FileRW dps) throws IOException {
      for (int i = 0; i < list.length; i++) {
        list[i].write(dps);
      }
    }
    /**
     * Prepare the given schedule for high resolution acquisition.
     */
    public void setHighResolutionMode(int program) {
      // program is a 0-based index from 0 to 5. Any other value throws
      // ArrayIndexOutOfBoundsException.
      list[program].setHighResolutionMode();
    }

    //---------------------------------------------------
    public Schedule[] list = new Schedule[6];
  }
  Schedules schedules = new Schedules();

  // -------------------------------------------------------------------------
  class Control  {
    public Control() {
    };
    //--------------------------------------
    public void read(FileRW dps) throws IOException {
      // Only the first char of this line is kept. An empty line throws
      // StringIndexOutOfBoundsException.
      String tempStr = dps.readLine();
      active_prog = tempStr.charAt(0);
      for (int i = 0; i < 3; i++) {
        normal_day[i] = getNext(dps);
      }
      for (int i = 0; i < 6; i++) {
        nd_sw_time[i] = getNext(dps);
      }
      active_sched = getNext(dps);
      for (int i = 0; i < 3; i++) {
        world_day[i] = getNext(dps);
      }
      for (int i = 0; i < 6; i++) {
        wd_sw_time[i] = getNext(dps);
      }
    }
    public void write(FileRW dps) throws IOException {
      // The active program goes on its own line as a single char, matching read().
      dps.write(active_prog);
      dps.newLine();
      for (int i = 0; i < 3; i++) {
        putNext(dps, normal_day[i]);
      }
      for (int i = 0; i < 6; i++) {
        putNext(dps, nd_sw_time[i]);
      }
      putNext(dps, active_sched);
      for (int i = 0; i < 3; i++) {
        putNext(dps, world_day[i]);
      }
      for (int i = 0; i < 6; i++) {
        putNext(dps, wd_sw_time[i]);
      }
    }

    //------------------------------------------
    public char active_prog;
    public int[] nd_sw_time = new int[6];
    public int[] normal_day = new int[3];
    public int active_sched;
    public int[] wd_sw_time = new int[6];
    public int[] world_day = new int[3];

  }
  Control control = new Control();

  /**
   * Constructor for ProgSchedDPS object.
   */
  public ProgSchedDPS() {
  }
  //-------------------------------------------------------------------------
  private int getNext(FileRW dps) throws IOException {
    // Every numeric field takes exactly one line of the file.
    String tempStr = dps.readLine();
    return FC.StringToInteger( tempStr );
  }
  private void putNext(FileRW dps, int number) throws IOException  {
    dps.write(FC.IntegerToString(number));
    dps.newLine();
  }
  //-------------------------------------------------------------------------
  public void read(FileRW dps) throws IOException {
    // The file order is fixed: 12 schedule lines (6 x 2), then 140 program lines (7 x 20), then 20
    // control lines, which makes 172 lines. write() must follow the same order.
    schedules.read(dps);
    programs.read(dps);
    control.read(dps);
  }
  public void write(FileRW dps) throws IOException {
    // Same section order as read().
    schedules.write(dps);
    programs.write(dps);
    control.write(dps);
  }
  /**
   * Prepare *.prg file for high resolution acquisition.
   */
  public void setHighResolutionMode() {
    //--- Active: 2 - high resolution program ---
    control.active_sched = 1;   // 0-based !!!
    //--- Set schedules ---
    schedules.setHighResolutionMode(control.active_sched);

  }
  //-------------------------------------------------------------------------
}
