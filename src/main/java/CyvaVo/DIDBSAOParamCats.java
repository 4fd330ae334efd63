/*
 * Keeps one shared cache of SAO parameter categories read from the ParamCat table and uses it to
 * rewrite filter text into SQL. loadDIDBSAOParamCatsFromDB fills the static array once, and reload
 * clears it first to force a fresh read. Every reader throws until a load succeeds, because a
 * failed query leaves the array null. convertToWhereStr splits the filter into tokens and turns
 * each known category name, together with the value token after it, into an EXISTS subquery on the
 * Param table.
 */
package CyvaVo;

import CyvaVo.didb.DIDBConnect;

import General.DBUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 *  SAO parameter categories loaded from the DIDB ParamCat table
 *
 */

public class DIDBSAOParamCats {
	/**
	 * Ordered by Ident, as the query sorts them; null means not loaded yet or the last load
	 * failed.
	 */
	private static SAOParamCat[] saoParamCats;

	public synchronized static void reload(DIDBConnect didb) {
		saoParamCats = null;

		loadDIDBSAOParamCatsFromDB(didb);
	}

	public static int getQty() {
		if (saoParamCats == null)
			throw new RuntimeException("this class never initialized");
		return saoParamCats.length;
	}

	static SAOParamCat getByIndex(int index) {
		if (saoParamCats == null)
			throw new RuntimeException("this class never initialized");
		if (index < 0 || index >= getQty())
			throw new IllegalArgumentException("index has to be >= 0 and < " + getQty() + ", but is " + index);
		return saoParamCats[index];
	}

	/**
	 * Gives 0 when the table has no rows.
	 */
	public static int getMaxNameLength() {
		if (saoParamCats != null) {
			int maxNameLength = 0;
			for (int i = 0; i < saoParamCats.length; i++)
				maxNameLength = Math.max(maxNameLength, saoParamCats[i].getName().length());
			return maxNameLength;
		} else
			throw new RuntimeException("this class never initialized");
	}

	public static int getMaxDescLength() {
		if (saoParamCats != null) {
			int maxDescLength = 0;
			for (int i = 0; i < saoParamCats.length; i++)
				maxDescLength = Math.max(maxDescLength,
										 saoParamCats[i].getDescription().length());
			return maxDescLength;
		} else
			throw new RuntimeException("this class never initialized");
	}

	/**
	 * Upper-cases only the stored name, so the caller must pass the name already upper-cased.
	 * Returns the first match's ident, or -1 if none matches. Assumes the array is loaded.
	 */
	private static int getIdentByName(String name) {
		int ident = -1;
		for (int i = 0; i < saoParamCats.length; i++) {
			SAOParamCat saoParamCat = saoParamCats[i];
			if (saoParamCat.getName().toUpperCase().equals(name)) {
				ident = saoParamCat.getIdent();
				break;
			}
		}
		return ident;
	}

	/**
	 * Example: in "foF2 > 5" the token foF2 maps to the column Val. If foF2 is a category with
	 * ident 7, the result is (EXISTS (SELECT * FROM Param WHERE MeasurementID = M.Ident AND
	 * ParamCatID = 7 AND Val > 5)).
	 */
	public static String convertToWhereStr(String where) {
		if (saoParamCats == null)
			throw new RuntimeException("this class never initialized");
		String outStr = "";

		int nextTokenStart = 0;
		int nextTokenEnd = 0;
		while (nextTokenStart < where.length()) {
			nextTokenStart = getNextTokenStart(where, nextTokenEnd);
			if (nextTokenStart < 0)
				nextTokenStart = where.length();
			outStr += where.substring(nextTokenEnd, nextTokenStart);
			if (nextTokenStart < where.length()) {
				nextTokenEnd = getNextTokenEnd(where, nextTokenStart);
				if (nextTokenEnd < 0)
					nextTokenEnd = where.length();
				String token = where.substring(nextTokenStart, nextTokenEnd);
				String paramName;
				String valueName;
				// The last '$' splits a token into a category name and a Param column, so
				// foF2$Qual selects the column Qual.
				int pos = token.lastIndexOf('$');
				if (pos < 0) {
					paramName = token;
					valueName = "Val";
				} else {
					paramName = token.substring(0, pos);
					valueName = token.substring(pos+1);
				}
				int ident = getIdentByName(paramName.toUpperCase());
				// A known name at the very end of the text has no value to bind, so it is copied
				// unchanged.
				if (ident >= 0 && nextTokenEnd != where.length()) {
					nextTokenStart = getNextTokenStart(where, nextTokenEnd);
					if (nextTokenStart < 0) {
						outStr += token + where.substring(nextTokenEnd, where.length());
						nextTokenEnd = where.length();
					} else {
						int tmpStart = nextTokenEnd;
						nextTokenEnd = getNextTokenEnd(where, nextTokenStart);
						if (nextTokenEnd < 0)
							nextTokenEnd = where.length();
						// Appends the operator text and the value token that follow the name, then
						// closes the parenthesis opened in getReplace.
						outStr += getReplace(ident, valueName) + where.substring(tmpStart, nextTokenEnd) +
							 ")";
					}
				} else
					outStr += token;
				nextTokenStart = nextTokenEnd;
			}
		}

		return '(' + outStr + ')';
	}

	private static String getReplace(int paramIdent, String name) {
		return "EXISTS (SELECT * FROM Param WHERE MeasurementID = M.Ident AND ParamCatID = "
			   + paramIdent + " AND " + name;
	}

	private static int getNextTokenStart(String str, int startPos) {
		int nextTokenStart = -1;
		if (str != null) {
			for (int i = startPos; i < str.length(); i++)
				if (! isSeparator(str.charAt(i))) {
					nextTokenStart = i;
					break;
				}
		}
		return nextTokenStart;
	}

	private static int getNextTokenEnd(String str, int startPos) {
		// A token that starts with a quote runs through the closing quote, so separators inside
		// the literal stay in it. An unclosed literal runs to the end of the text.
		boolean literal = (str.charAt(startPos) == '\'');
		int i = startPos;
		if (! literal) {
			while (i < str.length()) {
				if (isSeparator(str.charAt(i)))
					break;
				i++;
			}
		} else {
			for (i++; i < str.length(); i++)
				if (str.charAt(i) == '\'') {
					i++;
					break;
				}
		}
		return i;
	}

	/**
	 * Letters, digits, '.', quote and '$' build tokens; spaces, operators and every other
	 * character separate them.
	 */
	private static boolean isSeparator(char c) {
		if (Character.isLetterOrDigit(c) || c=='.' || c=='\'' || c=='$')
			return false;
		return true;
	}

	public synchronized static void loadDIDBSAOParamCatsFromDB(DIDBConnect didb) {
		// Loads only once; reload nulls the array first to force a new read.
		if (saoParamCats != null)
			return;
		String query = "SELECT Ident,Name,Width,Fraction,Exponent,MinValue,MaxValue,FillValue FROM ParamCat ORDER BY Ident";
		List<SAOParamCat> list = new ArrayList<SAOParamCat>(50);
		Statement statement = null;
		try {
			statement = didb.createStatement();
			ResultSet rs = statement.executeQuery(query);
			while (rs.next())
				list.add(new SAOParamCat(rs.getShort(1), rs.getString(2).trim(),
							rs.getShort(3), rs.getShort(4), rs.getShort(5),
							rs.getFloat(6), rs.getFloat(7), rs.getFloat(8)));
			rs.close();
			// Assigned only after all rows are read, so a failing query leaves the array null.
			saoParamCats = list.toArray(new SAOParamCat[0]);
		} catch (SQLException e) {
			DBUtil.showSQLError(e, "Error during reading ParamCat table");
		}
	}
}
