/*
 * Holds one version-1 Built-In Test report as an ordered structure of seven fields. It can be
 * built empty, decoded from a byte array at an offset, or assembled from its parts. Every
 * constructor calls setFields first, so the fields exist before extract, the put methods or
 * calcOffset touch them. Getters and put methods reach each field through its mnemonic, and the
 * program field accepts only BIT operations. A shared empty instance supplies the static size
 * limits, which count the BIT operation spec in place of the generic program length.
 */
package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.SensorDesc;
import IxreDor.Data.Program.VProgram;
import IxreDor.Data.Upgradeable;

/**
* This is a  FieldStruct for Built-In Test report data, version 1.
* It is constructed as a concatenation of a HK_Header field, SN field, PN field,
* PR field, SD_SENS field, SA_SENS field, and DA_CASES field, in the given order.
*/
public class BITDataV1 extends FieldStruct implements AbstractBITData
{
    public static final String MNEMONIC = "BIT_DATA";
    public static final String NAME     = "BIT Data";

    /**
     * No consistency errors are defined, so errConsistencies is a zero-length array.
     */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];

    /**
     * Built once when the class loads and used only by getMinLength and getMaxLength, so those
     * calls need no new instance each time.
     */
    private static BITDataV1 bit = new BITDataV1();
    /**
     * Not one of the fields added in setFields; it starts at 0 and changes only through
     * setStationID.
     */
    private int stationIdent = 0;


    public BITDataV1()
    {
        super(MNEMONIC, NAME);
        setFields();
        // Runs last, once the field list is complete.
        calcOffset();
    }

    public BITDataV1(byte[] data) throws IllegalDataFieldException
    {
        this(data, 0);
    }

    public BITDataV1(byte[] data, int ofs) throws IllegalDataFieldException
    {
        super(MNEMONIC, NAME);
        setFields();
        // extract needs the fields from setFields already in place, and calcOffset follows once
        // their values have been read.
        extract(data, ofs);
        calcOffset();
    }

    /**
    * @throws IllegalArgumentException if the filled structure fails the consistency check
    */
    public BITDataV1(
            HKHeader          hkHeader,
            int               schedNumber,
            int               progNumber,
            AbstractProgram   operation,
            StaticDigitalSensors    staticDigitalSensors,
            StaticAnalogSensors     staticAnalogSensors,
            DynamicAnalogCases      cases
    ) throws IllegalDataFieldException
    {
        super(MNEMONIC, NAME);
        setFields();

        putHKHeader(hkHeader);
        putSchedNumber(schedNumber);
        putProgNumber(progNumber);
        VProgram program = new VProgram();
        // putProgram rejects any program whose operation code is not
        // BRIRIRIX_Constants.OP_CODE_BIT, so the code 2 set here must equal that constant or
        // construction throws.
        program.putOperationCode(2);
        program.putOperation(operation);
        putProgram(program);
        putStaticDigitalSensors(staticDigitalSensors);
        putStaticAnalogSensors(staticAnalogSensors);
        putDynamicAnalogCases(cases);

        // check returns null for a consistent structure and otherwise the message that becomes the
        // IllegalArgumentException; calcOffset runs only for an accepted structure.
        String errMsg = check();
        if (errMsg != null) {
            throw new IllegalArgumentException(errMsg);
        }

        calcOffset();
    }



    /**
     * The add order must match the concatenation order given in the class Javadoc, because the
     * getters and put methods rely on these seven fields being present.
     */
    protected void setFields()
    {
        add( new HKHeader());
        add( new F_ScheduleNumber());
        add( new F_ProgramNumber());
        add( new VProgram());
        add( new StaticDigitalSensors());
        add( new StaticAnalogSensors());
        add( new DynamicAnalogCases());
    }


    public int getStationID()
    {
        return stationIdent;
    }

    /**
    *     Set the current station ID.
    */
    public void setStationID(int stationId)
    {
        stationIdent = stationId;
    }


    /**
    * Not supported for this version.
    */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData)
    {
        // Every call throws, whatever previousData is.
        throw new RuntimeException("illegal call");
    }


    public static int getMinLength()
    {
        // Goes through the overridden getMinRoundUpBytesLength, so the BIT adjustment applies here
        // too.
        return bit.getMinRoundUpBytesLength();
    }

    public static int getMaxLength()
    {
        return bit.getMaxRoundUpBytesLength();
    }


    /**
    * Min length with the contained program counted as a BIT operation.
    */
    public int getMinRoundUpBytesLength()
    {
        // eliminate length of contained VProgram, then add 1 and the length of the BIT operation spec
        return (super.getMinRoundUpBytesLength()
                - (new VProgram()).getMinRoundUpBytesLength() +
                1 + (new OpSpec_BuiltInTest()).getMinRoundUpBytesLength());
    }


    public int getMaxRoundUpBytesLength()
    {
        // Same adjustment as for the minimum, using maxima. For example, a structure maximum of
        // 60, a generic VProgram maximum of 8 and a BIT operation maximum of 20 give 60 - 8 + 1 +
        // 20 = 73.
        return (super.getMaxRoundUpBytesLength()
                - (new VProgram()).getMaxRoundUpBytesLength() +
                1 + (new OpSpec_BuiltInTest()).getMaxRoundUpBytesLength());
    }


    //////////////////////////////////////////////////////////////////////////
    ///                     ---   Get methods  ---                         ///
    //////////////////////////////////////////////////////////////////////////

    public HKHeader getHKHeader()
    {
        // Getters find fields by mnemonic and cast them, so a field of another type under that
        // mnemonic raises ClassCastException.
        return (HKHeader) getProField("HK_HEADER");
    }

    public TimeScale getStartTime()
    {
        return getHKHeader().getTime();
    }

    public int getSchedNumber()
    {
        // longValue is narrowed to int, so a value outside the int range wraps.
        return (int) longValue("SN");
    }

    public int getProgNumber()
    {
        return (int) longValue("PN");
    }

    public AbstractProgram getProgram()
    {
        return (AbstractProgram) getProField("PR");
    }

    // whatever fits operation spec
    public AbstractProgram getOperation()
    {
        // Reads the operation held inside the PR field; the cast assumes it is an AbstractProgram.
        return (AbstractProgram) getProgram().getOperation();
    }


    public StaticDigitalSensors getStaticDigitalSensors()
    {
        return (StaticDigitalSensors) getProField("SD_SENS");
    }


    public StaticAnalogSensors getStaticAnalogSensors()
    {
        return (StaticAnalogSensors) getProField("SA_SENS");
    }


    public DynamicAnalogCases getDynamicAnalogCases()
    {
        return (DynamicAnalogCases) getProField("DA_CASES");
    }


    public DynamicAnalogSensors[] getDynamicAnalogCasesArray()
    {
        return ((DynamicAnalogCases) getProField("DA_CASES")).getCases();
    }


    public int getSensorRawValue(SensorDesc sensorDesc)
    {
        // The sensor's dynamic and analog flags choose which field holds its value, and its
        // mnemonic names the value inside that field. Each result is a long narrowed to int.
        String mnemonic = sensorDesc.getMnemonic();

        if (sensorDesc.isDynamic())
        {
            int caseIndex = sensorDesc.getCaseIndex();

            if (sensorDesc.isAnalog())
            {
                // Dynamic analog values sit in the first child of DA_CASES, an array indexed by
                // case, so caseIndex must be a valid index into that array.
                DynamicAnalogSensors value = (DynamicAnalogSensors)
                        ((ArrayOfProFields) getDynamicAnalogCases().getProField(0)).getProField(caseIndex);
                return (int) value.longValue(mnemonic);
            }
            else
            {
                // dynamic digital sensors are not supported
                throw new RuntimeException("Illegal call");
            }
        }
        else
        {
            if (sensorDesc.isAnalog())
            {
                StaticAnalogSensors value = getStaticAnalogSensors();
                return (int) value.longValue(mnemonic);
            }
            else
            {
                StaticDigitalSensors value = getStaticDigitalSensors();
                return (int) value.longValue(mnemonic);
            }
        }
    }


    //////////////////////////////////////////////////////////////////////////
    ///                  ---   Individual put methods  ---                 ///
    //////////////////////////////////////////////////////////////////////////

    public void putHKHeader(HKHeader value)
    {
        put("HK_HEADER", value);
    }

    public void putSchedNumber(int value)
    {
        put("SN", value);
    }

    public void putProgNumber(int value)
    {
        put("PN", value);
    }


    public void putProgram(AbstractProgram program)
    {
        // The checked program is passed to put on the PR field already in the structure, so the
        // field object itself stays in place.
        if (program.getOperationCode() != BRIRIRIX_Constants.OP_CODE_BIT)
        {
            throw new IllegalArgumentException("program must of BIT type");
        }
        getProgram().put(program);
    }

    public void putOperation(AbstractProgram operation)
    {
        // Here the operation itself is checked. It is then wrapped in a new VProgram with code 2,
        // and putProgram checks that code again.
        if (operation.getOperationCode() != BRIRIRIX_Constants.OP_CODE_BIT)
        {
            throw new IllegalArgumentException("operation must of BIT type");
        }

        VProgram program = new VProgram();
        program.putOperationCode(2);
        program.putOperation(operation);
        putProgram(program);
    }


    /**
     * The value goes to put on the SD_SENS field already in the structure; the two methods below
     * do the same for SA_SENS and DA_CASES.
     */
    public void putStaticDigitalSensors(StaticDigitalSensors value)
    {
        ((StaticDigitalSensors) getProField("SD_SENS")).put(value);
    }


    public void putStaticAnalogSensors(StaticAnalogSensors value)
    {
        ((StaticAnalogSensors) getProField("SA_SENS")).put(value);
    }


    public void putDynamicAnalogCases(DynamicAnalogCases value)
    {
        ((DynamicAnalogCases) getProField("DA_CASES")).put(value);
    }
}
