/*
 * Checked exception for a bad SAO record, with an optional message.
 */
package CyvaVo;

public class BadSAOException extends Exception {

    public BadSAOException(){
    }

    public BadSAOException(String s){
        super(s);
    }
}
