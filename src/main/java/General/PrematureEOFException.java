package General;

import java.io.IOException;

/**
 * an exception thrown when the end of the current file was reached prematurely.
 */
public class PrematureEOFException extends IOException {

    /**
     * Signals end of file reached before the expected data; callers may catch it as IOException.
     */
    public PrematureEOFException( final String msg ){
        super(msg);
    }
}
