package CyvaVo;

import General.FC;

import org.xml.sax.Attributes;

/**
 * This class is used by SaoXmlFile class for storing information about
 * characteristic while parsing.
 *
 * @see SaoXmlFile
 * @see ParameterKeyWords
 * @see CH
 *
 **/
public class CharacteristicAttributes
{
    /** This parameter is from original URSI standard */
    public static final int TYPE_URSI = 0;
    /** This parameter is predicted by one of predication models, like CCIR, IRI, URSI88, etc. */
    public static final int TYPE_MODELED = 1;
    /** This parameter is custom parameter.
     */
    public static final int TYPE_CUSTOM = 2;

    // One of the Constants above
    private int type;

    /**
     * "ZZ" marks "no URSI code". isUrsiIdGood and isCustom both test against it.
     */
    private String ursiId;
    private int umlId;
    private String shortName;
    private String description;

    /** Requested parameter value */
    private double  value;
    /** Units index */
    private int   units;
    /** This value is for your reference only */
    private String  unitsName;
    /**
     * Set only in fillSCAttributes, as the sum of the two CH.FORMAT entries.
     */
    private int   sigFigures;
    /** Quality Letter */
    private char    qL;
    /** Description Letter */
    private char    dL;

    /** parameter status bit flags */
    private int   status;

    // Boundaries used for calculating the characteristic.
    private int    boundType;
    private String boundTypeName;

    // if boundType requires a single value bound this holds the value
    private double bound;
    // if boundType requires a lower bound this holds the value
    private double lowerBound;
    // if boundType requires an upper bound this holds the value
    private double upperBound;

    // Information about model used to predict the value.
    private String modelName;
    private String modelOptions;

    public CharacteristicAttributes()
    {
        reset();
    }

    public void reset()
    {
        // -1 means not filled. isAvailable tests only this field.
        type        = -1;

        ursiId      = "ZZ";
        umlId       = -1;           // Illegal UML index
        shortName   = "";           // "foF2"
        description = "";

        units       = -1;
        unitsName   = "";           // "MHz, /cc, etc..

        sigFigures  = 0;

        qL          = 0;
        dL          = 0;            // Description letter
        // Double.MAX_VALUE is the "no value" marker for the value and all three bounds.
        value       = Double.MAX_VALUE;

        status      = 0;            // Default status is NONE

        boundType  = -1;
        boundTypeName = "";         // "SPREAD TRACE"
        bound      = Double.MAX_VALUE;
        lowerBound = Double.MAX_VALUE;
        upperBound = Double.MAX_VALUE;

        modelName  = "";
        modelOptions = "";

    }

    /**
     * Fills this object from the attributes of an XML characteristic element.
     * @param atts containes attributes to be extracted
     */
    public void fillXmlAttributes(Attributes atts, int type)
    {
        reset();
        this.type = type;

        // umlId is already -1 after reset(), so the extra assignment on the following line does
        // not change anything.
        int attLen  = atts.getLength();

        umlId = -1;
        for (int i = 0; i < attLen; i++)
        {
            String qName = atts.getQName(i);    // ASSERT: qName is an Unicode string

            char[] ch = atts.getValue(i).toCharArray();
            String stringValue = SaoXmlFile.clearEscapeData(ch, 0, ch.length);


            // Unique Characteristic Identifier (mandatory)
            if (qName.equals("ID"))
            {
                ursiId = stringValue;
                // Whichever of "ID" or "Name" comes first resolves umlId. The later one does not
                // override it, but it still refreshes the units.
                if (umlId == -1)
                    umlId = CH.ursiToUmlCode(ursiId);
                if (umlId == -1)
                {
                    // Unsupported URSI parameter, ignored
                    return;
                }

                units     = CH.UNITS[umlId];
                unitsName = CH.unitsName(umlId);
            }
            // Short Name for characteristic (mandatory in this option)
            if (qName.equals("Name"))
            {
                shortName = stringValue;
                if (umlId == -1)
                    umlId = CH.umlNameToIndex(stringValue);
                if (umlId == -1)
                {
                    // Unsupported UML parameter, ignored
                    return;
                }

                units     = CH.UNITS[umlId];
                unitsName = CH.unitsName(umlId);
            }

            // "ID" and "Name" are handled by their own ifs above. This else-if chain covers the
            // remaining attributes.
            if (qName.equals("Val"))
                value = General.FC.StringToDouble(stringValue);
            else
                // Quality Letter (optional)
                if (qName.equals("QL"))
                    qL = stringValue.charAt(0);
            else
                // Description Letter (optional)
                if (qName.equals("DL"))
                    dL = stringValue.charAt(0);
            else
                // #ParameterFlag status. (optional)
                if (qName.equals("Flag"))
                {
                    if (stringValue.equals("edited"))
                    {
                        // Bit 4 marks edited and bit 1 marks active. "validated" assigns instead
                        // of ORing, which drops every other bit.
                        status |= 4;    // edited flag
                        status |= 1;    // active flag
                    }
                    else if (stringValue.equals("validated"))
                    {
                        status = 4;      // edited only, remove active flag
                    }

                }

            else if (qName.equals("Bound"))
                bound = FC.StringToDouble(stringValue);
            else if (qName.equals("LowerBound"))
                lowerBound = FC.StringToDouble(stringValue);
            else if (qName.equals("UpperBound"))
                upperBound = FC.StringToDouble(stringValue);
            else
                if (qName.equals("BoundaryType"))
                {
                    boundTypeName = stringValue;
                    // boundType stays -1 if the name matches no entry in CH.BOUND_NAME, while
                    // boundTypeName keeps the raw text.
                    for (int j = 0 ; j < CH.BOUND_NAME.length; j++)
                        if (stringValue.equals(CH.BOUND_NAME[j]))
                        {
                            boundType = j;
                            break;
                        }
                }
            else if (qName.equals("ModelName"))
                modelName = stringValue;
            else if (qName.equals("ModelOptions"))
                modelOptions = stringValue;
        }
    }

    /** Stores scaling value from SC object to this class */
    public void fillSCAttributes (Scalings SC, int index)
    {
        reset();
        umlId      = index;
        ursiId     = CH.UML_TO_URSI_CODE[index];
        if (SC.isPredicted(index)) {
            type = TYPE_MODELED;
        } else {
        	// A non-predicted value counts as URSI only when the index has a real URSI code,
        	// meaning not "ZZ". Otherwise it is custom.
        	type = isUrsiIdGood() ? CharacteristicAttributes.TYPE_URSI : CharacteristicAttributes.TYPE_CUSTOM;
         }
        shortName  = CH.NAME[index];
        description= CH.DESCRIPTION[index];
        units      = CH.UNITS[index];
        unitsName  = CH.unitsName(index);
        // For example, FORMAT entries {2,3} give 5 significant figures.
        sigFigures = CH.FORMAT[index][0] + CH.FORMAT[index][1];

        // Letters are taken by position, so both strings must be longer than index.
        qL         = SC.qual_letter.charAt(index);
        dL         = SC.desc_letter.charAt(index);
        value      = SC.get(index);

        // A boundary associated with the characteristic value exists
        if (SC.boundExists(index) || SC.lowerBoundExists(index) ||
            SC.upperBoundExists(index))
        {
            boundType     = SC.getBoundType(index);
            // Only looked up when some bound exists, so a boundType of -1 is never used as an
            // index here.
            boundTypeName = CH.BOUND_NAME[boundType];

            if (SC.boundExists(index))
                bound = SC.getBound(index);
            if (SC.lowerBoundExists(index))
                lowerBound = SC.getLowerBound(index);
            if (SC.upperBoundExists(index))
                upperBound = SC.getUpperBound(index);
        }

        // Assign predicted data modelName appropriately
        if (index == 27)
            modelName = "CCIR-79";
        if (index == 30)
            modelName = "IRI-90";
        if (index == 34)
        {
            modelName = "URSI-88";
            modelOptions = "NoStorm";
        }
    }

    public boolean isAvailable()
    {
        if (type != -1)
            return true;

        return false;
    }

    // Informs the user whether the contents of the object good or mandatory data is missing.
    public boolean isGood()
    {
        if (!isAvailable())
        {
            return false;
        }

      if (value == Double.MAX_VALUE)
      {
          return false;
      }
      if (type == CharacteristicAttributes.TYPE_URSI && !isUrsiIdGood()) {
          return false;
      }
      // Mandatory UML internal code is required for every characteristic
      if (umlId == -1)
      {
          return false;
      }

        // Name and units index are required for modeled and custom characteristics
        if ((type == CharacteristicAttributes.TYPE_MODELED || type == CharacteristicAttributes.TYPE_CUSTOM) && (shortName.length() == 0 || units == -1)) {
            return false;
        }

      return true;
    }

    /**
     * is URSI code olso defined?
     */
    public boolean isUrsiIdGood()
    {
      return ! ursiId.equals("ZZ");
    }

    /**
     * is Umlco code defined?
     */
    public boolean isUmlIdGood()
    {
      if (umlId != -1)
        return true;

      return false;
    }

    /**
     * Value Attribute defined?
     */
    public boolean isValueGood()
    {
      if (value != Double.MAX_VALUE)
        return true;

      return false;
    }

    public int getUmlId()
    {
      return umlId;
    }

    public String getUrsiId()
    {
      return ursiId;
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getDescription()
    {
        return description;
    }

    public double getValue()
    {
      return value;
    }

    public String getUnitsName()
    {
      return unitsName;
    }

    public int getUnits()
    {
      return units;
    }

    public int getSignificantFigures()
    {
      return sigFigures;
    }

    public char getQualLetter()
    {
      // A letter of 0 means unset, and '/' is returned in its place.
      return qL > 0 ? qL : '/';
    }

    public char getDescrLetter()
    {
      return dL > 0 ? dL : '/';
    }

    public boolean boundsExist()
    {
      if (boundType != -1)
        return true;

      return false;
    }

    public int getBoundType()
    {
      return boundType;
    }

    public String getBoundTypeName()
    {
      return boundTypeName;
    }

    public double getBound()
    {
      return bound;
    }

    public double getLowerBound()
    {
      return lowerBound;
    }
    public double getUpperBound()
    {
      return upperBound;
    }

    public int getStatus()
    {
      return status;
    }

    public boolean isCustom()
    {
        return ! isUrsiIdGood();
    }

    public String getModelName()
    {
        return modelName;
    }
    public String getModelOptions()
    {
        return modelOptions;
    }

    /**
     * Marks this parameter as predicted.
     */
    public void setPredictedStatus()
    {
        // Bit 2 marks predicted and is ORed in, so the edited and active bits are kept.
        status |= 2;    // predicted flag
    }

}
