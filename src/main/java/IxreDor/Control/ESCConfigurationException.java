package IxreDor.Control;

/**
 * This exception is thrown if and only if ESC configuration is not alowed.
 * ESC mode is a superposition of following modes:<br>
 * <ul>
 * <li>E: incoming espacerized data stream is a raw ESC data yet;
 * <li>S: buffered data are sequences of ESC periods, i.e. the same data can not be buffered twie or more;
 * <li>C: current data procesing option swithches are such, that removing<br>
 *        a complementary codes is performing and a possibility to make<br>
 *        pulse compression does not exist any more.
 * </ul>
 */
public abstract class ESCConfigurationException extends RuntimeException {

    /**
     * Creates a new instance of <code>ESCConfigurationException</code> with the specified detail message.
     */
    public ESCConfigurationException(String errMsg) {
        super(errMsg);
    }

}
