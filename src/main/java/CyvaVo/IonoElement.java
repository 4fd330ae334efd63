/*
 * Holds a measurement ID, starting at -1, and four DataElement slots, each created together with
 * the object.
 */
package CyvaVo;

public class IonoElement
{
    public long measurementID = -1;
    public DataElement scaling = new DataElement();
    public DataElement ionogram = new DataElement();
    public DataElement temporaryScaling = new DataElement();
    public DataElement directogram = new DataElement();
}
