/*
 * An input field whose legalChars string allows only the signs, the decimal point and the digits,
 * for typing real numbers.
 */
package General;

import javax.swing.text.Document;

public class RealField extends NumericField {    
    

public RealField ()
{
    legalChars=LEGAL_CHARS_FOR_INTEGER_FIELD;
}

    
public RealField (String text) { this(text, 0); }
    

public RealField (String text, int columns) {
 this(null, text, columns);
}
    
    
/**
 * legalChars is assigned after the super call, so this character set is the one the field ends up
 * with.
 */
public RealField (Document doc, String text, int columns) {    
    super (doc, text, columns);            
    legalChars=LEGAL_CHARS_FOR_INTEGER_FIELD;        
}

    
private static final String LEGAL_CHARS_FOR_INTEGER_FIELD="+-.0123456789";
    
}
