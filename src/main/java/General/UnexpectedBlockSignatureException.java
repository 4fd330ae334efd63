/*
 * An IOException subtype that carries only a message string.
 */
package General;

import java.io.IOException;

public class UnexpectedBlockSignatureException extends IOException 
{ public UnexpectedBlockSignatureException(String msg) { super(msg); } 
}
