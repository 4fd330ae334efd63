/*
 * Checked exception for a bad Digisonde file, built with no detail, a message or a cause.
 */
package CyvaVo;

public class BadDigisondeFileException extends Exception {

    public BadDigisondeFileException(){
    }

    public BadDigisondeFileException(String s){
        super(s);
    }

    public BadDigisondeFileException(Exception e){
        super(e);
    }
}
