/*
 * Warning text for an incomplete drift data record, naming the entry type, subcase and pol counts,
 * CIT subcases, file offset and time.
 */
package CyvaVo;

import General.Msg;
import General.TimeScale;

import edu.zenvero.ssl.utils.Formatter;

/**
 * <p>Title: DriftIncompleteRecordWarningMessage</p>
 *
 */

public class DriftIncompleteRecordWarningMessage extends Msg {
	private static final String MSG_START1 = "Incomplete ";
	private static final String MSG_START2 = " data record accepted:\nsubcases ";
	private static final String MSG_POLS = ", pols ";
	private static final String MSG_SUBCASES = ", subcases in CIT ";
	private static final String MSG_OFFSET = "\nOffset = ";
	private static final String MSG_0x = " (0x";
	private static final String MSG_TIME = "), Time = ";

	private final String type;
	private final int numberOfSubcases;
	private final int qtyPol;
	private final int subcasesInCIT;
	private final int offset;
	private final TimeScale time;

	public DriftIncompleteRecordWarningMessage(final String type, final int numberOfSubcases, final int qtyPol, final int subcasesInCIT,
					final long offset, final TimeScale time) {
		this.type = type;
		this.numberOfSubcases = numberOfSubcases;
		this.qtyPol = qtyPol;
		this.subcasesInCIT = subcasesInCIT;
		this.offset = (int) offset;
		this.time = time;
	}

	@Override
	public String get() {
		// Built on the first call and cached in msg. The offset appears twice: in decimal, then
		// through Formatter.int2HexStr with width 8 after "(0x". The first line reads, for
		// example, "Incomplete DFT data record accepted:", followed by "subcases 4, pols 2,
		// subcases in CIT 4".
		if (msg == null) {
			final StringBuilder builder = new StringBuilder(200);
			builder.append(MSG_START1).append(type).append(MSG_START2).append(numberOfSubcases).append(MSG_POLS).append(qtyPol).
				append(MSG_SUBCASES).append(subcasesInCIT).append(MSG_OFFSET).append(offset).append(MSG_0x).append(Formatter.int2HexStr(offset,8)).append(MSG_TIME).append(time);
			msg = builder.toString();
		}
		return msg;
	}
}
