/*
 * Turns the velocity entries of one or two stations into the sequence that is shown or exported.
 * Each station's records are split into F and E layers: an entry with no height/frequency data, or
 * one whose upper height is above the configured maximum E-region height, counts as F, and every
 * other entry counts as E. The records are then limited to the time range, or folded onto one
 * daily-average grid. onMainStation or onAltStation chooses the list that the shared dvl pointer
 * refers to, along with the index bounds and the most probable interval that go with it. After
 * that, rewind, isMoreEntry and calcVelocityComponents walk that list and write a smoothed,
 * rotated copy of each entry into the reusable dvlEntry. Station, time-range and data changes only
 * set recalc flags, and the cached results are rebuilt lazily on the next station switch.
 */
package CyvaVo;

import General.AngleDeg;
import General.Entry;
import General.EntryRecordList;
import General.ErrorMsg;
import General.FC;
import General.GroundSolar;
import General.LocalCoordSys;
import General.R2;
import General.Statistic;
import General.TimeIntervals;
import General.TimeProratableData;
import General.TimeScale;
import General.TimeType;
import General.WaitWindow;

import Graph.TimeAxis;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DVLReader
{

/**
 * Altitude in km. It is used as the main station's alt, and export passes it to GroundSolar when
 * it computes solar zenith angles.
 */
static final double ALTITUDE_KM = 300;
/**
 * Describes one layer's slice of an entry list: an inclusive index range where -1 means none, the
 * entry count, the most probable gap between entries in minutes, and whether any entry carries
 * height/frequency data. Copies are cloned into the in-range fields, so code that overwrites a
 * copy leaves the cached per-layer info unchanged.
 */
private class DataInfo implements Cloneable
{
  /**
   * Shallow copy is enough here because every field is a primitive, so the copy is independent of
   * the source.
   */
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }
  }

  int firstDataIndex = -1;
  int lastDataIndex = -1;
  double mostProbableInterval = 0.;
  int numberOfEntries = 0;
  boolean isHeightFreqPresent = false;
};

/**
 * Per-layer info computed over a station's whole record list, not just the time range. A null
 * layer means the station has no entry of that layer.
 */
private class GlobalDataInfo implements Cloneable
{
  /**
   * Shallow copy: the clone shares the fLayer and eLayer DataInfo objects with the cached
   * original.
   */
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }
  }

  DataInfo fLayer;
  DataInfo eLayer;
};

private Frame frame = null;
private DVLData data = null;
private DVLOptions options = null;
/**
 * Time range in minutes. NaN means that side is unbounded, both in moveToFirstEntry and in
 * moveToNextEntry.
 */
private double startUT = Double.NaN;
private double endUT = Double.NaN;
private boolean dailyAVG = false;
private boolean dontUseRepresentativeCoord = false;
private boolean e_Region = false;
/**
 * Main station object, set only by setMainStation. Its coordinates and coordinate system are used
 * for rotation even while the alternative station is active.
 */
private Station station = null;
/**
 * Currently selected station. It is compared against mainStationIndex and altStationIndex to
 * choose between the main and alternative caches.
 */
private int stationIndex = -1;

private int mainStationIndex = -1;
private int altStationIndex = -1;

/**
 * Each extractor reads one velocity component of the list that dvl currently points to, so
 * repointing dvl changes what they smooth.
 */
private XSmoothingExtractor xExtract = null;
private YSmoothingExtractor yExtract = null;
private ZSmoothingExtractor zExtract = null;
private AZSmoothingExtractor azExtract = null;
private HSmoothingExtractor hExtract = null;

protected double lat = Double.NaN;
protected double lon = Double.NaN;
protected double alt = Double.NaN;
protected LocalCoordSys coordSystemForRep = null;
private LocalCoord localCoord = new LocalCoord();

/**
 * Iteration cursor into dvl, where -1 means the iteration has not started. firstIndex is the
 * wrap-around stop used in daily-average local-time iteration, and it is only honoured when it is
 * greater than 0.
 */
private int index = -1;
private int firstIndex = -1;
private double timeUT = Double.NaN;
private LocalCoordSys coordSystem = null; // Coord system of current ipn entry
/**
 * Version of the entry being transformed. Versions up to 3 stored in COM coordinates use the
 * one-argument rotation in getRotationAngle_deg.
 */
private int version = 1; // In order for COM coordinate to be treated correctly

private double xAxisDeclination_deg;

/**
 * List being iterated and read by the extractors. It refers to f_dvl or e_dvl in usual mode, and
 * to an averaged list in daily-average mode.
 */
private EntryRecordList  dvl  = null;
private EntryRecordList f_dvl = null;
private EntryRecordList e_dvl = null;

/**
 * Layer lists of each station for the current time range, rebuilt by calcInRangeMainDataInfo and
 * calcInRangeAltDataInfo. A list is either a filtered copy indexed from 0, or the station's whole
 * record list when only one layer is present.
 */
private EntryRecordList fMain_dvl = null;
private EntryRecordList eMain_dvl = null;

private EntryRecordList fAlt_dvl = null;
private EntryRecordList eAlt_dvl = null;

/**
 * End-of-data flag. It is true once iteration has moved past the last usable entry, and rewind
 * clears it.
 */
private boolean eod = false;
/**
 * Reusable output buffer that each calcVelocityComponents call overwrites. getDVLEntry() returns
 * it by reference, while getDVLEntry(int) returns a clone.
 */
private DVLEntry dvlEntry = new DVLEntry(true);

private int holeFactor = 3;

/**
 * Working window of the averaged data, in minutes. The main and alternative copies are swapped in
 * and out around setDataPointer, so each station keeps its own window between switches.
 */
private double avgStartTime = Double.NaN;
private double avgEndTime = Double.NaN;

private double avgMainStartTime = Double.NaN;
private double avgMainEndTime = Double.NaN;

private double avgAltStartTime = Double.NaN;
private double avgAltEndTime = Double.NaN;

/**
 * The reference date (year, month, day) comes from the first main-station entry. intTimeInside and
 * toIndex move times from any day onto this date so that all days fold onto one grid.
 */
private boolean overMidnight = false; // Always false for local time
private int year = -1;
private int month = -1;
private int day = -1;
/**
 * Covers the main station's first to last entry time. calcAvgDataEntries skips entries outside it.
 */
private TimeIntervals timeIntervals = new TimeIntervals();

// Averaged data
//----------------------------------------------------
private EntryRecordList avg_dvl = null;

private EntryRecordList avgFdvl = null;
private EntryRecordList avgEdvl = null;

private EntryRecordList avgFMain_dvl = null;
private EntryRecordList avgEMain_dvl = null;

/**
 * Local-time setting that was in force when the averaged main list was last shifted. shiftData
 * compares it with the current options to detect a change.
 */
private boolean avgMainDataForLocalTime = false;
private TimeType avgMainDataLocalTimeType = TimeType.LMT;

private EntryRecordList avgFAlt_dvl = null;
private EntryRecordList avgEAlt_dvl = null;

private boolean avgAltDataForLocalTime = false;
private TimeType avgAltDataLocalTimeType = TimeType.LMT;


/**
 * One flag per mode, so that switching between usual and daily-average mode recomputes the
 * coordinate parameters once for each mode.
 */
private boolean recalcCoordTransformParamForUsualMode = true;
private boolean recalcCoordTransformParamForAverageMode = true;

/**
 * Copies for the active station and layer. inRangeDataInfo bounds every index lookup in
 * getLeftNearest and getDVLEntry(int), and it supplies the most probable interval used as the
 * connection limit.
 */
private GlobalDataInfo globalDataInfo;
private DataInfo inRangeDataInfo;

private GlobalDataInfo globalMainDataInfo;
private boolean recalcGlobalMainDataInfo = true;
private GlobalDataInfo globalAltDataInfo;
private boolean recalcGlobalAltDataInfo = true;

private DataInfo inRangeMainDataInfo;
private DataInfo f_inRangeMainDataInfo;
private DataInfo e_inRangeMainDataInfo;
private boolean recalcInRangeMainDataInfo = true;

private DataInfo inRangeAltDataInfo;
private DataInfo f_inRangeAltDataInfo;
private DataInfo e_inRangeAltDataInfo;
private boolean recalcInRangeAltDataInfo = true;

/**
 * Most probable intervals of the averaged lists. They stay at -1 until an averaged list is built.
 */
private double mostProbableIntervalDailyAverageForMainStation = -1.;
private double mostProbableIntervalDailyAverageForAltStation = -1.;
private double mostProbableIntervalFDailyAverageForMainStation = -1.;
private double mostProbableIntervalEDailyAverageForMainStation = -1.;
private double mostProbableIntervalFDailyAverageForAltStation = -1.;
private double mostProbableIntervalEDailyAverageForAltStation = -1.;

private boolean recalcAvgDataEntriesForMainStation = true;
private boolean recalcAvgDataEntriesForAltStation = true;



/**
 * Each extractor gets its component's tolerable error from the options. That error sets the
 * smoothing weight tErr/(tErr+err).
 */
public DVLReader(Frame frame, DVLData data, DVLOptions options)
{
  this.frame    = frame;
  this.data     = data;
  this.options  = options;

  xExtract  = new XSmoothingExtractor (options.getVelTErr().getVXTErr());
  yExtract  = new YSmoothingExtractor (options.getVelTErr().getVYTErr());
  zExtract  = new ZSmoothingExtractor (options.getVelTErr().getVZTErr());
  azExtract = new AZSmoothingExtractor(options.getVelTErr().getVATErr());
  hExtract  = new HSmoothingExtractor (options.getVelTErr().getVHTErr());
}

/**
 * Order matters here. The in-range and global infos must be built before f_dvl and e_dvl are
 * pointed at the main lists. setDataPointer may rebuild averaged data through avgStartTime and
 * avgEndTime, so the main station's saved window is loaded into them first and saved back
 * afterwards.
 */
public void onMainStation()
{
  stationIndex = mainStationIndex;
  // Prepare data for main station
  calcInRangeMainDataInfo();
  calcGlobalMainDataInfo();

  f_dvl = fMain_dvl;
  e_dvl = eMain_dvl;

  if(!e_Region)
  {
    inRangeMainDataInfo = (DataInfo)f_inRangeMainDataInfo.clone();
  }
  else
  {
    inRangeMainDataInfo = (DataInfo)e_inRangeMainDataInfo.clone();
  }

  // To save dvl start and end time when we turn to the alternative station
  avgStartTime = avgMainStartTime;
  avgEndTime = avgMainEndTime;
  setDataPointer();
  avgMainStartTime = avgStartTime;
  avgMainEndTime = avgEndTime;

  globalDataInfo = (GlobalDataInfo)globalMainDataInfo.clone();

  // In usual mode the computed in-range interval stays unless a forced value is enabled. In
  // average mode the averaged list's interval is used, and the bounds cover the whole averaged
  // list, because that list already is the one-day window.
  if(!dailyAVG)
  {
    if(options.getForceMPIValueEnable())
      inRangeMainDataInfo.mostProbableInterval = options.getForcedMPI();
  }
  else
  {
    if(!options.getForceMPIValueEnable())
    {
      inRangeMainDataInfo.mostProbableInterval = mostProbableIntervalDailyAverageForMainStation;
    }
    else
      inRangeMainDataInfo.mostProbableInterval = options.getForcedMPI();

    inRangeMainDataInfo.firstDataIndex = 0;
    inRangeMainDataInfo.lastDataIndex = dvl.totalRecords() - 1;
    inRangeMainDataInfo.numberOfEntries = dvl.totalRecords();
  }
  inRangeDataInfo = (DataInfo)inRangeMainDataInfo.clone();

  // Prepare coordinate transformation parameters
  calcCoordTransformParam();
}

/**
 * In usual mode the answer comes from the current F list, which is empty only when no F entry
 * falls in the range. In average mode it comes from the global info of whichever station is
 * active.
 */
public boolean isFRegionMeasured()
{
  // Is there any data for f-region?
  if(!dailyAVG)
  {
    if(f_dvl.totalRecords() > 0)
      return true;
    else
      return false;
  }
  else
  {
    if(stationIndex == mainStationIndex)
    {
      if(globalMainDataInfo.fLayer != null)
        return true;
      else
        return false;
    }
    else
    {
      if(globalAltDataInfo.fLayer != null)
        return true;
      else
        return false;
    }
  }
}

/**
 * Mirrors isFRegionMeasured, but for the E list and the eLayer global info.
 */
public boolean isERegionMeasured()
{
  // Is there any data for e-region?
  if(!dailyAVG)
  {
    if(e_dvl.totalRecords() > 0)
      return true;
    else
      return false;
  }
  else
  {
    if(stationIndex == mainStationIndex)
    {
      if(globalMainDataInfo.eLayer != null)
        return true;
      else
        return false;
    }
    else
    {
      if(globalAltDataInfo.eLayer != null)
        return true;
      else
        return false;
    }
  }
}

/**
 * Works like onMainStation, using the alternative caches and window. It does not call
 * calcCoordTransformParam, so the representation system and localCoord stay as they were last set.
 */
public void onAltStation()
{
  stationIndex = altStationIndex;
  calcInRangeAltDataInfo();
  calcGlobalAltDataInfo();

  f_dvl = fAlt_dvl;
  e_dvl = eAlt_dvl;

  if(!e_Region)
  {
    inRangeAltDataInfo = (DataInfo)f_inRangeAltDataInfo.clone();
  }
  else
  {
    inRangeAltDataInfo = (DataInfo)e_inRangeAltDataInfo.clone();
  }

  // To save dvl start and end time when we turn to the main station
  avgStartTime = avgAltStartTime;
  avgEndTime = avgAltEndTime;
  setDataPointer();
  avgAltStartTime = avgStartTime;
  avgAltEndTime = avgEndTime;

  globalDataInfo = (GlobalDataInfo)globalAltDataInfo.clone();

  if(!dailyAVG)
  {
    if(options.getForceMPIValueEnable())
      inRangeAltDataInfo.mostProbableInterval = options.getForcedMPI();
  }
  else
  {
    if(!options.getForceMPIValueEnable())
    {
      inRangeAltDataInfo.mostProbableInterval = mostProbableIntervalDailyAverageForAltStation;
    }
    else
      inRangeAltDataInfo.mostProbableInterval = options.getForcedMPI();

    inRangeAltDataInfo.firstDataIndex = 0;
    inRangeAltDataInfo.lastDataIndex = dvl.totalRecords() - 1;
    inRangeAltDataInfo.numberOfEntries = dvl.totalRecords();
  }
  inRangeDataInfo = (DataInfo)inRangeAltDataInfo.clone();
}

/**
 * When set, getRotationAngle_deg returns 0, so velocities stay in each entry's own coordinate
 * system.
 */
public void setDontUseRepresentativeCoordEnabled(boolean flag)
{
  dontUseRepresentativeCoord = flag;
}

/**
 * Chooses what dvl refers to. In usual mode it is the layer list selected by e_Region. In average
 * mode it is the averaged list, which may be built or reshifted on this call.
 */
private void setDataPointer()
{
  if(!dailyAVG)
  {
    if(e_Region)
      dvl = e_dvl;
    else
      dvl = f_dvl;
  }
  else
  {
    // dvl pointer should locate to average data
    if(stationIndex == mainStationIndex)
      dvl = getAvgDataEntriesForMainStation();
    else
      dvl = getAvgDataEntriesForAltStation();
  }
}

/**
 * Runs at most once per mode after the flags are raised, and only when dvl has entries. An empty
 * list leaves the flag set, so the work is retried on a later switch. It needs station to be
 * non-null, because it places localCoord at the main station's position and at startUT.
 */
private void calcCoordTransformParam()
{
  if(dvl.totalRecords() > 0)
  {
    boolean recalc = false;
    if(!dailyAVG && recalcCoordTransformParamForUsualMode)
    {
      recalcCoordTransformParamForUsualMode = false;
      recalc = true;
    }
    else if(dailyAVG && recalcCoordTransformParamForAverageMode)
    {
      recalcCoordTransformParamForAverageMode = false;
      recalc = true;
    }

    if(recalc)
    {
      coordSystemForRep = options.getLocalCoordSys();

      localCoord.setTime(new TimeScale(startUT));
      localCoord.setCoord(station.getLatitude(), station.getLongitude());
    }
  }
}

// In order to manually switch to other station
void onStation(int stationIndex)
{
  // Any index other than the main or alternative one is only reported on the console, and the
  // active station stays unchanged.
  if(stationIndex == mainStationIndex)
    onMainStation();
  else if(stationIndex == altStationIndex)
    onAltStation();
  else
    System.out.println("DVLReader.onStation: illegal station index - " + stationIndex);
}

/**
 * Clears the time range and the representation system, so setTimeRange and a station switch have
 * to follow before data can be read. If the station lookup returns null, the fields and caches
 * keep their old values.
 */
public void setMainStation(int stationIndex)
{
  mainStationIndex = stationIndex;

  coordSystemForRep = null;
  startUT = Double.NaN;
  endUT = Double.NaN;

  station = (Station)data.getStation(mainStationIndex);
  if(station != null)
  {
    lat = station.getLatitude();
    lon = station.getLongitude();
    alt = ALTITUDE_KM;

    recalcCoordTransformParam();

    // Set recalc data indications after setting of new station
    recalcGlobalMainDataInfo = true;
    recalcInRangeMainDataInfo = true;
    recalcAvgDataEntriesForMainStation = true;
  }
}

public int getMainStationIndex()
{
  return mainStationIndex;
}

/**
 * Only marks the alternative caches stale. Data is loaded lazily the next time onAltStation runs.
 */
public void setAltStation(int stationIndex)
{
  altStationIndex = stationIndex;

  // Set recalc data indications after setting of new station
  recalcGlobalAltDataInfo = true;
  recalcInRangeAltDataInfo = true;
  recalcAvgDataEntriesForAltStation = true;
}

public int getAltStationIndex()
{
  return altStationIndex;
}

public void setTimeRange(TimeScale startUT, TimeScale endUT)
{
  setTimeRange(startUT, endUT, false);
}

/**
 * Null bounds become NaN, which means unbounded. The coordinate parameters are always marked
 * stale. When switchingBetweenUsualAndAverageModes is true, the in-range caches are kept.
 */
void setTimeRange(TimeScale startUT, TimeScale endUT, boolean switchingBetweenUsualAndAverageModes)
{
  if(startUT != null)
    this.startUT = startUT.getTimeInMinutes();
  else
    this.startUT = Double.NaN;

  if(endUT != null)
    this.endUT = endUT.getTimeInMinutes();
  else
    this.endUT = Double.NaN;

  recalcCoordTransformParam();

  if(!switchingBetweenUsualAndAverageModes)
  {
    recalcInRangeMainDataInfo = true;
    recalcInRangeAltDataInfo = true;
  }
}

public void setShowERegion(boolean value)
{
  e_Region = value;
}

void setDailyAVG(boolean flag)
{
  dailyAVG = flag;
}

/**
 * Marks every cache stale, so the next onMainStation or onAltStation rebuilds the layer lists,
 * global infos and averaged data from the current records.
 */
public void dataChanged()
{
  dataRepresenationChanged();

  recalcGlobalMainDataInfo = true;
  recalcGlobalAltDataInfo = true;
  recalcInRangeMainDataInfo = true;
  recalcInRangeAltDataInfo = true;
  recalcAvgDataEntriesForMainStation = true;
  recalcAvgDataEntriesForAltStation = true;
}

public void dataRepresenationChanged()
{
  recalcCoordTransformParam();
}

private void recalcCoordTransformParam()
{
  recalcCoordTransformParamForUsualMode = true;
  recalcCoordTransformParamForAverageMode = true;
}

/**
 * Writes one line per iterated entry to the chosen file. It also writes the time and solar zenith
 * angle of each entry to sunzen.txt, which is opened relative to the working directory. Both
 * writers use the main station even when the alternative station is active. An IOException is only
 * printed, and the finally block closes whichever writers were opened.
 */
public void export()
{
  if(!isAnyDataInGivenTimeRange())
  {
    new ErrorMsg("No data");
    return;
  }

  String fileName = getExportFileName();
  if(fileName == null)
    return;

  PrintWriter pw = null;
  PrintWriter pw1= null;
  try
  {
    pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
    // Solar zenith angle for each exported entry
    pw1= new PrintWriter(new BufferedWriter(new FileWriter("sunzen.txt")));

    Station station = (Station)data.getStation(mainStationIndex);
    rewind();
    // The rewind, isMoreEntry, calcVelocityComponents sequence fills dvlEntry for each entry
    // within the time range before it is printed.
    while(isMoreEntry())
    {
      calcVelocityComponents();

      pw.println(getDVLEntry().toDVLString(station));
      GroundSolar gs = new GroundSolar(station.getLatitude(), station.getLongitude(), ALTITUDE_KM, getDVLEntry().getTime());
      pw1.println(getDVLEntry().getTime().toHumanUT() + ", " + FC.DoubleToString(gs.getZenith(), 6, 1));
    }
  }
  catch(IOException e)
  {
    System.out.println(e.toString());
  }
  finally
  {
    if(pw != null)
      pw.close();
    if(pw1 != null)
      pw1.close();
  }
}

/**
 * Average mode checks whether either averaged layer list of the active station is non-empty. Usual
 * mode checks whether either in-range layer info has a first index of 0 or more. A negative
 * stationIndex means no station has been chosen yet.
 */
public boolean isAnyDataInGivenTimeRange()
{
  if(stationIndex < 0)
    return false;

  if(dailyAVG)
  {
    if((stationIndex == mainStationIndex && (avgFMain_dvl.totalRecords() > 0 || avgEMain_dvl.totalRecords() > 0))
      || (stationIndex == altStationIndex && (avgFAlt_dvl.totalRecords() > 0 || avgEAlt_dvl.totalRecords() > 0)))
      return true;
    else
      return false;
  }
  else
  {
    if((stationIndex == mainStationIndex && (f_inRangeMainDataInfo.firstDataIndex >= 0 || e_inRangeMainDataInfo.firstDataIndex >= 0))
      || (stationIndex == altStationIndex && (f_inRangeAltDataInfo.firstDataIndex >= 0 || e_inRangeAltDataInfo.firstDataIndex >= 0)))
      return true;
    else
      return false;
  }
}

public int getFirstIndex()
{
  return inRangeDataInfo.firstDataIndex;
}

public int getLastIndex()
{
  return inRangeDataInfo.lastDataIndex;
}

/**
 * Combines the two layers' first indices while ignoring -1. For example, f=5 and e=-1 gives 5,
 * f=-1 and e=3 gives 3, and f=5 and e=2 gives 2. The two indices can refer to different lists.
 */
public int getMinFirstIndexOfLayers()
{
  int index = -1;
  int f_ind = -1;
  int e_ind = -1;

  if(stationIndex == mainStationIndex)
  {
    f_ind = f_inRangeMainDataInfo.firstDataIndex;
    e_ind = e_inRangeMainDataInfo.firstDataIndex;
  }
  else if(stationIndex == altStationIndex)
  {
    f_ind = f_inRangeAltDataInfo.firstDataIndex;
    e_ind = e_inRangeAltDataInfo.firstDataIndex;
  }
  if(f_ind >= 0)
  {
    if(e_ind < 0)
      index = f_ind;
    else
      index = Math.min(f_ind, e_ind);
  }
  else
    index = e_ind;

  return index;
}

/**
 * Mirror of getMinFirstIndexOfLayers that takes the larger last index. For example, f=7 and e=9
 * gives 9, and f=-1 and e=-1 gives -1.
 */
public int getMaxLastIndexOfLayers()
{
  int index = -1;
  int f_ind = -1;
  int e_ind = -1;

  if(stationIndex == mainStationIndex)
  {
    f_ind = f_inRangeMainDataInfo.lastDataIndex;
    e_ind = e_inRangeMainDataInfo.lastDataIndex;
  }
  else if(stationIndex == altStationIndex)
  {
    f_ind = f_inRangeAltDataInfo.lastDataIndex;
    e_ind = e_inRangeAltDataInfo.lastDataIndex;
  }
  if(f_ind >= 0)
  {
    if(e_ind < 0)
      index = f_ind;
    else
      index = Math.max(f_ind, e_ind);
  }
  else
    index = e_ind;

  return index;
}

/**
 * Opens a modal save dialog in the stored export directory. A chosen directory is remembered in
 * the options, and null is returned when the dialog is cancelled.
 */
private String getExportFileName()
{
  FileDialog fd = new FileDialog(frame, "Export represented DVL data", FileDialog.SAVE);
  fd.setDirectory(options.getExportPath().get());
  fd.setFile("Export.DVL");
  fd.setVisible(true);

  // Allocate a file object to the new file. If the dialog was
  // canceled, then getFile() returns null
  String path = fd.getDirectory();
  if ((path == null) || (fd.getFile() == null))
    return null;

  File file = new File(path, fd.getFile());
  options.setExportPath(path);
  fd.dispose();
  fd = null;
  return file.getPath();
}

/**
 * Resets the cursor, so the next isMoreEntry call searches for the first entry again.
 */
public void rewind()
{
  eod   = false;
  index = -1;
}

/**
 * The first call after rewind positions the cursor on the first entry, and each later call
 * advances it by one. Once eod is set the cursor stays put, and every further call returns false.
 */
public boolean isMoreEntry()
{
  if(!eod)
  {
    if (index == -1)
      moveToFirstEntry();
    else
      moveToNextEntry();
  }
  return !eod;
}

public double getTime()
{
  return getTime(index);
}

double getTime(int index)
{
  return getTime((DVLEntry)dvl.getRecord(index));
}

/**
 * Adds the station's local-time shift when local time is enabled. The stored entry time is always
 * UT minutes.
 */
double getTime(DVLEntry dvlEntry)
{
  if(options.getLocalTimeEnable())
    return dvlEntry.getTimeInMinutes() + data.getLocalTimeShiftInMin(stationIndex, options.getLocalTimeType());
  else
    return dvlEntry.getTimeInMinutes();
}

LocalCoordSys getCoordSystem()
{
  return coordSystem;
}

LocalCoordSys getCoordSystemForRep()
{
  return coordSystemForRep;
}

// Computes the velocity components of the current entry, transformed to the
// representation coordinate system, into dvlEntry
public void calcVelocityComponents()
{
  calcVelocityComponents(index);
}

/**
 * Fills dvlEntry from the record at index. X, Y and Z are smoothed first. The horizontal speed and
 * azimuth are then either derived from them or smoothed directly. Last, the result is rotated into
 * the representation system. An entry with no value gets zeroed velocities, but its time, version,
 * heights and frequencies are still copied, so the output always matches the source record.
 */
private void calcVelocityComponents(int index)
{
  if(hasNoValue(index))
    dvlEntry.zeroVelData();
  else
  {
    coordSystem = ((DVLEntry)dvl.getRecord(index)).getCoord();
    version = ((DVLEntry)dvl.getRecord(index)).getVersion();
    // The declination is taken from the main station's coordinate system at startUT, not at the
    // entry's time.
    xAxisDeclination_deg = station.getSys(new TimeScale(startUT)).getXAxisDeclination();

    // The rotation angle's sign is flipped here, and the same flipped angle is used both for
    // rotating X/Y and for shifting the azimuth.
    double angle = -getRotationAngle_deg();
    xExtract.calculate(index);
    yExtract.calculate(index);
    zExtract.calculate(index);
    dvlEntry.putVX(xExtract.getValue());
    dvlEntry.putVX_err(xExtract.getError());
    dvlEntry.putVY(yExtract.getValue());
    dvlEntry.putVY_err(yExtract.getError());
    dvlEntry.putVZ(zExtract.getValue());
    dvlEntry.putVZ_err(zExtract.getError());
    if(options.getCalCylindricEnable())
    {
      // The horizontal speed is the length of (VX, VY), and its error combines the X and Y errors
      // the same way. The azimuth is left at 0 when the speed is 0.
      dvlEntry.putVH(Math.sqrt(xExtract.getValue()*xExtract.getValue() + yExtract.getValue()*yExtract.getValue()));
      dvlEntry.putVH_err(Math.sqrt(xExtract.getError()*xExtract.getError() + yExtract.getError()*yExtract.getError()));
      if(dvlEntry.getVH() != 0.)
      dvlEntry.putAZ(Math.toDegrees(R2.phaseAngle(xExtract.getValue(), yExtract.getValue())));
      else
        dvlEntry.putAZ(0.);
      // Azimuth error in degrees. Within the first branch, VH=1 and err=1 give atan(1)=45. Beyond
      // it, VH=1 and err=2 give 90*(1+1/1.5)=150, and VH=0 with any err>0 gives 180.
      if(dvlEntry.getVH_err() != 0.)
      {
        if(dvlEntry.getVH_err() <= dvlEntry.getVH())
          dvlEntry.putAZ_err(Math.toDegrees(Math.atan(dvlEntry.getVH_err()/dvlEntry.getVH())));
        else
          // dvlEntry.getVH_err() > dvlEntry.getVH()
          dvlEntry.putAZ_err(90.*(1. + 1./(1. + dvlEntry.getVH()/dvlEntry.getVH_err())));
      }
      else
        dvlEntry.putAZ_err(0.);

    }
    else
    {
      hExtract.calculate(index);
      azExtract.calculate(index);
      dvlEntry.putVH(hExtract.getValue());
      dvlEntry.putVH_err(hExtract.getError());
      dvlEntry.putAZ(azExtract.getValue());
      dvlEntry.putAZ_err(azExtract.getError());
    }

    // Rotates the velocity and error vectors, then shifts the azimuth and wraps it into [0, 360).
    // For example, 350 plus 20 gives 370, which becomes 10.
    if(angle != 0.)
    {
      rotateXY(Math.toRadians(angle));
      dvlEntry.putAZ(dvlEntry.getAZ() + angle);
      if(dvlEntry.getAZ() >= 360.)
        dvlEntry.putAZ(dvlEntry.getAZ() - 360.);
      if(dvlEntry.getAZ() < 0.)
        dvlEntry.putAZ(dvlEntry.getAZ() + 360.);
    }
  }

  dvlEntry.putCoord(coordSystemForRep);
  DVLEntry sourceEntry = (DVLEntry)dvl.getRecord(index);
  dvlEntry.setTime(sourceEntry.getTimeInMinutes());
  dvlEntry.setVersion(sourceEntry.getVersion());
  dvlEntry.putLowHgt(sourceEntry.getLowHgt());
  dvlEntry.putUpperHgt(sourceEntry.getUpperHgt());
  dvlEntry.putLowFreq(sourceEntry.getLowFreq());
  dvlEntry.putUpperFreq(sourceEntry.getUpperFreq());
}

private int left = -1;
private int right = -1;

/**
 * Returns -100 when there is no main station or the in-range bounds are empty, -1 when time is
 * before the first in-range entry, and otherwise the nearest index at or before time. As a side
 * effect it sets left and right to the bounds, and callers read them afterwards.
 */
private int getLeftNearest(double time)
{
  left = -1;
  right = -1;

  int index = -100;
  if(mainStationIndex < 0)
    return index;

  left = inRangeDataInfo.firstDataIndex;
  right = inRangeDataInfo.lastDataIndex;
  if(left == -1 || right < left)
    return index;

  index = dvl.getLeftNearest(time, left, right);
  if(index < 0)
    return -1;
  else
    return index;
}

public DVLEntry getDVLEntry(TimeScale timeObj)
{
  return getDVLEntry(timeObj.getTimeInMinutes());
}

/**
 * An exact time match returns that entry. A time between index and index+1 is interpolated only if
 * their gap is at most connectionFactor times the most probable interval, and otherwise null is
 * returned. For example, with an interval of 5 and a factor of 3, a gap of 10 interpolates but a
 * gap of 20 gives null. At the last in-range entry, only an exact match is returned.
 */
public DVLEntry getDVLEntry(double time)
{
  DVLEntry entry = null;

  int index = getLeftNearest(time);
  if(index >= 0)
  {
    if(index == right)
    {
      // ID in ipn is last in current ID segment
      if(((Entry)dvl.getRecord(right)).getTimeInMinutes() == time)
        // Last entry in ID segment coincides with the time
        entry = getDVLEntry(right);
    }
    else
    {
      if(((Entry)dvl.getRecord(index)).getTimeInMinutes() == time)
        entry = getDVLEntry(index);
      else
        // Prorate between neighbours if they are connected
        if(((Entry)dvl.getRecord(index + 1)).getTimeInMinutes()
         - ((Entry)dvl.getRecord(index)).getTimeInMinutes()
         <= options.getConnectionFactor() *
            inRangeDataInfo.mostProbableInterval)
        {
          DVLEntry leftEntry  = getDVLEntry(index);
          DVLEntry rightEntry = getDVLEntry(index + 1);
          entry = leftEntry.prorate(rightEntry, time);
        }
    }
  }

  return entry;
}

// Returns the mean entry of all dvl records lying in the given offset
// of the time axis
DVLEntry getDVLEntry(TimeScale timeObj, TimeAxis ts, int offset)
{
  DVLEntry entry = null;
  double time = timeObj.getTimeInMinutes();

  double timeUT = time;
  if(options.getLocalTimeEnable())
    timeUT -= TimeScale.getLocalTimeShiftInMin(station.getLongitude(), options.getLocalTimeType());

  int index = getLeftNearest(timeUT);
  if(index == -100)
  {
    return entry; // no data in given station or illegal parameters
  }
  else if(index < 0)
  {
    // The time is before the first entry, so the first in-range entry is only used when it lies in
    // the requested offset.
    if(ts.timeToOffset(getTime((DVLEntry)dvl.getRecord(left))) != offset)
      return entry;
    else
      index = left;
  }
  else if(index == right)
  {
    if(ts.timeToOffset(getTime((DVLEntry)dvl.getRecord(right))) != offset)
      return entry;
  }

  boolean nearestLeftFitBack = ts.timeToOffset(getTime((DVLEntry)dvl.getRecord(index)))
                               == offset;
  boolean nearestRightFitBack = index < right && ts.timeToOffset(getTime((DVLEntry)dvl.getRecord(index + 1)))
                                == offset;
  if(nearestLeftFitBack || nearestRightFitBack) // [index, index + 1] is in offset day edges
  {
    int sumQty = 0;
    double azX = 0., azY = 0.;
    double timeInMin = 0.;
    DVLEntry tmpEntry;
    int minVersion = Integer.MAX_VALUE;

    entry = new DVLEntry(timeUT, true);
    entry.zero();
    // Azimuths are summed as unit vectors so that the wrap at 0 degrees averages correctly. For
    // example, 350 and 10 give a mean of 0, not 180. The lowest version seen is kept.
    for(int i = index; i >= left; i--)
    {
      tmpEntry = getDVLEntry(i);
      if(ts.timeToOffset(getTime(tmpEntry)) != offset)
        break;

      if(tmpEntry.getVersion() < minVersion)
        minVersion = tmpEntry.getVersion();

      entry.add(tmpEntry);
      azX += Math.cos(Math.toRadians(tmpEntry.getAZ()));
      azY += Math.sin(Math.toRadians(tmpEntry.getAZ()));
      timeInMin += tmpEntry.getTimeInMinutes();
      sumQty++;
    };

    for(int i = index + 1; i <= right; i++)
    {
      tmpEntry = getDVLEntry(i);
      if(ts.timeToOffset(getTime(tmpEntry)) != offset)
        break;

      if(tmpEntry.getVersion() < minVersion)
        minVersion = tmpEntry.getVersion();

      entry.add(tmpEntry);
      azX += Math.cos(Math.toRadians(tmpEntry.getAZ()));
      azY += Math.sin(Math.toRadians(tmpEntry.getAZ()));
      timeInMin += tmpEntry.getTimeInMinutes();
      sumQty++;
    }

    entry.setVersion(minVersion);
    // With more than one entry, components and time are divided by the count, and the vector-mean
    // azimuth replaces the scaled one. With a single entry, the summed values already equal that
    // entry.
    if(sumQty > 1)
    {
      entry.scalar(1/(double)sumQty);
      double az = Math.toDegrees(Math.atan2(azY, azX));
      if(az < 0.)
        az += 360.;
      entry.putAZ(az);
      timeInMin /= (double)sumQty;
      entry.setTime(timeInMin);
    }
    else // sumQty <= 1 - one value or zero values are in offset range
    {
      entry.setTime(timeInMin);
    }
  }
  else // [index, index + 1] is inside offset day
  {
    if(((Entry)dvl.getRecord(index + 1)).getTimeInMinutes()
     - ((Entry)dvl.getRecord(index)).getTimeInMinutes()
       <= options.getConnectionFactor() *
          inRangeDataInfo.mostProbableInterval)
    {
      DVLEntry leftEntry  = getDVLEntry(index);
      DVLEntry rightEntry = getDVLEntry(index + 1);
      entry = leftEntry.prorate(rightEntry, timeUT);
    }
    else
      entry = null; // impossible limits connection
  }

  return entry;
}

// Returns exact offset, nearest to the given offset,
// if the given offset does not exist in entries list
int getNearestExactOffset(TimeScale time, TimeAxis ts, int offset)
{
  int nearestExactOffset = -1;
  int leftIndex = getLeftNearest(time.getTimeInMinutes());
  if(leftIndex == -100)
    return nearestExactOffset; // no data in given station or illegal parameters

  int rightIndex = -1;
  if(leftIndex == -1)
    rightIndex = left;
  else
  if(leftIndex < right)
    rightIndex = leftIndex + 1;

  int leftExactOffset = -1;
  int rightExactOffset = -1;
  if(leftIndex >= 0)
    leftExactOffset = ts.timeToOffset(getTime(leftIndex));
  if(rightIndex >= 0)
    rightExactOffset = ts.timeToOffset(getTime(rightIndex));

  if(leftExactOffset >= 0)
  {
    if(rightExactOffset >= 0)
    {
      if(offset - leftExactOffset <= rightExactOffset - offset)
        nearestExactOffset = leftExactOffset;
      else
        nearestExactOffset = rightExactOffset;
    }
    else
      nearestExactOffset = leftExactOffset;
  }
  else // leftExactOffset < 0
    nearestExactOffset = rightExactOffset;

  return nearestExactOffset;
}

/**
 * Returns null for indices outside the in-range bounds. Otherwise it returns a clone of the
 * computed entry, so a later calcVelocityComponents call does not overwrite the entry the caller
 * holds.
 */
DVLEntry getDVLEntry(int index)
{
  if(mainStationIndex < 0)
    return null;

  int left = inRangeDataInfo.firstDataIndex;
  int right = inRangeDataInfo.lastDataIndex;
  if(left == -1 || right < left)
    return null;

  if(index < left || index > right)
    return null;

  calcVelocityComponents(index);
  return (DVLEntry)dvlEntry.clone();
}

public DVLEntry getDVLEntry()
{
    return dvlEntry;
}

public double getMostProbableInterval()
{
    return inRangeDataInfo.mostProbableInterval;
}

/**
 * Reflects the entry most recently computed into dvlEntry, not the cursor position.
 */
public boolean hasNoValue()
{
    if((dvlEntry != null) && !dvlEntry.noData())
        return false;
    return true;
}

/**
 * A missing list or an out-of-range index counts as no value, so the smoothing loops skip such
 * indices instead of reading them.
 */
public boolean hasNoValue(int index)
{
  if(dvl == null || index < 0 || index >= dvl.totalRecords())
    return true;
  else
    return ((DVLEntry)dvl.getRecord(index)).noData();
}

/**
 * Returning 0 makes calcVelocityComponents skip the rotation step entirely.
 */
private double getRotationAngle_deg()
{
  if(!dontUseRepresentativeCoord)
    return getRotationAngle_deg(coordSystem, coordSystemForRep);
  else
    return 0.;
}

/**
 * The declination is set on localCoord first, because both rotation overloads depend on it.
 */
public double getRotationAngle_deg(LocalCoordSys coordSystem, LocalCoordSys coordSystemForRep)
{
  localCoord.setXAxisDeclination(xAxisDeclination_deg);

  if(version <= 3 && coordSystem == LocalCoordSys.COM)
    return -localCoord.getRotationAngle(coordSystemForRep);
  else
    return -localCoord.getRotationAngle(coordSystem, coordSystemForRep);
}

/**
 * A single R2 instance is reused. Velocities and errors are rotated by the same angle, so the
 * errors are transformed as a vector, not as magnitudes.
 */
private R2 temp = new R2();
private void rotateXY(double angle)
{
  temp.setX(dvlEntry.getVX());
  temp.setY(dvlEntry.getVY());
  temp.rotate(angle);
  dvlEntry.putVX(temp.getX());
  dvlEntry.putVY(temp.getY());

  temp.setX(dvlEntry.getVX_err());
  temp.setY(dvlEntry.getVY_err());
  temp.rotate(angle);
  dvlEntry.putVX_err(temp.getX());
  dvlEntry.putVY_err(temp.getY());
}

/**
 * In daily-average local-time mode, iteration runs past the end of the list back to 0, and stops
 * on returning to firstIndex. Otherwise it stops at the end of the list or at the first entry
 * after endUT. timeUT and coordSystem track the new position only while data remains.
 */
private void moveToNextEntry()
{
  if(!eod)
  {
    index ++;

    if(index < dvl.totalRecords())
    {
      if(dailyAVG && options.getLocalTimeEnable())
      {
        if(firstIndex > 0 && index == firstIndex)
          eod = true;
      }
      else
        if(!Double.isNaN(endUT))
        {
          timeUT = ((Entry)dvl.getRecord(index)).getTimeInMinutes();
          if (timeUT > endUT)
            eod = true;
        }
    }
    else
    {
      if(dailyAVG && options.getLocalTimeEnable() && firstIndex > 0)
        index = 0;
      else
        eod = true;
    }

    if(!eod)
    {
      timeUT = ((Entry)dvl.getRecord(index)).getTimeInMinutes();
      coordSystem = ((DVLEntry)dvl.getRecord(index)).getCoord();
    }
  }
}

/**
 * eod is set to true up front, so every early return ends the iteration. With a start bound, the
 * first entry at or after startUT is chosen. Without one, the first entry of the list is chosen.
 */
private void moveToFirstEntry()
{
  eod = true;
  if(stationIndex < 0)
    return;

  // No DVL data at station or no data inside the time limits
  if(dvl.totalRecords() == 0
    || (!Double.isNaN(endUT) && dvl.getFirstTimeInMinutes() > endUT)
    || (!Double.isNaN(startUT) && dvl.getLastTimeInMinutes() < startUT))
      return;

  if(!Double.isNaN(startUT))
    for (int i = 0; i < dvl.totalRecords(); i++)
    {
      timeUT = ((Entry)dvl.getRecord(i)).getTimeInMinutes();
      coordSystem = ((DVLEntry)dvl.getRecord(i)).getCoord();
      if(!(timeUT < startUT))
      {
        index = i;
        eod = false;
        break;
      }
    }
  else
  {
    timeUT = dvl.getFirstTimeInMinutes();
    coordSystem = ((DVLEntry)dvl.getRecord(0)).getCoord();
    index = 0;
    eod = false;
  }
}

/**
 * Builds fresh infos and lists on every recalc. When only one layer is present, that layer's list
 * becomes the station's whole record list, with ind1..ind2 as bounds, and the other list stays
 * empty. When both layers are present, the lists are filtered copies indexed from 0.
 */
private void calcInRangeMainDataInfo()
{
  if(recalcInRangeMainDataInfo)
  {
    f_inRangeMainDataInfo = new DataInfo();
    e_inRangeMainDataInfo = new DataInfo();

    fMain_dvl = new EntryRecordList<DVLEntry>();
    eMain_dvl = new EntryRecordList<DVLEntry>();

    int result = calcInRangeDataInfo(mainStationIndex, f_inRangeMainDataInfo, e_inRangeMainDataInfo, fMain_dvl, eMain_dvl);
    EntryRecordList entries = (EntryRecordList)data.getRecordList(stationIndex);
    // A single present layer uses the whole station list with in-range indices
    if(result == 0)
      fMain_dvl = entries;
    else if(result == 1)
      eMain_dvl = entries;

    recalcInRangeMainDataInfo = false;
  }
}

private void calcInRangeAltDataInfo()
{
  if(recalcInRangeAltDataInfo)
  {
    f_inRangeAltDataInfo = new DataInfo();
    e_inRangeAltDataInfo = new DataInfo();

    fAlt_dvl = new EntryRecordList<DVLEntry>();
    eAlt_dvl = new EntryRecordList<DVLEntry>();

    int result = calcInRangeDataInfo(altStationIndex, f_inRangeAltDataInfo, e_inRangeAltDataInfo, fAlt_dvl, eAlt_dvl);
    EntryRecordList entries = (EntryRecordList)data.getRecordList(stationIndex);
    // A single present layer uses the whole station list with in-range indices
    if(result == 0)
      fAlt_dvl = entries;
    else if(result == 1)
      eAlt_dvl = entries;

    recalcInRangeAltDataInfo = false;
  }
}

/**
 * ind1 is the first entry at or after startUT, and ind2 is the last entry at or before endUT. Each
 * entry is classed by the layer rule, so with a maximum E height of 150, upper heights of 200 and
 * 120 give F and E. The first scan stops as soon as both layers are seen, and only the both-layer
 * case copies entries into separate lists.
 */
private int calcInRangeDataInfo(int stationIndex, DataInfo f_inRangeDataInfo, DataInfo e_inRangeDataInfo, EntryRecordList f_List, EntryRecordList e_List)
{
  int result = 2; // 0 - only F layer, 1 - only E layer, 2 - both layers or no data
  EntryRecordList entries = (EntryRecordList)data.getRecordList(stationIndex);
  int ind1 = entries.getRightNearest(startUT);
  int ind2 = entries.getLeftNearest(endUT);
  boolean isHeightFreqPresent = false;
  boolean isFLayerPresent = false;
  boolean isELayerPresent = false;

  if(ind1 >= 0)
  {
    // Defines existence of E and F layers data
    for(int i = ind1; i <= ind2; i++)
    {
      DVLEntry entry = (DVLEntry)entries.getRecord(i);
      if (entry.isHeightFreqPresent())
      {
        isHeightFreqPresent = true;
        if(entry.getUpperHgt() > options.getMaxERegionHeight())
          isFLayerPresent = true;
        else
          isELayerPresent = true;
      }
      else
        isFLayerPresent = true;

      if(isFLayerPresent && isELayerPresent)
        break;
    }

    if(isFLayerPresent && isELayerPresent)
    {
      // Both layer are present - fill corresponding lists
      for(int i = ind1; i <= ind2; i++)
      {
        DVLEntry entry = (DVLEntry)entries.getRecord(i);
        if (entry.isHeightFreqPresent())
        {
          if(entry.getUpperHgt() > options.getMaxERegionHeight())
          {
            f_List.addRecord(entry);
            f_inRangeDataInfo.isHeightFreqPresent = true;
          }
          else
          {
            e_List.addRecord(entry);
            e_inRangeDataInfo.isHeightFreqPresent = true;
          }
        }
        else
          f_List.addRecord(entry);
      }

      // The filtered lists restart at 0, so the bounds are list-relative and the interval is
      // computed from each copied list.
      f_inRangeDataInfo.firstDataIndex = 0;
      f_inRangeDataInfo.lastDataIndex = f_List.totalRecords() - 1;
      f_inRangeDataInfo.numberOfEntries = f_List.totalRecords();
      f_inRangeDataInfo.mostProbableInterval = f_List.getMostProbableInterval();

      e_inRangeDataInfo.firstDataIndex = 0;
      e_inRangeDataInfo.lastDataIndex = e_List.totalRecords() - 1;
      e_inRangeDataInfo.numberOfEntries = e_List.totalRecords();
      e_inRangeDataInfo.mostProbableInterval = e_List.getMostProbableInterval();

      return result;
    }
    else if(isFLayerPresent)
    {
      // Only F layer is present - give corresponding index range
      result = 0;
      f_inRangeDataInfo.firstDataIndex = ind1;
      f_inRangeDataInfo.lastDataIndex = ind2;
      f_inRangeDataInfo.numberOfEntries = ind2 - ind1 + 1;
      f_inRangeDataInfo.mostProbableInterval = entries.getMostProbableInterval(ind1, ind2);
      f_inRangeDataInfo.isHeightFreqPresent = isHeightFreqPresent;

      return result;
    }
    else if(isELayerPresent)
    {
      // Only E layer is present - give corresponding index range
      result = 1;
      e_inRangeDataInfo.firstDataIndex = ind1;
      e_inRangeDataInfo.lastDataIndex = ind2;
      e_inRangeDataInfo.numberOfEntries = ind2 - ind1 + 1;
      e_inRangeDataInfo.mostProbableInterval = entries.getMostProbableInterval(ind1, ind2);
      e_inRangeDataInfo.isHeightFreqPresent = isHeightFreqPresent;

      return result;
    }
    else
    {
      // No data

      return result;
    }
  }
  else
  {
    // No data

    return result;
  }
}

private void calcGlobalMainDataInfo()
{
  if(recalcGlobalMainDataInfo)
  {
    globalMainDataInfo = calcGlobalDataInfo(mainStationIndex);
    recalcGlobalMainDataInfo = false;
  }
}

private void calcGlobalAltDataInfo()
{
  if(recalcGlobalAltDataInfo)
  {
    globalAltDataInfo = calcGlobalDataInfo(altStationIndex);
    recalcGlobalAltDataInfo = false;
  }
}

/**
 * Counts consecutive same-layer gaps in 1-minute bins over the whole station list. Gaps of 59.5
 * minutes or more all go into the last bin. The most probable interval is the first bin with the
 * highest count, with a floor of 1. For example, gaps of 5, 5, 5 and 10 give 5, and an all-zero
 * histogram gives 1.
 */
private GlobalDataInfo calcGlobalDataInfo(int stationIndex)
{
  GlobalDataInfo dataInfo = new GlobalDataInfo();

  EntryRecordList entries = (EntryRecordList)data.getRecordList(stationIndex);

  final int HIST_LEN = 60;
  final double HIST_INT = 1.; // in minutes
  int[] fHist = new int[HIST_LEN];
  int[] eHist = new int[HIST_LEN];

  // A value of -1 marks that no entry of the layer has been seen yet, so the first entry adds no
  // gap.
  double fPrevTime = -1.;
  double ePrevTime = -1.;
  for(int i = 0; i < entries.totalRecords(); i ++)
  {
    DVLEntry entry = (DVLEntry)entries.getRecord(i);
    if(!entry.isHeightFreqPresent() || entry.getUpperHgt() > options.getMaxERegionHeight())
    {
      if(dataInfo.fLayer == null)
      {
        dataInfo.fLayer = new DataInfo();
        dataInfo.fLayer.firstDataIndex = i;
      }
      dataInfo.fLayer.lastDataIndex = i;
      dataInfo.fLayer.numberOfEntries ++;
      if(fPrevTime != -1.)
      {
        double diff = entry.getTimeInMinutes() - fPrevTime;
        int index = Math.min((int)Math.round(diff/HIST_INT), HIST_LEN - 1);
        fHist[index] ++;
      }
      fPrevTime = entry.getTimeInMinutes();
    }
    else
    {
      if(dataInfo.eLayer == null)
      {
        dataInfo.eLayer = new DataInfo();
        dataInfo.eLayer.firstDataIndex = i;
      }
      dataInfo.eLayer.lastDataIndex = i;
      dataInfo.eLayer.numberOfEntries ++;
      if(ePrevTime != -1.)
      {
        double diff = entry.getTimeInMinutes() - ePrevTime;
        int index = Math.min((int)Math.round(diff/HIST_INT), HIST_LEN - 1);
        eHist[index] ++;
      }
      ePrevTime = entry.getTimeInMinutes();
    }
  }
  if(dataInfo.fLayer != null)
  {
    int hitIndex = 0;
    double hitValue = fHist[0];
    for(int i = 1; i < HIST_LEN; i++)
    {
      if(fHist[i] > hitValue)
      {
        hitIndex = i;
        hitValue = fHist[i];
      }
    }
    dataInfo.fLayer.mostProbableInterval = hitIndex*HIST_INT;
    if(dataInfo.fLayer.mostProbableInterval < 1.)
      dataInfo.fLayer.mostProbableInterval = 1.;
  }
  if(dataInfo.eLayer != null)
  {
    int hitIndex = 0;
    double hitValue = eHist[0];
    for(int i = 1; i < HIST_LEN; i++)
    {
      if(eHist[i] > hitValue)
      {
        hitIndex = i;
        hitValue = eHist[i];
      }
    }
    dataInfo.eLayer.mostProbableInterval = hitIndex*HIST_INT;
    if(dataInfo.eLayer.mostProbableInterval < 1.)
      dataInfo.eLayer.mostProbableInterval = 1.;
  }

  return dataInfo;
}

/**
 * On recalc it sets timeIntervals to the main station's full span, sets the window to the day of
 * its first entry, and records that date as the reference date. It then builds and shifts an
 * averaged list for each present layer. Otherwise it only reshifts the cached lists if the range
 * or the local-time settings changed. It returns the selected layer's list and sets the matching
 * interval.
 */
private EntryRecordList getAvgDataEntriesForMainStation()
{
  if(recalcAvgDataEntriesForMainStation)
  {
    timeIntervals = new TimeIntervals();
    if(data.getSize(mainStationIndex) > 0)
    {
      timeIntervals.add(new TimeScale(data.getFirstTimeInMinutes(mainStationIndex)),
                        new TimeScale(data.getLastTimeInMinutes(mainStationIndex)));

      TimeScale temp = new TimeScale(data.getFirstTimeInMinutes(mainStationIndex));
      temp = temp.startOfDay();
      avgStartTime = temp.getTimeInMinutes();
      avgEndTime = temp.endOfDay().getTimeInMinutes();
      overMidnight = false;
      year = temp.get(Calendar.YEAR);
      month = temp.get(Calendar.MONTH);
      day = temp.get(Calendar.DAY_OF_MONTH);
    }
    // else - no data in ipn
    if(globalMainDataInfo.fLayer != null)
    {
      avgFMain_dvl = calcAvgDataEntries(mainStationIndex, false, globalMainDataInfo.fLayer.mostProbableInterval);
      shiftData(avgFMain_dvl, true, false, TimeType.LMT);
      mostProbableIntervalFDailyAverageForMainStation = avgFMain_dvl.getMostProbableInterval();
    }
    else
      avgFMain_dvl = new EntryRecordList<>();
    if(globalMainDataInfo.eLayer != null)
    {
      avgEMain_dvl = calcAvgDataEntries(mainStationIndex, true, globalMainDataInfo.eLayer.mostProbableInterval);
      shiftData(avgEMain_dvl, true, false, TimeType.LMT);
      mostProbableIntervalEDailyAverageForMainStation = avgEMain_dvl.getMostProbableInterval();
    }
    else
      avgEMain_dvl = new EntryRecordList<>();

    recalcAvgDataEntriesForMainStation = false;
  }
  else
  {
    if(globalMainDataInfo.fLayer != null)
    {
      shiftData(avgFMain_dvl, false, avgMainDataForLocalTime, avgMainDataLocalTimeType);
      mostProbableIntervalFDailyAverageForMainStation = avgFMain_dvl.getMostProbableInterval();
    }
    if(globalMainDataInfo.eLayer != null)
    {
      shiftData(avgEMain_dvl, false, avgMainDataForLocalTime, avgMainDataLocalTimeType);
      mostProbableIntervalEDailyAverageForMainStation = avgEMain_dvl.getMostProbableInterval();
    }
  }
  // Records the settings that the lists now match, so that the next call can tell whether a
  // reshift is needed.
  avgMainDataForLocalTime = options.getLocalTimeEnable();
  avgMainDataLocalTimeType = options.getLocalTimeType();

  if(!e_Region)
  {
    mostProbableIntervalDailyAverageForMainStation = mostProbableIntervalFDailyAverageForMainStation;
    return avgFMain_dvl;
  }
  else
  {
    mostProbableIntervalDailyAverageForMainStation = mostProbableIntervalEDailyAverageForMainStation;
    return avgEMain_dvl;
  }
}

private EntryRecordList getAvgDataEntriesForAltStation()
{
  if(recalcAvgDataEntriesForAltStation)
  {
    // The window is taken from the main station's first day, and the timeIntervals and reference
    // date left by the main-station build are reused. This keeps both stations on the same day
    // grid.
    if(data.getSize(mainStationIndex) > 0)
    {
      TimeScale temp = new TimeScale(data.getFirstTimeInMinutes(mainStationIndex));
      avgStartTime = temp.startOfDay().getTimeInMinutes();
      avgEndTime = temp.endOfDay().getTimeInMinutes();
    }
    if(globalAltDataInfo.fLayer != null)
    {
      avgFAlt_dvl = calcAvgDataEntries(altStationIndex, false, globalAltDataInfo.fLayer.mostProbableInterval);
      shiftData(avgFAlt_dvl, true, false, TimeType.LMT);
      mostProbableIntervalFDailyAverageForAltStation = avgFAlt_dvl.getMostProbableInterval();
    }
    else
      avgFAlt_dvl = new EntryRecordList<>();
    if(globalAltDataInfo.eLayer != null)
    {
      avgEAlt_dvl = calcAvgDataEntries(altStationIndex, true, globalAltDataInfo.eLayer.mostProbableInterval);
      shiftData(avgEAlt_dvl, true, false, TimeType.LMT);
      mostProbableIntervalEDailyAverageForAltStation = avgEAlt_dvl.getMostProbableInterval();
    }
    else
      avgEAlt_dvl = new EntryRecordList<>();

    recalcAvgDataEntriesForAltStation = false;
  }
  else
  {
    if(globalAltDataInfo.fLayer != null)
    {
      shiftData(avgFAlt_dvl, false, avgAltDataForLocalTime, avgAltDataLocalTimeType);
      mostProbableIntervalFDailyAverageForAltStation = avgFAlt_dvl.getMostProbableInterval();
    }
    if(globalAltDataInfo.eLayer != null)
    {
      shiftData(avgEAlt_dvl, false, avgAltDataForLocalTime, avgAltDataLocalTimeType);
      mostProbableIntervalEDailyAverageForAltStation = avgEAlt_dvl.getMostProbableInterval();
    }
  }
  avgAltDataForLocalTime = options.getLocalTimeEnable();
  avgAltDataLocalTimeType = options.getLocalTimeType();

  if(!e_Region)
  {
    mostProbableIntervalDailyAverageForAltStation = mostProbableIntervalFDailyAverageForAltStation;
    return avgFAlt_dvl;
  }
  else
  {
    mostProbableIntervalDailyAverageForAltStation = mostProbableIntervalEDailyAverageForAltStation;
    return avgEAlt_dvl;
  }
}

/**
 * Folds every day of the station onto one grid of slots spaced intervalInMin apart. Each pair of
 * consecutive same-layer entries that is close enough adds an interpolated value to the grid slot
 * at or before the later entry. Entries without data accumulate separately. After that, each slot
 * is divided by its own count. A slot holding only no-value entries keeps averaged heights, zero
 * velocities and version 2, and an empty slot is removed.
 */
private EntryRecordList calcAvgDataEntries(int stationInd, boolean eLayer, double intervalInMin)
{
  EntryRecordList avgDataEntries = new EntryRecordList<DVLEntry>();
  int connectionFactor = options.getConnectionFactor();

  EntryRecordList avgNoValueEntries = new EntryRecordList<DVLEntry>();

  // Wait window is used in case qty of entries to be calculated > 100
  WaitWindow ww = null;
  // Only lists of more than 100 records show a progress window, and it is closed after averaging.
  if(data.getSize(stationInd) > 100)
  {
    ww = new WaitWindow(frame, "Averaging " + (eLayer?"E-layer":"F-layer") + " for station: " + data.getStation(stationInd).getUrsi());
    ww.setVisible(true);
  }

  // Prepare averaging arrays and starting time
  TimeScale startTime = getStartTime(intervalInMin);
  int maxQty = getMaxQty(startTime, intervalInMin);
  double currTime = startTime.getTimeInMinutes();
  for(int i = 0; i < maxQty; i++) // Prepare structure of all entries
  {
    DVLEntry currEntry = new DVLEntry(true);
    currEntry.zero();
    currEntry.setTime(currTime);
    avgDataEntries.addRecord(currEntry);
    avgNoValueEntries.addRecord((DVLEntry)currEntry.clone());
    currTime += intervalInMin;
  }

  int[] qtys = new int[maxQty];
  List <List<Double>> vAz = new ArrayList<List<Double>>(maxQty); // arrays for careful averaging AZ values (treat jumps 359 - 0 correctly)
  int[] noValueQtys = new int[maxQty];
  int[] auxQtys = new int[maxQty];
  for(int i = 0; i < maxQty; i++)
  {
    qtys[i] = 0;
    auxQtys[i] = 0;
    vAz.add(new ArrayList(50));
    noValueQtys[i] = 0;
  }

  // The pair chain starts from the last record shifted back one day, so the first entry can
  // connect to the previous day's end. That record is used whatever its layer.
  DVLEntry prevEntry = (DVLEntry)((DVLEntry)data.getRecord(stationInd, data.getSize(stationInd) - 1)).clone();
  prevEntry.addTime(-24*60);
  for(int i = 0; i < data.getSize(stationInd); i++)
  {
    if(ww != null)
      ww.setProgressBarValue((double)i/data.getSize(stationInd));

    DVLEntry currEntry = (DVLEntry)data.getRecord(stationInd, i);
    boolean isELayer;
    if(currEntry.isHeightFreqPresent())
    {
      if(currEntry.getUpperHgt() > options.getMaxERegionHeight())
        isELayer = false;
      else
        isELayer = true;
    }
    else
      isELayer = false;

    if(eLayer == isELayer)
    {
      if(timeIntervals.inside(currEntry.getTime()))
      {
        // The pair must be in time order and within round(factor*interval) minutes. For example,
        // an interval of 5 and a factor of 3 allow gaps of 0 to 15 minutes.
        if(currEntry.getTimeInMinutes() - prevEntry.getTimeInMinutes() >= 0.
           && currEntry.getTimeInMinutes() - prevEntry.getTimeInMinutes() <= (int) Math.round(connectionFactor*intervalInMin))
        {
          // Limits provide connection of two corresponding entries,
          // that both are in range of a given dayshift.
          // Extract time of initial entry, corresponding last period interval
          TimeScale intTime = currEntry.getTime();
          // Floors the later entry's time to a multiple of the interval within its hour. For
          // example, 10:37 with an interval of 5 gives minute 37 and a remainder of 2, which
          // becomes 10:35. The slot counts only if it is not before the earlier entry.
          double minute = intTime.diffIn(Calendar.MINUTE, intTime.startOfHour());
          double minuteDiff = minute - (int)(minute/intervalInMin)*intervalInMin;
          intTime.add(Calendar.MILLISECOND, (int)-(60000*minuteDiff));
          if(intTime.getTimeInMinutes() >= prevEntry.getTimeInMinutes()
            && intTimeInside(intTime))
          {
              // Correct interval is corresponded to both entries and is inside of current dayshift
              int ind = toIndex(intTime, startTime, intervalInMin);
              // Prorate
              DVLEntry proratedEntry = prevEntry.prorate(currEntry, intTime);

              // The no-data test is made on the later record, not on the interpolated one. An
              // azimuth is collected only when the interpolated horizontal speed is nonzero,
              // because a zero speed has no direction.
              if(!currEntry.noData())
              {
                qtys[ind]++;
                if(proratedEntry.getVH() != 0.)
                  vAz.get(ind).add(new Double(proratedEntry.getAZ()));
                ((TimeProratableData)avgDataEntries.getRecord(ind)).add(proratedEntry);
                if(proratedEntry.isHeightFreqPresent())
                  auxQtys[ind]++;
                if(((DVLEntry)avgDataEntries.getRecord(ind)).getVersion() < proratedEntry.getVersion())
                  ((DVLEntry)avgDataEntries.getRecord(ind)).setVersion(proratedEntry.getVersion());
              }
              else
              {
                noValueQtys[ind]++;
                ((TimeProratableData)avgNoValueEntries.getRecord(ind)).add(proratedEntry);
              }
          }
        }
      }
      prevEntry = currEntry;
    }
  }

  // Find mean for each averaged DVL entry
  int i = 0;
  int j = 0;
  AngleDeg angle = new AngleDeg();
  // i indexes the shrinking lists and j indexes the original slots. Deleting at i moves later
  // records down, so i stays put while j advances. For example, when slot 2 is empty, the record
  // for slot 3 is processed next at i=2.
  while (i < avgDataEntries.totalRecords())
  {
    if(qtys[j] > 0)
    {
      DVLEntry entry = (DVLEntry)avgDataEntries.getRecord(i);
      // In a mixed slot, heights and frequencies are summed only over the entries that had them,
      // so they are divided by auxQtys. For example, two of four entries with upper heights
      // summing to 400 give 200. scalar also divides them by qtys, which is why the values
      // computed in advance are put back afterwards.
      if(auxQtys[j] > 0 && auxQtys[j] < qtys[j])
      {
        // Part of entries for mean do not have auxiliary parameters.
        // Direct mean
        double lowHeight = entry.getLowHgt()/auxQtys[j];
        double upperHeight = entry.getUpperHgt()/auxQtys[j];
        double lowFreq = entry.getLowFreq()/auxQtys[j];
        double upperFreq = entry.getUpperFreq()/auxQtys[j];
        entry.scalar(1/(double)qtys[j]);
        if(vAz.get(j).size() > 0)
          entry.putAZ(angle.getMeanValue(vAz.get(j)));
        else
          entry.putAZ(0.);
        entry.putLowHgt(lowHeight);
        entry.putUpperHgt(upperHeight);
        entry.putLowFreq(lowFreq);
        entry.putUpperFreq(upperFreq);
      }
      else
      {
        // All or no entries for mean have auxiliary parameters
        entry.scalar(1/(double)qtys[j]);
        if(vAz.get(j).size() > 0)
          entry.putAZ(angle.getMeanValue(vAz.get(j)));
        else
          entry.putAZ(0.);
      }
      i++;
    }
    else
    {
      if(noValueQtys[j] > 0)
      {
        DVLEntry entry = (DVLEntry)avgNoValueEntries.getRecord(i);
        entry.scalar(1/(double)noValueQtys[j]);
        entry.zeroVelData();
        DVLEntry avgEntry = (DVLEntry)avgDataEntries.getRecord(i);
        avgEntry.set(entry);
        avgEntry.setVersion(2);
        i++;
      }
      else
      {
        avgDataEntries.delete(i);
        avgNoValueEntries.delete(i);
      }
    }
    j++;
  }

  if(ww != null)
    ww.dispose();

  return avgDataEntries;
}

/**
 * When averaged data is new, or the range or local-time settings changed, the list's window is
 * moved to [startUT, endUT]. Entries before a later start are moved one day forward, or entries
 * after the end are moved one day back. The list is then rotated by the number moved, negative for
 * a growing start, so that it stays in time order. The window fields then equal the range, so a
 * repeat call moves nothing.
 */
private void shiftData(EntryRecordList dataEntries, boolean avgDataJustCreated, boolean avgDataForLocalTime, TimeType avgDataLocalTimeType)
{
  if((dailyAVG && (avgDataJustCreated || options.getLocalTimeEnable() != avgDataForLocalTime))
    || (options.getLocalTimeEnable() && options.getLocalTimeType() != avgDataLocalTimeType))
  {// Shift data along the circle if time boundaries has been changed
    if(avgStartTime != startUT)
    {
      final double C24H = 24*60;
      int shift = 0;
      if(avgStartTime < startUT)
      {// start time is growing up
        for(int i = 0; i < dataEntries.totalRecords()
          && ((Entry)dataEntries.getRecord(i)).getTimeInMinutes() < startUT; i++)
        {// Move entries before the start time one day forward
          ((Entry)dataEntries.getRecord(i)).addTime(C24H);
          shift--; // shift the whole list to the left while growing startTime
        }
      }
      else
      {// start time is diminishing
        for(int i = dataEntries.totalRecords() - 1; i >= 0
          && endUT < ((Entry)dataEntries.getRecord(i)).getTimeInMinutes(); i--)
        {// Move entries after the end time one day back
          ((Entry)dataEntries.getRecord(i)).addTime(-C24H);
          shift++; // shift the whole list to the right while diminishing startTime
        }
      }
      dataEntries.shiftCircularly(shift);
    }
    avgStartTime = startUT;
    avgEndTime = endUT;
  }
}

/**
 * Works on a copy, so the caller's time is not moved onto the reference date. overMidnight stays
 * false in this code, so the plain window check applies.
 */
private boolean intTimeInside(TimeScale time)
{
  time = new TimeScale(time.getTimeInMinutes());
  time.set(year, month, day);

  boolean result;
  if(!overMidnight)
    result = time.getTimeInMinutes() >= avgStartTime && time.getTimeInMinutes() <= avgEndTime;
  else
    // tomorrow
    if(time.getTimeInMinutes() < avgStartTime)
    {
      time.add(Calendar.DAY_OF_MONTH, 1);
      result = time.getTimeInMinutes() <= avgEndTime;
    }
    else // today and overMidnight
      result = true;

  return result;
}

/**
 * After the time is moved onto the reference date, a time before the start is pushed to the next
 * day so that it still lands at the end of the grid. The 1e-3 offset stops rounding such as 6.9999
 * from truncating down to slot 6. For example, a 00:00 start with an interval of 5 and a time of
 * 00:35 gives 7.
 */
private int toIndex(TimeScale time, TimeScale startTime, double intervalInMin)
{
  time = new TimeScale(time.getTimeInMinutes()); // Don't correct foreign time
  time.set(Calendar.MONTH, month);
  time.set(Calendar.DAY_OF_MONTH, day);
  time.set(Calendar.YEAR, year);

  if(time.before(startTime))
    time.add(Calendar.DAY_OF_MONTH, 1);

  return (int)((time.getTimeInMinutes() - startTime.getTimeInMinutes() + 1e-3)/intervalInMin);
}

/**
 * Rounds the window start up to the next multiple of the interval within the hour. For example,
 * 10:07 with an interval of 5 gives (7+4)/5=2, which is minute 10, so 3 minutes are added. 10:05
 * stays where it is.
 */
private TimeScale getStartTime(double intervalInMin)
{
  TimeScale startTime = new TimeScale(avgStartTime);

  double minute = startTime.diffIn(Calendar.MINUTE, startTime.startOfHour());
  double firstMinutes = (int)((minute + intervalInMin - 1)/intervalInMin)*intervalInMin;
  startTime.add(Calendar.MILLISECOND, (int)(60000*(firstMinutes - minute)));

  return startTime;
}

/**
 * Counts the grid times from start through avgEndTime inclusive. For example, a window of about
 * 1440 minutes at an interval of 5 gives 288 slots.
 */
private int getMaxQty(TimeScale startTime, double intervalInMin)
{
  return 1 + (int)((avgEndTime - startTime.getTimeInMinutes())/intervalInMin);
}

/**
 * Reads the X velocity and its error from the current dvl list for smoothing.
 */
private class XSmoothingExtractor extends SmoothingExtractor
{
  public XSmoothingExtractor(double tolerableErr)
  {
    super();
    tErr = tolerableErr;
  }

  double getExactValue(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getVX();
  }

  double getExactError(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getVX_err();
  }
}

/**
 * Reads the Y velocity and its error from the current dvl list.
 */
private class YSmoothingExtractor extends SmoothingExtractor
{
  public YSmoothingExtractor(double tolerableErr)
  {
    super();
    tErr = tolerableErr;
  }

  double getExactValue(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getVY();
  }

  double getExactError(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getVY_err();
  }
}

/**
 * Reads the Z velocity and its error from the current dvl list.
 */
private class ZSmoothingExtractor extends SmoothingExtractor
{
  public ZSmoothingExtractor(double tolerableErr)
  {
    super();
    tErr = tolerableErr;
  }

  double getExactValue(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getVZ();
  }

  double getExactError(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getVZ_err();
  }
}

/**
 * Reads the azimuth. Angle mode makes calculate use angular means, so values near 0 and 360
 * average correctly.
 */
private class AZSmoothingExtractor extends SmoothingExtractor
{
  public AZSmoothingExtractor(double tolerableErr)
  {
    super();
    tErr = tolerableErr;
    setAngleValuesEnable(true);
  }

  double getExactValue(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getAZ();
  }

  double getExactError(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getAZ_err();
  }
}

/**
 * Reads the horizontal speed and its error. It is only used when cylindrical values are not
 * computed from X and Y.
 */
private class HSmoothingExtractor extends SmoothingExtractor
{
  public HSmoothingExtractor(double tolerableErr)
  {
    super();
    tErr = tolerableErr;
  }

  double getExactValue(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getVH();
  }

  double getExactError(int index)
  {
    return ((DVLEntry)dvl.getRecord(index)).getVH_err();
  }
}

/**
 * Smooths one component over the entries whose display time lies within half the configured window
 * of the centre entry, skipping entries with no value. Without weights, it takes plain means of
 * the values and of the errors. With weights, each value counts tErr/(tErr+err), so an error of 0
 * weighs 1. The fixed buffers hold 500 values, which bounds how many entries one window can take.
 */
private abstract class SmoothingExtractor
{
  protected double value = Double.NaN;
  protected double error = Double.NaN;
  private double halfLength = 0.;
  private boolean useErrorsAsWeights = true;
  private boolean angleValues = false;
  protected double tErr = 1.; // meters per sec, tolerable error, which has weight 0.5
  private transient double[] valArr = new double[500];
  private transient double[] errArr = new double[500];
  private transient double[] weightArr = new double[500];

  // in case when exact values are angles
  private transient AngleDeg angle = new AngleDeg();

  abstract double getExactValue(int index);
  abstract double getExactError(int index);

  public void setAngleValuesEnable(boolean flag)
  {
    angleValues = flag;
  }

  public void setTolerableError(double value)
  {
    tErr = value;
  }

  public void calculate(int index)
  {
    // The smoothing settings are reread on every call, so an options change takes effect on the
    // next entry. A zero window returns the entry's own value and error.
    halfLength = options.getSmoothing().getWinLength()/2.;
    useErrorsAsWeights = options.getSmoothing().getUseErrorsAsWeightsEnable();

    if(dvl == null || index < 0 || index >= dvl.totalRecords())
      setBadValueError();
    else
    {
      if(hasNoValue(index))
      {
        value = 0.;
        error = 0.;
      }
      else if (halfLength == 0.)
      {
        value = getExactValue(index);
        error = getExactError(index);
      }
      else
      {
        double center = getTime(index);
        value = 0.;
        error = 0.;
        if(!useErrorsAsWeights)
        {
          int mixQty = 0;
          int lastIndex = index;
          // The backward walk includes index itself and stops at the first entry outside the
          // window. The stopIndex prevents a full circle in daily-average mode. lastIndex records
          // the furthest entry reached, so the forward walk stops before revisiting it. For
          // example, with half-window 5 and entries at 0, 3, 6 and 9, a centre of 6 takes 3, 6 and
          // 9.
          for(int i = index, stopIndex = index;
              i >= 0 && Math.abs(center - getTime(i)) <= halfLength;
              i = getPreviousIndex(i, stopIndex))
          {
            if(!hasNoValue(i))
            {
              valArr[mixQty] = getExactValue(i);
              errArr[mixQty] = getExactError(i);
              mixQty++;
            }
            lastIndex = i;
          }
          // The forward walk starts just after the centre and ends at the first entry outside the
          // window, or on reaching the furthest backward index.
          for(int i = getNextIndex(index, lastIndex);
              i >= 0 && Math.abs(center - getTime(i)) <= halfLength;
              i = getNextIndex(i, lastIndex))
          {
            if(!hasNoValue(i))
            {
              valArr[mixQty] = getExactValue(i);
              errArr[mixQty] = getExactError(i);
              mixQty++;
            }
          }
          // Find mean
          if(!angleValues)
            value = Statistic.mean(valArr, 0, mixQty);
          else
            value = angle.getMeanValue(valArr, 0, mixQty);
          error = Statistic.mean(errArr, 0, mixQty);
        }
        else
        {
          int mixQty = 0;
          int lastIndex = index;
          for(int i = index, stopIndex = index;
              i >= 0 && Math.abs(center - getTime(i)) <= halfLength;
              i = getPreviousIndex(i, stopIndex))
          {
            if(!hasNoValue(i))
            {
              // An error equal to tErr gives weight 0.5, and an error three times tErr gives 0.25.
              double weight = tErr / (tErr + getExactError(i));
              valArr[mixQty] = getExactValue(i);
              weightArr[mixQty] = weight;
              mixQty++;
            }
            lastIndex = i;
          }
          for(int i = getNextIndex(index, lastIndex);
              i >= 0 && Math.abs(center - getTime(i)) <= halfLength;
              i = getNextIndex(i, lastIndex))
          {
            if(!hasNoValue(i))
            {
              double weight = tErr / (tErr + getExactError(i));
              valArr[mixQty] = getExactValue(i);
              weightArr[mixQty] = weight;
              mixQty++;
            }
          }
          // Find weighed mean
          if(!angleValues)
            value = Statistic.weighedMean(valArr, weightArr, 0, mixQty);
          else if(mixQty > 0)
            value = angle.getWeighedMeanValue(valArr, weightArr, 0, mixQty);
          else
            value = 0.;
          // With weighting, the reported error is the centre entry's own error, not a combined
          // one.
          error = getExactError(index);
        }
      }
    }
  }

  public double getValue()
  {
    return value;
  }

  public double getError()
  {
    return error;
  }

  private void setBadValueError()
  {
    value = Double.NaN;
    error = Double.NaN;
  }

  /**
   * In daily-average mode the averaged list covers one day in a circle, so stepping past the end
   * wraps to 0. In usual mode it returns -1, which ends the loop, and reaching stopIndex also
   * returns -1.
   */
  private int getNextIndex(int index, int stopIndex)
  {
    index ++;
    if(index >= dvl.totalRecords())
    {
      if(dailyAVG)
        index = 0;
      else
        index = -1;
    }
    if(index == stopIndex)
      index = -1;

    return index;
  }

  /**
   * Mirror of getNextIndex: stepping below 0 wraps to the last index in daily-average mode and
   * returns -1 otherwise.
   */
  private int getPreviousIndex(int index, int stopIndex)
  {
    index --;
    if(index < 0)
    {
      if(dailyAVG)
        index = dvl.totalRecords() - 1;
      else
        index = -1;
    }
    if(index == stopIndex)
      index = -1;

    return index;
  }
}

}
