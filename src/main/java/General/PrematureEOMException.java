package General;

import java.io.IOException;

/**
 * an exception thrown when input ended prematurely.
 */
public class PrematureEOMException extends IOException {

    /**
     * Signals input ending early; catchable as a plain IOException.
     */
    public PrematureEOMException( final String msg ){
        super(msg);
    }
}
