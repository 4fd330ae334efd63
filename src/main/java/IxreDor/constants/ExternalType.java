/*
 * Names three external value kinds: long, double and string.
 */
package IxreDor.constants;

public enum ExternalType {
    E_TYPE_LONG     ,
    E_TYPE_DOUBLE   ,
    E_TYPE_STRING
    ;
}
