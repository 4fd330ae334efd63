package BRIRIRIX.Control;

import IxreDor.Control.ESCConfigurationException;

/**
 * Configuration error type specific to the BRIRIRIX ESC, carrying only a message.
 */
public class DESCConfigurationException extends ESCConfigurationException {
    public DESCConfigurationException(String errMsg) {
        super(errMsg);
    }
}
