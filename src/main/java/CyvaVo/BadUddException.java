/*
 * Checked exception declared by ArtistFile.read and decode_preface; it takes a message or a cause.
 */
package CyvaVo;

public class BadUddException extends Exception {

    public BadUddException(){
    }

    public BadUddException(String s){
        super(s);
    }

    public BadUddException(Throwable cause){
        super(cause);
    }
}
