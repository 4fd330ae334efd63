/*
 * Describes one row of the Measurement table, keyed by Ident. fillTableDesc supplies the table
 * name, the key column and six column names and types. assignFieldValues copies a field-value
 * array into the typed public fields, and assign copies those fields from another MeasurementRec.
 * The three-argument constructor passes the base class a field count of six when the TxStationID
 * column exists and five otherwise. That count then decides whether txStationID is read from the
 * array or set to -1.
 */
package CyvaVo;

import General.TimeScale;
import General.constants.FieldType;

import java.sql.SQLException;
import java.sql.Statement;

public class MeasurementRec extends TableRec
{
    // Class fields
    public static final int NUMBER_OF_FIELDS=6;

    // Identification number of a measurement
    public int ident;
    // Time of a measurement
    public TimeScale timeUT;
    // Location ID
    public int locationID;
    // Equipment ID
    public int equipmentID;
    // Program ID
    public int programID;
    // transmitter station ID
    public int txStationID;

    private boolean txStationFieldExists;

    // Constructors

    public MeasurementRec(){}

    /**
     * Delegates with isTxStationExist false, so the base class receives a field count of five.
     */
    public MeasurementRec(Statement stmt,int identValue) throws SQLException
    {
        this(stmt,identValue,false);
    }

    public MeasurementRec(Statement stmt,int identValue,boolean isTxStationExist) throws SQLException
    {
        // TxStationID is the last entry built in fillTableDesc, so a count of five covers Ident
        // through ProgramID only.
        super(stmt,identValue,isTxStationExist?NUMBER_OF_FIELDS:NUMBER_OF_FIELDS-1);
        txStationFieldExists=isTxStationExist;
    }

    protected void fillTableDesc()
    {
        tableName="Measurement";
        keyFieldName="Ident";
        // All three arrays are sized for six columns, whatever count was handed to the
        // constructor.
        fieldNames=new String[NUMBER_OF_FIELDS];
        fieldTypes=new FieldType[NUMBER_OF_FIELDS];
        fieldValues=new Object[NUMBER_OF_FIELDS];

        fieldNames[0]="Ident";
        fieldTypes[0]=FieldType.TYPE_INT;

        fieldNames[1]="TimeUT";
        fieldTypes[1]=FieldType.TYPE_TIMESTAMP;

        fieldNames[2]="LocationID";
        fieldTypes[2]=FieldType.TYPE_INT;

        fieldNames[3]="EquipmentID";
        fieldTypes[3]=FieldType.TYPE_INT;

        fieldNames[4]="ProgramID";
        fieldTypes[4]=FieldType.TYPE_INT;

        fieldNames[5]="TxStationID";
        fieldTypes[5]=FieldType.TYPE_INT;
    }

    protected void assignFieldValues(Object[] fieldValues)
    {
        ident=((Integer)fieldValues[0]).intValue();

        timeUT=(TimeScale)fieldValues[1];

        locationID=((Integer)fieldValues[2]).intValue();

        equipmentID=((Integer)fieldValues[3]).intValue();

        programID=((Integer)fieldValues[4]).intValue();

        // With five fields, index 5 is never read, and -1 marks the missing transmitter station.
        if(numberOfFields==NUMBER_OF_FIELDS)
            txStationID=((Integer)fieldValues[5]).intValue();
        else
            txStationID=-1;

    }

    protected void assign(TableRec moreGeneralTableRec)
    {
        // Throws ClassCastException for any other record type; timeUT below copies the reference,
        // so both records share one TimeScale object.
        MeasurementRec measRec=(MeasurementRec)moreGeneralTableRec;

        ident=measRec.ident;
        timeUT=measRec.timeUT;
        locationID=measRec.locationID;
        equipmentID=measRec.equipmentID;
        programID=measRec.programID;
        txStationID=measRec.txStationID;
        
    }

}
