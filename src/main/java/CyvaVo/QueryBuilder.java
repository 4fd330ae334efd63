/*
 * Builds the SQL text of a measurement listing for one station code and an inclusive time range,
 * either for a DIDB-style schema or for a SPIDR saoData table. The constructor and setters only
 * store state; nothing is read until getQuery, which picks the builder from databaseType. DIDB
 * queries return one row per measurement with its ident, time, count of distinct scaling headers
 * and count of distinct ionogram headers, and the static overload returns those same columns for a
 * single measurement id.
 */
package CyvaVo;

import General.TimeScale;

public class QueryBuilder {
    private TimeScale startTime, endTime;
    private String ursiCode;
    private boolean onlyManuallyScaled;
    /**
     * Null means no RadioSilent filter; true adds P.RadioSilent=1 and false adds P.RadioSilent=0.
     */
    private Boolean obliqueIonogram;
    /**
     * An empty string means no extra condition; otherwise it goes through
     * DIDBSAOParamCats.convertToWhereStr and is joined to the other conditions with AND.
     */
    private String whereStr = "";
    /**
     * 0 selects the DIDB query, and any other value selects the SPIDR query.
     */
    private int databaseType = 0;

    public QueryBuilder(TimeScale startTime, TimeScale endTime, String ursiCode) {
        this.startTime = startTime;
        this.endTime = endTime;
        setURSICode(ursiCode);
    }

    /**
     * A null code throws NullPointerException from trim, including when it is passed through the
     * constructor.
     */
    public void setURSICode(String ursiCode) {
        // quotes are doubled because the code is embedded in SQL string literals
        this.ursiCode = ursiCode.trim().replace("'", "''");
    }

    public void setOnlyManuallyScaled(boolean flag) {
        this.onlyManuallyScaled = flag;
    }

    public void setObliqueIonogram(Boolean flag) {
        obliqueIonogram = flag;
    }

    /**
     * The value is trimmed, so a whitespace-only string counts as empty and adds no condition.
     */
    public void setWhereStr(String str) {
        this.whereStr = str.trim();
    }

    public void setDatabaseType(int type) {
        this.databaseType = type;
    }

    public String getQuery() {
        return databaseType == 0 ? getDIDBQuery() : getSPIDRQuery();
    }

    /**
     * The id is appended as a number, so no quoting is needed. The LEFT JOINs keep a measurement
     * that has no scaling or ionogram rows, and COUNT(DISTINCT ...) over the resulting NULLs gives
     * 0, so each count reads as 0 or 1 per measurement.
     */
    public static String getDIDBQuery(long measurementID) {
        if (measurementID <= 0) {
            throw new IllegalArgumentException("measurementID <= 0");
        }
        return new StringBuilder(256).append("SELECT M.Ident,M.TimeUT,COUNT(DISTINCT S.MeasurementID),COUNT(DISTINCT I.MeasurementID)")
                .append(" FROM Measurement M")
                .append(" LEFT JOIN ScalingHeader S ON M.Ident=S.MeasurementID")
                .append(" LEFT JOIN IonogramHeader I ON M.Ident=I.MeasurementID")
                .append(" WHERE M.ident=").append(measurementID)
                .append(" GROUP BY M.Ident,M.TimeUT").toString();
    }

    /**
     * Four branches come from onlyManuallyScaled and whether whereStr is empty. For example, false
     * with an empty whereStr and a null obliqueIonogram takes the stored-function path, while true
     * with a non-empty whereStr adds both Sc.Human=1 and the converted filter.
     */
    private String getDIDBQuery() {
        StringBuilder sb = new StringBuilder(512);

        if (!onlyManuallyScaled) {
            if (whereStr.length() == 0) {
                if (obliqueIonogram == null) {
                    // Used only when no filter of any kind is set; the three arguments are the
                    // escaped code and the two timestamps, in that order.
                    sb.append("SELECT MeasID,TimeUT,SCount,IExists FROM MeasListInfoAlt('").append(ursiCode)
                            .append("','").append(startTime.toTimestamp())
                            .append("','").append(endTime.toTimestamp())
                            .append("')");
                } else {
                    // This builds the explicit-join form because the RadioSilent filter needs the
                    // Program join, which the function path does not offer.
                    sb.append("SELECT M.Ident,M.TimeUT,COUNT(DISTINCT S.MeasurementID),COUNT(DISTINCT I.MeasurementID)")
                            .append(" FROM Measurement M")
                            .append(" LEFT JOIN Location L ON L.Ident=M.LocationID")
                            .append(" LEFT JOIN ScalingHeader S ON M.Ident=S.MeasurementID")
                            .append(" LEFT JOIN IonogramHeader I ON M.Ident=I.MeasurementID")
                            .append(" LEFT JOIN Program P ON M.ProgramID=P.ident")
                            .append(" WHERE L.UrsiCode='").append(ursiCode).append("'")
                            .append(" AND M.TimeUT>='").append(startTime.toTimestamp())
                            .append("' AND M.TimeUT<='").append(endTime.toTimestamp())
                            .append("' AND P.RadioSilent=").append(obliqueIonogram ? "1" : "0")
                            .append(" GROUP BY M.Ident,M.TimeUT");
                }
            } else {
                // The RadioSilent condition is added only when obliqueIonogram is non-null.
                sb.append("SELECT M.Ident,M.TimeUT,COUNT(DISTINCT S.MeasurementID),COUNT(DISTINCT I.MeasurementID)")
                        .append(" FROM Measurement M")
                        .append(" LEFT JOIN Location L ON L.Ident=M.LocationID")
                        .append(" LEFT JOIN ScalingHeader S ON M.Ident=S.MeasurementID")
                        .append(" LEFT JOIN IonogramHeader I ON M.Ident=I.MeasurementID")
                        .append(" LEFT JOIN Program P ON M.ProgramID=P.ident")
                        .append(" WHERE L.UrsiCode='").append(ursiCode).append("'")
                        .append(" AND M.TimeUT>='").append(startTime.toTimestamp())
                        .append("' AND M.TimeUT<='").append(endTime.toTimestamp())
                        .append("' AND ").append(DIDBSAOParamCats.convertToWhereStr(whereStr))
                        .append(obliqueIonogram != null ? (obliqueIonogram ? " AND P.RadioSilent=1" : " AND P.RadioSilent=0") : "")
                        .append(" GROUP BY M.Ident,M.TimeUT");
            }
        } else {
            if (whereStr.length() == 0) {
                // The Scaler join plus Sc.Human=1 keeps only measurements that have a scaling
                // whose scaler is flagged human.
                sb.append("SELECT M.Ident,M.TimeUT,COUNT(DISTINCT S.MeasurementID),COUNT(DISTINCT I.MeasurementID)")
                        .append(" FROM Measurement M")
                        .append(" LEFT JOIN Location L ON L.Ident=M.LocationID")
                        .append(" LEFT JOIN ScalingHeader S ON M.Ident=S.MeasurementID")
                        .append(" LEFT JOIN Scaler Sc ON Sc.Ident=S.ScalerID")
                        .append(" LEFT JOIN IonogramHeader I ON M.Ident=I.MeasurementID")
                        .append(" LEFT JOIN Program P ON M.ProgramID=P.ident")
                        .append(" WHERE L.UrsiCode='").append(ursiCode).append("'")
                        .append(" AND M.TimeUT>='").append(startTime.toTimestamp())
                        .append("' AND M.TimeUT<='").append(endTime.toTimestamp())
                        .append("' AND Sc.Human=1")
                        .append(obliqueIonogram != null ? (obliqueIonogram ? " AND P.RadioSilent=1" : " AND P.RadioSilent=0") : "")
                        .append(" GROUP BY M.Ident,M.TimeUT");
            } else {
                sb.append("SELECT M.Ident,M.TimeUT,COUNT(DISTINCT S.MeasurementID),COUNT(DISTINCT I.MeasurementID)")
                        .append(" FROM Measurement M")
                        .append(" LEFT JOIN Location L ON L.Ident=M.LocationID")
                        .append(" LEFT JOIN ScalingHeader S ON M.Ident=S.MeasurementID")
                        .append(" LEFT JOIN Scaler Sc ON Sc.Ident=S.ScalerID")
                        .append(" LEFT JOIN IonogramHeader I ON M.Ident=I.MeasurementID")
                        .append(" LEFT JOIN Program P ON M.ProgramID=P.ident")
                        .append(" WHERE L.UrsiCode='").append(ursiCode).append("'")
                        .append(" AND M.TimeUT>='").append(startTime.toTimestamp())
                        .append("' AND M.TimeUT<='").append(endTime.toTimestamp())
                        .append("' AND Sc.Human=1 AND ").append(DIDBSAOParamCats.convertToWhereStr(whereStr))
                        .append(obliqueIonogram != null ? (obliqueIonogram ? " AND P.RadioSilent=1" : " AND P.RadioSilent=0") : "")
                        .append(" GROUP BY M.Ident,M.TimeUT");
            }
        }
        return sb.toString();
    }

    /**
     * onlyManuallyScaled, whereStr and obliqueIonogram are all ignored here; the only fixed extra
     * filter is grp=3, and both time bounds are inclusive.
     */
    private String getSPIDRQuery() {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT obsTime FROM saoData WHERE stn='").append(ursiCode).append("'")
                .append(" AND obsTime>='").append(startTime.toTimestamp())
                .append("' AND obsTime<='").append(endTime.toTimestamp())
                .append("' AND grp=3");
        return sb.toString();
    }
}
