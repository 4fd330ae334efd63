/*
 * Writes one Built-In Test report as an XML document that a web browser displays through an XSL
 * stylesheet. The constructor stores the station, the hardware components and the sensor database.
 * write then emits the XML prolog, two stylesheet instructions and a BITList holding a single BIT
 * record. That record holds the overall outcome, the failure and warning lists, every component's
 * status, the sensor definitions and the sensor readings per test case, in that order. Every
 * element is built in one shared attribute vector that each writer clears before filling, so each
 * element must be written out before the next writer reuses the vector.
 */
package BRIRIRIX.Data.HkData;

import General.AbstractStation;
import General.FC;
import General.XmlAttribute;
import General.XmlFile;

import IxreDor.Const;
import IxreDor.Data.HkData.SensorDesc;

import java.io.IOException;
import java.util.Vector;

/**
 * Implements class BITXmlFile for creating the XML file browseable by Web browsers.
 */
public class BITXmlFile extends XmlFile
{
    private static final String BIT_XML_VERSION = "1.0";

    /**
     * Derived from BIT_XML_VERSION, so a new version also changes the stylesheet name the output
     * refers to; 1.0 gives bit_v1.0.xsl.
     */
    public static final String  BIT_XSL_FILENAME = "bit_v"+BIT_XML_VERSION + ".xsl";


    private static final String START_DOCUMENT  =  "<?xml version=\"1.0\"?>";
    private static final String XSL_DOCUMENT    =  "<?xml-stylesheet type=\"text/xsl\" href=\"" + BIT_XSL_FILENAME + "\"?>";
    /**
     * A second stylesheet instruction, marked alternate, pointing to a remote copy under the same
     * file name.
     */
    private static final String XSL_DOCUMENT2   =  "<?xml-stylesheet alternate=\"yes\" type=\"text/xsl\" href=\"http://stylesheets.example/bit/" + BIT_XSL_FILENAME + "\"?>";

    private static final String ATTR_NAME       = "Name";
    private static final String ATTR_CASE       = "Case";
    private static final String ATTR_CONDITION  = "Condition";
    private static final String ATTR_STATE      = "State";
    private static final String ATTR_COMMENTS   = "Comments";
    private static final String TAG_BIT_LIST    = "BITList";
    private static final String TAG_BIT_RECORD  = "BIT";

    private static final String ATTR_BIT_VERSION= "Version";
    private static final String ATTR_BIT_TIME_UT= "TimeUT";
    private static final String ATTR_URSI_ID    = "URSI_ID";
    private static final String ATTR_OUTCOME    = "Outcome";

    private static final String TAG_FAILED_COMPONENT_LIST = "FailedComponentList";
    private static final String TAG_COMPONENT   = "Component";

    private static final String TAG_FAILED_SENSOR_LIST = "FailedSensorList";
    private static final String TAG_WARNING_SENSOR_LIST = "WarningSensorList";

    private static final String TAG_COMPONENTS  = "Components";

    private static final String TAG_LRM         = "LRM",
                                TAG_FRU         = "FRU",
                                TAG_TEST_LIST   = "TestList",
                                TAG_TEST        = "Test";

    private static final String ATTR_CASE_NUMBER= "CaseNumber";

    private static final String TAG_SENSOR      = "Sensor";
    private static final String ATTR_RAW        = "Raw";
    private static final String ATTR_PHYS       = "Phys";
    private static final String ATTR_UNITS      = "Units";
    private static final String ATTR_RED_LOW    = "RedLow";
    private static final String ATTR_RED_HIGH   = "RedHigh";
    private static final String ATTR_YELLOW_LOW = "YellowLow";
    private static final String ATTR_YELLOW_HIGH= "YellowHigh";

    private static final String TAG_SENSOR_LIST = "SensorList";

    private static final String TAG_STATIC_DIGITAL     = "StaticDigital",
                                TAG_STATIC_ANALOG      = "StaticAnalog",
                                TAG_DYNAMIC_ANALOG     = "DynamicAnalog",
                                ATTR_CONVERSION        = "Conversion",
                                ATTR_DESCRIPTION       = "Description",
                                ATTR_NOMINAL_VALUE     = "Go";


    /**
     * GO and NOGO reuse the text of the sensor alert constants, so they match the strings that
     * getGoState results are compared with.
     */
    private static final String VAL_PASSED = "PASSED",
                                VAL_FAILED = "FAILED",
                                VAL_GO     = Const.SensAlert.GO.toString(),
                                VAL_NOGO   = Const.SensAlert.NOGO.toString(),
                                VAL_SUSPECTED = "SUSPECTED",
                                VAL_UNKNOWN   = "UNKNOWN";


    private static final String VAL_RED_LOW     = "RedLow", 
                                VAL_RED_HIGH    = "RedHigh",
                                VAL_YELLOW_LOW  = "YellowLow",
                                VAL_YELLOW_HIGH = "YellowHigh",
                                VAL_SPEC_VALUE  = "Special";


    /**
     * Case names by position. Index 0 is the static test, and a dynamic sensor with case index i
     * is labelled CASE_NAME[i + 1], so case indexes 0 to 3 cover the four dynamic tests.
     */
    private static final String[] CASE_NAME;

    /**
     * These bound the dynamic-case loop in writeSensorCaseData; CASE_1_INDEX also gives the static
     * test its position and case number.
     */
    private static final int CASE_1_INDEX = 0;
    private static final int CASE_4_INDEX = 3;

    static
    {
        String[] temp =
        {
            "Static",                       // 1
            "Ext Loopback", "Int Loopback", "Int Loopback w/o Trackers", // 2-4
            "Dummy Load Tx"                 // 5
        };

        CASE_NAME = temp;
    }


    /**
     * Shared by every writer; its capacity starts at 10 and grows by 10, and transient keeps it
     * out of Java serialization.
     */
    private transient Vector<XmlAttribute> attributes = new Vector<XmlAttribute>(10, 10);

    private AbstractStation station;
    private HWComponents hardware;
    private AllSensors allSensors;



    /**
     * Create new instance to write the BIT XML file.
     *
     * @param fullName The output file name
     * @param station  Station where we processed the data
     * @param hardware Hardware components 
     * @param allSensors Handle to the sensor database
     */
     public BITXmlFile(String fullName, AbstractStation station, HWComponents hardware, AllSensors allSensors)
         throws IOException
     {
         super(fullName);

         // Stored as given; each call to write reads them again.
         this.station    = station;
         this.hardware   = hardware;
         this.allSensors = allSensors;
     }


    /**
    * Write the complete BIT XML into the file.
    */
    public void write() throws IOException
    {
        // The prolog and both stylesheet instructions must come before the root BITList element,
        // since XML allows them only there.
        write(START_DOCUMENT + '\n');
        write(XSL_DOCUMENT   + '\n');
        write(XSL_DOCUMENT2  + '\n');
        write("<!-- Works with BRIRIRIX 1.2 -->\n");

        writeOpenTag(TAG_BIT_LIST);
        // Exactly one BIT record goes inside the list.
        writeOneBIT();
        writeCloseTag(TAG_BIT_LIST);
    }



    /**
    * Write one complete BitReport statistics into the file.
    */
    private void writeOneBIT() throws IOException
    {
        //--- write the header
        attributes.clear();
        attributes.add( new XmlAttribute(ATTR_BIT_VERSION, BIT_XML_VERSION));

        // --- attributes: UT, ID, status text
        attributes.add( new XmlAttribute(ATTR_BIT_TIME_UT, allSensors.getBitData().getHKHeader().getTime().toHumanUT()));
        attributes.add( new XmlAttribute(ATTR_URSI_ID,  station.getUrsi()));
        // Hardware status 1 means passed; any other value, including 0, writes FAILED.
        attributes.add( new XmlAttribute(ATTR_OUTCOME,  hardware.getStatus() == 1 ? VAL_PASSED : VAL_FAILED) );

        writeOpenTag(TAG_BIT_RECORD, attributes);


        // The failure lists are written only for a status other than 1, while the warnings and the
        // remaining sections are written in every case.
        if (hardware.getStatus() != 1)     // if FAILED, write components
        {
            writeFailedComponents();
            writeSensorFailures();
        }

        writeSensorWarnings();
        writeComponentsStatus();

        writeSensorDefinitions();
        writeSensorCaseData();

        writeCloseTag(TAG_BIT_RECORD);
    }



    /**
    * Write info if any components failed.
    */
    private void writeFailedComponents() throws IOException
    {
        // Nothing is written, not even an empty list, unless the hardware reports a failure.
        if (! hardware.isFailed())
        {
            return;
        }

        // The literal tag name equals TAG_FAILED_COMPONENT_LIST.
        writeOpenTag("FailedComponentList", true);
        for (int i=0; i < hardware.getComponentListSize(); i++)
        {
            int status = hardware.getComponent(i).getStatus();

            if (status == 1  ||  status == 0) // ok or untested
            {
                continue;
            }

            // add the failed component
            attributes.clear();
            attributes.add( new XmlAttribute(ATTR_NAME, hardware.getComponent(i).getMnemonic()));
            // Status 2 becomes NOGO, and any other status that passes the skip above becomes
            // SUSPECTED; for example, 3 gives SUSPECTED. The component's recommendation becomes
            // the element content.
            attributes.add( new XmlAttribute(ATTR_STATE, status == 2 ? VAL_NOGO : VAL_SUSPECTED ));
            writeOneLineElement(TAG_COMPONENT, attributes, hardware.getComponent(i).getRecommendation());
        }
        writeCloseTag("FailedComponentList");
    }


    /**
    * Write the failed sensor information, if any.
    */
    private void writeSensorFailures() throws IOException
    {
        // The whole list is skipped when the sensor database reports a pass.
        if (allSensors.isPassed())
        {
            return;
        }

        writeOpenTag(TAG_FAILED_SENSOR_LIST, true);

        // AllSensors is iterated as groups of sensors, and each group as its SensorDesc entries.
        for (Sensors sensors: allSensors)
        {
            for (SensorDesc sensor: sensors)
            {
                // Only sensors whose GO state text equals NOGO are listed here; warnings are
                // handled by writeSensorWarnings.
                if (!allSensors.getGoState(sensor).equals(Const.SensAlert.NOGO.toString()))
                {
                    continue;
                }

                if (sensor.isDynamic()  ||  sensor.isAnalog())     // dynamic and analog: exact condition needed
                {
                    writeOneSensorFailure(sensor);
                }
                else  // static digital only
                {
                    attributes.clear();
                    attributes.add( new XmlAttribute(ATTR_NAME, sensor.getExtMnemonic()));  // only external name
                    // Static digital failures carry no threshold detail, so they get the static
                    // case name and FAILED as their condition.
                    attributes.add( new XmlAttribute(ATTR_CASE, CASE_NAME[0]));
                    attributes.add( new XmlAttribute(ATTR_CONDITION, VAL_FAILED));
                    writeOneLineElement(TAG_SENSOR, attributes, null);
                }
            }
        }
        writeCloseTag(TAG_FAILED_SENSOR_LIST);
    }



    /**
    * Write one sensor failure.
    */
    private void writeOneSensorFailure(SensorDesc sensor) throws IOException
    {
        Const.SensAlert state = allSensors.getState(sensor);

        attributes.clear();
        attributes.add( new XmlAttribute(ATTR_NAME, sensor.getExtMnemonic()));  // only external name
        // The sensor's case index plus one must fall inside the five entries of CASE_NAME; for
        // example, case index 2 is labelled Int Loopback w/o Trackers.
        attributes.add( new XmlAttribute(ATTR_CASE, CASE_NAME[sensor.getCaseIndex()+1]));

        // getState gives the detailed alert, which picks the condition: plain NOGO becomes
        // Special, red high and red low become RedHigh and RedLow, and any other state writes
        // nothing even though the attributes were prepared.
        if (state == Const.SensAlert.NOGO)
        {
            attributes.add( new XmlAttribute(ATTR_CONDITION, VAL_SPEC_VALUE));
            writeOneLineElement(TAG_SENSOR, attributes, null);
        }
        else if (state == Const.SensAlert.NOGO_RED_HIGH)
        {
            attributes.add( new XmlAttribute(ATTR_CONDITION, VAL_RED_HIGH));
            writeOneLineElement(TAG_SENSOR, attributes, null);
        }
        else if (state == Const.SensAlert.NOGO_RED_LOW)
        {
            attributes.add( new XmlAttribute(ATTR_CONDITION, VAL_RED_LOW));
            writeOneLineElement(TAG_SENSOR, attributes, null);
        }
    }




    /**
    * Write the warning sensor information, if any.
    */
    private void writeSensorWarnings() throws IOException
    {
        if ( ! allSensors.isWarning())      // no warnings
        {
           return;
        }

        writeOpenTag(TAG_WARNING_SENSOR_LIST, true);

        for (Sensors sensors: allSensors)
        {
            for (SensorDesc sensor: sensors)
            {
                // Only sensors whose GO state text equals WARN are listed.
                if (!allSensors.getGoState(sensor).equals(Const.SensAlert.WARN.toString()))
                {
                    continue;
                }

                writeOneSensorWarning(sensor);
            }
        }
        writeCloseTag(TAG_WARNING_SENSOR_LIST);
    }



    /**
    * Write one sensor warning.
    */
    private void writeOneSensorWarning(SensorDesc sensor) throws IOException
    {
        Const.SensAlert state = allSensors.getState(sensor);

        attributes.clear();
        attributes.add( new XmlAttribute(ATTR_NAME, sensor.getExtMnemonic()));  // only external name
        // Uses the same shifted case label as writeOneSensorFailure, with the same limit on the
        // case index.
        attributes.add( new XmlAttribute(ATTR_CASE, CASE_NAME[sensor.getCaseIndex()+1]));

        if (state == Const.SensAlert.WARN)
        {
            // A plain WARN is labelled Special for analog or multi-value sensors and N/A
            // otherwise. Yellow high and yellow low map to their own conditions, and any other
            // state writes nothing.
            if (sensor.isAnalog()  ||  sensor.isMultiValueSensor())
            {
                attributes.add( new XmlAttribute(ATTR_CONDITION, VAL_SPEC_VALUE));
            }
            else // 'WARN' for a static digital sensor
            {
                attributes.add( new XmlAttribute(ATTR_CONDITION, "N/A"));
            }

            writeOneLineElement(TAG_SENSOR, attributes, null);
        }
        else if (state == Const.SensAlert.WARN_YELLOW_HIGH)
        {
            attributes.add( new XmlAttribute(ATTR_CONDITION, VAL_YELLOW_HIGH));
            writeOneLineElement(TAG_SENSOR, attributes, null);
        }
        else if (state == Const.SensAlert.WARN_YELLOW_LOW)
        {
            attributes.add( new XmlAttribute(ATTR_CONDITION, VAL_YELLOW_LOW));
            writeOneLineElement(TAG_SENSOR, attributes, null);
        }
    }





    /**
    * Write component status.
    */
    private void writeComponentsStatus() throws IOException
    {
        // write all existing statuses
        writeOpenTag(TAG_COMPONENTS);

        // Every component is written whatever its status, unlike in writeFailedComponents.
        for (int i=0; i < hardware.getComponentListSize(); i++)
        {
            outputComponentStatus(hardware.getComponent(i));
        }
        writeCloseTag(TAG_COMPONENTS);
    }




    /**
    * Write the status of one component.
    */
    private void outputComponentStatus(AbstractHWComponent component) throws IOException
    {
        int status = component.getStatus();

        attributes.clear();
        attributes.add( new XmlAttribute(ATTR_NAME, component.getMnemonic()));

        // A status outside 0 to 3 matches no case, so the element is written without a State
        // attribute.
        switch (status)
        {
            case 0:  attributes.add( new XmlAttribute(ATTR_STATE, VAL_UNKNOWN)); break;
            case 1:  attributes.add( new XmlAttribute(ATTR_STATE, VAL_GO));      break;
            case 2:  attributes.add( new XmlAttribute(ATTR_STATE, VAL_NOGO));    break;
            case 3:  attributes.add( new XmlAttribute(ATTR_STATE, VAL_SUSPECTED)); break;
        }

        if (component.getComments() != null)    // add comment
        {
            attributes.add( new XmlAttribute(ATTR_COMMENTS, component.getComments()));
        }

        // Type 0 is written as an LRM element and any other type as FRU.
        writeOneLineElement( (component.getType() == 0 ? TAG_LRM : TAG_FRU), attributes, null);
    }




    /**
    * Write the current sensor definitions.
    */
    private void writeSensorDefinitions() throws IOException
    {
        // Definitions come from three groups: group 0 as static digital, group 2 as static analog
        // and group 3 as dynamic analog.
        writeOpenTag(TAG_SENSOR_LIST);

        // Write description of static digital sensors.
        for (SensorDesc sensor: allSensors.getGroup(0))
        {
            attributes.clear();
            attributes.add( new XmlAttribute(ATTR_NAME, sensor.getExtMnemonic()));
            // The nominal state is written as its string form under the attribute name Go.
            attributes.add( new XmlAttribute(ATTR_NOMINAL_VALUE, sensor.getNormalState()+""));
            attributes.add( new XmlAttribute(ATTR_DESCRIPTION, sensor.getComment()));
            writeOneLineElement(TAG_STATIC_DIGITAL, attributes, null);
        }


        for (SensorDesc sensor: allSensors.getGroup(2))
        {
            String unitName = getUnitsNameForBrowser(sensor);

            attributes.clear();
            attributes.add( new XmlAttribute(ATTR_NAME, sensor.getExtMnemonic()));
            attributes.add( new XmlAttribute(ATTR_UNITS, unitName));

            String coefStr = "";

            // getUnitsNameForBrowser blanks the unit name number, so such sensors get an empty
            // Conversion instead of coefficients.
            if (unitName.length() > 0)   // non-number
            {
                coefStr = polynomCoeffString( sensor.getPolynomialCoefficients());
            }

            attributes.add( new XmlAttribute(ATTR_CONVERSION, coefStr));

            attributes.add( new XmlAttribute(ATTR_DESCRIPTION, sensor.getComment()));

            writeOneLineElement(TAG_STATIC_ANALOG, attributes, null);
        }


        // Write dynamic analog sensors of the first case only.
        for (SensorDesc sensor: allSensors.getGroup(3))
        {
            // Entries with case index 1 to 3 are skipped, so a sensor present only in later cases
            // gets no definition here.
            if (sensor.getCaseIndex() > 0)      // use only first case
            {
                continue;
            }

            String unitName = getUnitsNameForBrowser(sensor);

            attributes.clear();
            attributes.add( new XmlAttribute(ATTR_NAME, sensor.getExtMnemonic()));
            attributes.add( new XmlAttribute(ATTR_UNITS, unitName));

            String coefStr = "";

            if (unitName.length() > 0)   // non-number
            {
                coefStr = polynomCoeffString( sensor.getPolynomialCoefficients());
            }

            attributes.add( new XmlAttribute(ATTR_CONVERSION, coefStr));
            attributes.add( new XmlAttribute(ATTR_DESCRIPTION, sensor.getComment()));

            writeOneLineElement(TAG_DYNAMIC_ANALOG, attributes, null);
        }
        writeCloseTag(TAG_SENSOR_LIST);
    }



    /**
    * Write sensor values in all BIT cases.
    */
    private void writeSensorCaseData() throws IOException
    {
        // One Test holds the static case with case number 0, followed by one Test per dynamic
        // case, numbered 1 to 4.
        writeOpenTag(TAG_TEST_LIST);


        // Static case: static digital and static analog sensors
        attributes.clear();
        attributes.add( new XmlAttribute(ATTR_CASE, CASE_NAME[CASE_1_INDEX]));
        attributes.add( new XmlAttribute(ATTR_CASE_NUMBER, CASE_1_INDEX+""));
        writeOpenTag(TAG_TEST, attributes);

        //  static DIGITAL
        for (SensorDesc sensor: allSensors.getGroup(0))
        {
            attributes.clear();
            attributes.add( new XmlAttribute(ATTR_NAME, sensor.getExtMnemonic()));
            attributes.add( new XmlAttribute(ATTR_RAW, allSensors.getRawValue(sensor)+""));
            // Static digital state is only GO or NOGO, taken from the sensor database's
            // isGoStatus.
            attributes.add( new XmlAttribute(ATTR_STATE, allSensors.isGoStatus(sensor) ? VAL_GO : VAL_NOGO));
            writeOneLineElement(TAG_SENSOR, attributes, null);
        }

        // static ANALOG
        for (SensorDesc sensor: allSensors.getGroup(2))
        {
            // Static analog readings share writeOneAnalogSensor with the dynamic ones, so both
            // carry the same attributes.
            writeOneAnalogSensor(sensor, allSensors.getRawValue(sensor));
        }

        writeCloseTag(TAG_TEST);


        // write the four analog/dynamic cases:
        for (int icase=0; icase >= CASE_1_INDEX && icase <= CASE_4_INDEX; icase++)
        {
            // icase runs from CASE_1_INDEX 0 to CASE_4_INDEX 3, and the name and number are
            // shifted by one; icase 0 opens the Test with Case Ext Loopback and CaseNumber 1.
            attributes.clear();
            attributes.add( new XmlAttribute(ATTR_CASE, CASE_NAME[icase+1]));
            attributes.add( new XmlAttribute(ATTR_CASE_NUMBER, (icase+1)+""));
            writeOpenTag(TAG_TEST, attributes);

            // Each pass scans the whole dynamic group and keeps the sensors of this case, so a
            // sensor whose case index lies outside 0 to 3 is never written.
            for (SensorDesc sensor: allSensors.getGroup(3))
            {
                if (sensor.getCaseIndex() == icase)
                {
                    writeOneAnalogSensor(sensor, allSensors.getRawValue(sensor));
                }
            }
            writeCloseTag(TAG_TEST);
        }

        writeCloseTag(TAG_TEST_LIST);
    }



    /**
    * Write one analog measurement
    */
    private void writeOneAnalogSensor(SensorDesc sensor, int rawValue) throws IOException
    {
        attributes.clear();
        attributes.add( new XmlAttribute(ATTR_NAME, sensor.getExtMnemonic()));
        attributes.add( new XmlAttribute(ATTR_RAW,  rawValue+""));

        String unitName = getUnitsNameForBrowser(sensor);

        // convert to 2 after comma
        double physValue = sensor.getPhysicalValue(rawValue);
        String strPhysValue = FC.doubleToString(physValue, 2);

        if (unitName.length() == 0)     // no units => also not scaled
        {
            // Without units the raw count is shown as Phys; for example, raw 512 gives Phys 512
            // with empty Units.
            strPhysValue = rawValue + "";
        }

        attributes.add( new XmlAttribute(ATTR_PHYS, strPhysValue));

        attributes.add( new XmlAttribute(ATTR_UNITS, unitName));
        // All four limits are written on every reading, whatever its state.
        attributes.add( new XmlAttribute(ATTR_RED_LOW, sensor.getRedLow()+""));
        attributes.add( new XmlAttribute(ATTR_YELLOW_LOW, sensor.getYellowLow()+""));
        attributes.add( new XmlAttribute(ATTR_YELLOW_HIGH, sensor.getYellowHigh()+""));
        attributes.add( new XmlAttribute(ATTR_RED_HIGH, sensor.getRedHigh()+""));

        // State here is only GO or NOGO from the sensor's own isGoStatus, so yellow warnings are
        // not marked in the readings.
        attributes.add( new XmlAttribute(ATTR_STATE, sensor.isGoStatus(rawValue) ? VAL_GO : VAL_NOGO));
        writeOneLineElement(TAG_SENSOR, attributes, null);
    }



    /**
    * Takes unit name 'number' for numeric value, converts it to empty.
    */
    private String getUnitsNameForBrowser(SensorDesc sensor)
    {
        // The comparison is exact and case-sensitive; any other unit name is returned unchanged.
        String unitName = sensor.getUnits().getNameForBrowser();

        if  (unitName.equals("number"))
        {
            return "";
        }

        return unitName;
    }



    /**
    * Create the polyn. coef. string.
    */
    private String polynomCoeffString(double[] coeffs)
    {
        // default for sensors without coefficients
        if (coeffs == null)
        {
            // A null array is treated as coefficients 0 and 1, which print as a0=0.0, a1=1.0.
            coeffs = new double[] {0, 1};
        }

        String coefStr = "";

        // Each term is a, its index, an equals sign and the value, with a comma and space between
        // terms; {0.5, 2.0} gives a0=0.5, a1=2.0, and an empty array gives an empty string.
        for (int j=0; j < coeffs.length; j++)
        {
            coefStr += "a" + j + "=" + coeffs[j];
 
            if (j < coeffs.length - 1)
            {
                coefStr += ", ";
            }
        }

        return coefStr;
    }

}
