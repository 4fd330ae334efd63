/*
 * One-bit GO/NOGO descriptor for a digital sensor: the sensor's normal state is the GO code and
 * the other bit value is NOGO.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

public final class FD_DigitalSensor extends BitFieldDesc {
    public static final int LENGTH = 1;
    
    private DigitalSensorDesc_Ix sensorDesc;
    private int go;
    private int nogo;
    private int[] codes;
    private String[] names;
    private String description;
    
    /**
     * The superclass needs the description before any instance field is set, so the static
     * getDescription builds the same text that setConst later stores in description.
     */
    public FD_DigitalSensor(DigitalSensorDesc_Ix sensorDesc) {
        super(sensorDesc.getShortName(), U_code.get(), sensorDesc.getMnemonic(),
                false, getDescription(sensorDesc));
        this.sensorDesc = sensorDesc;
        // Must run before setCodesNames, because it fills codes and names; called earlier, both
        // arrays would still be null.
        setConst();
        setCodesNames(codes, names);
        checkInit();
    }
    
    public int getGoValue() {
        return go;
    }
    
    public String getDescription() {
        return description;
    }
    
    private void setConst() {
        go = sensorDesc.getNormalState();
        // Expects a normal state of 0 or 1; with 1 the codes become {1, 0} and the description
        // reads "name: 1=GO, 0=NOGO".
        nogo = 1 - go;
        codes = new int[] {go, nogo};
        names = new String[] {"GO", "NOGO"};
        description = sensorDesc.getShortName() + ": " +
                codes[0] + "=" + names[0] + ", " +
                codes[1] + "=" + names[1];
    }
    
    private static String getDescription(DigitalSensorDesc_Ix sensorDesc) {
        int go = sensorDesc.getNormalState();
        int nogo = 1 - go;
        int[] codes = new int[] {go, nogo};
        String[] names = new String[] {"GO", "NOGO"};
        return sensorDesc.getShortName() + ": " +
                codes[0] + "=" + names[0] + ", " +
                codes[1] + "=" + names[1];
    }
    
}
