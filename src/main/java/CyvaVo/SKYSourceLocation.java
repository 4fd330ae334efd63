package CyvaVo;

/**
 * Hierarchical location of a SKY source.
 */
public class SKYSourceLocation
    {
    /**
     * All indexes start at -1, meaning no location set.
     */
    public int citIndex     = -1;
    public int subcaseIndex = -1;
    public int polarization = -1;
    public int sourceIndex  = -1;
    }
