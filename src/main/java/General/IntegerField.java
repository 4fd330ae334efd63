package General;

import javax.swing.text.Document;

/** 
 * A specialized text component used to accept only integer numbers.
 */

public class IntegerField extends NumericField
{


    /**
     * Allowable characters to enter into this kind of field.
     *
     */
	private final static String LEGAL_CHARS_FOR_INTEGER_FIELD = "+-0123456789";	


	public IntegerField()
	{
		super();
		// Restricts typing to signs and digits. Both constructor chains must set this after the
		// super call.
		legalChars = LEGAL_CHARS_FOR_INTEGER_FIELD;
	}
    
	public IntegerField(String initialValue) 
	{
        this(initialValue,0);
	}
	public IntegerField(String initialValue, int columns) 
	{
        this(null, initialValue, columns);
	}
	public IntegerField(Document document, String initialValue, int columns) 
	{
		super(document,initialValue,columns);
            
		// Set again here because this path does not pass through the no-argument constructor.
		legalChars = LEGAL_CHARS_FOR_INTEGER_FIELD;
    }
}
