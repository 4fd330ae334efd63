/*
 * Models one stored trackers calibration measurement as an ordered field structure: an HK
 * signature, a one-byte format version, a general measurement header and a housekeeping data
 * block. Both constructors build the fields with setFields before anything else, and the filled-in
 * constructor then stores values, validates them and computes offsets. read(String) opens a file
 * and passes it to the private read(FileRW), which checks a fixed-size prefix before reading and
 * extracting the whole measurement. write(String) validates the values and writes getBytes(). Both
 * file methods return null on success and a message on failure.
 */
package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;

import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.StrDecoder;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.FS_HKSignature;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.ScData.F_UMSHVersion;
import IxreDor.Data.ScData.MeasGenHeader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Trackers Calibration Measurement.
 * 
 */
public class TrkCalMeasurementV1 extends FieldStruct {

    public static final String MNEMONIC = "TRK_CAL_MEAS_V1";
    public static final String NAME = "Trackers Calibration Measurement V1";

    // the HK signature is used for the measurement
    private static final byte[] SIGNATURE = Const.getHKSignature(); 

    /**
     * No extra consistency rules are defined here, which matches check(), since it only delegates
     * to the superclass.
     */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = {};

    /**
     * Built once at class loading with the no-argument constructor, so getMinLength and
     * getMaxLength can read their limits without a caller-side object.
     */
    private static TrkCalMeasurementV1 stub = new TrkCalMeasurementV1();


    /**
     * Order matters here: setFields must run first because every put looks its field up by
     * mnemonic, and calcOffset runs only after check passes. A failed check throws
     * RuntimeException carrying check's message, so no object is returned.
     */
    public TrkCalMeasurementV1(SEHKData hkData, MeasGenHeader measGenHeader) {
        super(MNEMONIC, NAME);
        // creates and adds all fields in right order
        setFields();
        // puts all values
        putMeasSignature(SIGNATURE);
        // This constructor always stores the first entry of UMSH_VERSIONS as the version.
        putVersion(BRIRIRIX_Constants.UMSH_VERSIONS[0]);
        putMeasGenHeader(measGenHeader);
        putHKData(hkData);
        String err = check();
        if (err != null) throw new RuntimeException(err);
        // good - computes offsets
        calcOffset();
    }

    /**
     * Builds fields and offsets only and leaves the values unset, so write refuses this object
     * until every field is filled, while read can fill it from a file.
     */
    public TrkCalMeasurementV1() {
        super(MNEMONIC, NAME);

        // creates and adds all fields in right order
        setFields();
        // good - computes offsets
        calcOffset();
    }


    public void setFields() {
        add(new FS_HKSignature());
        add(new F_UMSHVersion());
        add(new MeasGenHeader());
        add(new SEHKData());
    }


    /**
     * Both limits are round-up byte lengths of the static stub, so they describe the field layout
     * rather than any particular measurement read from a file.
     */
    public static int getMinLength() {
        return stub.getMinRoundUpBytesLength();
    }


    public static int getMaxLength() {
        return stub.getMaxRoundUpBytesLength();
    }


    public byte[] getMeasSignature() {
        return ((FS_HKSignature)getProField("HK_SIGN")).byteValues();
    }


    public int getVersion() {
        // The stored value comes back as a long and is narrowed to int.
        return (int)longValue("UMSH_VERSION");
    }


    public MeasGenHeader getMeasGenHeader() {
        return (MeasGenHeader)getProField("MEAS_GEN_HDR");
    }


    /**
     * Returned as the branched structure so that callers can inspect which branch was read, as
     * read(FileRW) does.
     */
    public SEBranchedStruct getHKData() {
        return (SEBranchedStruct)getProField("HK_DATA");
    }


    public void putMeasSignature(byte[] signature) {
        ((FS_HKSignature)getProField("HK_SIGN")).put(signature);
    }


    public void putVersion(int value) {
        put("UMSH_VERSION", value);
    }


    /**
     * Takes Object rather than MeasGenHeader; the constructor passes a MeasGenHeader.
     */
    public void putMeasGenHeader(Object object) {
        put("MEAS_GEN_HDR", object);
    }


    public void putHKData(SEBranchedStruct hkData) {
        put("HK_DATA", hkData);
    }


    /**
     * Only a null filename throws. A missing path or an empty file is reported before any opening,
     * and IO or data-format exceptions from the private read become the returned message.
     */
    public String read(String filename) {
        if (filename == null) throw new IllegalArgumentException("filename is null");
        // if file is wrong - returns with specific informative message
        if (!new File(filename).isFile())
            return "file "+filename+" does not exist";
        if (new File(filename).length() == 0)
            return "zero-length file, "+filename;
        FileRW file = null;
        String errMsg = null;
        try {
            file = new FileRW(filename, "r");
            read(file);
        } catch (IOException ioe) {
            errMsg = ioe.getMessage();      // just passes to upper level, additional analysis and messaging is not needed
        } catch (IllegalDataFieldException idfe) {
            errMsg = idfe.getMessage();     // just passes to upper level, additional analysis and messaging is not needed
        } finally {
            // A closing error is shown through Util.showError and does not replace the message
            // returned.
            if (file != null) try {file.close();} catch (IOException ioe) {Util.showError(ioe.toString());}
        }
        return errMsg;
    }


    /**
     * Returns a message when values are unset, when check fails, or when opening or writing
     * throws; otherwise it returns null.
     */
    public String write(String filename) {
        if (filename == null) throw new IllegalArgumentException("filename is null");
        // all fields should be set
        if (!isValueSet())
            return "field's values are not set\n"+NAME;
        // also consistency check
        String err = check();
        if (err != null) return err;
        // writes
        new File(filename).delete();
        FileRW file = null;
        String errMsg = null;
        try {
            file = new FileRW(filename, "rw");
            file.write(getBytes());
        } catch (IOException ioe) {
            errMsg = ioe.getMessage();      // just passes to upper level, additional analysis and messaging is not needed
        } catch (IllegalDataFieldException idfe) {
            errMsg = idfe.getMessage();    // just passes to upper level, additional analysis and messaging is not needed
        } finally {
            if (file != null) try {file.close();} catch (IOException ioe) {Util.showError(ioe.toString());}
        }
        return errMsg;
    }


    /**
     * Reads in two passes. The first reads a prefix long enough for the signature, the version
     * byte and the largest possible header. Once the header gives the total length, the second
     * reads the whole measurement from offset zero.
     */
    private void read(FileRW file) throws IOException, IllegalDataFieldException {
        String filename = file.getFullFileName();
        long lengthOfFile = file.length();
        // minimal length of measurement is rough estimate
        int lengthFromFile = FS_HKSignature.LENGTH + 1 + MeasGenHeader.getMaxLength();
        if (lengthOfFile < lengthFromFile)
            throw new IllegalDataFieldException("lengthOfFile, "+lengthOfFile+", is less than minimum "+
                                                "Trackers Calibration measurement length, "+lengthFromFile);

        byte[] bytes = new byte[lengthFromFile];
        file.read(bytes);
        // analyses measurement in steps

        // measurement signature
        byte[] signature = Arrays.copyOf(bytes, SIGNATURE.length);
        if (!Arrays.equals(SIGNATURE, signature))
            throw new IllegalDataFieldException("Trackers Calibration Measurement "+
                                                " in file "+filename+"\n"+
                                                "illegal signature, "+StrDecoder.runISO_8859_1(signature));
        // version
        int version = FC.bytes2Int(bytes, SIGNATURE.length, 1);
        if (version > 1)
            throw new IllegalDataFieldException("Trackers Calibration Measurement "+
                                                " in file "+filename+"\n"+
                                                "should be version 1, but is "+version);

        // measurement header
        MeasGenHeader header = new MeasGenHeader(bytes, FS_HKSignature.LENGTH + 1);
        // The total length from the header is checked in turn. Zero marks a corrupted record. A
        // value above Integer.MAX_VALUE, for example 3000000000, cannot size a Java array and is
        // rejected before the cast below. A length beyond the file size means the file ends early.
        long lengthOfMeasurement = header.getMeasLength();
        // corrupted measurement ?
        if (lengthOfMeasurement == 0)
            throw new IllegalDataFieldException("Trackers Calibration Measurement "+
                                                " in file "+filename+" is corrupted");
        if (lengthOfMeasurement > Integer.MAX_VALUE)
            throw new IllegalDataFieldException("Trackers Calibration Measurement "+
                                                " length, "+lengthOfMeasurement+", is greater than "+
                                                "Integer.MAX_VALUE, "+Integer.MAX_VALUE);
        // enough bytes in file ?
        if (lengthOfMeasurement > lengthOfFile)
            throw new IllegalDataFieldException("Trackers Calibration Measurement "+
                                                " in file "+filename+" is truncated due eraly end of file");

        // allocates bytes array needed for measurement
        bytes = new byte[(int)lengthOfMeasurement];
        // reads in buffer
        file.seek(0);
        // The buffer is filled from file offset zero, so the header length is treated as covering
        // the whole record, signature and version included.
        file.read(bytes);
        // extracts all
        String errMsg = extract(bytes);
        // extract reports problems as a message, which becomes an exception so that the public
        // read returns it like other format errors. After extraction the housekeeping branch must
        // be TrkCalDataV1, and any other branch type is an error.
        if (errMsg != null) throw new IllegalDataFieldException(errMsg);

        // additional check
        if (!(getHKData().getBranch() instanceof TrkCalDataV1))
            throw new IllegalDataFieldException("Trackers Calibration Measurement "+
                                                " in file "+filename+"\n"+
                                                "illegal HKData type, should be "+TrkCalDataV1.class.getName()+", but is "+
                                                getHKData().getBranch().getClass().getName());
    }



    /**
     * Adds no rules of its own, so a null from the superclass check means the structure is valid.
     */
    @Override
    public String check() {
        String errMsg = super.check();
        if (errMsg != null) return errMsg;
        // all right
        return null;
    }



} // end of TrkCalMeasurementV1 class
