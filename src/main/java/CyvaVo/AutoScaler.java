/*
 * Identifies the scaler, manual or automatic, that produced a Scalings record, and sets the
 * inherited fName, lName, nature, rank and logName. The constructor defaults the format to SAO,
 * trims it, and uses it as the starting logName. identifyScaler then branches on SAO, ADP, SAOXML
 * or any other tag. A final step turns a plain ART result into a versioned Artist name. Static
 * helpers convert between confidence scores and levels, and map a uniform Artist version to a
 * major/minor pair.
 */
package CyvaVo;

import General.FC;
import General.StrUtil;

public class AutoScaler extends Scaler {

    private static final String ARTIST_STR = "Artist";
    private static final String AUTOSCALA_STR = "Autoscala";
    private static final String PARUSAUTO_STR = "ParusAuto";
    private static final String PELTATO_STR = "SAO Explorer";
    private static final String UNKNOWN_SCALER_STR = "Unknown Scaler";
    private static final String UNKNOWN_ROBOT_STR = "Unknown robot";
    private static final double UNKNOWN_RANK = 0.001;
    private String format;

    public AutoScaler(Scalings scalings, String format) {
        if (format == null) {
            format = "SAO"; // set format SAO by default
        }
        this.format = format.trim();
        this.logName = this.format;

        identifyScaler(scalings);
    }

    public boolean isUnknownManualScaler() {
        // True only for the placeholder pair written by setUnknownManualScaler; after the ADP
        // branch replaces fName, this is false.
        if (fName.trim().equals(PELTATO_STR) && lName.trim().equals(UNKNOWN_SCALER_STR)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks are ordered: 9999 gives 0, scores of 90 and above give 11, 70..89 give 22, 51..69
     * give 33, 30..50 give 44, and below 30 gives 55.
     */
    public static int getConfidenceLevelFromScore(int confidenceScore) {
        if (confidenceScore == 9999) {
            return 0;
        } else if (confidenceScore >= 90) {
            return 11;
        } else if (confidenceScore < 30) {
            return 55;
        } else if (confidenceScore <= 50) {
            return 44;
        } else if (confidenceScore < 70) {
            return 33;
        } else {
            return 22;
        }
    }

    public static int getConfidenceScoreFromLevel(int confidenceLevel) {
        // Each figure of confidenceLevel has special meaning
        switch (confidenceLevel) {
            case 1:
            case 11:
                return 100; // Score 100 from 100
            case 2:
            case 22:
                return 75;
            case 3:
            case 33:
                return 50;
            case 4:
            case 44:
                return 33;
            case 5:
            case 55:
                return 0;
            case 9999:
                return -1;
        }

        // Any other level is judged by its digits, and a ones digit of 5 wins first. Example: 25
        // gives 0, 52 gives 50, and 12 gives 70.
        final int ones = confidenceLevel % 10;
        final int tens = (confidenceLevel / 10);

        if (ones == 5) {
            return 0;
        }

        if (tens == 5) {
            return 50;
        }

        return 70;
    }

    private void identifyScaler(Scalings scalings) {

        if (this.logName.equals("SAO")) {
            // could be an unmodified Artist file
            if (scalings.original_version_VIEWER.equals("") && scalings.version_ARTIST > 0) {
                // indeed, unmodified, hence the file is artist
                this.logName = "ART";
            } else {
                // Any of the first 49 status flags with bit value 1 or 4 set counts as edited
                // data.
                boolean anyEditedData = false;
                for (int i = 0; i < 49; i++) {
                    if ((scalings.status_flag[i] & 4) > 0
                            || (scalings.status_flag[i] & 1) > 0) {
                        anyEditedData = true;
                        break;
                    }
                }
                if (anyEditedData) {
                    setUnknownManualScaler();
                } else {
                    if (scalings.version_ARTIST > 0) {
                        this.logName = "ART";
                    } else {
                        setUnknownAutoscaler();
                    }
                }
            }
        } else if (logName.equals("ADP")) {
            // fName is overwritten afterwards, so lName stays the unknown-scaler text and rank
            // stays 2.0.
            setUnknownManualScaler();

            this.fName = "ADEP";
        } else if (logName.equals("SAOXML")) {
            if (scalings.scaler.isHuman()) {
                if (scalings.scaler.fName != null) {
                    if (scalings.scaler.fName.equals(PELTATO_STR)) {
                        setUnknownManualScaler();
                        this.logName = "SAO";
                    } else {
                        this.fName = scalings.scaler.fName;
                        this.lName = scalings.scaler.lName;
                        this.setNature(scalings.scaler.getNature());
                        // Just above the 2.0 given to the placeholder manual scaler.
                        this.rank = 2.0001;
                    }
                } else {
                    setUnknownManualScaler();
                }
            } else {
                setNature(0);
                // Null or empty names become empty strings, so the checks below never see null in
                // these fields.
                this.fName = ((scalings.scaler.fName == null || scalings.scaler.fName.isEmpty()) ? "" : scalings.scaler.fName);
                this.lName = ((scalings.scaler.lName == null || scalings.scaler.lName.isEmpty()) ? "" : scalings.scaler.lName);
                this.rank = UNKNOWN_RANK;
                if (!this.fName.isEmpty()) {
                    if (this.fName.startsWith(ARTIST_STR)) {
                        // An empty lName makes logName exactly ART, so the final block rebuilds
                        // the names from the uniform version.
                        this.logName = "ART" + scalings.scaler.lName;
                        int version = FC.StringToInteger(this.lName);
                        this.rank = (double) version / 1000000;
                    } else {
                        if (scalings.scaler.fName.startsWith(AUTOSCALA_STR)) {
                            this.logName = "ASCALA" + this.lName.replace('.', '_');
                        } else if (scalings.scaler.fName.startsWith(PARUSAUTO_STR)) {
                            this.logName = "APARUS" + this.lName.replace('.', '_');
                        } else {
                            setUnknownAutoscaler();
                        }
                        // This also runs after setUnknownAutoscaler, replacing UNKNOWN_RANK
                        // whenever lName is numeric. Below 2000, the rank is (digits of ceil(x) -
                        // 1) + x/10^digits, so 3.2 gives 0.32 and 15.5 gives 1.155. From 2000 up
                        // it is divided by 15000, so 2010 gives 0.134.
                        if (!this.fName.startsWith(ARTIST_STR) && scalings.scaler.lName != null && StrUtil.isFloatingPointNumber(scalings.scaler.lName)) {
                            this.rank = FC.StringToDouble(scalings.scaler.lName);
                            if (this.rank < 2000) {
                                double log10ceil = (new Integer((int) (Math.ceil(this.rank) + 0.1))).toString().length();
                                this.rank = (log10ceil - 1.0) + this.rank / Math.pow(10.0, log10ceil);
                            } else {
                                this.rank /= 15000.0;
                            }
                        }
                    } // 'isArtist'
                } else {
                    setUnknownAutoscaler();
                }
            } // isHuman
        } else {
            setUnknownAutoscaler();
        }

        // Example: a uniform version of 200405 gives rank 0.200405, logName ART200405 and fName
        // Artist4.5.
        if (this.logName.equals("ART")) {
            setNature(0);
            int version = scalings.getUniformedArtistVersion();
            String strVersion = FC.IntegerToString(version);
            this.logName = "ART" + strVersion;

            this.rank = (version / 1000000.0);

            int[] versions = getArtistVersions(version);
            if (versions[1] == 0) {
                this.fName = ARTIST_STR + versions[0];
            } else {
                this.fName = ARTIST_STR + versions[0] + "." + versions[1];
            }

            this.lName = strVersion;
        }
    }

    /**
     * Convert uniformed Artist version to int pair {majorVersion,
     * minorVersion}
     *
     * @param uniformedVersion uniformed Artist version
     * @return An integer array of versions: {majorVersion, minorVersion},
     * minorVersion is 0 if unknown
     */
    public static int[] getArtistVersions(int uniformedVersion) {
        if (uniformedVersion >= 500000) {
            return new int[]{5, 0};
        } else if (uniformedVersion >= 200311) {
            return new int[]{4, 5};
        } else if (uniformedVersion >= 199708) {
            return new int[]{4, 0};
        } else if (uniformedVersion >= 199101) {
            return new int[]{3, 0};
        } else if (uniformedVersion >= 198601) {
            return new int[]{2, 0};
        }
        return new int[]{1, 0};
    }

    /**
     * logName is left unchanged, so the SAO branch keeps SAO; rank 2.0 sits above every
     * version/1000000 rank below 1000000.
     */
    private void setUnknownManualScaler() {
        this.fName = PELTATO_STR;
        this.lName = UNKNOWN_SCALER_STR;
        setNature(1);
        this.rank = 2.0;
    }

    /**
     * Unlike the manual placeholder, this also sets logName, to AUTO.
     */
    private void setUnknownAutoscaler() {
        this.fName = "Autoscaler";
        this.lName = UNKNOWN_ROBOT_STR;
        setNature(0);
        this.rank = UNKNOWN_RANK;
        this.logName = "AUTO";
    }
}
