package IxreDor.Data.Program;

import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.IntegerField;

/**
 * General class that keeps any number of switches (ON-OFF). Switch can 
 * keep Boolean value ({@link #getSwitch(int)}), or in a row as array of 
 * booleans ({@link #getSwitches()}).
 * <br>Switches are stored packed.
 */
public class FA_Switches
    extends ArrayOfProFields <IntegerField>
{
    /**
     * Switches are stored one bit each.
     */
    private static final boolean PACKED = true;
    private int numberOfSwitches;

    
    public FA_Switches (String mnemonic, String name, int numberOfSwitches, IntegerField field)
    {
        super (mnemonic, name, field, numberOfSwitches, PACKED);
        this.numberOfSwitches = numberOfSwitches;
    }
    

    /** Reduces number of switches:
     * <br>new number of switches can't be larger than existing one.  
     *
     */
    public void changeNumberOfSwitches (int newNumberOfSwitches)
    {
        // The count can only shrink. Asking for more than the current count throws, and an equal
        // count changes nothing.
        if (newNumberOfSwitches < 0)
            throw new IllegalArgumentException ("newNumberOfSwitches is negative");

        if (newNumberOfSwitches > numberOfSwitches)
            throw new IllegalArgumentException ("newNumberOfSwitches > oldNumberOfSwitches");
        
        if (newNumberOfSwitches < numberOfSwitches)
        {
            numberOfSwitches = newNumberOfSwitches;
            changeArraySize (newNumberOfSwitches);
        }
    }

    
    /** 
     * If objects are different in length of array, the expanded part of the
     * larger array is searched for 'true' values:<br>
     * if any of value in expanded part of array is 'true', then objects are 
     * non-equal. 
     * 
     */
    @Override
    public boolean equals (Object obj)
    {
        // Any FA_Switches subclass can compare equal, since only switch values are compared.
        if (obj == null || 
            !(obj instanceof FA_Switches))
         return false;
        FA_Switches swFld = (FA_Switches) obj;
     
        boolean[] sw1 = getSwitches();
        boolean[] sw2 = swFld.getSwitches();
        
        // The longer array's tail must be all false. For example, [T,F] equals [T,F,F] but not
        // [T,F,T].
        int minSize = Math.min (sw1.length, sw2.length);
        if (sw1.length != sw2.length)
        {
            boolean[] sw = (sw1.length < sw2.length)
                ? sw2: sw1;
            for (int k=minSize; k<sw.length; k++)
                if (sw [k])
                    return false;
        }
            
        for (int k=0; k<minSize; k++)
        {
            if (sw1 [k] != sw2 [k])
                return false;
        }        
        return true;
    }
    
    
    /** get one switch value */
    public boolean getSwitch (int index)
    {
        checkIndex (index);
        // Any nonzero stored value reads as ON.
        return intValue (index) != 0;
    }
    
    /** Change one switch.
     * @param value if 'true' switch is <i>ON</i>, otherwise switch is <i>OFF</i>. */
    public void putSwitch (int index, boolean value)
    {
        checkIndex (index);
        put (index, value ? 1:0);
    }
    
    /** get set of all switches */
    public boolean[] getSwitches ()
    {
        boolean[] switches = new boolean [numberOfSwitches];
        for (int k=0; k<numberOfSwitches; k++)
        	switches [k] = getSwitch (k);
        return switches;
    }
    
    /** Change set of all switches (to ON or OFF)
     * @param switches <code>true</code> if switch ON. Only first sequential 
     * values, as many as there are switches, are used. 
     */
    public void putSwitches (boolean[] switches)
    {
        // A longer array is accepted, and values past the switch count are ignored.
        if (switches.length < numberOfSwitches)
        	throw new IllegalArgumentException ("length of array, " + 
    			switches.length + ", less than number of switches, " +
    			numberOfSwitches); 
        for (int k=0; k<numberOfSwitches; k++)
            putSwitch (k, switches [k]);
        // Marked as set only after all switches are written.
        setValueSet ();
    }

    
    private void checkIndex (int index)
    {
        if (index < 0 || index >= numberOfSwitches)
            throw new IllegalArgumentException ("index out of range, " + index);    
    }
}
