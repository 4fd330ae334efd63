package CyvaVo;

import General.ExtMath;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.SKYSource;
import General.SkySubcaseIx;
import General.TimeScale;

import java.io.IOException;

/**
 * Class implements works with subcase in SKY-life format.
 */
public class SKYSubcase implements SkySubcaseIx, Cloneable
{
	private static final int SUBCASE_NUMBER_WIDTH = 5;
	private static final int ZENITH_MAX_WIDTH = 6;
	private static final int FREQUENCY_WIDTH = 8;
	private static final int RANGE_WIDTH = 6;
	private static final int GAIN_WIDTH = 3;
	private static final int MPA_WIDTH = 3;
	private static final int MAX_AMP_WIDTH = 3;
	private static final int NUMBER_OF_SOURCES_WIDTH = 3;
	private static final int SC_THRESHOLD_WIDTH = 3;
	private static final int SL_THRESHOLD_WIDTH = 3;
	private static final int POL_WIDTH = 3;
	/**
	 * Header is 46 characters: 5+6+8+6+3+3+3+3+3+3+3 field widths plus one newline; this must
	 * match the fixed columns read back in fillSubcaseHeader.
	 */
	private static final int NUMBER_OF_CHARS_IN_SUBCASE_HEADER = SUBCASE_NUMBER_WIDTH + ZENITH_MAX_WIDTH +
		FREQUENCY_WIDTH + RANGE_WIDTH + GAIN_WIDTH + MPA_WIDTH + MAX_AMP_WIDTH + NUMBER_OF_SOURCES_WIDTH +
		SC_THRESHOLD_WIDTH + SL_THRESHOLD_WIDTH + POL_WIDTH + "\n".length();
	private static final int NUMBER_OF_SOURCES_IN_ONE_PIECE = 26;
	private static final int NUMBER_OF_ITEMS_IN_SOURCE = 5;
	private static final int WIDTH_OF_SOURCE_ITEM = 5;
	private static final int INDENT_OF_SOURCE_LINE = 3;
	/**
	 * Each source line is a 3-space indent plus 26 fields of 5 characters plus a newline, 134
	 * characters in all.
	 */
	private static final int NUMBER_OF_CHARS_IN_SOURCE_LINE = 	 INDENT_OF_SOURCE_LINE +
	 	  NUMBER_OF_SOURCES_IN_ONE_PIECE *          WIDTH_OF_SOURCE_ITEM   +
	 	  "\n".length();
	/**
	 * A piece is five such lines (y, x, amplitude, Doppler number, fit error), 670 characters.
	 */
	private static final int NUMBER_OF_CHARS_IN_ONE_PIECE = NUMBER_OF_ITEMS_IN_SOURCE * NUMBER_OF_CHARS_IN_SOURCE_LINE;
	private static final int MAX_NUMBER_OF_SOURCES = 520;
	/**
	 * Ceiling division: 520 sources fill exactly 20 pieces of 26, so 20 pieces of 670 characters
	 * give 13400 for the sources.
	 */
	private static final int MAX_NUMBER_OF_PIECES = (MAX_NUMBER_OF_SOURCES + NUMBER_OF_SOURCES_IN_ONE_PIECE - 1) / NUMBER_OF_SOURCES_IN_ONE_PIECE;
	public static final int MAX_NUMBER_OF_CHARS_FOR_SOURCES = MAX_NUMBER_OF_PIECES * NUMBER_OF_CHARS_IN_ONE_PIECE;
	public static final int MAX_NUMBER_OF_CHARS = NUMBER_OF_CHARS_IN_SUBCASE_HEADER + MAX_NUMBER_OF_CHARS_FOR_SOURCES;
	/**
	 * One shared buffer is reused by getSourcesAsStr callers under SYNC_ON_BUF; its length is set
	 * once so setCharAt can write anywhere up to MAX_NUMBER_OF_CHARS.
	 */
	private static final StringBuilder SOURCES_BUF = new StringBuilder(MAX_NUMBER_OF_CHARS);
	private static final SKYSource[] EMPTY_SOURCES;
	private static final Object SYNC_ON_BUF;
	private double timeInMinutes;
	private double frequency_kHz;   // [kHz]
	private double range_km;        // [km]
	private double mpa_dB;          // [dB]
	private boolean isOrdinary = true;
	private SKYSource[] sources;    // actual number of SKYSources
	private transient int numberOfSources;
	private double maxAmplitude_dB; // [dB]
	private double threshold_dB;    // [dB]
	private double zenithMax_deg;   // [deg]
	private double gain_dB = 1.;    // [dB]

	static
	{
		SOURCES_BUF.setLength(MAX_NUMBER_OF_CHARS);
		EMPTY_SOURCES = new SKYSource[0];
		SYNC_ON_BUF = new Object();
	}


	public SKYSubcase()
	{
		super();
	}


	/**
	 * Constructs SkySubcase with the given time.
	 *
	 * @param timeInMinutes -- time of the created subcase in minutes.
	 */
	public SKYSubcase(double timeInMinutes)
	{
		this();
		setTime(timeInMinutes);
	}


	/**
	 * Constructs SkySubcase with the given time.
	 *
	 * @param time -- time of the created subcase.
	 */
	public SKYSubcase(TimeScale time)
	{
		this();
		setTime(time);
	}


	/**
	 * A subcase header line starts with a space (two from subcase 100 on) and is as long as the
	 * header without its newline, or one character longer.
	 */
	static boolean isSubcaseHeaderLine(final String line)
	{
		return line.startsWith(" ") && line.length() >= NUMBER_OF_CHARS_IN_SUBCASE_HEADER - "\n".length() && line.length() <= 47;
	}

	/**
	 * Reads subcase with its sources.
	 *
	 * @param reader -- data source;
	 *
	 * @return true -- if data was read; otherwise false.
	 *
	 * @throws IOException -- IO error.
	 */
	public boolean read(final FileRW reader) throws IOException
	{
		boolean result = false;
		numberOfSources = 0;
		sources = null;

		// skip lines until subcase header line;
		linesLoop:
		while (reader.ready())
		{
			final String line = reader.readLine();
			if (line == null)
				break;
			// Subheader lines only update the time; the loop keeps scanning for the subcase header
			// that follows.
			if (SKYEntryHeader.isSubheaderLine(line))
			{
				try
				{
					timeInMinutes = SKYEntryHeader.getTimeFromPreface(SKYEntryHeader.getPrefaceSubstring(line)).getTimeInMinutes();
				}
				catch (IllegalDataFieldException exc)
				{
					System.out.println(exc.toString());
				}
			}
			else
				if (isSubcaseHeaderLine(line))
				{
					fillSubcaseHeader(line);
					sources = new SKYSource[numberOfSources];

					// read pieces of sources:
					int ind = 0;  // index of array *sources*
					// Ceiling division: 27 sources need 2 pieces, the second holding 1; zero
					// sources give zero pieces and an immediate true result.
					int numberOfPieces = (numberOfSources + NUMBER_OF_SOURCES_IN_ONE_PIECE - 1) / NUMBER_OF_SOURCES_IN_ONE_PIECE;
					int numberOfSourcesInPiece = NUMBER_OF_SOURCES_IN_ONE_PIECE;
					int offset = INDENT_OF_SOURCE_LINE;
					// Each pass consumes exactly five lines; a short read leaves numberOfPieces
					// above zero so the method returns false.
					while (numberOfPieces > 0 && reader.ready())
					{
						String line1 = reader.readLine();
						if (line1 == null)
							break;
						if (!reader.ready())
							break;
						String line2 = reader.readLine();
						if (line2 == null)
							break;
						if (!reader.ready())
							break;
						String line3 = reader.readLine();
						if (line3 == null)
							break;
						if (!reader.ready())
							break;
						String line4 = reader.readLine();
						if (line4 == null)
							break;
						if (!reader.ready())
							break;
						String line5 = reader.readLine();
						if (line5 == null)
							break;
						// Only the last piece may hold fewer than 26 sources, e.g. 27 sources give
						// 26 then 1.
						if (numberOfPieces == 1)
							numberOfSourcesInPiece = numberOfSources - ind;

						offset = INDENT_OF_SOURCE_LINE;
						for (int i = 0; i < numberOfSourcesInPiece; i++)
						{
							// The second line of a piece holds x and the first holds y, the
							// reverse of the order they are passed on.
							final double x = FC.StringToDouble(line2.substring(offset, offset + WIDTH_OF_SOURCE_ITEM));
							final double y = FC.StringToDouble(line1.substring(offset, offset + WIDTH_OF_SOURCE_ITEM));
							sources[ind] = new SKYSource
											   (SKYSource.calcZenith_deg(x, y, zenithMax_deg),
										        SKYSource.calcAzimuth_deg(x, y),
										        ExtMath.dbToLin(1.5 * FC.StringToInteger(line3.substring(offset, offset + WIDTH_OF_SOURCE_ITEM))),
										        FC.StringToInteger(line4.substring(offset, offset + WIDTH_OF_SOURCE_ITEM)),
										        FC.StringToDouble(line5.substring(offset, offset + WIDTH_OF_SOURCE_ITEM)));

							offset += WIDTH_OF_SOURCE_ITEM;
							ind++;
						}
						numberOfPieces--;
					}

					// True only when every expected piece was read.
					if (numberOfPieces == 0)
						result = true;
					// Stops after one subcase so the reader is left at the start of whatever
					// follows it.
					break linesLoop;
				}
		}

		return result;
	}  // read()


	/**
	 * Provides clone of current subcase.
	 */
	public Object clone()
	{
		SKYSubcase cloned = null;
		try
		{
			cloned = (SKYSubcase) super.clone();
			// Sources are cloned one by one so the copy shares no SKYSource objects; null sources
			// stay null in the copy.
			if (sources != null)
			{
				cloned.sources = new SKYSource[sources.length];
				for (int i = 0; i < sources.length; i++)
					cloned.sources[i] = (SKYSource) sources[i].clone();
			}
		}
		catch (CloneNotSupportedException exc)
		{
			throw new RuntimeException(exc);
		}

		return cloned;
	}


	/**
	 * Sets current subcase time.
	 *
	 * @param timeInMinutes -- subcase time in minutes.
	 */
	public void setTime(double timeInMinutes)
	{
		this.timeInMinutes = timeInMinutes;
	}


	/**
	 * Sets current subcase time.
	 *
	 * @param time -- subcase time.
	 */
	public void setTime(TimeScale time)
	{
		setTime(time.getTimeInMinutes());
	}


	/**
	 * @see General.SkySubcaseIx#getTimeInMinutes() .
	 */
	public double getTimeInMinutes()
	{
		return timeInMinutes;
	}


	/**
	 * @see General.SkySubcaseIx#getTime() .
	 */
	public TimeScale getTime()
	{
		return new TimeScale(timeInMinutes);
	}


	/**
	 * Columns are fixed: each substring start is the running sum of the widths above, so changing
	 * one width shifts every later field here and in encodeHeader.
	 */
	private void fillSubcaseHeader(final String subcaseHeader)
	{
		zenithMax_deg = Double.parseDouble(subcaseHeader.substring(5, 5 + 6));      // [deg]
		// The file holds frequency in MHz; e.g. "  5.1230" becomes 5123 kHz.
		frequency_kHz = 1000 * Double.parseDouble(subcaseHeader.substring(11, 11 + 8)); // [kHz]
		range_km = Double.parseDouble(subcaseHeader.substring(19, 19 + 6));  // [km]
		gain_dB = Double.parseDouble(subcaseHeader.substring(25, 25 + 3));  // [dB]
		// MPA, maximum amplitude and threshold are stored in 1.5 dB steps and scaled back on
		// write.
		mpa_dB = 1.5 * Double.parseDouble(subcaseHeader.substring(28, 28 + 3));
		maxAmplitude_dB = 1.5 * Double.parseDouble(subcaseHeader.substring(31, 31 + 3));
		// Columns 37 to 39 (the spectral-line threshold) are not read; both thresholds are written
		// back from threshold_dB.
		numberOfSources = Integer.parseInt(subcaseHeader.substring(34, 34 + 3).trim());
		threshold_dB = 1.5 * Double.parseDouble(subcaseHeader.substring(40, 40 + 3));
		final int polarization = Integer.parseInt(subcaseHeader.substring(43, 43 + 3).trim());
		// Any polarization code other than 0 is treated as extraordinary.
		isOrdinary = (polarization == 0);
	}  // fillSubcaseHeader()


	/**
	 * Returns the subcase encoded as a string.
	 *
	 * @param subcaseIndex -- subcase ordinal number.
	 *
	 * @return subcase data in SKY-format.
	 *
	 * @see #MAX_NUMBER_OF_CHARS
	 */
	public String getSubcaseAsStr(final int subcaseIndex)
	{
		// The static buffer is shared across instances, so encoding and copying out must happen
		// under the same lock.
		synchronized (SYNC_ON_BUF)
		{
			final int length = encodeSubcase(subcaseIndex, SOURCES_BUF, 0);
			return SOURCES_BUF.substring(0, length);
		}
	}


	/**
	 * Fills <I>strBuf</I> by characters of encoded subcase from <I>offset</I> position.
	 * The number of appended characters is returned.
	 *
	 * @param subcaseIndex -- subcase ordinal number.
	 * @param strBuf -- buffer for subcase encoding.
	 * @param offset -- the start position in <I>strBuf</I> for fill.
	 *
	 * @return the number of appended characters.
	 *
	 * @see #MAX_NUMBER_OF_CHARS
	 */
	public int encodeSubcase(final int subcaseIndex, final StringBuilder strBuf, final int offset)
	{
		// Requires room for the largest possible subcase, not just this one, since the sources
		// part checks against its maximum too.
		if (offset + MAX_NUMBER_OF_CHARS > strBuf.length())
			throw new IllegalArgumentException("strBuf is too small");

		encodeHeader(subcaseIndex, strBuf, offset);
		final int length = NUMBER_OF_CHARS_IN_SUBCASE_HEADER +
				                   encodeSources(sources, zenithMax_deg, strBuf, offset + NUMBER_OF_CHARS_IN_SUBCASE_HEADER);
		return length;
	}


	/**
	 * Fills <I>strBuf</I> by characters of encoded subcase header from <I>offset</I> position.
	 * The number of appended characters is returned.
	 *
	 * @param subcaseIndex -- subcase ordinal number.
	 * @param strBuf -- buffer for subcase encoding.
	 * @param offset -- the start position in <I>strBuf</I> for fill.
	 *
	 * @return the number of characters in subcase header.
	 *
	 * @see #NUMBER_OF_CHARS_IN_SUBCASE_HEADER
	 */
	private int encodeHeader(final int subcaseIndex, final StringBuilder strBuf, final int offset)
	{
		if (offset + NUMBER_OF_CHARS_IN_SUBCASE_HEADER > strBuf.length())
			throw new IllegalArgumentException("strBuf is too small");

		int off = offset;
		// Written subcase numbers are one-based.
		FC.IntegerToString(subcaseIndex + 1, SUBCASE_NUMBER_WIDTH, strBuf, off);
		off += SUBCASE_NUMBER_WIDTH;
		FC.DoubleToString(zenithMax_deg, ZENITH_MAX_WIDTH, 1, strBuf, off);
		off += ZENITH_MAX_WIDTH;
		FC.DoubleToString(frequency_kHz / 1000, FREQUENCY_WIDTH, 4, strBuf, off);
		off += FREQUENCY_WIDTH;
		FC.DoubleToString(range_km, RANGE_WIDTH, 1, strBuf, off);
		off += RANGE_WIDTH;
		// Gain is truncated, not rounded, when written.
		FC.IntegerToString((int) gain_dB, GAIN_WIDTH, strBuf, off);
		off += GAIN_WIDTH;
		FC.IntegerToString((int) Math.round(mpa_dB / 1.5), MPA_WIDTH, strBuf, off);
		off += MPA_WIDTH;
		FC.IntegerToString((int) Math.round(maxAmplitude_dB / 1.5), MAX_AMP_WIDTH, strBuf, off);
		off += MAX_AMP_WIDTH;
		FC.IntegerToString(numberOfSources, NUMBER_OF_SOURCES_WIDTH, strBuf, off);
		off += NUMBER_OF_SOURCES_WIDTH;
		FC.IntegerToString((int) Math.round(threshold_dB / 1.5), SC_THRESHOLD_WIDTH, strBuf, off);
		off += SC_THRESHOLD_WIDTH;
		FC.IntegerToString((int) Math.round(threshold_dB / 1.5), SL_THRESHOLD_WIDTH, strBuf, off);
		off += SL_THRESHOLD_WIDTH;
		FC.IntegerToString(isOrdinary ? 0 : 1, POL_WIDTH, strBuf, off);
		off += POL_WIDTH;
		for (int i = 0; i < "\n".length(); i++)
			strBuf.setCharAt(off++, "\n".charAt(i));

		return off - offset;
	}


	/**
	 * Fills <I>strBuf</I> by characters of encoded subcase sources from <I>offset</I> position.
	 * The number of appended characters is returned.
	 *
	 * @param sources -- subcase's sources.
	 * @param maxZenith_deg -- maximum zenith angle.
	 * @param strBuf -- buffer for subcase encoding.
	 * @param offset -- the start position in <I>strBuf</I> for fill.
	 *
	 * @return the number of characters in subcase sources.
	 *
	 * @see #MAX_NUMBER_OF_CHARS_FOR_SOURCES
	 */
	private static int encodeSources(final SKYSource[] sources, final double maxZenith_deg, final StringBuilder strBuf, final int offset)
	{
		// A null source array writes nothing; the header still declares numberOfSources sources.
		if (offset + MAX_NUMBER_OF_CHARS_FOR_SOURCES > strBuf.length())
			throw new IllegalArgumentException("*strBuf* is too small");
		if (sources == null)
			return 0;

		final int numberOfSources = sources.length;
		int numberOfSourcesInPiece = NUMBER_OF_SOURCES_IN_ONE_PIECE;
		int numberOfCharsInLine = NUMBER_OF_CHARS_IN_SOURCE_LINE;
		int numberOfCharsInPiece = NUMBER_OF_CHARS_IN_ONE_PIECE;
		int numberOfPieces = (numberOfSources + NUMBER_OF_SOURCES_IN_ONE_PIECE - 1) / NUMBER_OF_SOURCES_IN_ONE_PIECE;
		// With zero sources there are zero pieces, so this last-piece size is computed but never
		// used.
		final int numberOfSourcesInLastPiece = numberOfSources - NUMBER_OF_SOURCES_IN_ONE_PIECE * (numberOfPieces - 1);
		// The last piece's lines are shorter: e.g. 1 source gives 3+5+1 = 9 characters per line,
		// 45 per piece.
		final int numberOfCharsInLastPieceLine = INDENT_OF_SOURCE_LINE +
												         numberOfSourcesInLastPiece * WIDTH_OF_SOURCE_ITEM +
												         "\n".length();
		final int numberOfCharsInLastPiece = NUMBER_OF_ITEMS_IN_SOURCE * numberOfCharsInLastPieceLine;

		int sourceIndex = 0;
		int pieceOffset = offset;
		int i;
		int j;
		final int[] lineOffset = new int[NUMBER_OF_ITEMS_IN_SOURCE];
		final int eolLen = "\n".length();

		while (numberOfPieces > 0)
		{
			if (numberOfPieces == 1)
			{
				numberOfSourcesInPiece = numberOfSourcesInLastPiece;
				numberOfCharsInLine = numberOfCharsInLastPieceLine;
				numberOfCharsInPiece = numberOfCharsInLastPiece;
			}

			for (i = 0; i < lineOffset.length; i++)
			{
				// The five lines of a piece are laid out one after another, so each starts one
				// line length further on.
				lineOffset[i] = pieceOffset + i * numberOfCharsInLine;

				for (j = 0; j < INDENT_OF_SOURCE_LINE; j++)
					strBuf.setCharAt(lineOffset[i]++, ' ');
			}

			for (i = 0; i < numberOfSourcesInPiece; i++)
			{
				// Line order is y, x, amplitude, Doppler number, fit error, matching what read()
				// expects.
				FC.DoubleToString(sources[sourceIndex].getY(maxZenith_deg),
					WIDTH_OF_SOURCE_ITEM, 1, strBuf, lineOffset[0]);
				FC.DoubleToString(sources[sourceIndex].getX(maxZenith_deg),
					WIDTH_OF_SOURCE_ITEM, 1, strBuf, lineOffset[1]);
				FC.IntegerToString((int) Math.round(sources[sourceIndex].getAmp_dB() / 1.5),
					WIDTH_OF_SOURCE_ITEM, strBuf, lineOffset[2]);
				FC.IntegerToString(sources[sourceIndex].getDopNumber(),
					WIDTH_OF_SOURCE_ITEM, strBuf, lineOffset[3]);
				FC.IntegerToString((int) Math.round(sources[sourceIndex].getFitErr_deg()),
					WIDTH_OF_SOURCE_ITEM, strBuf, lineOffset[4]);

				for (j = 0; j < NUMBER_OF_ITEMS_IN_SOURCE; j++)
					lineOffset[j] += WIDTH_OF_SOURCE_ITEM;
				sourceIndex++;
			}

			for (i = 0; i < eolLen; i++)
			{
				final char c = "\n".charAt(i);
				for (j = 0; j < NUMBER_OF_ITEMS_IN_SOURCE; j++)
					strBuf.setCharAt(lineOffset[j]++, c);
			}

			// Returns the total characters written, the sum of full and last piece sizes.
			pieceOffset += numberOfCharsInPiece;
			numberOfPieces--;
		}

		return pieceOffset - offset;
	}


	/**
	 * Skips the one subcase.
	 *
	 * @param reader -- data source;
	 *
	 * @return true -- if data was skipped; otherwise false.
	 *
	 * @throws IOException -- IO error.
	 */
	public static boolean skip(final FileRW reader) throws IOException
	{
		boolean result = false;
		String line;

linesLoop:
		while (reader.ready())
		{
			// The position is saved before each read so a following entry header can be pushed
			// back.
			final long offset = reader.getFilePointer();    // remember current position in the file
			line = reader.readLine();
			if (line == null)
				break;
			if (SKYEntryHeader.isHeaderLine(line))      // new entry found
			{
				// Leaves the reader at the new entry's header so the next reader sees it.
				reader.seek(offset);
				break;                                  //   <- step back and stop
			}
			else
				if (SKYEntryHeader.isSubheaderLine(line))
					;                                   //   <- skip subheader line
				else
				{
					// Any other line is taken as the subcase header; the source count sits at
					// columns 34 to 36 as in fillSubcaseHeader.
					final int numberOfSources = FC.StringToInteger(line.substring(34, 34 + NUMBER_OF_SOURCES_WIDTH));

					// skip lines of source pieces:
					int piecesQty = NUMBER_OF_ITEMS_IN_SOURCE * ((numberOfSources + NUMBER_OF_SOURCES_IN_ONE_PIECE - 1) / NUMBER_OF_SOURCES_IN_ONE_PIECE);
					while (piecesQty > 0 && reader.ready())
					{
						line = reader.readLine();
						if (line == null)
							break;
						piecesQty--;
					}
					if (piecesQty == 0)
						result = true;
					break linesLoop;
				}
		}
		return result;
	}  // skip()


// setting/getting methods:

	/**
	 * Returns sources of subcase.
	 */
	public SKYSource[] getSources()
	{
		// The array itself is returned; changes by the caller affect this subcase.
		return sources;
	}


	/**
	 * Sets subcase sources data.
	 *
	 * @param sources -- subcase sources data.
	 */
	public void setSources(SKYSource[] sources)
	{
		// Null becomes the shared empty array, keeping numberOfSources in step with the array
		// length.
		this.sources = (sources != null ? sources : EMPTY_SOURCES);
		numberOfSources = this.sources.length;
	}


	/**
	 * @see General.SkySubcaseIx#getFreq_kHz() .
	 */
	public double getFreq_kHz()
	{
		return frequency_kHz;
	}


	/**
	 * Sets current frequency.
	 *
	 * @param frequency_kHz -- frequency.
	 */
	public void setFreq_kHz(double frequency_kHz)
	{
		this.frequency_kHz = frequency_kHz;
	}


	/**
	 * @see General.SkySubcaseIx#getRange_km() .
	 */
	public double getRange_km()
	{
		return range_km;
	}


	/**
	 * Sets range.
	 *
	 * @param range_km -- range.
	 */
	public void setRange_km(double range_km)
	{
		this.range_km = range_km;
	}


	/**
	 * @see General.SkySubcaseIx#getMPA_dB() .
	 */
	public double getMPA_dB()
	{
		return mpa_dB;
	}


	/**
	 * Sets the maximum phase area.
	 *
	 * @param mpa_dB -- maximum phase area.
	 */
	public void setMPA_dB(double mpa_dB)
	{
		this.mpa_dB = mpa_dB;
	}


	/**
	 * @see General.SkySubcaseIx#isOrdinary()  .
	 */
	public boolean isOrdinary()
	{
		return isOrdinary;
	}


	/**
	 * Sets the ordinary flag.
	 *
	 * @param isOrdinary -- true -> Ordinary, false -> Extraordinary.
	 *
	 * @see #isOrdinary
	 */
	public void setOrdinary(boolean isOrdinary)
	{
		this.isOrdinary = isOrdinary;
	}


	/**
	 * Returns maximum amplitude.
	 */
	public double getMaxAmplitude_dB()
	{
		return maxAmplitude_dB;
	}


	/**
	 * Sets max amplitude.
	 *
	 * @param maxAmplitude_dB -- max amplitude.
	 */
	public void setMaxAmplitude_dB(double maxAmplitude_dB)
	{
		this.maxAmplitude_dB = maxAmplitude_dB;
	}


	/**
	 * @see General.SkySubcaseIx#getThreshold_dB() .
	 */
	public double getThreshold_dB()
	{
		return threshold_dB;
	}


	/**
	 * Sets threshold values for spectral calculations.
	 *
	 * @param spectralLineCleaningThreshold -- threshold for the spectral line cleaning.
	 */
	public void setThreshold_dB(double spectralLineCleaningThreshold)
	{
		this.threshold_dB = spectralLineCleaningThreshold;
	}


	/**
	 * @see General.SkySubcaseIx#getZenithMax_deg() .
	 */
	public double getZenithMax_deg()
	{
		return zenithMax_deg;
	}


	/**
	 * Sets maximum zenith angle.
	 *
	 * @param zenithMax_deg -- maximum zenith angle.
	 */
	public void setZenithMax_deg(double zenithMax_deg)
	{
		this.zenithMax_deg = zenithMax_deg;
	}

	/**
	 * Returns subcase amplifier gain in db.
	 *
	 * @return subcase gain in db.
	 */
	public double getGain_dB()
	{
		return gain_dB;
	}


	/**
	 * Sets subcase amplifier gain in db.
	 *
	 * @param gain_dB subcase gain in db.
	 */
	public void setGain_dB(double gain_dB)
	{
		this.gain_dB = gain_dB;
	}


}  // class SKYSubcase
