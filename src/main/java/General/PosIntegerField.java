package General;

import javax.swing.text.Document;

/**
 * pos integer input field
 * @see JTextField
 * @see PosNumericField
 */
public class PosIntegerField extends IntegerField {

    /**
     * Digits only: no sign or decimal point, so only non-negative whole numbers can be typed.
     */
    private static final String LEGAL_CHARS_FOR_POS_INTEGER_FIELD = "0123456789";

//
// Constructors
//
    /**
     * Public constructor with null String argument
     */
    public PosIntegerField()
    {
	// Overrides whatever legal characters the parent set, since this runs after the implicit super
	// constructor.
	this.legalChars = PosIntegerField.LEGAL_CHARS_FOR_POS_INTEGER_FIELD;
    }


    /**
     * Public constructor
     * @param  s initial String
     */
    public PosIntegerField(String s)
    {
	// Zero columns leaves the width to the initial text and layout.
	this(s, 0);
    }



    /**
     * Public constructor
     * @param  s initial String
     * @param  columns number of columns of text in the field (for setting width)
     */
    public PosIntegerField(String s, int columns)
    {
	this(null, s, columns);
    }



    /**
     * Public constructor
     * @param  doc document to use for the model
     * @param  s initial String
     * @param  columns number of columns of text in the field (for setting width)
     */
    public PosIntegerField(Document doc, String s, int columns)
    {
        super(doc, s, columns);
	// Must follow super(...) so the restricted set replaces the parent's.
	this.legalChars = PosIntegerField.LEGAL_CHARS_FOR_POS_INTEGER_FIELD;
    }
}
