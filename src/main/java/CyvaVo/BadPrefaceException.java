/*
 * Checked exception that ArtistFile.decode_preface throws for an out-of-range preface length.
 */
package CyvaVo;

public class BadPrefaceException extends Exception {

    public BadPrefaceException(){
    }

    public BadPrefaceException(String s){
        super(s);
    }
}
