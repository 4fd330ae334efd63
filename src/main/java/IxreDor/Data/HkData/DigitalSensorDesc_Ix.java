/*
 * Describes a digital sensor by its normal state, a go test, a string per value, and a multi-value
 * flag.
 */
package IxreDor.Data.HkData;

public interface DigitalSensorDesc_Ix extends GeneralSensorDesc_Ix
{

    int getNormalState();

    boolean isGoStatus(int va);
    
    String getGoState(int ac);

    boolean isMultiValueSensor();
}
