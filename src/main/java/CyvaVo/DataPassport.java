/*
 * Decodes a sounder record preface into the time stamp, station constants, sounding-program
 * settings and ionogram grid held in this object, and converts frequencies and heights to and from
 * array indices and plot pixels. A raw header goes through unpack, which copies the preface bytes
 * and dispatches on the version byte to either the digit-per-byte decoder or the BCD decoder. A
 * universal Preface is either re-encoded into a legacy 60-byte header and unpacked the same way,
 * or read directly by fillFrom. Every decoder loads station constants first, because its
 * model-dependent branches read station.getSys(). Every decoder then builds the Doppler table and
 * resets the pixel correction, which the later conversions rely on.
 */
package CyvaVo;

import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;
import BRIRIRIX.constants.WaveForm;

import General.CommonConst;
import General.DBUtil;
import General.FC;
import General.IRIModel;
import General.Quantities.U_Hz;
import General.Quantities.U_MHz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.Quantities.U_s;
import General.StrDecoder;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Utility class to disassemble and manipulate the DPS data preface.
 */
public class DataPassport {

    /**
     * Size of the reusable preface buffer; unpack rejects any header whose preface part would not
     * fit into it.
     */
    public static final int MAX_PREFACE_LENGTH = 100;
    /**
     * Length that makeLegacyBlock1Header allocates and writes into header byte 1, leaving 60 - 3 =
     * 57 bytes of preface, which matches the array built by makeLegacyPreface.
     */
    public static final int STARDARD_HEADER_LENGTH = 60;
    /**
     * Operating-mode codes stored in sp.operating_mode: the digit decoder chooses VI, BEAM or CAL,
     * fillFrom chooses VI or BEAM, and the BCD decoder copies the code straight from preface byte
     * 41.
     */
    public static final int OM_VI = 0;
    public static final int OM_STD_DRIFT = 1;
    public static final int OM_AUTO_DRIFT = 2;
    public static final int OM_CAL = 3;
    public static final int OM_HRR = 4;
    public static final int OM_BEAM = 5;
    public static final int OM_PGH = 6;
    public static final int OM_TEST = 7;
    /** DFS type - invalid record. */
    public static final int DF_NO_DATA = 0;
    /**
     * Data-format codes stored in sp.data_format: the digit decoder picks MMM or RSF from bit 0x10
     * of the format specifier, while the BCD decoder reads the code from BCD byte 42.
     */
    public static final int DF_MMM = 1;
    public static final int DF_DRIFT = 2;
    /** DFS type - phase group height matrix. */
    public static final int DF_PGH = 3;
    public static final int DF_RSF = 4;
    public static final int DF_SBF = 5;
    public static final int DF_BIT = 6;
    /** Table of DPS-1 recorded gain values in dB. */
    private static final byte[] DPS_GAIN_1999 = {0, 6, 12, 18, 24, 30, 36, 42};
    /**
     * Alternative DPS gain tables chosen by getGain_dB according to the record time; each is
     * indexed by a gain code of 0..7.
     */
    private static final byte[] DPS_GAIN_1996 = {0, 6, 12, 18, 24, 30, 36, 54};
    private static final byte[] DPS_GAIN_1993 = {0, 6, 12, 24, 30, 36, 42, 54};
    private static final byte[] DPS_GAIN_1990 = {0, 6, 12, 18, 24, 30, 36, 42};
    /** Table of DGS-256 recorded gain values in dB. */
    public static final byte[] DGS_GAIN = {-6, 0, 6, 12};
    /**
     * Search step in kHz indexed by the frequency-search code; both decoders reject codes outside
     * 0..8 before indexing, and code 0 gives a step of 0.
     */
    public static final byte[] DPS_FREQ_SEARCH_STEP = {0, 10, 15, 20, 25, 30, 35,
        40, 45};
    /**
     * Directory under the shared resources where get_zt_to_status looks up the ZT files.
     */
    public static final String UDD_PATH = new File(CommonConst.
            getShareResourcesDir(), "UDD").getPath();
    /**
     * Receives the universal preface at the end of unpackToLegacePreface and fillFrom.
     */
    private SourcesList sl;
    /**
     * Subtracted in freq_to_pixels and added back in pixels_to_freq; calculatePixelCorrection
     * resets it to 0 at the end of every decode.
     */
    double offsetPixelCorrection_MHz;
    // ************** Public members ******************
    public TimeScale ts;
    public Dimensions dim;
    public Station station;
    public SounderProgram sp;
    public RestrictedFrequencies rfil;
    // current UDD file
    public String UDDFilePathName = null;
    public String ZTFilePathName = "";
    /**
     * When true, the next file-based get_station_const reloads the station from UDD even if the
     * SID is unchanged; initStation sets it, and so does leaving the database path.
     */
    private boolean uddObsolete;
    /**
     * When set, every decoder replaces the SID read from the preface with fixedSid before loading
     * station constants.
     */
    private boolean useFixedSid;
    private int fixedSid;
    /**
     * Passed to Station.getStationFromUDD on every UDD load.
     */
    private boolean compatibleWithOldUDD = true;
    //source of the data file
    public String source = null;
    /**
     * Reused across records: unpack overwrites only the first header_length - 3 bytes, so bytes
     * past a shorter preface keep the values of an earlier record.
     */
    public byte[] preface;
    // SID of the transmitting (if it's oblique measurement) or
    // receiving station (if measurement is vertical)
    private int sidTx = -1;
    /**
     * Cache for getUrsiTx; cashedSidTx records the sidTx the cached URSI belongs to.
     */
    private String ursiTx = null;
    private int cashedSidTx = -1;
    /**
     * Filled by calcTimeDependentParams from the IRI model.
     */
    public float sunSpotNumberSmoothed;
    public float sunSpotNumberOriginal;
    public IRIModel iriModel = new IRIModel();
    /**
     * The value 9999 marks these geomagnetic values as unknown; init restores it and
     * calcTimeDependentParams overwrites it.
     */
    public double dip;
    public double fce;
    public double declination;
    /**
     * A value of 0 together with a measurement record makes isRecordFromDIDB true, which sends
     * station loading to the database.
     */
    public int databaseType = 0;
    /** Measurement that being imported with these DataPassport). */
    private MeasurementRec measurementRec;
    /**
     * Used by the database queries; setStatement must be called before decoding a record that
     * comes from the database.
     */
    private Statement statement;
    /**
     * Cache keys for station loading; -1 means nothing is cached.
     */
    private int prevLocationID;
    private int prevEquipmentID;
    private int prevStationID;
    /**
     * Format specifier passed to unpack; the digit decoder tests bit 0x10 (RSF) and bit 0x04
     * (start height), and getPZADFilename tests bit 0x02.
     */
    public long ionogram_dfs;
    /**
     * These three fields are the first three header bytes, read by unpack before the preface copy.
     */
    public byte record_type;
    public byte header_length;
    public byte preface_version;
    /**
     * Selects the loopback attenuation table in getConstGain_dB; each decoder resets it and must
     * set it before computing the constant gain.
     */
    private boolean internalLoopbackDPS4D;

    /**
     * Enables compatibility with old UDD files by default.
     */
    public DataPassport(SourcesList sl) {
        this(sl, true);
    }

    /**
     * initStation marks the UDD data obsolete, so the first decode always loads the station.
     */
    public DataPassport(SourcesList sl, boolean compatibleWithOldUDD) {
        this.sl = sl;
        ts = new TimeScale(0L);
        dim = new Dimensions();
        initStation();
        sp = new SounderProgram();
        rfil = new RestrictedFrequencies();
        preface = new byte[MAX_PREFACE_LENGTH];
        useFixedSid = false;
        setFixedSID(0);
        this.compatibleWithOldUDD = compatibleWithOldUDD;
    }

    /** Set SID of the station that data to be imported for (without UDD file). */
    public void setFixedSID(int sid) {
        fixedSid = sid;
    }

    /**
     * Get SID that can be used instead of that from preface (without UDD file).
     */
    public int getFixedSID() {
        return fixedSid;
    }

    /** Get numeric ID of measurement being imported with these DataPassport. */
    public long getMeasurementID() {
        return measurementRec != null ? measurementRec.ident : -1;
    }

    /** Set measurement that being imported with these DataPassport. */
    public void setMeasurementRec(MeasurementRec measurementRec) {
        this.measurementRec = measurementRec;
    }

    public void setNullMeasurement() {
        measurementRec = null;
    }

    /**
     * Resets the grid and program structures and restores the 9999 sentinels; the station and the
     * time are left as they are.
     */
    public void init() {
        dim.init();
        sp.init();
        rfil.init();
        dip = 9999.0;
        fce = 9999.0;
        declination = 9999.0;
    }

    /** Prepares blank station information wrapped in DataPassport. */
    public void initStation() {
        station = new Station();
        // Clearing the cache keys forces the next get_station_const to reload the station.
        prevLocationID = -1;
        prevEquipmentID = -1;
        prevStationID = -1;
        setUddObsolete(true);
    }

    /**
     * Converts a universal preface to a legacy header and unpacks it with format 2 for directional
     * data and 4 otherwise, the same values that fillFrom puts into ionogram_dfs. Header byte 2 is
     * 0xfe, so decode_preface takes the BCD branch.
     */
    public void unpackToLegacePreface(Preface uniPreface) throws
            BadUddException, BadPrefaceException {
        byte[] header = makeLegacyBlock1Header(uniPreface);
        OpSpec_GeneralReception operation = (OpSpec_GeneralReception) uniPreface.
                getOperation();
        unpack(header, operation.isDirectionalBin() ? 2 : 4);
        sl.setUniPreface(uniPreface);
    }

    /** Get the preface and the data format specifier.
     */
    public void unpack(byte[] header, int format) throws BadUddException,
            BadPrefaceException {
        // The preface length is header_length minus the three leading bytes; for a header length
        // of 60 this copies 57 bytes from index 3. A signed length byte above 127 or below 3 gives
        // a negative length and is rejected, as is a length beyond the buffer or the header array.
        ionogram_dfs = format;
        int index = 0;
        record_type = header[index++]; // 1st byte
        header_length = header[index++]; // header length
        preface_version = header[index++];
        int length = header_length - index;
        if (length < 0 || length > preface.length
                || header_length > header.length) {
            throw new BadPrefaceException("Bad header length " + header_length
                    + " in Preface");
        }
        System.arraycopy(header, index, preface, 0, length);
        source = "Ionosonde";
        decode_preface();
    }

    /** Calculates some parameters depending of time and geomagnetic field. */
    public void calcTimeDependentParams() {
        // A latitude or longitude of 9999 means the location is unknown, so the model is skipped
        // and the previous values remain.
        if (station.getLoc().getLat() != 9999 && station.getLoc().getLon() !=
                9999) {
            iriModel.calculate(station.getLoc().getLat(), station.getLoc().
                    getLon(), ts);
            sunSpotNumberSmoothed = iriModel.getSunspotNumber();
            dip = iriModel.dip;
            fce = iriModel.fce;
            declination = iriModel.dec;
        }
    }

    /** Parses preface arrays and fills diferent wrapped structures with data. */
    public void decode_preface() throws BadUddException, BadPrefaceException {
        // Version 0 uses the digit-per-byte layout; any other value, including 0xfe from the
        // legacy conversion and 0xff, uses the BCD layout.
        if (preface_version == 0) {
            decode_preface_0();
        } else {
            decode_preface_FF();
        }
    }

    /** Parses old version preface arrays and fills diferent wrapped structures
     * with data. */
    public void decode_preface_0() throws BadUddException, BadPrefaceException {
        internalLoopbackDPS4D = false;
        int first;
        // Two digit bytes give the two-digit year, and values above 50 are placed in the 1900s:
        // digits 9,7 give 1997, and digits 0,5 give 2005.
        first = preface[0] * 10 + preface[1];
        first += (first > 50 ? 1900 : 2000);
        ts.set(Calendar.YEAR, first);
        // Day of year is stored as three digits, for example 1,2,3 giving day 123.
        first = preface[2] * 100 + preface[3] * 10 + preface[4]; //day of year
        ts.set(Calendar.DAY_OF_YEAR, first);
        first = preface[5] * 10 + preface[6]; //hours
        ts.set(Calendar.HOUR_OF_DAY, first);
        first = preface[7] * 10 + preface[8]; // minute
        ts.set(Calendar.MINUTE, first);
        first = preface[9] * 10 + preface[10]; //second
        ts.set(Calendar.SECOND, first);
        ts.set(Calendar.MILLISECOND, 0);
        // station ID is taken from the digits in bytes 40..42
        StringBuffer strSid = new StringBuffer();
        // Each digit byte is turned into an ASCII character by adding 48; only the first digit is
        // replaced by '0' when it is not a digit. Digits 0,1,2 form "012", which
        // FC.StringToInteger parses.
        char tmpChar = (char) (preface[40] + 48);
        if (!Character.isDigit(tmpChar)) {
            tmpChar = '0';
        }
        strSid.append(tmpChar);
        strSid.append((char) (preface[41] + 48));
        strSid.append((char) (preface[42] + 48));
        int tmpSID = FC.StringToInteger(new String(strSid));
        if (useFixedSid) {
            tmpSID = getFixedSID();
        }
        // Station constants must be loaded before any is_DPS call below, because those calls read
        // station.getSys().
        get_station_const(tmpSID);
        // In this layout the transmitter SID is set to the same SID that was used to load the
        // station.
        setSIDTx(tmpSID);
        // adjust range codes of record type 9
        if (is_DPS() && record_type == 9 && preface[18] == 2) {
            preface[18] = 1;
            preface[53]++;
        }

        // Phase-group-height data is recognised by byte 25: value 3 on a DPS and value 11 on other
        // models.
        sp.p1 = preface[25];
        sp.pgh_available = false;
        if (is_DPS() && sp.p1 == 3) {
            sp.pgh_available = true;
        }
        if (!is_DPS() && sp.p1 == 11) {
            sp.pgh_available = true;
        }

        // The start frequency is two digits, for example 1,5 giving 15; a value of 0 is replaced
        // by 0.5.
        double temp = preface[32] * 10 + preface[33];
        dim.sFreq = temp;
        if (dim.sFreq == 0.0) {
            dim.sFreq = 0.5;
        }
        // The coarse step comes from freqStep indexed by the low nibble of byte 34 and divided by
        // 1000, for example code 2 giving 50 / 1000 = 0.05.
        dim.iFreq = freqStep[checkTableCode(preface[34] % 16, freqStep.length)] / 1000.0;
        sp.cfs = dim.iFreq;
        // The number of fine steps is the low nibble of byte 29.
        sp.nss = preface[29] % 16;

        sp.ffs = preface[13] / 10;
        // For a multiplexed DPS run without PGH, the grid step becomes the fine step, or cfs / nss
        // when no fine step is recorded; the other value is then derived so that ffs * nss = cfs.
        // With cfs 0.05, nss 2 and ffs 0, the step and ffs both become 0.025.
        if (is_DPS() && (sp.nss > 1) && !sp.pgh_available) {
            dim.iFreq = sp.ffs > 0 ? sp.ffs : sp.cfs / sp.nss;
            if (sp.ffs == 0) {
                sp.ffs = dim.iFreq;
            } else {
                sp.cfs = dim.iFreq * sp.nss;
            }
        }
        if (!is_DPS() && sp.pgh_available) {
            sp.ffs = 0.01;
        }

        dim.eFreq = preface[35] * 10 + preface[36]; //mnf
        // Equal start and end frequencies mean a fixed-frequency record: the raw table step is
        // used as the count and the step is set to NO_VALUE.
        if (dim.eFreq == dim.sFreq) { //Fixed freq. recording etc.
            dim.tFreq = freqStep[checkTableCode(preface[34] % 16, freqStep.length)];
            dim.iFreq = NO_VALUE.MHZ;
        } else {
            // Adding a tenth of a step absorbs rounding error: start 1, end 16 and step 0.05 give
            // (15 + 0.005) / 0.05 = 300.1, which is truncated to 300.
            dim.tFreq = (int) ((dim.eFreq - dim.sFreq + dim.iFreq / 10.0) /
                    dim.iFreq);
            if (is_DPS() && sp.nss > 1) {
                // The count is truncated to a multiple of nss, so that 301 frequencies with nss 4
                // become 300.
                dim.tFreq = (dim.tFreq / sp.nss) * (sp.nss); //Multiplexed freq. recording
            }
        }

        // Byte 46 equal to 1 means vertical incidence, and anything else means beam mode.
        sp.operating_mode = (preface[46] == 1) ? OM_VI : OM_BEAM;
        sp.data_format = (((ionogram_dfs & 0x10) != 0) ? DF_RSF : DF_MMM);

        // The start height comes from heightStart indexed by byte 54 mod 8 and divided by 10, so
        // code 1 gives 10. For a DPS with format bit 0x04 and a positive byte 16, byte 16 times 10
        // is used instead.
        temp = heightStart[checkTableCode(preface[54] % 8, heightStart.length)] / 10.0;

        if ((ionogram_dfs & 0x04) != 0 && is_DPS() && preface[16] > 0) {
            temp = preface[16] * 10.0;
        }

        dim.sHeight = temp;

        // The step comes from heightStep indexed by byte 53 mod 8 and divided by 10, while the
        // table count uses byte 53 unreduced, so values of 16 or more throw. Byte 53 = 9 gives a
        // step of 5.0 and 256 heights, unless a DPS has a positive range code, which gives 128
        // heights per unit.
        dim.iHeight = heightStep[checkTableCode(preface[53] % 8, heightStep.length)] / 10.0;

        if (is_DPS() && (preface[18] > 0)) {
            dim.tHeight = 128 * preface[18];
        } else {
            dim.tHeight = heightTotal[checkTableCode(preface[53], heightTotal.length)];
        }
        // The end height is start + count * step, for example 10 + 256 * 5.0 = 1290.
        dim.eHeight = dim.sHeight + dim.tHeight * dim.iHeight;
        adjustEmptyHeights();

        // Byte 56 holds the gain code in its low three bits and the automatic-gain flag in bit
        // 0x08.
        sp.base_gain_code = preface[56] & 0x07;//standard gain, store gain adjustment
        sp.auto_gain = ((preface[56] & 0x08) != 0) ? true : false;// is it automatic gain?
        // A DPS converts the gain code with the time-dependent table and uses a todb of 3 for RSF
        // and 6 otherwise. Other models use code * 6 dB, and byte 45 below 8 selects todb 6 with
        // constant-gain code 0, otherwise todb 4 with code 1.
        if (is_DPS()) {
            sp.base_gain_db = getGain_dB(sp.base_gain_code);
            if (sp.data_format == DF_RSF) {
                sp.todb = 3;
            } else {
                sp.todb = 6;
            }
            sp.const_gain_code = (byte) -1;//not used
        } else { //it's a DGS;
            sp.base_gain_db = (preface[56] & 0x07) * 6;
            sp.todb = preface[45] < 8 ? 6 : 4;
            sp.const_gain_code = preface[45] < 8 ? 0 : 1;
        }
        // A constant-gain code of -1 yields 0 dB.
        sp.const_gain_db = getConstGain_dB(sp.const_gain_code);

        sp.schedule = preface[11];
        sp.program = preface[12];
        // The standard rate indexed by byte 48 mod 4 is scaled by the station's pulse multiplier,
        // so the system constants must already be loaded.
        sp.pulse_rate = (int) (station.getSys().getPulseMultiplier() *
                SystemSpecs.STANDARD_PULSE_REPETITION_RATES[checkTableCode(
                        preface[48] % 4,
                        SystemSpecs.STANDARD_PULSE_REPETITION_RATES.length)]);
        sp.phase_code = preface[43];
        sp.delay = preface[50];
        // On a DPS any positive code enables the frequency search, and the code is validated
        // before it indexes the step table. Other models enable it only above code 1, with a 10
        // kHz step for code 2 and 20 kHz otherwise.
        if (is_DPS()) {
            sp.freq_search_preface = preface[55];
            sp.frequency_search = (preface[55] > 0);
            if (preface[55] < 0 || preface[55] >= DPS_FREQ_SEARCH_STEP.length) {
                throw new BadPrefaceException("Bad frequency search code in "
                        + "Preface. Station URSI " + station.getLoc().getUrsi()
                        + ", SID " + station.getSID() + ", NAME "
                        + station.getLoc().getName());
            }
            sp.freq_search_step_kHz = DPS_FREQ_SEARCH_STEP[sp.freq_search_preface];
        } else {
            sp.freq_search_preface = preface[55];
            sp.frequency_search = (preface[55] > 1);
            sp.freq_search_step_kHz = preface[55] == 2 ? 10 : 20;
        }
        sp.nominal_freq_prelude = true;
        // The integration exponent is byte 47 mod 9, plus one on non-DPS models; N = 2^n, so n = 3
        // gives 8.
        sp.n = preface[47] % 9;
        if (!is_DPS()) {
            sp.n++;
        }
        sp.N = 1 << sp.n;
        // There are 2^(byte 46 mod 4) beams and 16 / beams Dopplers, for example 2 beams and 8
        // Dopplers. Non-DPS records with more than 128 heights halve the Doppler count.
        sp.n_beams = 1 << (preface[46] % 4);
        sp.n_dopplers = 16 / sp.n_beams;
        if (!is_DPS() && dim.tHeight > 128) {
            sp.n_dopplers /= 2;
        }
        // MMM data that carries phase group heights is reclassified as PGH in calibration mode.
        if (sp.data_format == DF_MMM && sp.pgh_available) {
            sp.data_format = DF_PGH;
            sp.operating_mode = OM_CAL;
        }
        sp.thresholded = false;//always

        if (is_DPS()) {
            // A DPS takes the antenna sequence from byte 30 mod 8 and uses fixed values for the
            // remaining switches and the pulse width.
            sp.ant_seq = preface[30] % 8;
            sp.alt_antenna = false;
            sp.o_and_x = (sp.ant_seq < 8);
            sp.multiplexed = sp.nss > 1 ? true : false;
            sp.phase_switched = true;
            sp.radio_silent = false;
            sp.pulse_width = 10; //default always
        } else { //it's DGS
            // On other models bit 0 of byte 49 selects a pulse width of 20 or 40.
            sp.pulse_width = (preface[49] & 0x01) == 0 ? 20 : 40;
        }

        // z' = z mod 8 and shift = t mod 4, and t' adds 4 when t is 8 or more. For t = 8, shift is
        // 0 and t' is 4; shift is raised to 1 only after t' has been computed.
        sp.z = preface[45]; sp.t = preface[46];
        sp.z_prime = sp.z % 8; sp.shift = sp.t % 4;
        sp.t_prime = sp.shift + ((sp.t >= 8) ? 4 : 0);
        if (sp.shift == 0) {
            sp.shift++; //no 0 allowed there
        }

        // Needs z, t and their derived values set first.
        sp.fillAvailableDirections();
        // l is read from byte 44 only on non-DPS models.
        sp.l = is_DPS() ? 0 : (int) preface[44];

        // Bit 0x02 of byte 49 doubles the integration time in the non-DPS Doppler table.
        sp.double_samples = (preface[49] & 0x02) != 0 ? true : false;

        // Runs last because it reads N, nss, pulse_rate, tFreq and the antenna settings set above;
        // its false result is ignored here.
        set_doppler_table();
        calculatePixelCorrection();
    }

    /** Sets SID that DPS was transmitted to if it's oblique measurement. */
    public void setSIDTx(int sid) {
        sidTx = sid;
    }

    /** Sets SID that DPS was received by. */
    public void setSIDRx(int sid) {
        station.setSID(sid);
    }

    /** Return SID of the station that DPS was transmitted to. */
    public int getSIDTx() {
        return sidTx;
    }

    /** Return SID of the station that DPS has been received by. */
    public int getSIDRx() {
        return station.getSID();
    }

    /** Returns whether the record represents oblique measurement. */
    public boolean isOblique() {
        if (isDigisonde() && getSIDTx() != -1 && getSIDTx() != station.
                getSID()) {
            return true;
        } else {
            return false;
        }
    }

    /** Returns URSI index of a station that radioseries was transmitted to. */
    public String getUrsiTx() {
        // The cache starts with both SIDs at -1, so a call before any SID has been set returns
        // null without a lookup. A failed lookup also caches null for that SID.
        if (cashedSidTx == sidTx) {
            return ursiTx;
        } else {
            cashedSidTx = sidTx;
        }
        UDDFile uddFileTx = new UDDFile();
        try {
            uddFileTx.read(sidTx, true);
        } catch (BadUddException ex) {
            //sidTx is not found in UDD files
            uddFileTx = null;
        }
        if (uddFileTx != null) {
            ursiTx = uddFileTx.getStation().getUrsi();
        } else {
            ursiTx = null;
        }
        return ursiTx;
    }

    /**
     * Leaves the pixel offset at 0, so pixel conversions measure from 0 MHz and 0 km.
     */
    private void calculatePixelCorrection() {
        offsetPixelCorrection_MHz = 0;
    }

    private boolean decode_preface_FF() throws BadUddException,
            BadPrefaceException {
        internalLoopbackDPS4D = false;
        int first;
        // The year uses the same pivot at 50 as the digit layout; bytes 1..2 are not read here,
        // and month byte 3 is reduced by 1 for the zero-based Calendar month.
        first = FC.BCD2toByte(preface, 0);
        first += (first > 50 ? 1900 : 2000);
        ts.set(Calendar.YEAR, first);
        first = FC.BCD2toByte(preface, 3);
        ts.set(Calendar.MONTH, first - 1);
        first = FC.BCD2toByte(preface, 4);
        ts.set(Calendar.DAY_OF_MONTH, first);
        first = FC.BCD2toByte(preface, 5);
        ts.set(Calendar.HOUR_OF_DAY, first);
        first = FC.BCD2toByte(preface, 6);
        ts.set(Calendar.MINUTE, first);
        first = FC.BCD2toByte(preface, 7);
        ts.set(Calendar.SECOND, first);
        ts.set(Calendar.MILLISECOND, 0);
        // The receiving SID is three ASCII characters at bytes 8..10 and the transmitter SID is at
        // bytes 11..13; the transmitter SID is parsed only after the station has been loaded.
        int tmpSID = FC.StringToInteger(StrDecoder.runISO_8859_1(preface, 8, 3));
        if (useFixedSid) { //SID was specified by user - use it instead of the one from udd
            tmpSID = getFixedSID();
        }
        get_station_const(tmpSID);
        tmpSID = FC.StringToInteger(new String(preface, 11, 3));
        setSIDTx(tmpSID);
        double temp;
        // Frequencies are BCD6 in units of 100 Hz divided by 10000, so 15000 gives 1.5, matching
        // makeLegacyPreface. Steps are BCD4 divided by 1000, so 50 gives 0.05.
        temp = FC.BCD6toInt(preface, 16) / 10000.0;
        sp.cfs = FC.BCD4toShort(preface, 19) / 1000.0;
        sp.ffs = FC.BCD4toShort(preface, 24) / 1000.0;
        sp.ffsStepping = 0; //Not a multiplexed run
        // The magnitude of byte 26 is the number of fine steps and a positive sign means
        // multiplexed; makeLegacyPreface negates it when multiplexing is off.
        sp.nss = Math.abs(preface[26]);
        if (preface[26] > 0) { //Multiplexed
            sp.multiplexed = true;
        } else {
            sp.multiplexed = false;
        }
        // PGH is recognised when the format is RSF with two fine steps of 0.005 and a coarse step
        // above 0.010001.
        sp.data_format = FC.BCD2toByte(preface, 42);
        //Phase antenna measurements
        sp.pgh_available = (sp.data_format == DF_RSF)
                && sp.ffs == 0.005 && sp.nss == 2 && sp.cfs > 0.010001;
        dim.iFreq = sp.cfs;
        dim.sFreq = temp;
        dim.eFreq = FC.BCD6toInt(preface, 21) / 10000.0; //mnf
        // For a fixed-frequency record the raw BCD coarse step is used as the frequency count.
        if (dim.eFreq == dim.sFreq) { //Fixed freq. recording etc.
            dim.tFreq = FC.BCD4toShort(preface, 19);
            dim.iFreq = NO_VALUE.MHZ;
        } else {
            // A recorded fine step that does not tile the coarse step is flagged: ffs * nss below
            // cfs gives ffsStepping 2, otherwise 1. ffs is then reset to cfs / nss for the grid;
            // cfs 0.1, nss 4 and ffs 0.02 give 0.08 < 0.1, flag 2, and ffs 0.025.
            if ((sp.nss > 1) && !sp.pgh_available) {
                if (sp.ffs == 0) {
                    sp.ffs = sp.cfs / sp.nss;
                } else if (sp.ffs * sp.nss != sp.cfs) {
                    if (sp.ffs * sp.nss < sp.cfs) {
                        sp.ffsStepping = 2; //Just to make clear that a fine stepping is present
                    } else {
                        sp.ffsStepping = 1; // 1 - fixed fine stepping
                    }
                    // recalculate sp.ffs for the frequency count
                    sp.ffs = sp.cfs / sp.nss;
                }
                dim.iFreq = sp.ffs;
            }
            // The count uses the dimensions' own routine and is then truncated to a multiple of
            // nss for multiplexed runs.
            dim.setTotalNumberOfFreqs();
            if ((sp.nss > 1) && !sp.pgh_available) { //Multiplexed freq. recording
                dim.tFreq = (dim.tFreq / sp.nss) * (sp.nss);
            }
        }

        dim.sHeight = FC.BCD4toShort(preface, 32);

        // DPS-4D start heights are adjusted: 0 becomes -20 and marks internal loopback, 77 becomes
        // 77.5, and 80 becomes 77.5 only inside a fixed time window. Other DPS models map 0 to
        // -32.
        if (isDPS4D()) {
            if (dim.sHeight == 0.0) {
                internalLoopbackDPS4D = true;
                dim.sHeight = -20.0;
            } else if (dim.sHeight == 77.0) {
                dim.sHeight = 77.5;
            } else if (dim.sHeight == 80.0 && ts.after(
                    new TimeScale(2006, 8, 20, 0, 0, 0)) && ts.before(new TimeScale(2007, 7, 29, 0, 0, 0))) {
                dim.sHeight += -2.5;
            }
        } else {
            if (is_DPS() && dim.sHeight == 0.0) {
                dim.sHeight = -32.0;
            }
        }

        // A stored step of 2 means 2.5.
        dim.iHeight = FC.BCD2toByte(preface, 34);
        if (dim.iHeight == 2.0) {
            dim.iHeight = 2.5;
        }
        dim.tHeight = FC.BCD4toShort(preface, 35);
        dim.eHeight = dim.sHeight + dim.tHeight * dim.iHeight;
        adjustEmptyHeights();

        // radio_silent starts as isOblique(). A DPS pulse rate above 1000 carries a radio-silent
        // marker, so 1200 becomes 200 and sets the flag before the multiplier is applied.
        sp.schedule = FC.BCD2toByte(preface, 14);
        sp.program = FC.BCD2toByte(preface, 15);
        sp.pulse_rate = FC.BCD4toShort(preface, 30);
        sp.radio_silent = isOblique();
        if (is_DPS() && sp.pulse_rate > 1000) {
            sp.pulse_rate -= 1000;
            sp.radio_silent = true;
        }
        sp.pulse_rate *= station.getSys().getPulseMultiplier();
        sp.phase_code = FC.BCD2toByte(preface, 27);
        sp.phase_switched = true;
        // Codes of 8 and above mean phase switching is off, so 9 becomes code 1 without switching;
        // makeLegacyPreface adds 8 in the same case.
        if (sp.phase_code >= 8) {
            sp.phase_code -= 8;
            sp.phase_switched = false;
        }

        // The BCD delay value is multiplied by 15.
        sp.delay = FC.BCD4toShort(preface, 37) * 15;

        // The search code in byte 40 is raw, not BCD, and is validated before it indexes the step
        // table.
        sp.freq_search_preface = preface[40];
        sp.frequency_search = (sp.freq_search_preface != 0);
        if (sp.freq_search_preface < 0
                || sp.freq_search_preface >= DPS_FREQ_SEARCH_STEP.length) {
            throw new BadPrefaceException(
                    "Bad frequency search code in Preface");
        }
        sp.freq_search_step_kHz = DPS_FREQ_SEARCH_STEP[sp.freq_search_preface];

        // The nominal prelude is off only for version 0xff; the legacy conversion writes 0xfe,
        // which keeps it on.
        sp.nominal_freq_prelude = ((preface_version & 0xff) != 0xff);

        // BCD byte 39 holds the gain code plus 8 when automatic gain is on: code 3 with AGC is
        // written as 11, which decodes to bit 0x08 set and 11 & 7 = 3.
        sp.base_gain_code = FC.BCD2toByte(preface, 39);
        sp.auto_gain = (sp.base_gain_code & 0x08) != 0;
        sp.base_gain_code &= 0x07;
        sp.base_gain_db = getGain_dB(sp.base_gain_code);

        sp.n = FC.BCD2toByte(preface, 29);
        if (!is_DPS()) {
            sp.n++;
        }
        sp.N = 1 << sp.n;

        // The low three bits of byte 28 give the antenna sequence and a negative byte means
        // alternate antenna. On a DPS-4D, values above 15 are fixed-antenna options: o_and_x is
        // false only for 35, and the sequence is 0 for SBF format 5 and 7 otherwise. Otherwise bit
        // 0x08 clear means both polarizations.
        sp.ant_seq = Math.abs(preface[28] % 8);
        sp.fixAntennaOption = false;
        if(isDPS4D()) {
            if(preface[28] > 15) {
                sp.o_and_x = (preface[28] != 35);
                sp.fixAntennaOption = true;
                if(FC.BCD2toByte(preface, 42) == 5) sp.ant_seq = 0; else sp.ant_seq = 7;
            } else {
                sp.o_and_x = ((preface[28]&0x08) == 0);
            }
        }
        else {
            sp.o_and_x = ((Math.abs(preface[28]) & 0x08) == 0);
        }
        sp.alt_antenna = preface[28] < 0 ? true : false;

        // The mode code is copied directly, while the Doppler and beam counts are fixed.
        sp.operating_mode = FC.BCD2toByte(preface, 41);
        sp.n_dopplers = 8;
        sp.n_beams = 7;
        sp.thresholded = preface[44] > 0;
        sp.const_gain_code = preface[45];
        // On a DPS-4D a constant-gain code beyond the measurement codes marks internal loopback,
        // which must be set before getConstGain_dB runs below.
        if(isDPS4D() &&
                sp.const_gain_code >= FD_ConstantGain.getNumberOfCodesForMeasurement()) {
            internalLoopbackDPS4D = true;
        }
        sp.const_gain_db = getConstGain_dB(sp.const_gain_code);
        // SBF data gets fixed z/t control values, and other formats zero them.
        if (sp.data_format == DF_SBF) {
            sp.z = 0xD; //control byte
            sp.z_prime = 0x5; // control byte
            sp.t = 1;
            sp.t_prime = 1; //not used for DPS
        } else {
            sp.z = sp.t = 0; // meaning parameter not used
            sp.t_prime = sp.shift = sp.z_prime = sp.l = 0;
        }
        sp.fillAvailableDirections();
        sp.todb = 3;
        sp.pulse_width = 10; // default width

        set_doppler_table();
        calculatePixelCorrection();
        return true;
    }

    /**
     * Sets the frequency grid directly and lets the dimensions recompute the count.
     */
    public void setFreqGrid(double startFreq, double endFreq, double coarseStep) {
        dim.sFreq = startFreq;
        dim.eFreq = endFreq;
        dim.iFreq = coarseStep;
        dim.setTotalNumberOfFreqs();
    }

    /**
     * Same count formula as the digit decoder: start 2, end 10 and step 0.1 give (8 + 0.01) / 0.1
     * = 80.1, which becomes 80.
     */
    public void setTotalNumberOfFreqs() {
        dim.tFreq = (int) ((dim.eFreq - dim.sFreq + dim.iFreq / 10.0) /
                dim.iFreq);
    }

    /**
     * On a DPS the empty band is 80 / step whole steps, minus 30 / step for MMM, times the step.
     * With step 5 this gives 16 steps = 80, or 10 steps = 50 for MMM; other models get 0.
     */
    public void adjustEmptyHeights() {
        int emptySteps = 0;
        if (is_DPS()) {
            emptySteps = (int) (80.0 / dim.iHeight);
            if (sp.data_format == DF_MMM) {
                emptySteps -= (int) (30.0 / dim.iHeight);
            }
        }
        dim.emptyHeights = emptySteps * dim.iHeight;
    }

    /**
     * The DPS integration time is 2 for O and X (else 1), times 2 for phase code 1, times N, times
     * 4 for DPS-1 sequence 7, times nss when multiplexed, divided by the pulse rate. O and X, N =
     * 8 and rate 200 give 0.08 s and a Doppler spacing of 12.5.
     */
    public boolean set_doppler_table() {
        double dopSpacing;
        if (is_DPS()) {
            if (sp.o_and_x) {
                sp.cit = 2.0F; //Both polarizations
            } else {
                sp.cit = 1.0F; //Only one polarization
            }
            if (sp.phase_code == 1) {
                sp.cit *= 2.0F; //Extended pcode
            }
            sp.cit *= sp.N;
            if (sp.ant_seq == 7 && isDPS1()) {
                sp.cit *= 4.0F; /* All antennas fed alternatively */
            }
            if (sp.multiplexed) {
                sp.cit *= sp.nss;
            }
            sp.cit /= sp.pulse_rate;
            // An integration time below 1 ms returns false and leaves the table unchanged.
            if (sp.cit < 0.001) {
                return false;
            }
            if (sp.N > 1) {
                dopSpacing = 1.0 / sp.cit;
            } else {
                dopSpacing = 0;
            }

            // Duration is integration time times the frequency count, divided by nss for
            // multiplexed runs. Except on a DPS-4D, AGC and frequency search each add 5 pulses per
            // frequency, or 10 with phase code 1.
            sp.duration_sec = sp.cit * dim.tFreq;
            if (sp.multiplexed) {
                sp.duration_sec /= sp.nss;
            }

            if (!isDPS4D()) {
                if (sp.auto_gain) {
                    int agcExtraSteps = 5;
                    if (sp.phase_code == 1) agcExtraSteps *= 2; //Extended pcode
                    sp.duration_sec += agcExtraSteps * 1.0 / sp.pulse_rate *
                            dim.tFreq;
                }
                if (sp.frequency_search) {
                    int fsnExtraSteps = 5;
                    if (sp.phase_code == 1) fsnExtraSteps *= 2; //Extended pcode
                    sp.duration_sec += fsnExtraSteps * 1.0 / sp.pulse_rate *
                            dim.tFreq;
                }
            }

        } else {
            // Other models use beams * N / rate, doubled when double sampling is on, and the
            // spacing is doubled when t mod 8 exceeds 4.
            sp.cit = (double) (sp.n_beams * sp.N) / sp.pulse_rate;
            if (sp.double_samples) {
                sp.cit *= 2;
            }
            if (sp.cit < 0.001) {
                return false;
            }
            dopSpacing = 1.0 / sp.cit;
            if ((sp.t % 8) > 4) {
                dopSpacing *= 2.0;
            }
        }
        // Bins are filled symmetrically at odd half-spacings: 8 Dopplers with spacing 12.5 give
        // 6.25, 18.75, 31.25 and 43.75 in slots 4..7 and their negatives in slots 3..0.
        int j = sp.n_dopplers / 2;

        for (int i = 0; i < j; i++) {
            sp.doppler_table[j + i] = dopSpacing * (double) (2 * i + 1) / 2.0;
            sp.doppler_table[j - i - 1] = -sp.doppler_table[j + i];
        }
        return true;
    }

    /**
     * Shifts by (8 - n_dopplers) / 2, so with 4 Dopplers the index is reduced by 2.
     */
    public int dopplerToIndex(int doppler) {
        return doppler - (8 - sp.n_dopplers) / 2;
    }

    /**
     * Maps an index to a signed Doppler number that skips zero: with 8 Dopplers, 0..3 become
     * -4..-1 and 4..7 become 1..4.
     */
    public int dopplerToMeaning(int dopplerIndex) {
        int halfOfTotalDopplers = sp.n_dopplers / 2;
        if (dopplerIndex < halfOfTotalDopplers) {
            return dopplerIndex - halfOfTotalDopplers;
        } else {
            return dopplerIndex - halfOfTotalDopplers + 1;
        }
    }

    /**
     * True for any model other than UNKNOWN.
     */
    public boolean isDigisonde() {
        if (station.getSys().getModel() != DigisondeModel.UNKNOWN) {
            return true;
        } else {
            return false;
        }
    }

    /** Returns whether the record was measured with a DGS-256. */
    public boolean is_DGS256() {
        if (station.getSys() == null) {
            return false;
        }
        if (station.getSys().getModel() == DigisondeModel.DGS_256) {
            return true;
        } else {
            return false;
        }
    }

    /** Returns whether the record was measured with a DPS model. */
    public boolean is_DPS() {
        if (station.getSys() == null) {
            return false;
        }
        return station.getSys().getModel().isDPS();
    }

    /** Returns whether the record was measured with a DPS-1. */
    public boolean isDPS1() {
        if (station.getSys().getModel() == DigisondeModel.DPS_1) {
            return true;
        } else {
            return false;
        }
    }

    /** Returns whether the record was measured with a DPS-4D. */
    public boolean isDPS4D() {
        if (station.getSys().getModel() == DigisondeModel.DPS_4D) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A small epsilon before rounding avoids losing a step to floating-point error. Start 1, step
     * 0.05 and 1.52 give 10.4, which becomes 10; out-of-range results and NO_VALUE inputs give -1.
     */
    public int freq_to_index(double freq_MHz) {
        if (freq_MHz >= NO_VALUE.MHZ) {
            return -1;
        } else {
            int index = (int) Math.round((freq_MHz - dim.sFreq + 1e-10) /
                    dim.iFreq);
            index = checkFreqIndex(index);
            return index;
        }
    }

    /**
     * No rounding is applied, and the result must lie in [0, tFreq) or -1.0 is returned.
     */
    public double freq_to_floatIndex(double freq) {
        if (freq >= NO_VALUE.MHZ) {
            return -1.0;
        } else {
            double index = (freq - dim.sFreq) / dim.iFreq;
            if (index < 0.0 || index >= dim.tFreq) {
                return -1.0;
            } else {
                return index;
            }
        }
    }

    /**
     * Counts pixels from 0 MHz after removing the offset, so 1.5 with step 0.05 is pixel 30.
     */
    public int freq_to_pixels(double freq) {
        if (freq >= NO_VALUE.MHZ) {
            return -1;
        } else {
            return (int) Math.round((freq - offsetPixelCorrection_MHz) / dim.iFreq);
        }
    }

    /**
     * Converts the pixel number along the frequency axis to the real frequency
     * value.
     */
    public double pixels_to_freq(int pixels) {
        if (pixels == -1) {
            return NO_VALUE.MHZ;
        } else {
            return pixels * dim.iFreq + offsetPixelCorrection_MHz;
        }
    }

    /**
     * Converts the pixel number along the frequency axis to the frequency
     * index.
     */
    public int f_pixels_to_index(int pixels) {
        // Subtracts the pixel of the start frequency and clamps negative results to 0 rather than
        // -1: start 1 with step 0.05 is pixel 20, so pixel 30 is index 10.
        int index = -1;
        if (pixels == -1) {
            return index;
        } else {
            index = pixels - (int) Math.round(
                    (dim.sFreq - offsetPixelCorrection_MHz) / dim.iFreq);
            if (index < 0) {
                index = 0;
            }
        }
        return index;
    }

    /**
     * There is no range check; any index other than -1 is extrapolated linearly.
     */
    public double index_to_freq(int index) {
        if (index == -1) {
            return NO_VALUE.MHZ;
        } else {
            return dim.sFreq + index * dim.iFreq;
        }
    }

    /**
     * Interpolates between neighbouring indices, so 10.5 with start 1 and step 0.05 gives 1.525.
     * The last index returns the last frequency with its fraction ignored, and anything outside
     * the range gives NO_VALUE.
     */
    public double index_to_freq(double floatIndex) {
        double freq = NO_VALUE.MHZ;
        int ind = (int) floatIndex;
        if (ind >= 0 && ind < total_freqs()) {
            if (ind < total_freqs() - 1) {
                freq = index_to_freq(ind);
                freq += (floatIndex - ind) * (index_to_freq(ind + 1) - freq);
            } else { //ind == total_freqs() - 1
                freq = index_to_freq(total_freqs() - 1);
            }
        }
        return freq;
    }

    /**
     * Inverse of f_pixels_to_index without the clamp.
     */
    public int freqIndex_to_pixels(int index) {
        if (index == -1) {
            return -1;
        } else {
            return index + (int) Math.round((dim.sFreq - offsetPixelCorrection_MHz) /
                    dim.iFreq);
        }
    }

    /**
     * Rounds to the nearest height index, and out-of-range results give -1.
     */
    public int height_to_index(double height) {
        if (height >= NO_VALUE.KM) {
            return -1;
        } else {
            int index = (int) Math.round((height - dim.sHeight) / dim.iHeight);
            index = checkHeightIndex(index);
            return index;
        }
    }

    public int checkHeightIndex(int index) {
        if (index < 0 || index >= dim.tHeight) {
            index = -1;
        }
        return index;
    }

    public int checkFreqIndex(int index) {
        if (index < 0 || index >= dim.tFreq) {
            index = -1;
        }
        return index;
    }

    /**
     * Accepts heights from just below the start (1e-4 tolerance) up to one step below the end
     * height.
     */
    public double height_to_floatIndex(double height) {
        if (height < (dim.sHeight - 1e-4) || height > (dim.eHeight - dim.iHeight) ||
                height >= NO_VALUE.KM) {
            return -1.0;
        } else {
            return (height - dim.sHeight) / dim.iHeight;
        }
    }

    /**
     * Counts pixels from 0 km with no offset.
     */
    public int height_to_pixels(double height) {
        if (height >= NO_VALUE.KM) {
            return -1;
        } else {
            return (int) Math.round((height) / dim.iHeight);
        }
    }

    public double pixels_to_height(int pixels) {
        if (pixels == -1) {
            return NO_VALUE.KM;
        } else {
            return pixels * dim.iHeight;
        }
    }

    /**
     * There is no range check; any index other than -1 is extrapolated linearly.
     */
    public double index_to_height(int index) {
        if (index == -1) {
            return NO_VALUE.KM;
        } else {
            return index * dim.iHeight + dim.sHeight;
        }
    }

    /** Converts index of virtual height in measurement to real virtual height. */
    public double index_to_height(double floatIndex) {
        double height = NO_VALUE.KM;
        int ind = (int) floatIndex;
        if (ind >= 0 && ind < total_heights()) {
            if (ind < total_heights() - 1) {
                height = index_to_height(ind);
                height += (floatIndex - ind) * (index_to_height(ind + 1) - height);
            } else { //ind == total_heights() - 1
                height = index_to_height(total_heights() - 1);
            }
        }
        return height;
    }

    /**
     * Shifts the index by the pixel of the start height.
     */
    public int heightIndex_to_pixels(int index) {
        if (index == -1) {
            return -1;
        } else {
            return index + (int) Math.round((dim.sHeight) / dim.iHeight);
        }
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    /** Returns whether the record was imported from the DIDB. */
    public boolean isRecordFromDIDB() {
        if (databaseType == 0 && measurementRec != null) {
            return true;
        } else {
            return false;
        }
    }

    /** Loads type of system that the data was measured with. */
    private void get_station_const(int sid) throws BadUddException {
        if (isRecordFromDIDB()) {
            getStationInfoFromDIDB(statement, sid);
        } else {
            if (prevLocationID != -1 || prevEquipmentID != -1) {
                setUddObsolete(true);
                prevLocationID = -1;
                prevEquipmentID = -1;
            }
            if (sid != prevStationID || isUddObsolete()) {
                getStationInfoFromUDD(sid);
            } else {
                station.setTime(ts); //set time anyway
            }
            get_zt_to_status(station.getSys().getAntPattern());
        }
    }

    public void setUddObsolete(boolean flag) {
        uddObsolete = flag;
    }

    public boolean isUddObsolete() {
        return uddObsolete;
    }

    public void setFixedSid(boolean flag) {
        useFixedSid = flag;
    }

    public boolean isFixedSid() {
        return useFixedSid;
    }

    /** Loads type of system that the data was measured with. */
    private void getStationInfoFromDIDB(Statement statement, int sid) throws
            BadUddException {
        // A cache hit on the same location and equipment only updates the SID.
        int locationID = measurementRec.locationID;
        int equipmentID = measurementRec.equipmentID;
        if (prevLocationID == locationID && prevEquipmentID == equipmentID) {
            station.setSID(sid);
            return;
        } else {
            prevLocationID = -1;
            prevEquipmentID = -1;
        }
        int tmpModelCode = -1;
        double pulseMultiplier = 100;
        int tmpAntPattern = -1;
        int tmpAntRotation = -1;
        int tmpQtyOfAnt = -1;
        double[] tmpAnt_x = null, tmpAnt_y = null, tmpAnt_z = null;
        try {
            // The integer IDs are appended directly to the SQL text. A missing location row leaves
            // the current location unchanged.
            ResultSet rs = statement.executeQuery("SELECT UrsiCode,Name,Lat,Lon,"
                    + "WMOID1,WMOID2,WMOID3 FROM Location WHERE Ident=" + locationID);
            if (rs.next()) {
                String ursi = rs.getString(1).trim();
                String name = rs.getString(2).trim();
                double lat = rs.getFloat(3);
                double lon = rs.getFloat(4);
                String wmoid1 = rs.getString(5).trim();
                String wmoid2 = rs.getString(6).trim();
                String wmoid3 = rs.getString(7).trim();
                station.setLocation(new StationLocation(ursi, name, lat, lon,
                        wmoid1, wmoid2, wmoid3));
                station.setSID(sid);
            }
            int antennaID = 0;
            rs = statement.executeQuery("SELECT I.Ident,A.Ident,PulseMult,A.TotAntennas,"
                    + "A.AntPatternID,A.AntRotationID FROM Equipment E,Ionosonde I,Antenna A"
                    + " WHERE I.Ident=E.IonosondeID AND A.Ident=E.AntennaID AND "
                    + "E.Ident=" + equipmentID);
            // The ionosonde Ident is passed as the model code, and the stored pulse multiplier is
            // divided by 100, so 150 becomes 1.5. Coordinate arrays are sized by TotAntennas and
            // filled in SeqNumber order.
            if (rs.next()) {
                tmpModelCode = rs.getShort(1);
                antennaID = rs.getShort(2);
                pulseMultiplier = rs.getInt(3) / 100.0;
                tmpQtyOfAnt = rs.getShort(4);
                tmpAntPattern = rs.getShort(5);
                tmpAntRotation = rs.getShort(6);

                tmpAnt_x = new double[tmpQtyOfAnt];
                tmpAnt_y = new double[tmpQtyOfAnt];
                tmpAnt_z = new double[tmpQtyOfAnt];

                rs = statement.executeQuery("SELECT x,y,z FROM AntCoord WHERE "
                        + "AntennaID=" + antennaID + " ORDER BY SeqNumber");

                int i = 0;
                while (rs.next()) {
                    tmpAnt_x[i] = rs.getFloat(1);
                    tmpAnt_y[i] = rs.getFloat(2);
                    tmpAnt_z[i] = rs.getFloat(3);
                    i++;
                }

            } else {
                // Without an equipment row the method returns early, leaving the system constants
                // and the cache unchanged.
                return;
            }
            SystemSpecs ss = new SystemSpecs(tmpModelCode, tmpAnt_x, tmpAnt_y,
                    tmpAnt_z, tmpAntPattern, tmpAntRotation, pulseMultiplier);
            station.setSys(ss);
            get_zt_to_status(station.getSys().getAntPattern());
            prevLocationID = locationID;
            prevEquipmentID = equipmentID;
        } catch (SQLException ex) {
            // SQL failures are reported and rethrown as BadUddException.
            DBUtil.showSQLError(ex, "Error of reading station info");
            throw new BadUddException("From DIDB");
        }
    }

    /** Not supported; does nothing. */
    public void getStationInfoFromSPIDR() throws BadUddException {
    }

    /**
     * Replaces the station object, stamps it with the current time, clears the obsolete flag and
     * remembers the SID for the cache.
     */
    public void getStationInfoFromUDD(int sid) throws BadUddException {
        station = Station.getStationFromUDD(sid, compatibleWithOldUDD);
        UDDFilePathName = UDDFile.getUDDFileName(sid);
        station.setTime(ts);
        setUddObsolete(false);
        prevStationID = sid;
    }

    /** Loads the zt-to-status matrix from the ZT file,
     'S' suffix for DGS and 'P' for DPS. */
    public void get_zt_to_status(int antenna_pattern) throws BadUddException {
        String ZTFilePathName;
        int i;
        switch (antenna_pattern) {
            case 1:
                for (int k = 0; k < sp.mirror6_to_12.length; k++) {
                    sp.az6_to_az12[k] = sp.rotated6_to_12[k];
                }
                ZTFilePathName = new File(UDD_PATH, "ROTATED.ZT").getPath();
                break;
            case 2:
                for (int k = 0; k < sp.mirror6_to_12.length; k++) {
                    sp.az6_to_az12[k] = sp.mirror6_to_12[k];
                }
                ZTFilePathName = new File(UDD_PATH, "MIRROR.ZT").getPath();
                break;
            default: //The standard antenna pattern will be assigned
                for (i = 0; i < sp.mirror6_to_12.length; i++) {
                    sp.az6_to_az12[i] = sp.standard6_to_12[i];
                }
                ZTFilePathName = new File(UDD_PATH, "STANDARD.ZT").getPath();
                break;
        }
        if (is_DPS()) {
            ZTFilePathName += "P";
        } else {
            ZTFilePathName += "S";
        }

        int zz, tt;
        FileReader fr = null;
        try {
            fr = new FileReader(ZTFilePathName);
            BufferedReader br = new BufferedReader(fr);
            String one_line;
            while ((one_line = br.readLine()) != null) {
                if (one_line.length() < 2) {
                    continue; // ignore empty lines
                }
                // Lines shorter than 2 characters and lines starting with ';' are skipped, and
                // only lines starting with 'z' are parsed.
                if (one_line.charAt(0) == ';') {
                    continue; // it is a comment - ignore it
                }
                if (one_line.charAt(0) == 'z') {
                    // After two skipped tokens, z is reduced mod 8 and t becomes t mod 4 plus 4
                    // when t is 8 or more (t = 9 gives 5), followed by eight status bytes for that
                    // cell.
                    StringTokenizer st = new StringTokenizer(one_line, " (),=;");
                    st.nextToken();// ignore first token (z)
                    st.nextToken();// ignore second token

                    zz = Integer.parseInt(st.nextToken());
                    zz %= 8;
                    i = Integer.parseInt(st.nextToken());
                    tt = i % 4;
                    if (i >= 8) {
                        tt += 4;
                    }

                    for (i = 0; i < 8; i++) {
                        sp.zt_to_status[zz][tt][i] = (byte) Integer.parseInt(st.nextToken());
                    }
                }
            }
        } catch (IOException ex) {
            // Read errors are only printed, so cells not reached keep their earlier contents.
            Util.printThreadStackTrace(ex);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ex) {
                    Util.showError(ex.toString());
                }
            }
        }
    }

    /**
     * @return true, if measured frequency of a given unprocessed ionogram is
     * fixed, i.e. if starting frrequency is equal to end one
     */
    public boolean fixed_frequency() {
        // Uses exact equality of the two decoded doubles.
        if (dim.sFreq == dim.eFreq) {
            return true;
        } else {
            return false;
        }
    }

    /** Returns the number of frequency points in the ionogram uncorrected. */
    public int total_freqs() {
        return dim.tFreq;
    }

    /** Returns number of ranges in this ionogram. */
    public int total_heights() {
        return dim.tHeight;
    }

    /** Get that part of power level that should be taken into account
     * even in scaled data.
     */
    public int baseGainContribution() {
        // On a DPS with automatic gain the base gain contributes 0 dB.
        int base_gain_contribution_db = sp.base_gain_db;
        if ((is_DPS()) && sp.auto_gain) {
            base_gain_contribution_db = 0;
        }
        return base_gain_contribution_db;
    }

    /** Converts code of DPS gain to a real decibel value. */
    public byte getGain_dB(int gainCode) {
        // Negative codes are clamped to 0. A DPS-4D uses the receiver attenuation table; other
        // models reduce the code mod 8 and pick the table by the record time compared with fixed
        // cut-over times, so code 7 gives 42 in the newest table.
        if (gainCode < 0) {
            gainCode = 0;
        }
        if (isDPS4D()) {
            return (byte) FD_RxGain.getAtten_dB(gainCode);
        } else {
            gainCode = gainCode % 8; //include mapping if code is greater than 7
            if (ts.after(new TimeScale(1999, 7, 29, 0, 0, 0))) {
                return DPS_GAIN_1999[gainCode];
            } else if (ts.after(new TimeScale(1996, 5, 31, 0, 0, 0))) {
                return DPS_GAIN_1996[gainCode];
            } else if (ts.after(new TimeScale(1993, 12, 1, 0, 0, 0))) {
                return DPS_GAIN_1993[gainCode];
            } else {
                return DPS_GAIN_1990[gainCode];
            }
        }
    }

    /** Converts code of DPS constant gain to a real decibel value. */
    public byte getConstGain_dB(int gainCode) {
        // Negative codes give 0 dB. A DPS-4D uses the loopback or measurement table according to
        // internalLoopbackDPS4D, other DPS models use 6 dB per code, and remaining models use 32
        // dB per code.
        if (gainCode < 0) {
            return 0;
        } else {
            if (isDPS4D()) {
                if (!internalLoopbackDPS4D) {
                    return (byte) FD_ConstantGain.getAtten_dB(gainCode);
                } else {
                    return (byte) FD_ConstantGain.getLoopbackAtten_dB(gainCode);
                }
            } else if (is_DPS()) {
                return (byte) (6 * gainCode);
            } else { //32 dB
                return (byte) (32 * gainCode);
            }
        }
    }

    /**
     * Unknown or uncoded waveforms give 0; otherwise the result is chips times samples per chip.
     */
    public int calcLengthOfCodeInSamples() {
        WaveForm waveform = WaveForm.get(sp.phase_code);
        if (waveform == null || !waveform.isCoded()) {
            return 0;
        } else {
            return waveform.getNumberOfChips() * getNumberOfSamplesPerChip();
        }
    }

    /**
     * One range step spans 2 * step / 0.3 in chip-length units, so a step of 5 gives about 33.3
     * and a chip length of 66.7 rounds to 2 samples per chip.
     */
    public int getNumberOfSamplesPerChip() {
        F_Waveform waveform = new F_Waveform();
        double chipLength_us = waveform.getChipLength_us();
        double rangeStep_km = dim.iHeight;
        return (int) Math.round(chipLength_us / (2.0 * rangeStep_km /
                0.3));
    }
    /**
     * Lookup tables for the digit-layout decoder; every lookup goes through checkTableCode.
     */
    static final int[] freqStep = {200, 100, 50, 25, 100, 50, 25, 12, 10,
        5, 1, 1, 1, 1, 1, 1};
    static final int[] heightStep = {25, 50, 100, 25, 50, 100, 1, 1};
    static final int[] heightTotal = {128, 128, 128, 1, 1, 1, 1, 1, 256, 256,
        256, 128, 128, 1, 1, 1};
    static final int[] heightStart = {0, 100, 600, 1600, 3800, 7600, 7000,
        10200};

    /** Returns the code if it is a valid index of a table of given length. */
    private static int checkTableCode(int code, int tableLength)
            throws BadPrefaceException {
        // Throws rather than clamping, so a malformed code stops decoding of the whole record.
        if (code < 0 || code >= tableLength) {
            throw new BadPrefaceException("Bad code " + code + " in Preface");
        }
        return code;
    }

    /** Makes a 60-byte legacy header from the universal preface. */
    private static byte[] makeLegacyBlock1Header(Preface uniPreface) {
        // Record type is 7 for directional data and 3 otherwise. Version byte 0xfe routes decoding
        // to the BCD decoder with the nominal prelude on.
        byte[] preface = makeLegacyPreface(uniPreface);
        byte[] header = new byte[STARDARD_HEADER_LENGTH];
        OpSpec_Sounding operation = (OpSpec_Sounding) uniPreface.getOperation();
        if (operation.isDirectionalBin()) {
            header[0] = 7;
        } else {
            header[0] = 3;
        }
        header[1] = STARDARD_HEADER_LENGTH;
        header[2] = (byte) 0xfe;
        System.arraycopy(preface, 0, header, 3, preface.length);
        return header;
    }

    /**
     * Fills the same fields directly from a universal preface without the byte round trip; only
     * the linear coarse-stepping law is accepted.
     */
    public void fillFrom(Preface uniPreface) throws BadUddException,
            BadPrefaceException {
        OpSpec_Sounding operation = (OpSpec_Sounding) uniPreface.getOperation();

        if (operation.getCoarseFreqLaw() != CoarseFreqLaw.COARSE_LINEAR) {
            throw new BadUddException("Doesn't have support for stepping law "
                    + operation.getCoarseFreqLaw() + ", only "
                    + CoarseFreqLaw.COARSE_LINEAR + " is supported");
        }

        ts = uniPreface.getStartTime();
        int tmpSID = ((Station) uniPreface.getStation()).getSID();
        if (useFixedSid) { //SID was specified by user - use it instead of the one from udd
            tmpSID = getFixedSID();
        }
        // The station is loaded with the receiving SID, after any fixed-SID override, before the
        // transmitter SID is taken from characters 3..5 of the remote transmitter ID.
        get_station_const(tmpSID);
        if (operation.isSyncedToRemoteTransmitter()) {
            tmpSID = FC.StringToInteger(operation.getRemoteTransmitterID().substring(
                    3, 6));
        }
        setSIDTx(tmpSID);
        int lowerFreq_kHz = (int) Math.round(operation.
                getLowerFreqLimit(U_kHz.get()));
        int upperFreq_kHz = (int) Math.round(operation.
                getUpperFreqLimit(U_kHz.get()));
        if (operation.getWaveform().isBiFreqSignal()) {
            //shift to the selected frequency of the bi-frequency signal
            int twinFreqOffset_kHz = (int) Math.round((operation.getWaveform().
                    getChipFreq_Hz() / 2.0) / 1e3);
            if (operation.getFreqsSelectedCode() == 2) {
                lowerFreq_kHz = lowerFreq_kHz - twinFreqOffset_kHz;
                upperFreq_kHz = upperFreq_kHz - twinFreqOffset_kHz;
            } else if (operation.getFreqsSelectedCode() == 1) {
                lowerFreq_kHz = lowerFreq_kHz + twinFreqOffset_kHz;
                upperFreq_kHz = upperFreq_kHz + twinFreqOffset_kHz;
            }
        }
        dim.sFreq = lowerFreq_kHz / 1.e3;
        dim.eFreq = upperFreq_kHz / 1.e3;
        sp.cfs = operation.getLinCoarseFreqStep(U_MHz.get());
        sp.ffs = operation.getLinFineFreqStep(U_MHz.get());
        sp.nss = operation.getNumberOfFineSteps();
        sp.multiplexed = operation.getFineStepMultiplexingEnabled();
        sp.data_format = operation.isDirectionalBin() ? DF_RSF : DF_SBF;
        //Phase antenna measurements
        sp.pgh_available = (sp.data_format == DF_RSF)
                && sp.ffs == 0.005 && sp.nss == 2 && sp.cfs > 0.010001;
        // The grid step is the fine step only for multiplexed runs without PGH.
        dim.iFreq = ((sp.nss > 1) && !sp.pgh_available) ? sp.ffs : sp.cfs;
        dim.tFreq = (int) ((dim.eFreq - dim.sFreq + dim.iFreq / 10.0) /
                dim.iFreq);
        sp.ffsStepping = 0;
        dim.sHeight = uniPreface.getStartRange(U_km.get());
        internalLoopbackDPS4D = operation.isInternalLoopback();
        // Unlike the BCD decoder, a start range of 0 becomes -20 here for every model.
        if (dim.sHeight == 0.0) {
            dim.sHeight = -20.0;
        }

        dim.iHeight = uniPreface.getRangeStep(U_km.get());
        dim.tHeight = uniPreface.getNumberOfRanges();
        dim.eHeight = dim.sHeight + dim.tHeight * dim.iHeight;
        adjustEmptyHeights();
        sp.schedule = uniPreface.getSchedNumber();
        sp.program = uniPreface.getProgNumber();
        sp.pulse_rate = (int) Math.round(operation.getPulseRate());
        sp.radio_silent = operation.isRadioSilent();
        sp.phase_code = operation.getWaveform().getIdent();
        sp.phase_switched = operation.getInterpulsePhaseSwitchingEnabled();
        double delay_ms = Const.getShortestInterpulsePeriodUnits().qy(
                operation.getProgramStartDelay()).get(U_ms.get());
        // The delay in ms is multiplied by 299792.458 and divided by 10000, so 1 ms gives 29 after
        // truncation.
        sp.delay = (int) (299792.458 * delay_ms / 10000.0);
        sp.freq_search_preface = 0;
        sp.frequency_search = false;
        sp.nominal_freq_prelude = true;
        sp.base_gain_code = operation.getRxGainCode();
        sp.auto_gain = operation.getAutoGainControlEnabled();
        sp.base_gain_db = getGain_dB(sp.base_gain_code);
        // The integration exponent is the exact base-2 logarithm of the repetition count, so 8
        // repetitions give n = 3 and N = 8.
        sp.n = Util.getExactLogOf2(uniPreface.getNumberOfIntegReps());
        sp.N = 1 << sp.n;
        sp.o_and_x = (operation.getPolarizations() == Polarizations.POL_OX);
        sp.ant_seq = getAntSeq(operation);
        sp.alt_antenna = false;
        sp.operating_mode = operation.isDirectionalBin() ? OM_BEAM : OM_VI;
        sp.n_dopplers = 8;
        sp.n_beams = 7;
        sp.thresholded = false;//always
        sp.const_gain_code = operation.getConstantGainCode();
        sp.const_gain_db = getConstGain_dB(sp.const_gain_code);
        if (sp.data_format == DF_SBF) {
            sp.z = 0xD; //control byte
            sp.z_prime = 0x5; // control byte
            sp.t = 1;
            sp.t_prime = 1; //not used for DPS
        } else {
            sp.z = sp.t = 0; // meaning parameter not used
            sp.t_prime = sp.shift = sp.z_prime = sp.l = 0;
        }
        sp.fillAvailableDirections();
        sp.todb = 3;
        sp.pulse_width = 10; //default always
        set_doppler_table();
        calculatePixelCorrection();
        // Uses the same format values as unpackToLegacePreface, and passes the universal preface
        // to the sources list last.
        ionogram_dfs = operation.isDirectionalBin() ? 2 : 4;
        sl.setUniPreface(uniPreface);
    }

    /**
     * Decodes the antenna option only on systems with at most 4 antennas: option 4 gives log 2 and
     * sequence 3. A negative result gives 7 for directional data and 0 otherwise.
     */
    public static byte getAntSeq(OpSpec_Sounding operation) {
        int testedAntenna = -1;
        //antenna option is decoded only for systems with up to 4 antennas
        if (Const.getMaxNumberOfAntennas() <= 4) {
            testedAntenna = Util.getExactLogOf2(operation.getAntennaOption());
        }
        if (testedAntenna < 0) {
            if (operation.isDirectionalBin()) {
                return 7;
            } else {
                return 0;
            }
        } else {
            return (byte) (testedAntenna + 1);
        }
    }

    /**
     * Builds the 57-byte BCD layout that decode_preface_FF reads, with time at bytes 0..7 and
     * ASCII SIDs at 8..13.
     */
    private static byte[] makeLegacyPreface(Preface pref) {
        byte[] preface = new byte[57];
        TimeScale ts = pref.getStartTime();
        preface[0] = FC.byteToBCD2((byte) (ts.get(Calendar.YEAR) % 100));
        FC.shortToBCD4((short) ts.get(Calendar.DAY_OF_YEAR), preface, 1);
        preface[3] = FC.byteToBCD2((byte) (ts.get(Calendar.MONTH) + 1));
        preface[4] = FC.byteToBCD2((byte) ts.get(Calendar.DAY_OF_MONTH));
        preface[5] = FC.byteToBCD2((byte) ts.get(Calendar.HOUR_OF_DAY));
        preface[6] = FC.byteToBCD2((byte) ts.get(Calendar.MINUTE));
        preface[7] = FC.byteToBCD2((byte) ts.get(Calendar.SECOND));
        int sid = ((Station) pref.getStation()).getSID();
        preface[8] = (byte) ('0' + sid / 100);
        preface[9] = (byte) ('0' + (sid / 10) % 10);
        preface[10] = (byte) ('0' + sid % 10);
        OpSpec_Sounding operation = (OpSpec_Sounding) pref.getOperation();
        if (!operation.isSyncedToRemoteTransmitter()) {
            preface[11] = preface[8];
            preface[12] = preface[9];
            preface[13] = preface[10];
        } else {
            String strSID = operation.getRemoteTransmitterID();
            preface[11] = (byte) strSID.charAt(3);
            preface[12] = (byte) strSID.charAt(4);
            preface[13] = (byte) strSID.charAt(5);
        }
        // Schedule and program are folded into 1..15, so program 17 becomes 1 + (16 % 15) = 2; a
        // non-positive schedule leaves byte 14 at 0.
        if (pref.getSchedNumber() > 0) {
            preface[14] = (byte) (1 + ((pref.getSchedNumber() - 1) % 15));
        }
        preface[15] = (byte) (1 + ((pref.getProgNumber() - 1) % 15));
        int lowerFreq_100Hz = (int) Math.round(operation.
                getLowerFreqLimit(U_Hz.get(100)));
        int upperFreq_100Hz = (int) Math.round(operation.
                getUpperFreqLimit(U_Hz.get(100)));
        if (operation.getWaveform().isBiFreqSignal()) {
            //shift to the selected frequency of the bi-frequency signal
            int twinFreqOffset_100Hz = (int) Math.round(
                    (operation.getWaveform().getChipFreq_Hz() / 2.0) / 1e2);
            if (operation.getFreqsSelectedCode() == 2) {
                lowerFreq_100Hz = lowerFreq_100Hz - twinFreqOffset_100Hz;
                upperFreq_100Hz = upperFreq_100Hz - twinFreqOffset_100Hz;
            } else if (operation.getFreqsSelectedCode() == 1) {
                lowerFreq_100Hz = lowerFreq_100Hz + twinFreqOffset_100Hz;
                upperFreq_100Hz = upperFreq_100Hz + twinFreqOffset_100Hz;
            }
        }
        // Frequencies are written as BCD6 in 100 Hz units and steps as BCD4 in kHz, truncated to
        // short; the fine step is written only when there is more than one fine step.
        FC.intToBCD6(lowerFreq_100Hz, preface, 16);
        FC.shortToBCD4((short) operation.getLinCoarseFreqStep(U_kHz.get()),
                preface, 19);
        FC.intToBCD6(upperFreq_100Hz, preface, 21);
        if (operation.getNumberOfFineSteps() > 1) {
            FC.shortToBCD4((short) operation.
                    getLinFineFreqStep(U_kHz.get()), preface, 24);
        } else {
            FC.shortToBCD4((short) 0, preface, 24);
        }
        // The fine-step count is negated when multiplexing is off, which the BCD decoder reads
        // back as not multiplexed.
        preface[26] = (byte) operation.getNumberOfFineSteps();
        if (!operation.getFineStepMultiplexingEnabled()) { //!isMultiplexed
            preface[26] = (byte) -preface[26];
        }
        // Adds 8 when phase switching is off, which the BCD decoder undoes.
        byte waveform = (byte) operation.getWaveform().getIdent();
        if (!operation.getInterpulsePhaseSwitchingEnabled()) {
            waveform += 8;
        }
        preface[27] = FC.byteToBCD2(waveform);
        int testedAntenna = -1;
        if (Const.getMaxNumberOfAntennas() <= 4) { //antenna option is decoded only for systems with up to 4 antennas
            testedAntenna = Util.getExactLogOf2(operation.getAntennaOption());
        }
        // With no decoded antenna option, non-SBF data gets sequence 7; single-polarization
        // soundings set bit 0x08.
        if (testedAntenna < 0) {
            if (!operation.isSBF()) {
                preface[28] = 7;
            }
        } else {
            preface[28] = (byte) (testedAntenna + 1);
        }
        if (operation.getPolarizations() == Polarizations.POL_O
                || operation.getPolarizations() == Polarizations.POL_X) {
            preface[28] |= 0x08;
        }
        byte power2 = (byte) Util.getExactLogOf2
                            (pref.getNumberOfIntegReps());
        preface[29] = FC.byteToBCD2(power2);
        FC.shortToBCD4((short) operation.getPulseRate(), preface, 30);
        FC.shortToBCD4((short) pref.getStartRange(U_km.get()), preface, 32);

        preface[34] = FC.byteToBCD2((byte) pref.getRangeStep(U_km.get()));
        short numRanges = (short) pref.getNumberOfRanges();
        // round the number of ranges up to a multiple of 128
        numRanges = (short) ((((numRanges - 1) / 128) + 1) * 128);

        FC.shortToBCD4(numRanges, preface, 35);
        FC.shortToBCD4((short) 0, preface, 37);
        byte gain = (byte) operation.getRxGainCode();
        // For range steps above 10 km the pulse rate, start and step bytes are overwritten with
        // values derived from the time-based range step, start range and step.
        if (pref.getRangeStep(U_km.get()) > 10.0) {
            FC.shortToBCD4((short) (1.0 / operation.getRangeStep(U_s.get())),
                    preface, 30);
            FC.shortToBCD4((short) pref.getStartRange(U_ms.get()), preface, 32);
            preface[34] = FC.byteToBCD2((byte) pref.getRangeStep(U_ms.get()));
        }
        // Automatic gain adds 8 before BCD encoding, so code 3 becomes 11.
        if (operation.getAutoGainControlEnabled()) {
            gain += 8;
        }
        preface[39] = FC.byteToBCD2(gain);
        preface[40] = 0;
        // Directional data gets mode 5 (BEAM) and format 4 (RSF); other data gets mode 0 (VI) and
        // format 5 (SBF).
        if (operation.isDirectionalBin()) {
            preface[41] = 5;
            preface[42] = 4;
        } else {
            preface[41] = 0;
            preface[42] = 5;
        }
        preface[45] = (byte) operation.getConstantGainCode();
        return preface;
    }

    public String getPZADFilename() {
        // tt is computed like t' in the digit decoder: t mod 4, plus 4 when t is 8 or more.
        int zz = sp.z % 8;
        int tt = sp.t;
        int shift = tt % 4;
        tt = shift + (tt >= 8 ? 4 : 0);

        String filename = null;
        if (is_DPS()) {
            // On a DPS, Doppler colouring is used unless tt is 3 or format bit 0x02 is set;
            // otherwise the antenna pattern selects the beam file, and any pattern other than 0..3
            // leaves the name null.
            if (tt != 3 && (ionogram_dfs & 2L) == 0L) {
                filename = "DOPPLER.PZA";
            } else {
                switch (station.getSys().getAntPattern()) {
                case 0:
                case 3:
                    filename = "BEAM_STD.PZA";
                    break;
                case 1:
                    filename = "BEAM_ROT.PZA";
                    break;
                case 2:
                    filename = "BEAM_MIR.PZA";
                    break;
                }
            }
        } else {
            // Other models build the name from z mod 8 and tt, so z = 13 and t = 9 give
            // "DGS_55.PZA".
            filename = "DGS_" + String.valueOf(zz) + String.valueOf(tt) + ".PZA";
        }

        if (filename == null)
            Util.showError("PZADtoColor: Faild to build file name from given DataPassport");

        return filename;
    }
}
