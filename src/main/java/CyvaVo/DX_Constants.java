package CyvaVo;

import General.CommonConst;

import IxreDor.Const;

import java.io.File;

/**
 * Application-wide constants of the drift explorer; the polarization constants come from the
 * parent class.
 */
public class DX_Constants
       extends DX_PolConstants
{
  protected DX_Constants() {}

  public static final String PROJECT_NAME = Const.PROJECT_DIGISONDE.getName();

  // application info
  public static final String APPLICATION_NAME   = "DriftExplorer";
  public static final String APPLICATION_SHORT_NAME   = "DX";
  public static final String APPLICATION_VERSION= "1.2.20";
  public static final String APPLICATION_COPYRIGHT   = "Copyright (c) Sample Research Lab 2002-2017";
  public static final String APPLICATION_FULL_NAME   = "Digisonde data drift analysis";

  public static final String FILE_TIME_FORMAT   = "yyyyMMdd(DDD)HHmmss";

  public static final String DATA_FORMAT_ONE_DAY_PATTERN   = "yyyyDDD";
  public static final String DATA_FORMAT_INDIVIDUAL_PATTERN = DATA_FORMAT_ONE_DAY_PATTERN+"HHmmss";

  public static final String TEMP_DIR = new File(CommonConst.getUserDir(),"temp").getPath();

  // minimal main window size limits
  public static final int MIN_FRAME_WIDTH = 80;
  public static final int MIN_FRAME_HEIGHT = 80;

  public static final int DATA_TYPE_DFT = 0;
  public static final int DATA_TYPE_SKY = 1;
  public static final int DATA_TYPE_DVL = 2;
  public static final int DATA_TYPE_UNKNOWN = -1;

  /**
   * File type codes equal data type codes, so either can index GROUPPED_DATA_FILE_EXTENSIONS.
   */
  public static final int DATA_FILE_TYPE_DFT = DATA_TYPE_DFT;
  public static final int DATA_FILE_TYPE_SKY = DATA_TYPE_SKY;
  public static final int DATA_FILE_TYPE_DVL = DATA_TYPE_DVL;
  public static final int DATA_FILE_TYPE_UNKNOWN = DATA_TYPE_UNKNOWN;

  /** Extensions of data files, grouped by data file type. */
  public static final String[][] GROUPPED_DATA_FILE_EXTENSIONS = {{"dft","tap"},{"sky"},{"dvl"}};
  /** Extensions of data files types. */
  public static final String[] DATA_FILE_EXTENSIONS = {"dft","tap","sky","dvl"};

  // velocity coordinate system
  public static final int VEL_COORD_TYPE_CARTESIAN = 0;
  public static final int VEL_COORD_TYPE_CYLINDRIC = 1;
  /**
   * Count of coordinate types; keep it equal to the number of VEL_COORD_TYPE constants.
   */
  public static final int VEL_COORD_TYPE_QTY = 2;

  /**
   * Index order must match the DFT_ITEM constants below.
   */
  public static final String[] DFT_ITEMS = {"range","freq","CIT","record"};
  public static final int DFT_ITEM_RANGE = 0; // range
  public static final int DFT_ITEM_FREQ  = 1; // frequency
  public static final int DFT_ITEM_CIT   = 2; // CIT data
  public static final int DFT_ITEM_RECORD= 3; // record (whole record is separated as individual item)

  /** Records are separated by time gap. */
  public static final int SEP_METHOD_BY_TIME_GAP = 0;
  /** whole file is considered as one record. */
  public static final int SEP_METHOD_WHOLE_FILE_AS_RECORD = 1;
  /** Records are separated using specified number of repetitions. */
  public static final int SEP_METHOD_USING_SPECIFIED_NUMBER_OF_REPS = 2;

  /**
   * Name order must match the SEP_METHOD codes 0, 1, 2.
   */
  public static final String[] SEP_METHOD_NAMES = {"time gap", "whole file", "number of repetitions"};

} // end of DX_Constants
