package IxreDor;

/**
 * Implemented by classes that can record the state of antenna damage.
 */
public
interface AntennaDamageInfo_Ix
{
    /**
     * Sets the antenna damage info.
    */
    void setAntDamageInfo();
}
