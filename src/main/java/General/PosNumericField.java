package General;

import javax.swing.text.Document;

/**
 * pos numeric input field
 * @see JTextField
 * @see NumericField
 */
public class PosNumericField extends NumericField {

    /**
     * '+' and '.' are allowed but '-' is not, so negative values cannot be typed.
     */
    private static final String LEGAL_CHARS_FOR_POS_NUMERIC_FIELD = "+.0123456789";

//
// Constructors
//

    /**
     * Public constructor with null String argument
     */
    public PosNumericField()
    {
	// Overrides the parent's legal characters after the implicit super constructor.
	this.legalChars = PosNumericField.LEGAL_CHARS_FOR_POS_NUMERIC_FIELD;
    }

    /**
     * Public constructor
     * @param  s initial String
     */
    public PosNumericField(String s)
    {
	this(s, 0);
    }


    /**
     * Public constructor
     * @param  s initial String
     * @param  columns number of columns of text in the field (for setting width)
     */
    public PosNumericField(String s, int columns)
    {
	this(null, s, columns);
    }

    /**
     * Public constructor
     * @param  doc document to use for the model
     * @param  s initial String
     * @param  columns number of columns of text in the field (for setting width)
     */
    public PosNumericField(Document doc, String s, int columns)
    {
        super(doc, s, columns);
	// Must follow super(...) so this set replaces the parent's.
	this.legalChars = PosNumericField.LEGAL_CHARS_FOR_POS_NUMERIC_FIELD;
    }
}
