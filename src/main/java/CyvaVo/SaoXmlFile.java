/*
 * Writes scalings as SAORecord XML elements and reads them back into a Scalings object. To write a
 * file, call startFile, then saveOneRecord once per record, then finishFile. saveOneRecord builds
 * the whole record in memory from sl.SC and writes it in one UTF-8 write; the optionalOutput bit
 * mask decides which optional parts go in. read collects the bytes from the file position up to
 * the first "</SAORecord>", leaves the file pointer just after that tag, and SAX-parses the bytes
 * through RecordHandler, which fills sl.SC directly. Trace points go out and come back through the
 * frequency-pixel mapping of the DataPassport. The F2, F1 and E traces share the o arrays; Es and
 * Ea each have their own.
 */
package CyvaVo;

import General.FileRW;
import General.IllegalDataFieldException;
import General.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reader and writer of scalings in the XML format (SAO-XML, format number 50). A file holds an
 * &lt;SAORecordList&gt; of &lt;SAORecord&gt; elements; a record holds
 * <ul>
 * <li>attributes: FormatVersion, StartTimeUTC, URSICode, StationName, GeoLatitude, GeoLongitude</li>
 * <li>&lt;SystemInfo&gt;: the frequency and range grids of the ionogram (FrequencyRange,
 * RangeRange) and, optionally, the scaler (AutoScaler or ManualScaler)</li>
 * <li>&lt;CharacteristicList&gt;: &lt;URSI&gt;, &lt;Modeled&gt; and &lt;Custom&gt; characteristics
 * with the attributes that CharacteristicAttributes reads</li>
 * <li>&lt;TraceList&gt;: a &lt;Trace&gt; per layer (F2, F1, E, Es, Ea) with the nominal frequencies
 * (FrequencyList), virtual heights (RangeList) and, optionally, amplitudes and Doppler numbers
 * (TraceValueList)</li>
 * </ul>
 * Which optional parts are written is a bit mask (setOptionalOutput), see the OUTPUT_ constants.
 */
public class SaoXmlFile
{
  /**
   * Written as the FormatVersion attribute. The reader stores FORMAT_FROM_FILE on the Scalings
   * whatever version the record carries.
   */
  public static final String FORMAT_VERSION = "5.0";
  public static final String FORMAT_FROM_FILE = "SAOXML " + FORMAT_VERSION;
  /**
   * The same pattern writes StartTimeUTC (through toFormatUT) and parses it back. The 'Z' is a
   * literal, not a zone field.
   */
  public static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

  /** Optional output: the scaler in SystemInfo. */
  public static final long OUTPUT_SCALER = 1L;
  /** Optional output: comments. */
  public static final long OUTPUT_COMMENTS = 1L << 1;
  /** Optional output: modeled (predicted) characteristics. */
  public static final long OUTPUT_MODELED = 1L << 2;
  /** Optional output: custom characteristics (those without an URSI code). */
  public static final long OUTPUT_CUSTOM = 1L << 3;
  /** Optional output: bounds of the characteristics. */
  public static final long OUTPUT_BOUNDS = 1L << 4;
  /** Optional output: the F2, F1 and E traces. */
  public static final long OUTPUT_TRACES = 1L << 5;
  /** Optional output: amplitudes along the traces. */
  public static final long OUTPUT_AMPLITUDES = 1L << 6;
  /** Optional output: Doppler numbers along the traces. */
  public static final long OUTPUT_DOPPLERS = 1L << 7;
  /** Optional output: the Es and Ea traces. */
  public static final long OUTPUT_ES_TRACES = 1L << 9;
  /** The selection used when none is set (ARTIST.ini SAOXML_OutputSelection default). */
  public static final long DEFAULT_OUTPUT = 1761L;

  /**
   * Closes every written record, and is also the exact byte pattern the reader scans for. A record
   * whose closing tag is spelled any other way, even with inner whitespace, is never found.
   */
  private static final String END_TAG = "</SAORecord>";
  /**
   * The array position is the layer number used by the trace helpers: 0 to 2 use the o arrays, 3
   * is Es, 4 is Ea. On reading, the Layer attribute must equal one of these names exactly.
   */
  private static final String[] LAYERS = {"F2", "F1", "E", "Es", "Ea"};
  /** how_many index of the trace of each layer. */
  private static final int[] TRACE_COUNT_INDEX = {7, 12, 17, 43, 47};

  /**
   * 1761 is 1024+512+128+64+32+1, which sets bits 0, 5, 6, 7, 9 and 10: scaler, traces,
   * amplitudes, Dopplers, Es/Ea traces, and bit 10, which no OUTPUT_ constant names. Comments,
   * modeled and custom characteristics, and bounds are off.
   */
  private long optionalOutput = DEFAULT_OUTPUT;

  public SaoXmlFile()
  {
  }

  public void setOptionalOutput(long mask)
  {
    // The mask replaces the previous selection rather than adding to it, and applies from the next
    // saveOneRecord on.
    optionalOutput = mask;
  }

  private boolean isOutput(long part)
  {
    // Each OUTPUT_ constant is a single bit, so this tests that bit alone.
    return (optionalOutput & part) != 0;
  }

  //--------------------------------------------------------------------------
  // Writer
  //--------------------------------------------------------------------------
  public static void startFile(FileRW fout) throws IOException
  {
    // Records carry no declaration of their own. The file is well formed only when this comes
    // before the first saveOneRecord and finishFile comes after the last.
    write(fout, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SAORecordList>\n");
  }


  public static void finishFile(FileRW fout) throws IOException
  {
    write(fout, "</SAORecordList>\n");
  }


  /** Writes the scaling sl.SC as one &lt;SAORecord&gt;. */
  public void saveOneRecord(SourcesList sl, FileRW fout) throws IOException, IllegalDataFieldException
  {
    Scalings SC = sl.SC;
    DataPassport DP = SC.DP;
    // The time is the only required part. Without it the exception is thrown before anything
    // reaches fout.
    if (DP.ts == null)
    {
      throw new IllegalDataFieldException("SAOXML: record without time");
    }
    // DP.station itself is dereferenced unchecked. A null location only drops the four station
    // attributes.
    StationLocation loc = DP.station.getLoc();
    // Nothing is written until the end, so an exception while building leaves fout untouched.
    StringBuilder sb = new StringBuilder(8192);

    sb.append("<SAORecord FormatVersion=\"").append(FORMAT_VERSION).append('"');
    attr(sb, "StartTimeUTC", DP.ts.toFormatUT(TIME_PATTERN));
    if (loc != null)
    {
      attr(sb, "URSICode", loc.getUrsi());
      attr(sb, "StationName", loc.getName());
      attr(sb, "GeoLatitude", number(loc.getLat()));
      attr(sb, "GeoLongitude", number(loc.getLon()));
    }
    sb.append(">\n");

    // system info: grids (always), scaler (optional)
    sb.append("<SystemInfo>\n");
    sb.append("<FrequencyRange");
    // Both grids are always written. The reader applies them only when FrequencyRange and
    // RangeRange both appear inside SystemInfo.
    attr(sb, "LowerLimit", number(DP.dim.sFreq));
    attr(sb, "UpperLimit", number(DP.dim.eFreq));
    attr(sb, "StepSize", number(DP.dim.iFreq));
    sb.append("/>\n");
    sb.append("<RangeRange");
    attr(sb, "LowerLimit", number(DP.dim.sHeight));
    attr(sb, "UpperLimit", number(DP.dim.eHeight));
    attr(sb, "StepSize", number(DP.dim.iHeight));
    sb.append("/>\n");
    if (isOutput(OUTPUT_SCALER))
    {
      if (SC.scaler.isHuman())
      {
        // fName and lName hold a person's first and last name here. For an automatic scaler below,
        // the same two fields hold the Name and Version, and the reader maps them back the same
        // way.
        sb.append("<ManualScaler");
        attr(sb, "FirstName", SC.scaler.fName);
        attr(sb, "LastName", SC.scaler.lName);
      }
      else
      {
        sb.append("<AutoScaler");
        attr(sb, "Name", SC.scaler.fName);
        attr(sb, "Version", SC.scaler.lName);
      }
      sb.append("/>\n");
    }
    // Comments need both the bit and non-empty text. The text is escaped as element content.
    if (isOutput(OUTPUT_COMMENTS) && SC.comments != null && !SC.comments.isEmpty())
    {
      sb.append("<Comments>").append(escape(SC.comments)).append("</Comments>\n");
    }
    sb.append("</SystemInfo>\n");

    // characteristics
    sb.append("<CharacteristicList>\n");
    CharacteristicAttributes ca = new CharacteristicAttributes();
    for (int index = 0; index < CH.UML_TO_URSI_CODE.length; index++)
    {
      // Only indices that hold a value produce an element.
      if (!SC.valueExist(index))
      {
        continue;
      }
      ca.fillSCAttributes(SC, index);
      String element;
      // A predicted value becomes Modeled even when it has a good URSI id. Otherwise a good id
      // gives URSI and the rest are Custom. URSI elements are always written; the other two depend
      // on the mask.
      switch (SC.isPredicted(index) ? CharacteristicAttributes.TYPE_MODELED
      : (ca.isUrsiIdGood() ? CharacteristicAttributes.TYPE_URSI : CharacteristicAttributes.TYPE_CUSTOM))
      {
        case CharacteristicAttributes.TYPE_MODELED:
          if (!isOutput(OUTPUT_MODELED))
          {
            // Inside the switch, continue moves to the next characteristic of the for loop, so
            // nothing of this element is written.
            continue;
          }
          element = "Modeled";
          break;
        case CharacteristicAttributes.TYPE_CUSTOM:
          if (!isOutput(OUTPUT_CUSTOM))
          {
            continue;
          }
          element = "Custom";
          break;
        default:
          element = "URSI";
          break;
      }
      sb.append('<').append(element);
      // ID follows the id and not the element type, so a Modeled element with a good URSI id also
      // gets one.
      if (ca.isUrsiIdGood())
      {
        attr(sb, "ID", ca.getUrsiId());
      }
      attr(sb, "Name", ca.getShortName());
      attr(sb, "Val", number(ca.getValue()));
      attr(sb, "Units", ca.getUnitsName());
      attr(sb, "SigFig", Integer.toString(ca.getSignificantFigures()));
      attr(sb, "QL", String.valueOf(ca.getQualLetter()));
      attr(sb, "DL", String.valueOf(ca.getDescrLetter()));
      // Bit value 4 makes the value flagged, and bit value 1 then picks the word: status 5 gives
      // "edited", 4 gives "validated", and 1 gives no Flag attribute.
      int status = SC.status_flag[index];
      if ((status & 4) != 0)
      {
        attr(sb, "Flag", (status & 1) != 0 ? "edited" : "validated");
      }
      if (isOutput(OUTPUT_BOUNDS) && ca.boundsExist())
      {
        // Double.MAX_VALUE means that bound is absent. BoundaryType is still written whenever
        // boundsExist is true and the bounds bit is set.
        if (ca.getBound() != Double.MAX_VALUE)
        {
          attr(sb, "Bound", number(ca.getBound()));
        }
        if (ca.getLowerBound() != Double.MAX_VALUE)
        {
          attr(sb, "LowerBound", number(ca.getLowerBound()));
        }
        if (ca.getUpperBound() != Double.MAX_VALUE)
        {
          attr(sb, "UpperBound", number(ca.getUpperBound()));
        }
        attr(sb, "BoundaryType", ca.getBoundTypeName());
      }
      // The model name and options appear only when non-empty.
      if (!ca.getModelName().isEmpty())
      {
        attr(sb, "ModelName", ca.getModelName());
      }
      if (!ca.getModelOptions().isEmpty())
      {
        attr(sb, "ModelOptions", ca.getModelOptions());
      }
      sb.append("/>\n");
    }
    sb.append("</CharacteristicList>\n");

    // traces
    if (isOutput(OUTPUT_TRACES) || isOutput(OUTPUT_ES_TRACES))
    {
      sb.append("<TraceList>\n");
      for (int layer = 0; layer < LAYERS.length; layer++)
      {
        boolean esLayer = layer >= 3;
        if (!isOutput(esLayer ? OUTPUT_ES_TRACES : OUTPUT_TRACES))
        {
          continue;
        }
        appendTrace(sb, SC, layer);
      }
      sb.append("</TraceList>\n");
    }
    // Written with no whitespace inside the tag, so it matches END_TAG byte for byte when read
    // back.
    sb.append(END_TAG).append('\n');
    write(fout, sb.toString());
  }


  private void appendTrace(StringBuilder sb, Scalings SC, int layer)
  {
    // start and end are pixel indices along the frequency axis into the shared trace arrays.
    int start = traceStart(SC, layer), end = traceEnd(SC, layer);
    // A negative start, or an end before the start, means the layer has no trace, and then no
    // Trace element is written.
    if (start < 0 || end < start)
    {
      return;
    }
    // The end is clamped to the last array slot. For example, with start 10 and end 14, Num is 5
    // and pixels 10 to 14 are listed.
    end = Math.min(end, Scalings.MAX_TRACE_LENGTH - 1);
    double[] heights = traceHeights(SC, layer);
    int[] amplitudes = traceAmplitudes(SC, layer);
    int[] dopplers = traceDopplers(SC, layer);
    int n = end - start + 1;
    sb.append("<Trace Type=\"standard\"");
    attr(sb, "Layer", LAYERS[layer]);
    // Multiple and Polarization are fixed values; the reader does not use them.
    attr(sb, "Multiple", "1");
    attr(sb, "Polarization", "O");
    attr(sb, "Num", Integer.toString(n));
    sb.append(">\n");
    sb.append("<FrequencyList Type=\"float\" Units=\"MHz\" Description=\"Nominal Frequency\">");
    for (int i = start; i <= end; i++)
    {
      // Each pixel goes out as a frequency through pixels_to_freq. The reader turns frequencies
      // back into pixels with freq_to_pixels.
      sb.append(i > start ? " " : "").append(number(SC.DP.pixels_to_freq(i)));
    }
    sb.append("</FrequencyList>\n");
    sb.append("<RangeList Type=\"float\" Units=\"km\" Description=\"Virtual Height\">");
    for (int i = start; i <= end; i++)
    {
      // Values are separated by single spaces, with no leading space before the first. The reader
      // splits on any whitespace.
      sb.append(i > start ? " " : "").append(number(heights[i]));
    }
    sb.append("</RangeList>\n");
    if (isOutput(OUTPUT_AMPLITUDES))
    {
      sb.append("<TraceValueList Name=\"Amplitude\" Type=\"integer\" Units=\"dB\">");
      for (int i = start; i <= end; i++)
      {
        sb.append(i > start ? " " : "").append(amplitudes[i]);
      }
      sb.append("</TraceValueList>\n");
    }
    if (isOutput(OUTPUT_DOPPLERS))
    {
      sb.append("<TraceValueList Name=\"DopplerNumber\" Type=\"integer\">");
      for (int i = start; i <= end; i++)
      {
        sb.append(i > start ? " " : "").append(dopplers[i]);
      }
      sb.append("</TraceValueList>\n");
    }
    sb.append("</Trace>\n");
  }

  //--------------------------------------------------------------------------
  // Reader
  //--------------------------------------------------------------------------
  /**
   * Reads the &lt;SAORecord&gt; that starts at the position of fin into sl.SC and leaves fin
   * after its end tag. Mode 0 only takes the time, the station and the format; any other mode also
   * the grids, the scaler, the characteristics and the traces. length is the record's length in
   * bytes, or 0 if not known.
   *
   * @return 0 if the record was read, 3 if it is bad
   */
  public static int read(SourcesList sl, FileRW fin, int mode, int length) throws IOException
  {
    // The start position is kept because readRecordBytes reads in whole chunks and usually stops
    // past the record's end.
    long start = fin.getFilePointer();
    byte[] record = readRecordBytes(fin, length);
    if (record == null)
    {
      // No end tag before end of file makes the record bad.
      return 3;
    }
    // Leaves fin just after "</SAORecord>". The newline written after it is skipped by recordStart
    // on the next read.
    fin.seek(start + record.length);

    // a record stored alone may still carry the XML declaration and the list's start tag
    int recordStart = recordStart(record);
    if (recordStart < 0)
    {
      return 3;
    }

    // The handler writes into sl.SC while parsing, so values stored before a failure stay there
    // even when 3 is returned.
    RecordHandler handler = new RecordHandler(sl.SC, mode);
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser parser = factory.newSAXParser();
      // With no declaration left in front, the parser reads the bytes with the XML default
      // encoding, UTF-8, which matches the writer.
      parser.parse(new ByteArrayInputStream(record, recordStart, record.length - recordStart), handler);
    }
    catch (SAXException | javax.xml.parsers.ParserConfigurationException | NumberFormatException ex)
    {
      return 3;
    }
    // A record without a parsable StartTimeUTC is reported bad even when everything else was read.
    return handler.timeRead ? 0 : 3;
  }


  /** The bytes from the position of fin up to and including the record's end tag, or null. */
  private static byte[] readRecordBytes(FileRW fin, int length) throws IOException
  {
    // The length only sizes the buffer; reading still stops at the end tag.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(length > 0 ? length : 8192);
    byte[] buf = new byte[4096];
    byte[] endTag = END_TAG.getBytes(StandardCharsets.US_ASCII);
    int searchFrom = 0;
    int n;
    while ((n = fin.read(buf, 0, buf.length)) > 0)
    {
      bytes.write(buf, 0, n);
      // Each chunk copies everything collected so far. The search starts at searchFrom so earlier
      // bytes are not scanned again.
      byte[] all = bytes.toByteArray();
      int pos = indexOf(all, endTag, searchFrom);
      if (pos >= 0)
      {
        byte[] record = new byte[pos + endTag.length];
        System.arraycopy(all, 0, record, 0, record.length);
        return record;
      }
      // Backs up by the tag length, 12 bytes, so a tag split across two chunks is still found.
      // After a first 4096-byte chunk, the next search starts at 4084.
      searchFrom = Math.max(0, all.length - endTag.length);
    }
    return null;
  }


  /** Offset of the &lt;SAORecord&gt; start tag in record, or -1. */
  private static int recordStart(byte[] record)
  {
    byte[] tag = "<SAORecord".getBytes(StandardCharsets.US_ASCII);
    for (int pos = indexOf(record, tag, 0); pos >= 0; pos = indexOf(record, tag, pos + 1))
    {
      int next = pos + tag.length;
      // The next byte must be '>' or whitespace, so "<SAORecordList" is passed over while
      // "<SAORecord " matches.
      if (next < record.length && (record[next] == '>' || Character.isWhitespace(record[next])))
      {
        return pos;
      }
    }
    return -1;
  }


  private static int indexOf(byte[] data, byte[] pattern, int from)
  {
    // Simple byte-by-byte search. It returns -1 when the pattern does not fit in what is left
    // after from.
    outer:
    for (int i = from; i <= data.length - pattern.length; i++)
    {
      for (int j = 0; j < pattern.length; j++)
      {
        if (data[i + j] != pattern[j])
        {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }


  /** Replaces the XML entities (&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;#n;) in ch[start..start+len). */
  public static String clearEscapeData(char[] ch, int start, int len)
  {
    StringBuilder sb = new StringBuilder(len);
    int end = start + len;
    for (int i = start; i < end; i++)
    {
      char c = ch[i];
      if (c == '&')
      {
        int semi = -1;
        // The semicolon is looked for at most 10 characters after '&'. Past that, the '&' is kept
        // as a plain character.
        for (int j = i + 1; j < end && j - i <= 10; j++)
        {
          if (ch[j] == ';')
          {
            semi = j;
            break;
          }
        }
        if (semi > 0)
        {
          String entity = new String(ch, i + 1, semi - i - 1);
          String replacement = null;
          if (entity.equals("amp")) replacement = "&";
          else if (entity.equals("lt")) replacement = "<";
          else if (entity.equals("gt")) replacement = ">";
          else if (entity.equals("quot")) replacement = "\"";
          else if (entity.equals("apos")) replacement = "'";
          else if (entity.startsWith("#"))
          {
            try
            {
              // "#x41" and "#65" both give code 65, which is "A".
              int code = entity.startsWith("#x") || entity.startsWith("#X")
              ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
              replacement = new String(Character.toChars(code));
            }
            catch (IllegalArgumentException ex)
            {
              replacement = null;
            }
          }
          if (replacement != null)
          {
            sb.append(replacement);
            // Setting i to the semicolon makes the loop's increment resume right after the entity.
            i = semi;
            continue;
          }
        }
      }
      sb.append(c);
    }
    return sb.toString();
  }


  /** SAX handler of one &lt;SAORecord&gt;. */
  private static class RecordHandler extends DefaultHandler
  {
    private final Scalings SC;
    private final int mode;
    /**
     * Set only when StartTimeUTC parsed; read() reports the record bad without it.
     */
    boolean timeRead = false;

    private final CharacteristicAttributes ca = new CharacteristicAttributes();
    /**
     * Non-null only inside an element whose text is wanted. startElement clears it so text of
     * other elements is not collected.
     */
    private StringBuilder text;
    // trace being read
    private int layer = -1;
    private double[] freqs, heights;
    private int[] amplitudes, dopplers;
    private String valueListName;
    /**
     * Both grids are held until </SystemInfo> and then applied together.
     */
    private double[] freqGrid, rangeGrid;

    RecordHandler(Scalings SC, int mode)
    {
      this.SC = SC;
      this.mode = mode;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
    throws SAXException
    {
      text = null;
      if (qName.equals("SAORecord"))
      {
        readRecordAttributes(atts);
        return;
      }
      // In scan mode only the SAORecord attributes are taken; endElement skips everything the same
      // way.
      if (mode == CONST.MODE_SCAN)
      {
        return;
      }
      if (qName.equals("FrequencyRange"))
      {
        freqGrid = grid(atts);
      }
      else if (qName.equals("RangeRange"))
      {
        rangeGrid = grid(atts);
      }
      else if (qName.equals("AutoScaler"))
      {
        SC.scaler.setNature(Scaler.ROBOTIC);
        SC.scaler.fName = value(atts, "Name", "");
        SC.scaler.lName = value(atts, "Version", "");
      }
      else if (qName.equals("ManualScaler"))
      {
        SC.scaler.setNature(Scaler.HUMAN);
        SC.scaler.fName = value(atts, "FirstName", "");
        SC.scaler.lName = value(atts, "LastName", "");
      }
      else if (qName.equals("Comments"))
      {
        text = new StringBuilder();
      }
      else if (qName.equals("URSI") || qName.equals("Modeled") || qName.equals("Custom"))
      {
        int type = qName.equals("URSI") ? CharacteristicAttributes.TYPE_URSI
        : qName.equals("Modeled") ? CharacteristicAttributes.TYPE_MODELED
        : CharacteristicAttributes.TYPE_CUSTOM;
        ca.fillXmlAttributes(atts, type);
        // The element name is the only sign that a value is modeled, so it is turned into
        // predicted status before storing.
        if (type == CharacteristicAttributes.TYPE_MODELED)
        {
          ca.setPredictedStatus();
        }
        // Everything a characteristic holds is in its attributes, so it is stored at its start
        // tag.
        storeCharacteristic();
      }
      else if (qName.equals("Trace"))
      {
        layer = -1;
        String name = value(atts, "Layer", "");
        // An unknown Layer name leaves layer at -1, and storeTrace then drops the trace.
        for (int i = 0; i < LAYERS.length; i++)
        {
          if (LAYERS[i].equals(name))
          {
            layer = i;
          }
        }
        // Lists left from the previous trace are cleared so they can't be stored with this one.
        freqs = heights = null;
        amplitudes = dopplers = null;
      }
      else if (qName.equals("FrequencyList") || qName.equals("RangeList"))
      {
        text = new StringBuilder();
      }
      else if (qName.equals("TraceValueList"))
      {
        // The name decides at the end tag where the values go. Lists named other than Amplitude or
        // DopplerNumber are parsed, then dropped.
        valueListName = value(atts, "Name", "");
        text = new StringBuilder();
      }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
      if (text != null)
      {
        // SAX may deliver one element's text in several chunks, so the chunks are appended rather
        // than replaced.
        text.append(ch, start, length);
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
      if (mode == CONST.MODE_SCAN)
      {
        return;
      }
      // A record missing either grid leaves DP.dim as it was.
      if (qName.equals("SystemInfo") && freqGrid != null && rangeGrid != null)
      {
        SC.DP.dim.set(freqGrid[0], freqGrid[1], freqGrid[2], rangeGrid[0], rangeGrid[1], rangeGrid[2]);
        // the SAO preface is written with the step of sp: the grid's, unless an ionogram read before set it
        if (SC.DP.sp.cfs == 0)
        {
          SC.DP.sp.cfs = freqGrid[2];
        }
      }
      else if (qName.equals("Comments") && text != null)
      {
        SC.comments = text.toString();
      }
      else if (qName.equals("FrequencyList") && text != null)
      {
        freqs = doubles(text.toString());
      }
      else if (qName.equals("RangeList") && text != null)
      {
        heights = doubles(text.toString());
      }
      else if (qName.equals("TraceValueList") && text != null)
      {
        double[] values = doubles(text.toString());
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++)
        {
          // Values are rounded, so 12.6 is stored as 13.
          ints[i] = (int)Math.round(values[i]);
        }
        if (valueListName.equals("Amplitude"))
        {
          amplitudes = ints;
        }
        else if (valueListName.equals("DopplerNumber"))
        {
          dopplers = ints;
        }
      }
      else if (qName.equals("Trace"))
      {
        // The trace is stored only at its end tag, once all its lists are in, so the order of the
        // lists inside a Trace does not matter.
        storeTrace();
      }
      text = null;
    }

    private void readRecordAttributes(Attributes atts) throws SAXException
    {
      // The format is recorded even for a record that later turns out bad.
      SC.setFormatFromFile(FORMAT_FROM_FILE);
      String time = value(atts, "StartTimeUTC", null);
      if (time != null)
      {
        try
        {
          SC.DP.ts = new TimeScale(time, TIME_PATTERN);
          timeRead = true;
        }
        catch (ParseException ex)
        {
          // The SAXException stops the parse, and read() returns 3.
          throw new SAXException("Bad StartTimeUTC " + time);
        }
      }
      String ursi = value(atts, "URSICode", null);
      if (ursi != null)
      {
        StationLocation loc = SC.DP.station.getLoc();
        // The station is reset only when there is none or its URSI code differs. A missing
        // latitude or longitude becomes 9999.
        if (loc == null || !ursi.equals(loc.getUrsi()))
        {
          SC.DP.initStation();
        }
        SC.DP.station.setLocation(new StationLocation(ursi, value(atts, "StationName", ""),
        General.FC.StringToDouble(value(atts, "GeoLatitude", "9999")),
        General.FC.StringToDouble(value(atts, "GeoLongitude", "9999"))));
      }
    }

    private void storeCharacteristic()
    {
      // Characteristics that CharacteristicAttributes rejects are skipped with no message.
      if (!ca.isGood())
      {
        return;
      }
      int index = ca.getUmlId();
      SC.set(index, ca.getValue(), ca.getStatus());
      SC.qual_letter.setCharAt(index, ca.getQualLetter());
      SC.desc_letter.setCharAt(index, ca.getDescrLetter());
      if (ca.boundsExist())
      {
        if (ca.getBound() != Double.MAX_VALUE)
        {
          SC.setBound(index, ca.getBound(), ca.getBoundType());
        }
        if (ca.getLowerBound() != Double.MAX_VALUE)
        {
          SC.setLowerBound(index, ca.getLowerBound(), ca.getBoundType());
        }
        if (ca.getUpperBound() != Double.MAX_VALUE)
        {
          SC.setUpperBound(index, ca.getUpperBound(), ca.getBoundType());
        }
      }
    }

    private void storeTrace()
    {
      // A trace needs a known layer and a non-empty frequency list with exactly as many heights.
      // Otherwise it is ignored entirely.
      if (layer < 0 || freqs == null || heights == null || freqs.length == 0
      || heights.length != freqs.length)
      {
        return;
      }
      double[] H = traceHeights(SC, layer);
      int[] A = traceAmplitudes(SC, layer);
      int[] D = traceDopplers(SC, layer);
      int first = -1, last = -1;
      for (int i = 0; i < freqs.length; i++)
      {
        int pixel = SC.DP.freq_to_pixels(freqs[i]);
        // Frequencies that fall outside the trace arrays are dropped. Shorter amplitude or Doppler
        // lists fill only the points they cover.
        if (pixel < 0 || pixel >= Scalings.MAX_TRACE_LENGTH)
        {
          continue;
        }
        if (first == -1)
        {
          first = pixel;
        }
        // The range runs from the first kept pixel to the last. Kept pixels 20, 21 and 23 give 20
        // to 23 and a count of 4, while pixel 22 keeps its earlier value.
        last = pixel;
        H[pixel] = heights[i];
        if (amplitudes != null && i < amplitudes.length)
        {
          A[pixel] = amplitudes[i];
        }
        if (dopplers != null && i < dopplers.length)
        {
          D[pixel] = dopplers[i];
        }
      }
      if (first == -1)
      {
        return;
      }
      setTraceRange(SC, layer, first, last);
      // The count slot of each layer comes from TRACE_COUNT_INDEX: F2 7, F1 12, E 17, Es 43, Ea
      // 47.
      SC.how_many(TRACE_COUNT_INDEX[layer], last - first + 1);
    }

    private static double[] grid(Attributes atts)
    {
      // A missing attribute counts as 0.
      return new double[] {
        General.FC.StringToDouble(value(atts, "LowerLimit", "0")),
        General.FC.StringToDouble(value(atts, "UpperLimit", "0")),
        General.FC.StringToDouble(value(atts, "StepSize", "0")) };
    }

    private static String value(Attributes atts, String name, String defaultValue)
    {
      String v = atts.getValue(name);
      if (v == null)
      {
        return defaultValue;
      }
      char[] ch = v.toCharArray();
      return clearEscapeData(ch, 0, ch.length);
    }

    private static double[] doubles(String s)
    {
      String t = s.trim();
      if (t.isEmpty())
      {
        return new double[0];
      }
      // Splits on runs of whitespace, and empty text gives an empty array. A non-number throws
      // NumberFormatException, which read() turns into 3.
      String[] items = t.split("\\s+");
      List<Double> list = new ArrayList<Double>(items.length);
      for (String item : items)
      {
        list.add(Double.parseDouble(item));
      }
      double[] result = new double[list.size()];
      for (int i = 0; i < result.length; i++)
      {
        result[i] = list.get(i);
      }
      return result;
    }
  }

  //--------------------------------------------------------------------------
  // trace arrays by layer (F2, F1, E share the o-trace)
  //--------------------------------------------------------------------------
  private static double[] traceHeights(Scalings SC, int layer)
  {
    // F2, F1 and E write different pixel ranges of the same oH, oA and oD arrays. Only Es and Ea
    // have arrays of their own.
    return layer == 3 ? SC.esH : layer == 4 ? SC.eaH : SC.oH;
  }


  private static int[] traceAmplitudes(Scalings SC, int layer)
  {
    return layer == 3 ? SC.esA : layer == 4 ? SC.eaA : SC.oA;
  }


  private static int[] traceDopplers(Scalings SC, int layer)
  {
    return layer == 3 ? SC.esD : layer == 4 ? SC.eaD : SC.oD;
  }


  private static int traceStart(Scalings SC, int layer)
  {
    switch (layer)
    {
      case 0: return SC.start_F2();
      case 1: return SC.start_F1();
      case 2: return SC.start_E();
      case 3: return SC.start_Es();
      default: return SC.start_Ea();
    }
  }


  private static int traceEnd(Scalings SC, int layer)
  {
    switch (layer)
    {
      case 0: return SC.end_F2();
      case 1: return SC.end_F1();
      case 2: return SC.end_E();
      case 3: return SC.end_Es();
      default: return SC.end_Ea();
    }
  }


  private static void setTraceRange(Scalings SC, int layer, int start, int end)
  {
    switch (layer)
    {
      case 0: SC.start_F2(start); SC.end_F2(end); break;
      case 1: SC.start_F1(start); SC.end_F1(end); break;
      case 2: SC.start_E(start); SC.end_E(end); break;
      case 3: SC.start_Es(start); SC.end_Es(end); break;
      default: SC.start_Ea(start); SC.end_Ea(end); break;
    }
  }

  //--------------------------------------------------------------------------
  private static void write(FileRW fout, String s) throws IOException
  {
    // Records and the file frame are encoded as UTF-8, matching the declaration startFile writes.
    fout.write(s.getBytes(StandardCharsets.UTF_8));
  }


  private static void attr(StringBuilder sb, String name, String value)
  {
    // A null value is written as an empty attribute.
    sb.append(' ').append(name).append("=\"").append(escape(value == null ? "" : value)).append('"');
  }


  private static String number(double value)
  {
    // Whole values below 1e9 lose the decimal point, so 2.0 becomes "2". Others get six decimals
    // with trailing zeros cut: 1.25 is formatted as "1.250000" and written as "1.25".
    if (value == Math.rint(value) && Math.abs(value) < 1e9)
    {
      return Long.toString((long)value);
    }
    String s = String.format(Locale.US, "%.6f", value);
    s = s.replaceAll("0+$", "");
    return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
  }


  private static String escape(String s)
  {
    // All five XML special characters are replaced, so the result can stand in double-quoted
    // attributes and in element text.
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
