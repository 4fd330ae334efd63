/*
 * Right-aligned KRTextField for numeric input. Its getLegalChars reports signs, the decimal point
 * and digits as the accepted characters.
 */
package General;

import javax.swing.text.Document;

public class NumericField extends KRTextField implements InputAware {
    /**
     * Protected, so a subclass can widen or narrow the accepted characters.
     */
    protected String legalChars = "+-.0123456789";

    public NumericField() {
        super();
        setHorizontalAlignment(KRTextField.RIGHT);
    }

    public NumericField(String text) {
        this(text,0);
    }

    public NumericField(String text, int columns) {
        // A null Document is handed on to the parent constructor.
        this(null, text, columns);
    }

    public NumericField(Document doc, String text, int columns) {
        super(doc,text,columns);
        setHorizontalAlignment(KRTextField.RIGHT);
    }

    public String getLegalChars() {
        return legalChars;
    }
}
