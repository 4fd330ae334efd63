/*
 * Regular expression strings for splitting on commas or whitespace, for matching file names that
 * contain characters other than word characters, dots and hyphens, and for building a pattern that
 * matches given suffixes.
 */
package General.constants;

import java.util.regex.Pattern;

public class RExp {
	public static final String SPL_COMMA_W_SP = "\\s,\\s";
	public static final String SPL_COMMA_W_SP_OR_SP = "(\\s*,\\s*|\\s+)";
	public static final String PATTERN_ILLEGAL_FILE_NAME = ".*[^\\w\\.\\-].*";
	
	/**
	 * Quoting each suffix makes dots literal. For example, true with ".txt" and ".csv" gives
	 * "(?i).*(\Q.txt\E|\Q.csv\E)$". With no suffixes the group is empty, so every string matches.
	 */
	public static final String endingWith(boolean caseInsensitive, String... suffixes){
	    StringBuffer buf = new StringBuffer(64);
	    if (caseInsensitive) {
	    	buf.append("(?i)");
	    }
        buf.append(".*(");
        for (int i = 0; i < suffixes.length; i++) {
            String suffix = suffixes[i];
            buf.append(Pattern.quote(suffix));
            if (i < suffixes.length - 1) {
                buf.append('|');
            }
        }
        buf.append(")$");
        return buf.toString();
	}
}
