/*
 * A schedule entry pairs a program number with a start offset in milliseconds, where -1 (ASAP)
 * means no fixed offset. Each constructor adds the two fields in the same order, then decodes
 * bytes, stores and checks given values, or keeps the defaults, and runs calcOffset last.
 * ScheduleEntryPar is the plain carrier: getPar and put(par) copy the two values across, and Java
 * serialization writes the carrier in place of the struct.
 */
package IxreDor.Data.Schedule;

import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Data.FieldStruct;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class ScheduleEntry extends FieldStruct implements Serializable {

    final public static String MNEMONIC = "SE";

    final public static String NAME = "Schedule Entry";

    public final static int ASAP = -1;

    // List of the errors/inconsistencies that can be detected within this structure
    //
    final public static int NUMBER_OF_CONSISTENCY_ERRORS = 0;

    final public static String[] errConsistencies = {

    };


    private static final long serialVersionUID = 4568225467977746601L;

    /**
     * A static sample instance, used only to answer the length queries.
     */
    private static ScheduleEntry se = new ScheduleEntry();

    public ScheduleEntry(byte[] data) throws IllegalDataFieldException {

        this(data, 0);
    }

    public ScheduleEntry(byte[] data, int offset) throws IllegalDataFieldException {

        super(MNEMONIC, NAME);
        setFields();
        extract(data, offset);
        calcOffset();
    }

    public ScheduleEntry(int progNumber, int offsetInMillisec) {

        super(MNEMONIC, NAME);

        setFields();

        put(FD_SchedEntryProgNumber.MNEMONIC, progNumber);
        put(FD_SchedEntryOffset.MNEMONIC, offsetInMillisec);

        // Bad values are rejected with IllegalArgumentException before calcOffset is reached.
        String errMsg = check();
        if(errMsg != null) {

            throw new IllegalArgumentException(errMsg);
        }

        calcOffset();

    }

    public ScheduleEntry() {

        super(MNEMONIC, NAME);

        setFields();

        calcOffset();
    }

    /**
     * Serialization writes a ScheduleEntryPar built from the current values instead of this
     * struct.
     */
    public Object writeReplace() throws ObjectStreamException {

        return getPar();
    }

    public Object readResolve() throws ObjectStreamException {

        return new ScheduleEntryPar();
    }

    public ScheduleEntryPar getPar() {

        ScheduleEntryPar par = new ScheduleEntryPar();

        par.progNumber = getProgNumber();
        // The ASAP marker comes through getOffset(Units) unchanged, so it stays -1 here.
        par.offset_ms = (int) getOffset(U_ms.get());

        return par;
    }

    public void put(ScheduleEntryPar par) {

        put(FD_SchedEntryProgNumber.MNEMONIC, par.progNumber);
        put(FD_SchedEntryOffset.MNEMONIC, par.offset_ms);
    }


    private void setFields() {

        add(new F_SchedEntryProgNumber());
        add(new F_SchedEntryOffset());
    }

    public static int getMinLength() {

        return se.getMinWholeBytesLength();
    }

    public static int getMaxLength() {

        return se.getMaxWholeBytesLength();
    }

    public int getProgNumber() {

        return (int) longValue(FD_SchedEntryProgNumber.MNEMONIC);
    }

    public int getOffset() {

        return (int) longValue(FD_SchedEntryOffset.MNEMONIC);
    }

    public double getOffset(Units units) {

        int offset = (int) longValue(FD_SchedEntryOffset.MNEMONIC);
        // Only real offsets are converted, and -1 is returned as is, since scaling it to another
        // unit would turn it into a different number and lose the marker.
        if (offset != ASAP) {
            return FD_SchedEntryOffset.desc.getExtUnits().qy(offset).get(units);
        } else {
            return ASAP;
        }
    }

    public void putProgNumber(int progNumber) {

        put(FD_SchedEntryProgNumber.MNEMONIC, progNumber);
    }

    public void putOffset(int offset_ms) {

        put(FD_SchedEntryOffset.MNEMONIC, offset_ms);
    }

    public void putOffset(double offset, Units units) {

        // The cast truncates toward zero, so 0.0125 s becomes 12.5 ms and is stored as 12.
        putOffset((int) units.qy(offset).get(U_ms.get()));
    }


    public boolean isASAP() {

        if (getOffset() == ASAP) {

            return true;

        } else {

            return false;

        }
    }

    @Override
    public String check() {

        String errMsg = super.check();

        return errMsg;
    }

}
