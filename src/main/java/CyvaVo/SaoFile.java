/*
 * Reads and writes one scaling record in the fixed-width SAO text layout, moving values between a
 * Scalings object and a FileRW. Each record opens with an 80-entry index block that gives the item
 * count of every data group, and the last entry picks the spec file whose CODE lines read_specs
 * turns into groupSpec entries (width, precision, items per line, limits). Writing reloads specs
 * when the format changes, builds the description, fills the counts in write_indeces and emits the
 * groups in a fixed order. Reading parses the index block, loads the matching spec and consumes
 * the groups in the same order, skipping the ones it does not keep. The field buffer is the shared
 * parse cursor: each reader puts a line into it and cuts one field width off its front per value.
 */
package CyvaVo;

import General.ChebyshevCoefficients;
import General.CommonConst;
import General.FC;
import General.FileRW;
import General.MutableBoolean;
import General.TimeScale;
import General.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An instance remembers the spec of the last format it used in current_specs, so saving many
 * records in one format loads the spec file once; the static read makes a fresh instance, and so
 * loads the spec, on every call.
 */
public class SaoFile
{
  private static final String SAO30_SPECS_NAME = "SAO30.AFS";
  private static final String SAO31_SPECS_NAME = "SAO31.AFS";
  private static final String SAO40_SPECS_NAME = "SAO40.AFS";
  private static final String SAO41_SPECS_NAME = "SAO41.AFS";
  private static final String SAO42_SPECS_NAME = "SAO42.AFS";
  private static final String SAO43_SPECS_NAME = "SAO43.AFS";

  /**
   * A FE preface carries 57 one-character hex items that start after a 19-character head: two tag
   * letters, a 4-digit year, a 3-digit day of year and two digits each for month, day, hour,
   * minute and second.
   */
  private static final int DGS256_PREFACE_LENGTH = 57;
  private static final int DGS256_PREFACE_OFFSET = 19;

  /**
   * The position of each keyword is its case number in the switch of read_specs, so the order must
   * not change without changing the cases too.
   */
  private static final String [] KEY_WORD = {"ADEP","ITEM","MAX","MIN","CHAR","INT","HEX","REAL","EXP"};
  /**
   * The position of each label is its case number in the switch of read_description: 0 ARTIST, 1
   * NH, 2 NAME, 3 WMOID, 4 VIEWER.
   */
  private static final String [] SD_ITEM = {"ARTIST","NH","NAME","WMOID","VIEWER"};
  /**
   * Marks a group the loaded spec does not name; write_indeces leaves such a group out of the
   * how_many filling and writes its count as 0.
   */
  private static final int NOT_ACTIVE_GROUP = -1;
  private static final int MINPAR = 0;
  private static final int MAXPAR = 1;

  /**
   * Layout of one data group as set by a spec CODE line: format becomes C, I, H, F or E for the
   * CHAR, INT, HEX, REAL or EXP keyword, width is the field width in characters, precision and
   * expWidth are used only by REAL and EXP, and max caps written amplitudes. total_items is the
   * count for the current record, or NOT_ACTIVE_GROUP.
   */
  private class GroupSpec
  {
    int total_items;
    int items_per_line;
    int  max;
    int min;
    char format;
    int width;
    int precision;
    int expWidth;
  }

  private boolean readOK = false;
  /**
   * Running minimum and maximum of each of the 49 characteristics that read_characteristics sees
   * on this instance; both columns start at zero.
   */
  double[][] minmaxPar = new double[49][2];
  private GroupSpec[] groupSpec;
  /**
   * Shared cursor for every reader: a line is put here and one field width is cut off its front
   * after each value, so each reader expects buffer to start at its own first field.
   */
  private String buffer;
  private String path_name;
  /**
   * Filled by createDescription before each write; its size becomes the count of group 2, one item
   * per written line.
   */
  private List<String> descriptionLines;
  /**
   * Format code of the spec now in groupSpec; it starts at 0, which matches no format, so the
   * first read or write always loads a spec.
   */
  private int current_specs;
  /**
   * Collects latitude and longitude from the constants group and URSI code, name, SID and system
   * from the description; input copies them into the record's station only when the preface left
   * the SID at -1.
   */
  private Station saoStation = new Station();
  /**
   * Set by readPreface when the preface line starts with AA; input then forces fixed dimensions
   * and skips the trace groups 7 to 21.
   */
  private MutableBoolean prefaceAA;

  public FileRW fin;              //  open to read
  private FileRW fout;

  /**
   * Group 0 describes the index block itself: 80 counts of 3 characters with 40 per line, so the
   * block spans two lines. All other groups start with zero counts until a spec or an index block
   * fills them.
   */
  public SaoFile()
  {
    path_name = CommonConst.getShareResourcesDir();
    groupSpec = new GroupSpec[81];
    for (int i=0; i<groupSpec.length;i++)
      groupSpec[i] = new GroupSpec();
    groupSpec[0].total_items = 80;
    groupSpec[0].items_per_line = 40;
    groupSpec[0].format = 'I';
    groupSpec[0].width = 3;
  }

  /**
   *  Reads a SAO file into scalings. SAO file is assumed to be open by FileRW fin.
   *
   * @param mode if 0, then only the header groups of a SAO file are read and the rest is skipped.
   *             Otherwise, traces and so on, are read additionally.
   * @return code of exception
   * @throws java.io.IOException
   * @throws BadPrefaceException
   */
  public static int read(Scalings SC, FileRW fin, int mode) throws IOException, BadPrefaceException, BadUddException
  {
    // readOK turns true as soon as the index block and spec are settled, so 3 comes back only when
    // read_indeces fails; a failure in a later group still returns 0 with the record partly
    // filled. Exceptions from the readers pass through to the caller.
    SaoFile saoFile = new SaoFile();
    saoFile.input(SC, fin, mode);
    if (!saoFile.readOK())
      return 3;
    return 0;
  }

////////////////////////////////
//  r  e  a  d   s  p  e  c  s   //
////////////////////////////////
  private boolean read_specs(String name) throws IOException
  {
    int commaPos,cpos,groupCode;    // code of a group of spec records
    BufferedReader reader = null;

    try
    {
      reader = new BufferedReader(new FileReader(name));
      // Only lines of the form "CODE n= keyword value ..." are used; lines that start with ';' are
      // comments, and lines whose first word is not CODE are skipped.
      while (reader.ready())
      {
          String line = reader.readLine();
          if (line == null || line.length() == 0) continue;
          commaPos = line.indexOf(';');
          if (commaPos == 0) continue;        //  comment line, skip it
          commaPos = line.indexOf(' ');
          String keyWord = line.substring(0, commaPos).toUpperCase();
          if (keyWord.compareTo("CODE") != 0) continue;
          line = line.substring(commaPos, line.length()).trim();
          commaPos = line.indexOf('=');                             // search code
          groupCode = FC.StringToInteger(line, commaPos);
          line = line.substring(commaPos + 1, line.length()).trim();
          // groupSpec has 81 entries, so codes outside 0 to 80 are ignored instead of indexing
          // past the array.
          if (groupCode < 0 || groupCode > 80) continue;
          // Only a group still marked NOT_ACTIVE_GROUP is reset to 0. Counts that read_indeces
          // already took from a record survive loading the spec, while a group named in the spec
          // becomes active for write_indeces.
          if (groupSpec[groupCode].total_items == NOT_ACTIVE_GROUP)
            groupSpec[groupCode].total_items = 0;
          // Each pass cuts off one keyword, then its case cuts off the value: up to ',' for ADEP,
          // ITEM, MAX, MIN and the leading numbers of REAL and EXP, or up to ';' for the last
          // number of a format keyword. For example "REAL 8,3;" gives format F, width 8 and
          // precision 3. An unknown keyword is dropped and nothing more is removed.
          while (line.length() > 0)
          {
            commaPos = line.indexOf(' ');
            keyWord = line.substring(0, commaPos).trim().toUpperCase();
            line = line.substring(commaPos, line.length()).trim();
            cpos = 0;
            // search in set of key words
            while (cpos < KEY_WORD.length && keyWord.compareTo(KEY_WORD[cpos]) != 0)
              cpos++;
            if (cpos > KEY_WORD.length - 1)
              continue;
            switch (cpos)
            {
              // The ADEP value is skipped up to its comma and not stored anywhere.
              case 0:   //  ADEP
                commaPos = line.indexOf(',');
                line = line.substring(commaPos + 1, line.length()).trim()
                ;           //  skip string
                break;
              case 1:   //  ITEM
                commaPos = line.indexOf(',');
                groupSpec[groupCode].items_per_line = FC.StringToInteger(line,
                    commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                break;
              case 2:   //  MAX
                commaPos = line.indexOf(',');
                groupSpec[groupCode].max = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                break;
              case 3:   //  MIN
                commaPos = line.indexOf(',');
                groupSpec[groupCode].min = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                break;
              case 4:   //  CHAR
                groupSpec[groupCode].format = 'C';
                commaPos = line.indexOf(';');
                groupSpec[groupCode].width = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                break;
              case 5:   //  INT
                groupSpec[groupCode].format = 'I';
                commaPos = line.indexOf(';');
                groupSpec[groupCode].width = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                break;
              case 6:   //  HEX
                groupSpec[groupCode].format = 'H';
                commaPos = line.indexOf(';');
                groupSpec[groupCode].width = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                break;
              case 7:   //  REAL
                groupSpec[groupCode].format = 'F';
                commaPos = line.indexOf(',');
                groupSpec[groupCode].width = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                commaPos = line.indexOf(';');
                groupSpec[groupCode].precision = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                break;
              case 8:   //  EXP
                groupSpec[groupCode].format = 'E';

                commaPos = line.indexOf(',');
                groupSpec[groupCode].width = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();

                commaPos = line.indexOf(',');
                groupSpec[groupCode].precision = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();

                commaPos = line.indexOf(';');
                groupSpec[groupCode].expWidth = FC.StringToInteger(line, commaPos);
                line = line.substring(commaPos + 1, line.length()).trim();
                break;
              default:
                break;
            }
          }
      }
    }
    finally         //    close the file (if opened) in any case
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException ex)
        {
          Util.printThreadStackTrace(ex);
        }
      }
    }
    // Every path that does not throw returns true; a spec file that cannot be opened surfaces as
    // an IOException from the FileReader, not as false.
    return true;
  }

  /**
   *  If current_specs is different from "format", then reads SAO specifications. Then writes current record to fout.
   *
   * @param SC  Scalings to write
   * @param outFile  output - a FileRW to write the SAO to
   * @param format a SAO code (30,31,40,41,42 or 43) to write the SAO in
   * @return false if a group could not be written
   * @throws java.io.IOException
   */
  public boolean saveOneRecord(Scalings SC, FileRW outFile, int format) throws IOException
  {
    fout = outFile;
    // All groups are first marked NOT_ACTIVE_GROUP, so only the groups the new spec names become
    // active. The spec path is "SAO" + format + ".AFS" in the shared resources directory; for
    // example, 42 gives SAO42.AFS. Calls with the same format reuse the groupSpec already loaded.
    if (format != current_specs)
    {
      for (int i = 1; i < groupSpec.length; i++)
        groupSpec[i].total_items = NOT_ACTIVE_GROUP;
      read_specs(new File(path_name, "SAO" + format + "." + "AFS").getPath());
      current_specs = format;
    }
    // Must run before write_indeces, which takes the count of group 2 from
    // descriptionLines.size().
    createDescription(SC, format);

    // The order of the calls below is the group order of the file and mirrors input; moving one
    // shifts every later group for a reader. Each writer returns true without output when its
    // group count is zero or less.
    if (!write_indeces(SC, format))
      return false;
    if (!write_constants(SC))
      return false;
    if (!write_description(SC))
      return false;
    if (groupSpec[3].total_items <= 0)
      return false;
    if (!write_preface(SC.DP))
      return false;
    if (!write_characteristics(SC))
      return false;
    if (!write_ARTIST_flags(SC))
      return false;
    if (!write_doppler_table(SC))
      return false;

    // The trace groups of a layer are written only when its test passes, while the counts in the
    // index block come from SC.how_many; the two must agree, or a reader consumes the wrong lines.
    if (SC.F2())
    {
      if (!write_trace(SC, SC.oH, SC.start_F2(), CH.SAO_F2_OTRACE_VH))
        return false;
      if (!write_amplitudes(SC.oA, SC.start_F2(), CH.SAO_F2_OTRACE_A))
        return false;
      if (!write_dopplers(SC.oD, SC.start_F2(), CH.SAO_F2_OTRACE_D))
        return false;
      if (!write_frequencies(SC, SC.start_F2(), CH.SAO_F2_OTRACE_FR))
        return false;
    }
    if (SC.F1())
    {
      if (!write_trace(SC, SC.oH, SC.start_F1(), CH.SAO_F1_OTRACE_VH))
        return false;
      if (!write_amplitudes(SC.oA, SC.start_F1(), CH.SAO_F1_OTRACE_A))
        return false;
      if (!write_dopplers(SC.oD, SC.start_F1(), CH.SAO_F1_OTRACE_D))
        return false;
      if (!write_frequencies(SC, SC.start_F1(), CH.SAO_F1_OTRACE_FR))
        return false;
    }
    if (SC.E())
    {
      if (!write_trace(SC, SC.oH, SC.start_E(), CH.SAO_E_OTRACE_VH))
        return false;
      if (!write_amplitudes(SC.oA, SC.start_E(), CH.SAO_E_OTRACE_A))
        return false;
      if (!write_dopplers(SC.oD, SC.start_E(), CH.SAO_E_OTRACE_D))
        return false;
      if (!write_frequencies(SC, SC.start_E(), CH.SAO_E_OTRACE_FR))
        return false;
    }
    // The three coefficient groups are written whether or not a layer was scaled; each is left out
    // only by a count of zero or less.
    if (!write_layer_coefs(SC.th.cf, CH.SAO_F_COEF))
      return false;
    if (!write_layer_coefs(SC.th.cf1, CH.SAO_F1_COEF))
      return false;
    if (!write_layer_coefs(SC.th.ce, CH.SAO_E_COEF))
      return false;

    if (!write_qp_segments(SC, CH.SAO_QP_SEGMENTS))
      return false;
    if (!write_editor_flags(SC))
      return false;

    // The valley group follows the editor flags, the order in which input calls read_valley.
    if (!write_valley(SC, CH.SAO_VALLEY))
      return false;
    if (SC.Es())
    {
      if (!write_trace(SC, SC.esH, SC.start_Es(), CH.SAO_ES_OTRACE_VH))
        return false;
      if (!write_amplitudes(SC.esA, SC.start_Es(), CH.SAO_ES_OTRACE_A))
        return false;
      if (!write_dopplers(SC.esD, SC.start_Es(), CH.SAO_ES_OTRACE_D))
        return false;
      if (!write_frequencies(SC, SC.start_Es(), CH.SAO_ES_OTRACE_FR))
        return false;
    }
    if (SC.Ea())
    {
      if (!write_trace(SC, SC.eaH, SC.start_Ea(), CH.SAO_EA_OTRACE_VH))
        return false;
      if (!write_amplitudes(SC.eaA, SC.start_Ea(), CH.SAO_EA_OTRACE_A))
        return false;
      if (!write_dopplers(SC.eaD, SC.start_Ea(), CH.SAO_EA_OTRACE_D))
        return false;
      if (!write_frequencies(SC, SC.start_Ea(), CH.SAO_EA_OTRACE_FR))
        return false;
    }
    // The tail groups follow in the order input reads them: profile, quality letters, description
    // letters, trace flags, Ea coefficients and Ea profile.
    if (!write_profile(SC))
      return false;
    if (!write_qual_letters(SC))
      return false;
    if (!write_desc_letters(SC))
      return false;
    if (!write_trace_flags(SC))
      return false;
    if (!write_layer_coefs(SC.aTh.ce, CH.SAO_EA_NH_COEF))
      return false;
    if (!write_Ea_profile(SC))
      return false;
    return true;
  }

//////////////////////////////////
//  w  r  i  t  e   i  n  d  e  c  e  s.     //
/////////////////////////////////
  private boolean write_indeces(Scalings SC, int format) throws IOException
  {
    short ii;
    int value;
    // Active groups take their counts from SC.how_many; NOT_ACTIVE_GROUP entries keep -1 and are
    // written as 0 in the loop at the end.
    for (ii = 1; ii < 81; ii++)
      if (groupSpec[ii].total_items >= 0) // -1 is NOT_ACTIVE_GROUP
        groupSpec[ii].total_items = SC.how_many((byte) ii);
    // Fixed counts override how_many: five constants, one item per description line, 77 preface
    // items and 49 characteristics, while groups 8, 13 and 18 are always written empty.
    groupSpec[1].total_items = 5;
    groupSpec[2].total_items = descriptionLines.size();
    groupSpec[4].total_items = 49;
    groupSpec[8].total_items = 0;
    groupSpec[13].total_items = 0;
    groupSpec[18].total_items = 0;
    groupSpec[3].total_items = 77;
    // Group 40 holds six values per QP segment plus one earth radius, so three segments give 3 * 6
    // + 1 = 19 items, and read_qp_segments recovers (19 - 1) / 6 = 3.
    if (SC.th.qpSegment == null)
    {
      groupSpec[40].total_items = 0;
    }
    else
    {
      if (SC.th.qpSegment.length == 0)
        groupSpec[40].total_items = 0;
      else
      {
        groupSpec[40].total_items = SC.th.qpSegment.length;
        groupSpec[40].total_items *= 6;
        groupSpec[40].total_items += 1;
      }
    }
    // A group left inactive by the spec keeps -1 even when a profile exists; otherwise the three
    // counts come from the height, frequency and density array lengths, and an absent or empty
    // profile gives zero counts.
    if (SC.th.fullProfile == null || SC.th.fullProfile.isEmpty())
    {
      groupSpec[51].total_items = 0;
      groupSpec[52].total_items = 0;
      groupSpec[53].total_items = 0;
    }
    else
      if(SC.th.fullProfile.height.length == 0)
      {
        groupSpec[51].total_items = 0;
        groupSpec[52].total_items = 0;
        groupSpec[53].total_items = 0;
      }
      else
      {
      if(groupSpec[51].total_items!=NOT_ACTIVE_GROUP)
        groupSpec[51].total_items = SC.th.fullProfile.height.length;
      if(groupSpec[52].total_items!=NOT_ACTIVE_GROUP)
        groupSpec[52].total_items = SC.th.fullProfile.frequency.length;
      if(groupSpec[53].total_items!=NOT_ACTIVE_GROUP)
        groupSpec[53].total_items = SC.th.fullProfile.density.length;
      }

    // Same sizing for the Ea profile groups 58 to 60; here only null and a zero-length height
    // array count as empty.
    if (SC.aTh.fullProfile == null)
    {
      groupSpec[58].total_items = 0;
      groupSpec[59].total_items = 0;
      groupSpec[60].total_items = 0;
    }
    else
      if(SC.aTh.fullProfile.height.length == 0)
      {
        groupSpec[58].total_items = 0;
        groupSpec[59].total_items = 0;
        groupSpec[60].total_items = 0;
      }
      else
      {
      if(groupSpec[58].total_items!=NOT_ACTIVE_GROUP)
        groupSpec[58].total_items = SC.aTh.fullProfile.height.length;
      if(groupSpec[59].total_items!=NOT_ACTIVE_GROUP)
        groupSpec[59].total_items = SC.aTh.fullProfile.frequency.length;
      if(groupSpec[60].total_items!=NOT_ACTIVE_GROUP)
        groupSpec[60].total_items = SC.aTh.fullProfile.density.length;
      }

    // The last index entry tells read_indeces which spec to load, and 4 selects SAO42.AFS; every
    // other format writes 5. Format 42 also writes group 57 as empty.
    if (format == 42)
    {
      groupSpec[80].total_items = 4;
      groupSpec[57].total_items = 0;
    }
    else
      groupSpec[80].total_items = 5;

    // Eighty 3-character counts with a break after the 40th and the 80th make the two-line index
    // block that read_indeces parses.
    for (ii = 1; ii <= groupSpec[0].total_items; ii++)
    {
      value = groupSpec[ii].total_items;
      if (value == NOT_ACTIVE_GROUP)
        value = 0;
      fout.writeBytes(FC.IntegerToString(value, groupSpec[0].width));
      if (ii % 40 == 0)
        fout.newLine();
    }
    return true;
  }

//////////////////////////////
//  w  r  i  t  e   s  c  a  l  i  n  g     //
/////////////////////////////
  private boolean write_constants(Scalings SC) throws IOException
  {
    // Writes fce, dip, latitude, longitude and smoothed sunspot number on one line, each in group
    // 1's width and precision; read_constants stores the fifth value into sunSpotNumberOriginal.
    if (groupSpec[1].total_items <= 0)
      return true;
    fout.writeBytes(FC.DoubleToString(SC.DP.fce, groupSpec[1].width,
        groupSpec[1].precision));
    fout.writeBytes(FC.DoubleToString(SC.DP.dip, groupSpec[1].width,
        groupSpec[1].precision));
    fout.writeBytes(FC.DoubleToString(SC.DP.station.getLoc().getLat(), groupSpec[1].width,
        groupSpec[1].precision));
    fout.writeBytes(FC.DoubleToString(SC.DP.station.getLoc().getLon(), groupSpec[1].width,
        groupSpec[1].precision));
    fout.writeBytes(FC.DoubleToString(SC.DP.sunSpotNumberSmoothed, groupSpec[1].width,
        groupSpec[1].precision));
    fout.newLine();
    return true;
  }

  /**
   * Builds the description text in the layout read_description parses: a system part "model
   * SID/URSI" followed by comma-separated labelled items, with free comments after it, split into
   * descriptionLines.
   */
  private void createDescription(Scalings SC, int format)
  {
    buffer = "";
    if (SC.DP.station.getSID() > 0)
    {
      // The model name is left out when its code is 0, which leaves a leading space before the
      // SID; a missing URSI still writes the slash, which read_description uses to find the URSI.
      buffer += SC.DP.station.getSys().getModelCode() == 0 ? "" : SC.DP.station.getSys().getModelName();
      buffer += " " + SC.DP.station.getSIDstring();
      if (SC.DP.station.getLoc().getUrsi() != null && SC.DP.station.getLoc().getUrsi().length() > 0)
        buffer += "/" + SC.DP.station.getLoc().getUrsi();
      else
        buffer += "/";
    }
    if (SC.DP.station.getLoc().getName() != null && SC.DP.station.getLoc().getName().length() > 0)
    {
      // Without a SID the system part is empty, so " / " is written ahead of the NAME item.
      if (SC.DP.station.getSID() <= 0)
        buffer += " / ";
      buffer += ", NAME " + SC.DP.station.getLoc().getName();
    }
    if (SC.DP.station.getLoc().getWmoid1() != null && SC.DP.station.getLoc().getWmoid1().length() > 0)
      buffer += ", WMOID " + SC.DP.station.getLoc().getWmoid1() + " " + SC.DP.station.getLoc().getWmoid2() + " " +
          SC.DP.station.getLoc().getWmoid3();
    if (!SC.scaler.isHuman())
    {
      // An automatic scaler with no stored version gets one from its names. When the digit after
      // "Artist" is below 5, characters 4-5 and then 2-3 of lName are joined, so lName "ab1205"
      // gives "0512" and 512; otherwise the number at the start of lName is divided by 100.
      if (SC.version_ARTIST == 0 && SC.scaler.fName.startsWith("Artist"))

        if (FC.StringToInteger(SC.scaler.fName.substring(6, 7)) < 5)

          SC.version_ARTIST = FC.StringToInteger(SC.scaler.lName.substring(4, 6) + SC.scaler.lName.substring(2, 4));
        else
          SC.version_ARTIST = FC.StringToInteger(SC.scaler.lName, 0) / 100;
    }
    if (SC.version_ARTIST > 0)
    {
      buffer += ", ARTIST ";
      // Versions up to 1299 take four characters with spaces turned into zeros, so 512 is written
      // as "0512"; larger versions are written as plain digits.
      if (SC.version_ARTIST <= 1299)
        buffer += FC.IntegerToString(SC.version_ARTIST, 4).replace(' ', '0');
      else
        buffer += SC.version_ARTIST;
    }
    if (SC.version_NH > 0)
      buffer += ", NH " + FC.DoubleToString(SC.version_NH, 4, 2);
    if (SC.version_VIEWER != null && SC.version_VIEWER.length() > 0)
      buffer += ", VIEWER " + SC.version_VIEWER;

    int numberOfLines = 1;
    int itemsPerLine = groupSpec[2].items_per_line;
    int length;

    descriptionLines = new ArrayList<>();
    if (SC.comments.length() > 0) // there are comment lines
    {
      // Format 42 keeps everything on one line, with the comments after " | "; read_description
      // splits at that bar.
      if (format == 42)
      {
        buffer += " | " + SC.comments;
        if (buffer.length() > itemsPerLine)
        {
          buffer = FC.padRight(buffer, groupSpec[2].items_per_line);
        }
        descriptionLines.add(buffer);
      }
      else
      {
        // a full line, as the reader takes the first line's width of the group for the description
        descriptionLines.add(FC.padRight(buffer, itemsPerLine));
        // now we print out all the comments
        for (int offset = 0; offset < SC.comments.length(); offset += length)
        {
          length = Math.min(itemsPerLine, SC.comments.length() - offset);
          descriptionLines.add(SC.comments.substring(offset, offset + length));
        }
      }
    }
    else // if no comment lines just print one line description
    {
      // Without comments the description is not padded, and group 2 holds that single line.
      descriptionLines.add(buffer);
    }
  }

  private boolean  write_description(Scalings SC) throws IOException
  {
    // Each entry goes on its own line; skeepGroup and read_description also count group 2 in
    // lines.
    for (String line: descriptionLines)
    {
      fout.writeBytes(line);
      fout.newLine();
    }
    return true;
  }

 private boolean  write_preface(DataPassport DP) throws IOException
  {
    // The preface group is one line; its count decides only whether the line is written, not how
    // long it is.
    if (groupSpec[3].total_items <= 0)
      return true;
    write_preface(fout, DP);
    return true;
  }

/**
 * Writes the preface of DP into the file, deciding what way of writing to use ("AA","FE","FF").
 * @param fout file to write to
 * @param DP DataPassport holding the preface */
    public static void write_preface(FileRW fout, DataPassport DP) throws IOException
  {
    // The preface is built in a StringBuilder so the overload below can produce the same text
    // without a file.
    final StringBuilder buf = new StringBuilder(100);

    write_preface(buf, DP);
    fout.write(buf.toString());
  }

    public static void write_preface(StringBuilder buf, DataPassport DP)
    {
        // The tag chosen here is what readPreface switches on when reading: FF for DPS, FE for
        // DGS256, and AA for every other case.
        if (DP.is_DPS())
            write_preface_FF(buf, DP);
        else
            if (DP.is_DGS256()) //   DGS256
                write_preface_FE(buf, DP);
        else
                write_preface_AA(buf, DP);
    }

  /**
   * Writes timeScale as AA message to the SAO file.
   * @param buf where the preface line is appended
   * @param DP DataPassport holding the time
   */
  private static void write_preface_AA(StringBuilder buf, DataPassport DP)
  {
    // All three tags share a 19-character head that getTimeScaleFromBuffer reads back: the year at
    // 2-5, the day of year at 6-8, then month, day, hour, minute and second as two digits each at
    // 9 to 18.
    buf.append("AA");
    buf.append(FC.padLeft(DP.ts.get(Calendar.YEAR) + "", 4, '0')); // year
    buf.append(FC.padLeft(DP.ts.get(Calendar.DAY_OF_YEAR) + "", 3, '0')); // day of year
    // Calendar months are zero-based, so one is added here and getTimeScaleFromBuffer subtracts it
    // again.
    buf.append(FC.padLeft((DP.ts.get(Calendar.MONTH) + 1) + "", 2, '0')); // month
    buf.append(FC.padLeft(DP.ts.get(Calendar.DATE) + "", 2, '0')); // day in month
    buf.append(FC.padLeft(DP.ts.get(Calendar.HOUR_OF_DAY) + "", 2, '0')); // hour
    buf.append(FC.padLeft(DP.ts.get(Calendar.MINUTE) + "", 2, '0')); // minute
    buf.append(FC.padLeft(DP.ts.get(Calendar.SECOND) + "", 2, '0')); // second
    buf.append("\n");
  }

  /**
   * Prints DGS preface back into SAO file
   *
   * @param DP DataPassport contains prefaceBuffer in .preface []/
   */
  private static void write_preface_FE(StringBuilder buf, DataPassport DP)
  {
    buf.append("FE");
    buf.append(FC.padLeft(DP.ts.get(Calendar.YEAR) + "", 4, '0')); // year
    buf.append(FC.padLeft(DP.ts.get(Calendar.DAY_OF_YEAR) + "", 3, '0')); // day of year
    buf.append(FC.padLeft((DP.ts.get(Calendar.MONTH) + 1) + "", 2, '0')); // month
    buf.append(FC.padLeft(DP.ts.get(Calendar.DATE) + "", 2, '0')); // day in month
    buf.append(FC.padLeft(DP.ts.get(Calendar.HOUR_OF_DAY) + "", 2, '0')); // hour
    buf.append(FC.padLeft(DP.ts.get(Calendar.MINUTE) + "", 2, '0')); // minute
    buf.append(FC.padLeft(DP.ts.get(Calendar.SECOND) + "", 2, '0')); // second
    // Each preface item becomes one uppercase hex character, so an item of 12 is written as "C"
    // and read back by read_preface_FE as 'C' - 'A' + 10 = 12; one character per item holds only
    // for values 0 to 15.
    for (int ii = 0; ii < DGS256_PREFACE_LENGTH; ii++)                // all preface items in hex
    {
        buf.append(Integer.toHexString(DP.preface[ii]).toUpperCase());
    }
    // read_preface_FE stops after 57 items, so this trailing 0 is never read back.
    buf.append("0");
    buf.append("\n");
  }

    /**
     * Prints DPS preface back into SAO file
     *
     * @param DP DataPassport contains prefaceBuffer in .preface []/
     */
    private static void write_preface_FF(StringBuilder buf, DataPassport DP)
    {
        buf.append("FF");
        buf.append(FC.padLeft(DP.ts.get(Calendar.YEAR) + "", 4, '0')); // year
        buf.append(FC.padLeft(DP.ts.get(Calendar.DAY_OF_YEAR) + "", 3, '0')); // day of year
        buf.append(FC.padLeft((DP.ts.get(Calendar.MONTH) + 1) + "", 2, '0')); // month
        buf.append(FC.padLeft(DP.ts.get(Calendar.DATE) + "", 2, '0')); // day in month
        buf.append(FC.padLeft(DP.ts.get(Calendar.HOUR_OF_DAY) + "", 2, '0')); // hour
        buf.append(FC.padLeft(DP.ts.get(Calendar.MINUTE) + "", 2, '0')); // minute
        buf.append(FC.padLeft(DP.ts.get(Calendar.SECOND) + "", 2, '0')); // second

        // read_preface_FF copies bytes 19 to 24 unchanged as the station codes, so the two SID
        // strings must fill exactly those six characters.
        buf.append(DP.station.getSIDstring()); // Rx station number
        buf.append(Station.getSIDstring(DP.getSIDTx())); // Tx station number

        buf.append(Integer.toHexString(DP.sp.schedule % 15).toUpperCase());
        buf.append(Integer.toHexString(DP.sp.program % 15).toUpperCase());
        // Each frequency is scaled by 1000, truncated and zero-padded, so 1.5 becomes "01500";
        // read_preface_FF packs these digits two at a time into preface bytes, filling the odd
        // digit with '0'.
        buf.append(FC.IntegerToString((int) (DP.dim.sFreq * 1000), 5).replace(' ', '0'));
        buf.append(FC.IntegerToString((int) (DP.sp.cfs * 1000), 4).replace(' ', '0'));
        buf.append(FC.IntegerToString((int) (DP.dim.eFreq * 1000), 5).replace(' ', '0'));
        buf.append(FC.IntegerToString((int) (DP.sp.ffs * 1000), 4).replace(' ', '0'));
        // read_preface_FF makes the nss nibble that follows this character negative when this
        // character is 1.
        buf.append((!DP.sp.multiplexed && DP.sp.nss > 1 ? "1" : "0"));
        buf.append(Integer.toHexString(DP.sp.nss % 15).toUpperCase());
        // phase_code gains 8 when phase switching is off, is reduced modulo 15 and written as one
        // hex digit; for example, code 2 without switching gives 10, written "A".
        buf.append(Integer.toHexString((DP.sp.phase_code + 8 * (DP.sp.phase_switched ? 0 : 1)) % 15).toUpperCase());
        buf.append(DP.sp.alt_antenna ? "1" : "0");
        // ant_seq gains 8 unless o_and_x is set, so 3 is written as "B"; on reading this digit is
        // remapped and its sign comes from the alt antenna flag before it.
        buf.append(Integer.toHexString(DP.sp.ant_seq + (DP.sp.o_and_x ? 0 : 8)).toUpperCase());
        buf.append(Integer.toHexString(DP.sp.n % 9).toUpperCase());
        buf.append(DP.sp.radio_silent ? "1" : "0");
        // The pulse rate is divided by the system's pulse multiplier, rounded and written in three
        // zero-padded digits.
        buf.append(FC.IntegerToString((int)Math.round(DP.sp.pulse_rate/DP.station.getSys().getPulseMultiplier()), 3).
                                replace(' ', '0'));
        // A negative start height is written as 0000.
        buf.append(FC.IntegerToString((int) (DP.dim.sHeight < 0 ? 0.0 : DP.dim.sHeight), 4).replace(' ', '0'));
        buf.append(Integer.toHexString((int) (DP.dim.iHeight % 15)).toUpperCase());
        buf.append(FC.IntegerToString(DP.dim.tHeight, 4).replace(' ', '0'));
        // The delay is divided by 15 with integer division before it is padded to four digits.
        buf.append(FC.IntegerToString(DP.sp.delay / 15, 4).replace(' ', '0'));
        buf.append(Integer.toHexString((DP.sp.base_gain_code + (DP.sp.auto_gain ? 1 : 0) * 8) % 15).toUpperCase());
        buf.append(Integer.toHexString(DP.sp.freq_search_preface % 9));
        buf.append(Integer.toHexString(DP.sp.operating_mode % 9).toUpperCase());
        // The fixed zeros sit at positions 71 and 73; read_preface_FF skips position 71 and stores
        // 73 as preface[43].
        buf.append("0");
        buf.append(Integer.toHexString(DP.sp.data_format % 9).toUpperCase());
        buf.append("0");
        // The thresholded flag takes two digits, written as "10" or "00".
        buf.append(FC.IntegerToString(DP.sp.thresholded ? 10 : 0, 2).replace(' ', '0'));
        // A negative const_gain_code is written as 0; otherwise the code modulo 15 is appended as
        // a decimal number.
        if (DP.sp.const_gain_code >= 0)
            buf.append(DP.sp.const_gain_code % 15);
        else
            buf.append(0);
        buf.append("\n");
    }

////////////////////////////////
//  w  r  i  t  e   c  h  a  r. */
/////////////////////////////
  private boolean write_characteristics(Scalings SC) throws IOException
  {
    if (groupSpec[4].total_items <= 0)
      return true;
    // Group 4 holds 49 values. A value at or above its no_value marker goes through traceBound, so
    // fminF and fminE still mark where a written trace starts; any other missing value is written
    // as 9999.
    for (int ii = 0; ii < groupSpec[4].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[4].items_per_line <= 0)
          fout.newLine();
      double val = SC.get(ii);
      if (val >= Scalings.no_value(ii))
        val = traceBound(SC, ii);
      fout.writeBytes(FC.DoubleToString(val, groupSpec[4].width, groupSpec[4].precision));
    }
    fout.newLine();
    return true;
  }

  /**
   * The reader places the F1 and E traces from their starts fminF and fminE (Scalings.snapLayers): one of them
   * that is missing while its trace is written is written as the frequency where the trace starts, else 9999.
   */
  private static double traceBound(Scalings SC, int ii)
  {
    // For example, FMINE with E() true gives the frequency of pixel start_E(), while FMINF with
    // F() false, or any other index, gives -1 and so 9999.
    int pixel = ii == CH.FMINF && SC.F() ? SC.start_F() : ii == CH.FMINE && SC.E() ? SC.start_E() : -1;
    return pixel < 0 ? 9999.0 : SC.DP.pixels_to_freq(pixel);
  }

////////////////////////////////
//  w  r  i  t  e   A  R  T  I  S  T   f  l  a  g  s.*
/////////////////////////////
  private boolean write_ARTIST_flags(Scalings SC) throws IOException
  {
    if (groupSpec[5].total_items <= 0)
      return true;
    for (int ii = 0; ii < groupSpec[5].total_items; ii++)
    {
      // All flags go on one line, and iquale must hold at least as many entries as group 5's
      // count.
      fout.writeBytes(FC.IntegerToString(SC.iquale[ii], groupSpec[5].width));
    }
    fout.newLine();
    return true;
  }

/////////////////////////////////////
//  w  r  i  t  e   d  o  p  p  l  e  r  _  t  a  b  l  e.   */
////////////////////////////////////
  private boolean write_doppler_table(Scalings SC) throws IOException
  {
    if (groupSpec[6].total_items <= 0)
      return true;
    for (int ii = 0; ii < groupSpec[6].total_items; ii++)
    {
      // Clamping keeps each value inside what the field writes: 1000 and above become 999.9, and
      // -100 and below become -99.99. read_doppler_table discards the line.
      double d = SC.DP.sp.doppler_table[ii];
      if (d >= 1000.0)
        d = 999.9;
      if (d <= -100.0)
        d = -99.99;
      fout.writeBytes(FC.DoubleToString(d, groupSpec[6].width, groupSpec[6].precision));
    }
    fout.newLine();
    return true;
  }

///////////////////////////////
//  w  r  i  t  e   t  r  a  c  e.   */
//////////////////////////////
  private boolean write_trace(Scalings SC, double[] where, int from, int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items <= 0)
      return true;
    // A break comes before each item whose index is a multiple of items_per_line, plus one at the
    // end: 10 items at 4 per line give lines of 4, 4 and 2.
    for (int ii = 0; ii < groupSpec[specIndex].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[specIndex].items_per_line <= 0)
          fout.newLine();
      fout.writeBytes(FC.DoubleToString(where[ii + from], groupSpec[specIndex].width, groupSpec[specIndex].precision));
    }
    fout.newLine();
    return true;
  }

//////////////////////////////////
//  w  r  i  t  e   a  m  p  l  i  t  u  d  e  s.   */
/////////////////////////////////
  private boolean write_amplitudes(int[] where, int from, int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items <= 0)
      return true;
    for (int ii = 0; ii < groupSpec[specIndex].total_items; ii++)
    {
      int amplitude = where[ii + from];
      // Amplitudes above the spec's MAX for the group are cut to that MAX so they fit the field.
      if (amplitude > groupSpec[specIndex].max)
        amplitude = groupSpec[specIndex].max;
      fout.writeBytes(FC.IntegerToString(amplitude, groupSpec[specIndex].width));
      // Breaking after each full line and once more for a partial last line gives the same layout
      // as the other writers: 8 items at 4 per line give two lines with no empty third one.
      if ((ii + 1) % groupSpec[specIndex].items_per_line == 0)
        fout.newLine();
    }
    if (groupSpec[specIndex].total_items % groupSpec[specIndex].items_per_line > 0)
      fout.newLine();
    return true;
  }

////////////////////////////////////
//  w  r  i  t  e   d  o  p  p  l  e  r  s.  */
///////////////////////////////////
  private boolean write_dopplers(int[] where, int from, int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items <= 0)
      return true;
    for (int ii = 0; ii < groupSpec[specIndex].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[specIndex].items_per_line <= 0)
          fout.newLine();
      // Values are written unchanged; read_O_dopplers turns any value of 8 or more into 9 when
      // reading.
      fout.writeBytes(FC.IntegerToString(where[ii + from], groupSpec[specIndex].width));
    }
    fout.newLine();
    return true;
  }

/////////////////////////////////
//  w  r  i  t  e   f  r  e  q  u  e  n  c  i  e  s   */
///////////////////////////////
  private boolean write_frequencies(Scalings SC, int from, int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items <= 0)
      return true;
    for (int ii = 0; ii < groupSpec[specIndex].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[specIndex].items_per_line <= 0)
          fout.newLine();
      // Frequencies are computed from the pixel index through pixels_to_freq, not taken from
      // stored data, and read_frequencies only skips these lines.
      fout.writeBytes(FC.DoubleToString(SC.DP.pixels_to_freq(ii + from), groupSpec[specIndex].width,
          groupSpec[specIndex].precision));
    }
    fout.newLine();
    return true;
  }

////////////////////////////////
//  w  r  i  t  e   p  r  o  f  i  l  e.*/
/////////////////////////////
  private boolean write_profile(Scalings SC) throws IOException
  {
    if (groupSpec[51].total_items <= 0)
      return true;
    // Height, frequency and density each start on a fresh line in that order, which read_profile
    // expects; density uses the E format with expWidth.
    for (int ii = 0; ii < groupSpec[51].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[51].items_per_line <= 0)
          fout.newLine();
      fout.writeBytes(FC.DoubleToString(SC.th.fullProfile.height[ii], groupSpec[51].width, groupSpec[51].precision));
    }
    fout.newLine();
    // Groups 52 and 53 use their own counts, which write_indeces sets from the frequency and
    // density arrays.
    for (int ii = 0; ii < groupSpec[52].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[52].items_per_line <= 0)
          fout.newLine();
      fout.writeBytes(FC.DoubleToString(SC.th.fullProfile.frequency[ii], groupSpec[52].width, groupSpec[52].precision));
    }
    fout.newLine();
    for (int ii = 0; ii < groupSpec[53].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[53].items_per_line <= 0)
          fout.newLine();
      fout.writeBytes(FC.ScientificToString(SC.th.fullProfile.density[ii],
          groupSpec[53].width, groupSpec[53].precision, groupSpec[53].expWidth));
    }
    fout.newLine();
    return true;
  }

  private boolean write_Ea_profile(Scalings SC) throws IOException
  {
    if (groupSpec[58].total_items <= 0)
      return true;
    // Same layout as write_profile for the Ea profile held in SC.aTh, using groups 58 to 60.
    for (int ii = 0; ii < groupSpec[58].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[58].items_per_line <= 0)
          fout.newLine();
      fout.writeBytes(FC.DoubleToString(SC.aTh.fullProfile.height[ii], groupSpec[58].width, groupSpec[58].precision));
    }
    fout.newLine();
    for (int ii = 0; ii < groupSpec[59].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[59].items_per_line <= 0)
          fout.newLine();
      fout.writeBytes(FC.DoubleToString(SC.aTh.fullProfile.frequency[ii], groupSpec[59].width, groupSpec[59].precision));
    }
    fout.newLine();
    for (int ii = 0; ii < groupSpec[60].total_items; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[60].items_per_line <= 0)
          fout.newLine();
      fout.writeBytes(FC.ScientificToString(SC.aTh.fullProfile.density[ii],
          groupSpec[60].width, groupSpec[60].precision, groupSpec[60].expWidth));
    }
    fout.newLine();
    return true;
  }

  ///////////////////////////////////////////////////
//   w  r  i  t  e   l  a  y  e  r   c  o  e  f  s.  //
  ///////////////////////////////////////////////////
  private boolean write_layer_coefs(ChebyshevCoefficients cf, int specIndex)
      throws IOException
  {
    if (groupSpec[specIndex].total_items <= 0)
      return true;
    // Everything goes on one line: start and end frequency, peak height and error, then cf.n
    // coefficients. zhalfNm follows only when the count exceeds 4 + n, so a count of 10 with n = 5
    // gives ten fields.
    fout.writeBytes(FC.ScientificToString(cf.start_freq, groupSpec[specIndex].width,
        groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    fout.writeBytes(FC.ScientificToString(cf.end_freq, groupSpec[specIndex].width,
        groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    fout.writeBytes(FC.ScientificToString(cf.peak_height, groupSpec[specIndex].width,
        groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    fout.writeBytes(FC.ScientificToString(cf.error, groupSpec[specIndex].width,
        groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    for (int ii = 0; ii < cf.n; ii++)
    {
      fout.writeBytes(FC.ScientificToString(cf.c[ii], groupSpec[specIndex].width,
          groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    }
    if (groupSpec[specIndex].total_items > 4 + cf.n)
    {
      fout.writeBytes(FC.ScientificToString(cf.zhalfNm,
          groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    }
    fout.newLine();
    return true;
  }


  private boolean write_valley(Scalings SC, int specIndex)
      throws IOException
  {
    if (groupSpec[specIndex].total_items <= 0)
      return true;
    // When model has the bit of value 4 set, the Ulcar width and depth are written, otherwise the
    // Polan pair; both share the group's E format.
    fout.writeBytes(FC.ScientificToString(
        (SC.th.valley.model & 4) > 0 ? SC.th.valley.widthUlcar : SC.th.valley.widthPolan,
        groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    fout.writeBytes(FC.ScientificToString(
        (SC.th.valley.model & 4) > 0 ? SC.th.valley.depthUlcar : SC.th.valley.depthPolan,
        groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    fout.newLine();
    return true;
  }

//////////////////////////////////////
//  w  r  i  t  e    q  p   segments    */
//////////////////////////////////////
  private boolean write_qp_segments(Scalings SC, int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items <= 0)
      return true;
    int seg_number = -1;
    // Each pass writes one whole segment and adds 5 to ii, so the loop moves in steps of six. With
    // two segments the count is 13; ii takes 0 and 6 and stops at 12, before the earth radius
    // item.
    for (int ii = 0; ii < groupSpec[specIndex].total_items - 1; ii++)
    {
      if (ii > 0)
        if (ii % groupSpec[specIndex].items_per_line <= 0)
          fout.newLine();
      if (seg_number < groupSpec[specIndex].total_items - 1)
      {
        seg_number++;
        fout.writeBytes(FC.ScientificToString(SC.th.qpSegment[seg_number].R1,
            groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
        fout.writeBytes(FC.ScientificToString(SC.th.qpSegment[seg_number].R2,
            groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
        fout.writeBytes(FC.ScientificToString(SC.th.qpSegment[seg_number].A,
            groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
        fout.writeBytes(FC.ScientificToString(SC.th.qpSegment[seg_number].B,
            groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
        fout.writeBytes(FC.ScientificToString(SC.th.qpSegment[seg_number].C,
            groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
        fout.writeBytes(FC.ScientificToString(SC.th.qpSegment[seg_number].E,
            groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
        ii += 5;    // together with ii++ of the loop this steps over the 6 items of one segment
      }
    }
    // The earth radius, the count's final item, goes on its own line; read_qp_segments reads it
    // from a separate line.
    fout.newLine();
    fout.writeBytes(FC.ScientificToString(SC.th.earth_radius,
        groupSpec[specIndex].width, groupSpec[specIndex].precision, groupSpec[specIndex].expWidth));
    fout.newLine();
    return true;
  }


  private boolean write_editor_flags(Scalings SC) throws IOException
  {
    if (groupSpec[41].total_items <= 0)
      return true;
    for (int ii = 0; ii < groupSpec[41].total_items; ii++)
    {
      // Only the low four bits are written; read_editor_flags adds the value 4 to any flag whose
      // lowest bit is set.
      fout.writeBytes(FC.IntegerToString(SC.status_flag[ii] & 0xf, groupSpec[41].width));
    }
    fout.newLine();
    return true;
  }

  private boolean write_qual_letters(Scalings SC) throws IOException
  {
    if (groupSpec[54].total_items <= 0)
      return true;
    // The substring needs qual_letter to be at least the count long; read_qual_letters pads the
    // read line to that length.
    fout.writeBytes(SC.qual_letter.toString().substring(0, groupSpec[54].total_items));
    fout.newLine();
    return true;
  }

  private boolean write_desc_letters(Scalings SC) throws IOException
  {
    if (groupSpec[55].total_items <= 0)
      return true;
    // Same rule as the quality letters: read_desc_letters pads desc_letter to group 55's count.
    fout.writeBytes(SC.desc_letter.toString().substring(0, groupSpec[55].total_items));
    fout.newLine();
    return true;
  }

  private boolean write_trace_flags(Scalings SC) throws IOException
  {
    if (groupSpec[56].total_items <= 0)
      return true;
    for (int ii = 0; ii < groupSpec[56].total_items; ii++)
    {
      // trace_flag must hold at least as many entries as group 56's count; all flags share one
      // line.
      fout.writeBytes(FC.IntegerToString(SC.trace_flag[ii], groupSpec[56].width));
    }
    fout.newLine();
    return true;
  }


/////////////////////////
//   read   section         //
/////////////////////////
  public boolean readOK()
  {
    return readOK;
  }

  private void skeepGroup(int groupIndex) throws IOException
  {
    // Lines skipped are (count - 1) / itemsPerLine + 1, so 80 items at 40 per line skip 2 lines.
    // Group 2 counts lines rather than items, so it uses one item per line.
    if (groupSpec[groupIndex].total_items == 0)
      return ;
    int itemsPerLine = groupSpec[groupIndex].items_per_line;
    if(groupIndex ==2) itemsPerLine = 1;
    int   totalLine = (groupSpec[groupIndex].total_items-1)/itemsPerLine +1;
    for(int i = 0;i<totalLine;i++)
      fin.readLine();
  }

  private String getFormatSpecAsString()
  {
    // Makes a two-digit code dotted, so 42 becomes "4.2"; input passes it as "SAO 4.2".
    String spec = current_specs + "";
    return new String( new char[]{spec.charAt(0),'.',spec.charAt(1)});
  }
////////////////////////
//   r  e  a  d   s  c  a  l  i  n  g   file    //
///////////////////////
  /**
   * Reads one SAO record from inFile into sc.
   *
   * @param sc          Scalings to read into
   * @param inFile      file to read from
   * @param mode if 0, then only the header groups of a SAO file are read and the rest is skipped.
   *             Otherwise, traces and so on, are read additionally.
   * @return false if an IO error occurs or it is impossible to determine format
   * @throws java.io.IOException
   * @throws BadPrefaceException
   */
  private boolean input(Scalings sc, FileRW inFile, int mode) throws IOException, BadPrefaceException, BadUddException
  {
    // State is reset for each record, then the groups are read in file order; most readers return
    // fin.ready(), so end of input after a group stops the read with false.
    fin = inFile;
    saoStation.init();
    prefaceAA = new MutableBoolean(false);
    readOK = false;

    if (!read_indeces())
      return false;
    // The format name is stored before readOK is set, so even a record that fails later keeps its
    // format.
    sc.setFormatFromFile("SAO " + getFormatSpecAsString());
    readOK = true;
    if (!read_constants(sc))
      return false;
    if (!read_description(sc))
      return false;
    if (!read_preface(sc))
      return false;

    // An AA preface sets the SID to -1; by then read_constants and read_description have filled
    // saoStation, so their location and system go into the record.
    if (sc.DP.station.getSID() == -1)
    {
      sc.DP.dim.iFreq = 0.1;
      sc.DP.station.setLocation( new StationLocation(saoStation.getLoc().getUrsi(),saoStation.getLoc().getName(),
                                saoStation.getLoc().getLat(),saoStation.getLoc().getLon()));
      sc.DP.station.setSys(saoStation.getSys());
    }
    // Scan mode reads only the head groups up to the preface and steps over groups 4 to 62 by line
    // counts without parsing them.
    if (mode == CONST.MODE_SCAN)
    {
      for (int i = 4; i <= 62; i++)
        skeepGroup(i);
      return true;
    }

    sc.how_many((byte)1, 7);
    sc.how_many((byte)3, 58);

    // sc receives each group's count from the index block, so a later write gets the same counts
    // back through how_many.
    for (short ii = 4; ii <= 62; ii++)
      sc.how_many(ii, groupSpec[ii].total_items);

    if (!read_characteristics(sc))
      return false;
    if (!read_ARTIST_flags(sc))
      return false;
    if (!read_doppler_table())
      return false;
// with an AA preface or without a frequency increment the trace groups are skipped

    if (prefaceAA.get() == true)
      sc.DP.dim.set(0.1, 20.0, 0.025, 0, 1280.0, 2.5);
    // Skipping by line counts keeps the file position right even though the trace values are not
    // stored.
    if ( prefaceAA.get() == true || sc.DP.dim.iFreq == 0 )
    {
      for(int i = 7;i<=21;i++)
        skeepGroup(i);
    }
    else
    {
      if (!read_O_trace(sc, sc.oH, sc.start_F2(), CH.SAO_F2_OTRACE_VH))
        return false;
      // Group 8 is skipped between the trace and amplitude groups, as are groups 13 and 18 for the
      // next two layers.
      skeepGroup(8);
      if (!read_O_amplitudes(sc.oA, sc.start_F2(), CH.SAO_F2_OTRACE_A))
        return false;
      if (!read_O_dopplers(sc.oD, sc.start_F2(), CH.SAO_F2_OTRACE_D))
        return false;
      if (!read_frequencies(11))
        return false;

      if (!read_O_trace(sc, sc.oH, sc.start_F1(), CH.SAO_F1_OTRACE_VH))
        return false;
      skeepGroup(13);
      if (!read_O_amplitudes(sc.oA, sc.start_F1(), CH.SAO_F1_OTRACE_A))
        return false;
      if (!read_O_dopplers(sc.oD, sc.start_F1(), CH.SAO_F1_OTRACE_D))
        return false;
      if (!read_frequencies(16))
        return false;

      if (!read_O_trace(sc, sc.oH, sc.start_E(), CH.SAO_E_OTRACE_VH))
        return false;
      skeepGroup(18);
      if (!read_O_amplitudes(sc.oA, sc.start_E(), CH.SAO_E_OTRACE_A))
        return false;
      if (!read_O_dopplers(sc.oD, sc.start_E(), CH.SAO_E_OTRACE_D))
        return false;
      if (!read_frequencies(21))
        return false;
    }

    for (int i = 22; i <= 36; i++)      // skip X-mode trace groups
      skeepGroup(i);
    if (!read_layer_coefs(sc.th.cf, CH.SAO_F_COEF))
      return false;
    if (!read_layer_coefs(sc.th.cf1, CH.SAO_F1_COEF))
      return false;
    if (!read_layer_coefs(sc.th.ce, CH.SAO_E_COEF))
      return false;
    // Group 40 changes meaning with the format: before 42 it holds the Polan valley width and
    // depth, from 42 on it holds the QP segments.
    if (current_specs < 42)
    {
      if (!read_POLAN_valley(sc))
        return false;
    }
    else
    {
      if (!read_qp_segments(sc))
        return false;
    }
    if (!read_editor_flags(sc))
      return false;

    // Runs after read_POLAN_valley, so when group 42 is present the valley model ends as
    // ULCAR_VALLEY.
    if (!read_valley(sc))
      return false;

    if (sc.DP.dim.iFreq == 0.0)
    {
      for (int i = 43; i <= 50; i++)      // skip Es and Ea groups
      {
        skeepGroup(i);
      }
    }
    else
    {
    // The Es groups are read only when start_Es() is not -1, and likewise the Ea groups below.
    if (sc.start_Es() != -1)
    {
      if (!read_O_trace(sc, sc.esH, sc.start_Es(), CH.SAO_ES_OTRACE_VH))
        return false;
      if (!read_O_amplitudes(sc.esA, sc.start_Es(), CH.SAO_ES_OTRACE_A))
        return false;
      if (!read_O_dopplers(sc.esD, sc.start_Es(), CH.SAO_ES_OTRACE_D))
        return false;
      if (!read_frequencies(46))
        return false;
    }
    if (sc.start_Ea() != -1)
    {
      if (!read_O_trace(sc, sc.eaH, sc.start_Ea(), CH.SAO_EA_OTRACE_VH))
        return false;
      if (!read_O_amplitudes(sc.eaA, sc.start_Ea(), CH.SAO_EA_OTRACE_A))
        return false;
      if (!read_O_dopplers(sc.eaD, sc.start_Ea(), CH.SAO_EA_OTRACE_D))
        return false;
      if (!read_frequencies(50))
        return false;
    }
    }
    // The tail groups follow in the writer's order: profile, quality letters, description letters,
    // trace flags, Ea coefficients and Ea profile.
    if (!read_profile(sc))
      return false;
    if (!read_qual_letters(sc))
      return false;
    if (!read_desc_letters(sc))
      return false;
    if (!read_trace_flags(sc))
      return false;
    if (!read_layer_coefs(sc.aTh.ce, CH.SAO_EA_NH_COEF))
      return false;
    if (!read_Ea_profile(sc))
      return false;
    return true;
  }

  private boolean read_indeces() throws IOException
  {
    for (int ii = 1; ii <= 80; ii++)
    {
      // A new line is read for items 1 and 41, as items_per_line of group 0 is 40; false comes
      // back if no input remains after a line is read.
      if ((ii - 1) % groupSpec[0].items_per_line == 0)
      {
        buffer = fin.readLine();
        if(!fin.ready())
          return false;
      }
      // Each count takes group 0's width of 3 characters, which are then cut off the front of
      // buffer.
      groupSpec[ii].total_items = FC.StringToInteger(buffer, groupSpec[0].width);
      buffer = buffer.substring(groupSpec[0].width, buffer.length());
    }
    // The last count selects the spec: 0 to 5 map to formats 30, 31, 40, 41, 42 and 43, and any
    // other value fails the read before readOK is set.
    switch (groupSpec[80].total_items)
    {
      case 0:
        if (current_specs != 30)
        {
          read_specs(new File(path_name, SAO30_SPECS_NAME).getPath());
          current_specs = 30;
        }
        break;
      case 1:
        if (current_specs != 31)
        {
          read_specs(new File(path_name, SAO31_SPECS_NAME).getPath());
          current_specs = 31;
        }
        break;
      case 2:
        if (current_specs != 40)
        {
          read_specs(new File(path_name, SAO40_SPECS_NAME).getPath());
          current_specs = 40;
        }
        break;
      case 3:
        if (current_specs != 41)
        {
          read_specs(new File(path_name, SAO41_SPECS_NAME).getPath());
          current_specs = 41;
        }
        break;
      case 4:
        if (current_specs != 42)
        {
          read_specs(new File(path_name, SAO42_SPECS_NAME).getPath());
          current_specs = 42;
        }
        break;
      case 5:
        if (current_specs != 43)
        {
          read_specs(new File(path_name, SAO43_SPECS_NAME).getPath());
          current_specs = 43;
        }
        break;
      default:
        return false;
    }
    return fin.ready();
  }

  private boolean read_constants(Scalings SC) throws IOException
  {
    // A zero count means no constants line is present; the defaults below apply only to the fields
    // a shorter line leaves out.
    if (groupSpec[1].total_items == 0)
    {
      return true;
    }
    buffer = fin.readLine();
    if (groupSpec[1].total_items > 0)
    {
      SC.DP.fce = FC.StringToDouble(buffer, groupSpec[1].width);
      buffer = buffer.substring(groupSpec[1].width, buffer.length());
    }
    else
      SC.DP.fce = 0;
    if (groupSpec[1].total_items > 1)
    {
      SC.DP.dip = FC.StringToDouble(buffer, groupSpec[1].width);
      buffer = buffer.substring(groupSpec[1].width, buffer.length());
    }
    else
      SC.DP.dip = 0;
    if (groupSpec[1].total_items > 2)
    {
      // Latitude and longitude go into saoStation, with 9999 when absent; input copies them into
      // the record only for an AA preface.
      saoStation.getLoc().setLat(FC.StringToDouble(buffer, groupSpec[1].width));
      buffer = buffer.substring(groupSpec[1].width, buffer.length());
    }
    else
      saoStation.getLoc().setLat(9999);

    if (groupSpec[1].total_items > 3)
    {
      saoStation.getLoc().setLon(FC.StringToDouble(buffer, groupSpec[1].width));
      buffer = buffer.substring(groupSpec[1].width, buffer.length());
    }
    else
      saoStation.getLoc().setLon(9999);

    // The fifth value is truncated to an int and stored as the original sunspot number, while the
    // writer puts the smoothed one there.
    if (groupSpec[1].total_items > 4)
      SC.DP.sunSpotNumberOriginal = (int)FC.StringToDouble(buffer, groupSpec[1].width);
    else
      SC.DP.sunSpotNumberOriginal = 0;
    return fin.ready();
  }


//////////////////////////////////////
//  r  e  a  d     d  e  s  c  r  i  p  t  i  o  n.        */
/////////////////////////////////////
  private boolean read_description(Scalings SC) throws IOException
  {
    if (groupSpec[2].total_items == 0)                //   no description lines
      return true;

    buffer = "";                                  //    there are some lines, read them
    // The lines are joined without separators, so text split across lines by createDescription
    // joins back into one string.
    for (int i = 0; i < groupSpec[2].total_items; i++)
      buffer += fin.readLine(); // read description lines

    // A bar splits description from comments; without one, everything past items_per_line is taken
    // as comments, which is why the writer pads its first line to that width.
    int splitPos = buffer.indexOf('|');
    if ( splitPos >=0 )
    {
      String tmpString = buffer.substring(splitPos + 1,buffer.length()).trim();
      if(tmpString.length() >0)
        SC.comments = tmpString.trim();
     buffer = buffer.substring(0,splitPos).trim();
    }
    else
     if ( buffer.length() >  groupSpec[2].items_per_line)
      {
      String tmpString = buffer.substring(groupSpec[2].items_per_line,buffer.length()).trim();
      if(tmpString.length() >0)
       SC.comments = tmpString;
      buffer = buffer.substring(0,groupSpec[2].items_per_line).trim();
      }

    /*format of description line is a comma-separated list of items:
    1.   System part: model [space + station code] [/URSI code]
    2.   NAME + space + station name
    3.   WMOID + three codes
    4.   ARTIST + version number
    5.   NH  + version number
    6.   VIEWER + version number
    An unlabeled first item after the system part is taken as the station name */

    int pos = buffer.indexOf(',');
    // The system part is the text before the first comma. From "M 7/XY1" the URSI becomes "XY1", 7
    // becomes the SID and "M" is passed to SystemSpecs. Without a slash the whole part also
    // becomes the station name.
    if( pos >= 0)
    {
      String ptr = buffer.substring(0,pos);   //    next item separated by a comma
      buffer = buffer.substring(pos + 1, buffer.length()).trim();
  //////////////////////////////////////////////////////////////
  //    divide  system part before first comma;
  //    this is model [station code][/URSI code]
  ///////////////////////////////////////////////////////////////

      String strUmlCode;
      pos = ptr.indexOf('/');
      if(pos>=0)
      {
          strUmlCode = ptr.substring(pos+1,ptr.length());
          saoStation.getLoc().setUrsi(strUmlCode.trim());
          ptr = ptr.substring(0,pos);
      }
      else
      {
        saoStation.getLoc().setUrsi("");
        saoStation.getLoc().setName(ptr);
      }
      // When the text after the space is not a number, the NumberFormatException is ignored and
      // ptr keeps the whole text for SystemSpecs.
      pos = ptr.indexOf(' ');
      if(pos>=0)
      {
          strUmlCode = ptr.substring(pos+1,ptr.length()).trim();
          if(strUmlCode.length()>0)
          {
              try
              {
                int umlCode;
                umlCode = Integer.parseInt(strUmlCode);
                if (umlCode > 0)
                    saoStation.setSID(umlCode);
                ptr = ptr.substring(0,pos);
              }
              catch (NumberFormatException e)
              {}

          }
     }

      // An empty system part leaves the station without a system.
      SystemSpecs system= ptr.length()>0?  new SystemSpecs (ptr):null;
      saoStation.setSys(system);
      String stationName = null;
      boolean firstItem = true;
      // Items are taken one at a time up to the next comma. An unlabelled first item is kept as
      // the station name unless a NAME item follows, and a labelled first item discards it.
      while (buffer.length() > 0)       //  while there are items left
      {
// here are only two options: first item and then comma or just comma. Find what is before possible comma in buffer
        pos = buffer.indexOf(',');
        if (pos >= 0)
        {
          ptr = buffer.substring(0, pos).trim();  //   cut off the next item
          buffer = buffer.substring(pos + 1, buffer.length()).trim();
        }
        else
        {
          ptr = buffer;
          buffer = "";
        }
        if(firstItem== true)
          stationName =ptr;
        pos = ptr.indexOf(' ');
        if (pos == -1)
          pos = ptr.length();
        String keyWord = ptr.substring(0, pos).trim().toUpperCase();     //  find the key word part
        ptr = ptr.substring(pos, ptr.length()).trim();
        int key = 0;
        while (key < SD_ITEM.length && keyWord.compareTo(SD_ITEM[key]) != 0)
          key++;
        if (key > SD_ITEM.length - 1)            //  if not found in the set SD_ITEM[]
        {
          firstItem = false;
          continue;                              // take the next
        }

        if (firstItem== true)
        {
          stationName = null;
          firstItem = false;
        }

        switch (key)
        {
          case 0:                //  ARTIST
            SC.version_ARTIST = FC.StringToInteger(ptr, 0);
            break;
          case 1:                //  NH
            SC.version_NH = FC.StringToDouble(ptr, 0);
            break;
          case 2:                   //  NAME
            saoStation.getLoc().setName(ptr);
            stationName = null;
            break;
          // "WMOID 1 2 3" sets the three codes to "1", "2" and "3"; with fewer codes the Math.min
          // guards keep the cuts inside the string and leave the later codes empty.
          case 3:                       //  WMOID
            pos = ptr.indexOf(' ');
            if (pos == -1)
              pos = ptr.length();
            saoStation.getLoc().setWmoid1(ptr.substring(0, pos).trim());
            ptr = ptr.substring(Math.min(pos + 1, ptr.length()), ptr.length()).trim();
            pos = ptr.indexOf(' ');
            if (pos == -1)
              pos = ptr.length();
            saoStation.getLoc().setWmoid2(ptr.substring(0, pos));
            ptr = ptr.substring(Math.min(pos + 1, ptr.length()), ptr.length()).trim();
            saoStation.getLoc().setWmoid3(ptr);
            break;
          case 4:                       //  VIEWER
           // The VIEWER text goes into original_version_VIEWER, while createDescription writes
           // version_VIEWER.
           SC.original_version_VIEWER = ptr.substring(0, ptr.length()).trim();

            ptr = "";
            break;
          default:
            break;
        }
      }    //  parse of one parameter
      if( stationName !=null)
      {
        saoStation.getLoc().setName(stationName);
      }
    }
    return fin.ready();
  }

//////////////////////////////////
//  r  e  a  d    p  r  e  f  a  c  e.               */
/////////////////////////////////
  private boolean read_preface(Scalings sc) throws IOException, BadPrefaceException, BadUddException
  {
    if (groupSpec[3].total_items == 0)             //   preface missing
      return true;
    // The preface line is read before the UMS check, so the file position moves past it even when
    // it is not decoded.
    String line = fin.readLine();
    if(sc.getSourcesList().isUMSData())
      return true;
    return readPreface1(line, sc.DP, groupSpec[3].total_items);

  }

    /**
     * Reads DataPassport from "buffer" read from fin and decodes it into DP. Marks prefaceAA when an AA preface
     * is read.
     *
     * @param buffer   first line of the file starting from the preface
     * @param DP       where to store the preface date
     * @param totalItems total items from the spec file
     * @throws BadPrefaceException if unable to decode preface into DP
     */
    private boolean readPreface1(String buffer, DataPassport DP, int totalItems) throws IOException, BadPrefaceException, BadUddException
    {
        // Passes prefaceAA so that input learns whether an AA preface was read.
        return readPreface(buffer, DP, totalItems, prefaceAA);
    }

    /**
     * Sets timeScale and station number from preface without checking if the sufficient data to do so.
     *
     * @param buffer
     * @param DP
     * @param totalItems total items from the spec file
     * @return true if success
     * @throws IOException
     * @throws BadPrefaceException
     */
    public static boolean  readPreface(String buffer, DataPassport DP, int totalItems)
                                    throws IOException, BadPrefaceException, BadUddException
    {
        // Calls with a null prefaceAA, so an AA preface read through this entry is not recorded
        // anywhere but in the DataPassport.
        return readPreface(buffer, DP, totalItems, null);
    }

    /**
     * Reads DataPassport from "buffer" and decodes it into DP.
     *
     * @param buffer   first line of the file starting from the preface
     * @param DP       where to store the preface date
     * @param totalItems total items from the spec file
     * @param prefaceAA if not null, it is set when a preface AA was read
     * @throws BadPrefaceException if unable to decode preface into DP
     * @return true if success
     */
    private static boolean  readPreface(String buffer, DataPassport DP, int totalItems, MutableBoolean prefaceAA)
            throws IOException, BadPrefaceException, BadUddException
    {
    boolean result = false;
    if (totalItems == 0) // no length given: use the whole line but its last character
        totalItems = buffer.length() - 1;
    byte[] bytes = buffer.getBytes();
    // The first two characters choose the decoder; a line with no known tag is taken as plain hex
    // digits from its first character.
    if (buffer.startsWith("FF"))
        result = read_preface_FF(buffer, DP, totalItems);
    else if (buffer.startsWith("FE"))
        result = read_preface_FE(buffer, DP);
    else if (buffer.startsWith("AA"))
    {
        result = read_preface_AA(buffer, DP);
        if(prefaceAA!=null)
            prefaceAA.put(true);
    }
    else
    {
        // fill DP.preface with numeric values and let DP decode the preface into parameters
        if (totalItems > bytes.length || totalItems > DP.preface.length)
            return false;
        for (int ii = 0; ii < totalItems; ii++)
            DP.preface[ii] = bytes[ii] > '9' ? (byte) (bytes[ii] - 'A' + 10) : (byte) (bytes[ii] - '0');
        DP.preface_version = 0;

        DP.decode_preface();
        result = true;
    }
    return result;
    }

    /** @return UT time read from the preface buffer */
    public static TimeScale getTimeScaleFromBuffer(String buffer)
    {
        // Reads back the head written by write_preface: characters 6 to 8, the day of year, are
        // not used, and the month is shifted to 0 to 11 for TimeScale.
        return new TimeScale(FC.StringToInteger(buffer.substring(2, 6), 0), // year
                FC.StringToInteger(buffer.substring(9, 11), 0) - 1, // month 0..11
                FC.StringToInteger(buffer.substring(11, 13), 0), // day of month
                FC.StringToInteger(buffer.substring(13, 15), 0), // hour
                FC.StringToInteger(buffer.substring(15, 17), 0), // min
                FC.StringToInteger(buffer.substring(17, 19), 0));  //sec
    }

    /**
     * Reads DPS preface from "buffer" and decodes it into DP.
     *
     * @param buffer  contains preface line
     * @param DP      a datapassport
     * @param totalItems total items from the spec file
     * @return true if success
     * @throws BadPrefaceException when preface decode error is occurred
     * @throws BadUddException
     */

  private static boolean read_preface_FF(String buffer, DataPassport DP, int totalItems) throws BadPrefaceException, BadUddException
  {
    byte[] bytes = buffer.getBytes();
    // Pairs of ASCII digits are packed into single preface bytes: bytes 4-5 give the last two year
    // digits, byte 6 the first day-of-year digit and bytes 7-8 the rest.
    DP.preface[0] =  FC.asciiToBCD2(bytes[4], bytes[5]); // last two digits of the year
    DP.preface[1] = FC.asciiToNibble(bytes[6]);
    DP.preface[2] = FC.asciiToBCD2(bytes[7], bytes[8]);
    DP.preface[3] = FC.asciiToBCD2(bytes[9], bytes[10]);
    DP.preface[4] = FC.asciiToBCD2(bytes[11], bytes[12]);
    DP.preface[5] = FC.asciiToBCD2(bytes[13], bytes[14]);
    DP.preface[6] = FC.asciiToBCD2(bytes[15], bytes[16]);
    DP.preface[7] = FC.asciiToBCD2(bytes[17], bytes[18]); // second
    DP.preface[8] = bytes[19]; // station codes as characters
    DP.preface[9] = bytes[20];
    DP.preface[10] = bytes[21];
    DP.preface[11] = bytes[22];
    DP.preface[12] = bytes[23];
    DP.preface[13] = bytes[24];
    DP.preface[14] = FC.asciiToNibble(bytes[25]);
    DP.preface[15] = FC.asciiToNibble(bytes[26]);
    DP.preface[16] = FC.asciiToBCD2(bytes[27], bytes[28]);
    DP.preface[17] = FC.asciiToBCD2(bytes[29], bytes[30]);
    // A five-digit field spans three preface bytes, so its fifth digit is paired with a filler
    // '0', as at byte 40 below.
    DP.preface[18] = FC.asciiToBCD2(bytes[31], (byte)'0');
    DP.preface[19] = FC.asciiToBCD2(bytes[32], bytes[33]);
    DP.preface[20] = FC.asciiToBCD2(bytes[34], bytes[35]);
    DP.preface[21] = FC.asciiToBCD2(bytes[36], bytes[37]);
    DP.preface[22] = FC.asciiToBCD2(bytes[38], bytes[39]);

    DP.preface[23] = FC.asciiToBCD2(bytes[40], (byte)'0');
    DP.preface[24] = FC.asciiToBCD2(bytes[41], bytes[42]);
    DP.preface[25] = FC.asciiToBCD2(bytes[43], bytes[44]);
    // When byte 45 is '1', the nibble from byte 46 is made negative, which mirrors the flag the
    // writer puts before the nss digit.
    DP.preface[26] = FC.asciiToNibble(bytes[46]);
    if (bytes[45] == '1')
      DP.preface[26] = (byte) -DP.preface[26];
    DP.preface[27] = FC.asciiToNibble(bytes[47]);
    // The nibble from byte 49 is remapped from 13 and 11 to 21 and 35 before byte 48 can make it
    // negative.
    DP.preface[28] = FC.asciiToNibble(bytes[49]);
    if (DP.preface[28] == 13)
      DP.preface[28] = 21;
    else
    if (DP.preface[28] == 11)
      DP.preface[28] = 35;
    if (bytes[48] == '1')
      DP.preface[28] = (byte) -DP.preface[28];
    DP.preface[29] = FC.asciiToNibble(bytes[50]);
    DP.preface[30] = FC.asciiToBCD2(bytes[51], bytes[52]);
    DP.preface[31] = FC.asciiToBCD2(bytes[53], bytes[54]);
    DP.preface[32] = FC.asciiToBCD2(bytes[55], bytes[56]);
    DP.preface[33] = FC.asciiToBCD2(bytes[57], bytes[58]);

    DP.preface[34] = FC.byteToBCD2(FC.asciiToNibble(bytes[59]));
    DP.preface[35] = FC.asciiToBCD2(bytes[60], bytes[61]);
    DP.preface[36] = FC.asciiToBCD2(bytes[62], bytes[63]);
    DP.preface[37] = FC.asciiToBCD2(bytes[64], bytes[65]);
    DP.preface[38] = FC.asciiToBCD2(bytes[66], bytes[67]);
    DP.preface[39] = FC.asciiToNibble(bytes[68]);
    DP.preface[40] = FC.asciiToNibble(bytes[69]);
    DP.preface[41] = FC.asciiToNibble(bytes[70]);
    // Byte 71, written as a fixed zero, is skipped.
    DP.preface[42] = FC.asciiToNibble(bytes[72]);
    DP.preface[43] = FC.asciiToNibble(bytes[73]);
    DP.preface[44] = FC.asciiToBCD2(bytes[74], bytes[75]);
    DP.preface[45] = FC.asciiToNibble(bytes[76]);
    // Version 1 marks this layout; the FE and plain hex decoders set version 0 before
    // decode_preface.
    DP.preface_version = 1;
    DP.decode_preface();          //  Decypher the prefaceBuffer

    return true;
  }

  private static boolean read_preface_FE(String buffer, DataPassport DP) throws BadPrefaceException, BadUddException
  {
    byte[] bytes = buffer.getBytes();
    // Item ii is at offset 19 + ii, and each character is read as one hex digit, so 'C' gives 12
    // and '7' gives 7.
    for (int ii = 0; ii < DGS256_PREFACE_LENGTH; ii++)
    {
      DP.preface[ii] = (byte) (bytes[ii + DGS256_PREFACE_OFFSET] > '9' ?
          bytes[ii + DGS256_PREFACE_OFFSET] - 'A' + 10 : bytes[ii + DGS256_PREFACE_OFFSET] - '0');
    }
    DP.preface_version = 0;

    DP.decode_preface();
    return true;
  }

/**
 * Reads an AA preface, which holds only the time (year, day of year, month, day, hour, minute, second). */
  private static boolean read_preface_AA(String buffer, DataPassport DP)
  {
    DP.ts = getTimeScaleFromBuffer(buffer);
    // The SID of -1 is the signal by which input fills the station from the description and
    // constants.
    DP.station.setSID(-1);
    return true;
  }

/////////////////////////////////////
//   r  e  a  d   c  h  a  r  a  c  t  e  r  i  s  t  i  c  s .   */
////////////////////////////////////

  private boolean read_characteristics(Scalings SC) throws IOException
  {
      double  paramValue;     // temporary parameter storage
    if (groupSpec[4].total_items == 0)
      return true;
    // At most 49 values are read; a larger count is capped in groupSpec as well.
    if (groupSpec[4].total_items > 49)
      groupSpec[4].total_items = 49;
    for (int ii = 0; ii < groupSpec[4].total_items; ii++)
    {
      if (ii % groupSpec[4].items_per_line == 0)
        buffer = fin.readLine();
      paramValue = FC.StringToDouble(buffer, groupSpec[4].width);
      buffer = buffer.substring(groupSpec[4].width, buffer.length());
      // zero of a URSI parameter, or the 9999 that the writer puts for any missing value, means it is missing
      if ((paramValue == 0 && CH.isURSICode(ii)) || paramValue >= Scalings.no_value(ii))
        SC.set(ii, Scalings.no_value(ii), 64);
      else
      {
        SC.set(ii, paramValue, 64);     //  the parameter makes sense, set it and record the extreme
        if (paramValue < Scalings.no_value(ii))
        {
          // Only values below the no_value marker update the running extremes.
          minmaxPar[ii][MINPAR] = Math.min(minmaxPar[ii][MINPAR], paramValue);
          minmaxPar[ii][MAXPAR] = Math.max(minmaxPar[ii][MAXPAR], paramValue);
        }
      }
    }
    // snapLayers runs once all characteristics are set and before any trace group is read, since
    // the trace readers take their start indices from sc.
    SC.snapLayers();
    return fin.ready();
  }

//////////////////////////////////////
//   r  e  a  d   A  R  T  I  S  T   f  l  a  g  s.  //
  ///////////////////////////////////////
  private boolean read_ARTIST_flags(Scalings SC) throws IOException
  {
    if (groupSpec[5].total_items == 0)
      return true;
    // A count larger than iquale fails the read instead of overrunning the array.
    if (groupSpec[5].total_items > SC.iquale.length)
      return false;
    buffer = fin.readLine();
    for (int ii = 0; ii < groupSpec[5].total_items; ii++)
    {
      SC.iquale[ii] = FC.StringToInteger(buffer, groupSpec[5].width);
      buffer = buffer.substring(groupSpec[5].width, buffer.length());
    }
    return fin.ready();
  }

///////////////////////////////////
//  r  e  a  d   d  o  p  p  l  e  r   t  a  b  l  e.  //
///////////////////////////////////

  private boolean read_doppler_table() throws IOException
  {
    if (groupSpec[6].total_items == 0)
      return true;
    buffer = fin.readLine();
    return fin.ready();        //  we do not remember doppler table -
    // it does not affect other parameters
  }


///////////////////////////////////
//  r  e  a  d   t  r  a  c  e. //
///////////////////////////////////

  private boolean read_O_trace(Scalings SC, double[] where, int from, int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items == 0)
      return true;
    // A start of -1 while the group holds items throws with the record time, because the trace
    // cannot be placed; any other start out of range returns false.
    if (from == -1)
      throw new IOException("Time " + SC.DP.ts.toShortUT() + ". Trace exists but no ionospheric characteristics found.");
    if (from < 0 || from + groupSpec[specIndex].total_items > where.length)
      return false;
    for (int ii = 0; ii < groupSpec[specIndex].total_items; ii++)
    {
      if (ii % groupSpec[specIndex].items_per_line == 0)
        buffer = fin.readLine();
      where[ii + from] = FC.StringToDouble(buffer, groupSpec[specIndex].width, 9999);
      buffer = buffer.substring(groupSpec[specIndex].width, buffer.length());
    }
    return fin.ready();
  }

//////////////////////////////////////
//   r  e  a  d   a  m  p  l  i  t  u  d  es.   */
/////////////////////////////////////

  private boolean read_O_amplitudes(int[] where, int from, int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items == 0)
      return true;
    // The bounds check keeps from + count inside the target array.
    if (from < 0 || from + groupSpec[specIndex].total_items > where.length)
      return false;
    for (int ii = 0; ii < groupSpec[specIndex].total_items; ii++)
    {
      if (ii % groupSpec[specIndex].items_per_line == 0)
        buffer = fin.readLine();
      where[ii + from] = FC.StringToInteger(buffer, groupSpec[specIndex].width, 9999);
      buffer = buffer.substring(groupSpec[specIndex].width, buffer.length());
    }
    return fin.ready();
  }

/////////////////////////////////////
//  r  e  a  d   d  o  p  p  l  e  r  s.  //
/////////////////////////////////////
  private boolean read_O_dopplers(int[] where, int from, int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items == 0)        return true;
    if (from < 0 || from + groupSpec[specIndex].total_items > where.length)
      return false;
    for (int ii = 0; ii < groupSpec[specIndex].total_items; ii++)
    {
      if (ii % groupSpec[specIndex].items_per_line == 0)
        buffer = fin.readLine();
      int ivalue = FC.StringToInteger(buffer, groupSpec[specIndex].width, 9);
      if(  ivalue>=8 )  {ivalue =9;} // values of 8 and above become 9
      where[ii + from] = ivalue;
      buffer = buffer.substring(groupSpec[specIndex].width, buffer.length());
    }
    return fin.ready();
  }


///////////////////////////////////
//   r  e  a  d   f  r  e  q  u  e  n  c  i  e  s.  //
//////////////////////////////////////
  private boolean read_frequencies(int specIndex) throws IOException
  {
    if (groupSpec[specIndex].total_items == 0)
      return true;
    // Lines are skipped as ceil(count / items_per_line): 25 items at 10 per line read lines for ii
    // = 0, 10 and 20.
    for (int ii = 0; ii < groupSpec[specIndex].total_items; ii = ii + groupSpec[specIndex].items_per_line)
      buffer = fin.readLine();
    return fin.ready();
  }

///////////////////////////////////
//   r  e  a  d   l  a  y  e  r   c  o  e  f  s.  //
///////////////////////////////////
  private boolean read_layer_coefs(ChebyshevCoefficients cf, int specIndex)
      throws IOException
  {
      boolean zhalfNm=false;
    if (groupSpec[specIndex].total_items == 0)
      return true;
    buffer = fin.readLine();
    cf.start_freq = FC.StringToDouble(buffer, groupSpec[specIndex].width);
    buffer = buffer.substring(groupSpec[specIndex].width, buffer.length());
    cf.end_freq = FC.StringToDouble(buffer, groupSpec[specIndex].width);
    buffer = buffer.substring(groupSpec[specIndex].width, buffer.length());
    cf.peak_height = FC.StringToDouble(buffer, groupSpec[specIndex].width);
    buffer = buffer.substring(groupSpec[specIndex].width, buffer.length());
    cf.error = FC.StringToDouble(buffer, groupSpec[specIndex].width);
    buffer = buffer.substring(groupSpec[specIndex].width, buffer.length());
    // Zero start and end frequencies mean no coefficients, and the group count is reset to 0 as
    // well.
    if (cf.start_freq == 0.0 && cf.end_freq == 0.0)
    {
      cf.n = 0;
      groupSpec[specIndex].total_items = 0;
    }
    else
      cf.n = groupSpec[specIndex].total_items - 4;
    // Six or more extra items give five coefficients plus zhalfNm, so a count of 10 reads 4 + 5 +
    // 1 fields; a count of 9 reads five coefficients and no zhalfNm.
    if (cf.n >= 6)
    {
      cf.n = 5;
      zhalfNm = true;
    }
    for (int ii = 0; ii < cf.n; ii++)
    {
      cf.c[ii] = FC.StringToDouble(buffer, groupSpec[specIndex].width);
      buffer = buffer.substring(groupSpec[specIndex].width, buffer.length());
    }
    if (zhalfNm == true )
    {
      cf.zhalfNm = FC.StringToDouble(buffer, groupSpec[specIndex].width);
    }
    // When the fields would exceed 120 characters, the group is taken to span two lines and the
    // second is consumed; 12 items of width 11 give 132, so one more line is read.
    if (groupSpec[specIndex].total_items * groupSpec[specIndex].width > 120)
      fin.readLine();
    return fin.ready();
  }


////////////////////////////////
//   r  e  a  d   v  a  l  l  e  y.*/
///////////////////////////////
  private boolean read_POLAN_valley(Scalings SC) throws IOException
  {
    if (groupSpec[40].total_items == 0)
      return true;
    buffer = fin.readLine();
    SC.th.valley.widthPolan = FC.StringToDouble(buffer, groupSpec[40].width);
    buffer = buffer.substring(groupSpec[40].width, buffer.length());
    SC.th.valley.depthPolan = FC.StringToDouble(buffer, groupSpec[40].width);
    buffer = buffer.substring(groupSpec[40].width, buffer.length());
    // The model is set to POLAN_VALLEY here; read_valley replaces it when group 42 is present.
    SC.th.valley.model = CH.POLAN_VALLEY;
    return fin.ready();
  }

////////////////////////////////
//   r  e  a  d   q  p   segments.    */
///////////////////////////////
  private boolean read_qp_segments(Scalings SC) throws IOException
  {
    if (groupSpec[40].total_items == 0)
      return true;
    // (count - 1) / 6 segments are allocated, since the last item is the earth radius: 19 items
    // give 3 segments.
    SC.th.allocateMemoryForQPSegment((groupSpec[40].total_items - 1) / 6);
    int seg_number = -1;
    for (int ii = 0; ii < groupSpec[40].total_items - 1; ii++)
    {
      if (ii % groupSpec[40].items_per_line == 0)
        buffer = fin.readLine();
      // A line is read when ii, which moves in steps of six, is a multiple of items_per_line, so
      // with 6 per line each segment has its own line.
      if (seg_number < groupSpec[40].total_items - 1)
      {
        seg_number++;
        SC.th.qpSegment[seg_number].R1 = FC.StringToDouble(buffer, groupSpec[40].width);
        buffer = buffer.substring(groupSpec[40].width, buffer.length());
        SC.th.qpSegment[seg_number].R2 = FC.StringToDouble(buffer, groupSpec[40].width);
        buffer = buffer.substring(groupSpec[40].width, buffer.length());
        SC.th.qpSegment[seg_number].A = FC.StringToDouble(buffer, groupSpec[40].width);
        buffer = buffer.substring(groupSpec[40].width, buffer.length());
        SC.th.qpSegment[seg_number].B = FC.StringToDouble(buffer, groupSpec[40].width);
        buffer = buffer.substring(groupSpec[40].width, buffer.length());
        SC.th.qpSegment[seg_number].C = FC.StringToDouble(buffer, groupSpec[40].width);
        buffer = buffer.substring(groupSpec[40].width, buffer.length());
        SC.th.qpSegment[seg_number].E = FC.StringToDouble(buffer, groupSpec[40].width);
        buffer = buffer.substring(groupSpec[40].width, buffer.length());
        ii += 5;
      }
    }
    // sc keeps the segment count rather than the item count of group 40.
    SC.how_many((byte)40, seg_number + 1);
    // The earth radius is read from its own line, as write_qp_segments writes it.
    buffer = fin.readLine();
    SC.th.earth_radius = FC.StringToDouble(buffer, groupSpec[40].width);
    return fin.ready();
  }

/////////////////////////////////////
//   r  e  a  d   e  d  i  t  o  r    f  l  a  g  s. */
////////////////////////////////////
  private boolean read_editor_flags(Scalings SC) throws IOException
  {
    if (groupSpec[41].total_items == 0)
      return true;
    if (groupSpec[41].total_items > SC.status_flag.length)
      return false;
    buffer = fin.readLine();
    for (int ii = 0; ii < groupSpec[41].total_items; ii++)
    {
      SC.status_flag[ii] = FC.StringToInteger(buffer, groupSpec[41].width);
      if ((SC.status_flag[ii] & 1) > 0)     //  flag bit 1 set: also set bit 4
        SC.status_flag[ii] |= 4;
      buffer = buffer.substring(groupSpec[41].width, buffer.length());
    }
    return fin.ready();
  }

///////////////////////////////
//  r  e  a  d   v  a  l  l  e  y.  */
///////////////////////////////
  private boolean read_valley(Scalings SC) throws IOException
  {
    if (groupSpec[42].total_items == 0)
      return true;
    buffer = fin.readLine();
    SC.th.valley.widthUlcar = FC.StringToDouble(buffer, groupSpec[42].width);
    buffer = buffer.substring(groupSpec[42].width, buffer.length());
    SC.th.valley.depthUlcar = FC.StringToDouble(buffer, groupSpec[42].width);
    buffer = buffer.substring(groupSpec[42].width, buffer.length());
    // Being read after the Polan valley, the Ulcar values and model are the ones left in place.
    SC.th.valley.model = CH.ULCAR_VALLEY;
    return fin.ready();
  }

///////////////////////////////
//   r  e  a  d   p  r  o  f  i  l  e.* /
//////////////////////////////
  private boolean read_profile(Scalings SC) throws IOException
  {
    if (groupSpec[51].total_items == 0)
      return true;
    SC.th.fullProfile = new FullProfile();
    // The arrays are sized from group 51's count; larger counts for groups 52 or 53 fail the read
    // instead of overrunning.
    SC.th.fullProfile.allocateMemory(groupSpec[51].total_items);
    if (groupSpec[51].total_items > SC.th.fullProfile.height.length
        || groupSpec[52].total_items > SC.th.fullProfile.frequency.length
        || groupSpec[53].total_items > SC.th.fullProfile.density.length)
      return false;
    for (int ii = 0; ii < groupSpec[51].total_items; ii++)
    {
      if (ii % groupSpec[51].items_per_line == 0)
        buffer = fin.readLine();
      SC.th.fullProfile.height[ii] = FC.StringToDouble(buffer, groupSpec[51].width);
      buffer = buffer.substring(groupSpec[51].width, buffer.length());
    }
    for (int ii = 0; ii < groupSpec[52].total_items; ii++)
    {
      if (ii % groupSpec[52].items_per_line == 0)
        buffer = fin.readLine();
      SC.th.fullProfile.frequency[ii] = FC.StringToDouble(buffer, groupSpec[52].width);
      buffer = buffer.substring(groupSpec[52].width, buffer.length());
    }
    for (int ii = 0; ii < groupSpec[53].total_items; ii++)
    {
      if (ii % groupSpec[53].items_per_line == 0)
        buffer = fin.readLine();
      SC.th.fullProfile.density[ii] = FC.StringToDouble(buffer, groupSpec[53].width);
      buffer = buffer.substring(groupSpec[53].width, buffer.length());
    }
    return fin.ready();
  }

  private boolean read_Ea_profile(Scalings SC) throws IOException
  {
    if (groupSpec[58].total_items == 0)
      return true;
    // Same as read_profile for the Ea profile in SC.aTh, sized from group 58.
    SC.aTh.fullProfile = new FullProfile();
    SC.aTh.fullProfile.allocateMemory(groupSpec[58].total_items);
    if (groupSpec[58].total_items > SC.aTh.fullProfile.height.length
        || groupSpec[59].total_items > SC.aTh.fullProfile.frequency.length
        || groupSpec[60].total_items > SC.aTh.fullProfile.density.length)
      return false;
    for (int ii = 0; ii < groupSpec[58].total_items; ii++)
    {
      if (ii % groupSpec[58].items_per_line == 0)
        buffer = fin.readLine();
      SC.aTh.fullProfile.height[ii] = FC.StringToDouble(buffer, groupSpec[58].width);
      buffer = buffer.substring(groupSpec[58].width, buffer.length());
    }
    for (int ii = 0; ii < groupSpec[59].total_items; ii++)
    {
      if (ii % groupSpec[59].items_per_line == 0)
        buffer = fin.readLine();
      SC.aTh.fullProfile.frequency[ii] = FC.StringToDouble(buffer, groupSpec[59].width);
      buffer = buffer.substring(groupSpec[59].width, buffer.length());
    }
    for (int ii = 0; ii < groupSpec[60].total_items; ii++)
    {
      if (ii % groupSpec[60].items_per_line == 0)
        buffer = fin.readLine();
      SC.aTh.fullProfile.density[ii] = FC.StringToDouble(buffer, groupSpec[60].width);
      buffer = buffer.substring(groupSpec[60].width, buffer.length());
    }
    return fin.ready();
  }


////////////////////////////////
//    r  e  a  d   q  u  a  l  letters.*/
///////////////////////////////
  private boolean read_qual_letters(Scalings SC) throws IOException
  {
    if (groupSpec[54].total_items == 0)
      return true;
    // Padding to the count keeps qual_letter long enough for the writer's substring even when
    // trailing blanks were trimmed from the file.
    buffer = FC.padRight(fin.readLine(), groupSpec[54].total_items);
    SC.qual_letter = new StringBuffer(buffer);
    return fin.ready();
  }

////////////////////////////////
//    r  e  a  d   d  e  s  c  letters.  */
///////////////////////////////
  private boolean read_desc_letters(Scalings SC) throws IOException
  {
    if (groupSpec[55].total_items == 0)
      return true;
    // Same padding rule as the quality letters, for group 55.
    buffer = FC.padRight(fin.readLine(), groupSpec[55].total_items);
    SC.desc_letter = new StringBuffer(buffer);
    return fin.ready();
  }

/////////////////////////////////////////////////
//    r  e  a  d   t  r  a  c  e  _  f  l  a  g  s.  //
/////////////////////////////////////////////////
  private boolean read_trace_flags(Scalings SC) throws IOException
  {
    if (groupSpec[56].total_items == 0)
      return true;
    // A count larger than trace_flag fails the read; all flags are taken from one line.
    if (groupSpec[56].total_items > SC.trace_flag.length)
      return false;
    buffer = fin.readLine();
    for (int ii = 0; ii < groupSpec[56].total_items; ii++)
    {
      SC.trace_flag[ii] = FC.StringToInteger(buffer, groupSpec[56].width);
      buffer = buffer.substring(groupSpec[56].width, buffer.length());
    }
    return fin.ready();
  }

}
