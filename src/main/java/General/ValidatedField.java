/*
 * A text field that remembers the last value its subclass accepted. Pressing Enter or leaving the
 * field calls validateField. A pass copies the typed text into the cache. A fail shows
 * getErrorMessage in a MessageWindow and pulls focus back to the field.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

public abstract class ValidatedField extends JTextField     
{
 private String text = null;
 public ValidatedField() 
 { this(null,null,0); }
 
 public ValidatedField(String text) 
 { this(null,text,0); }
 
 public ValidatedField(int columns) 
 { this(null,null,columns); }
 
 public ValidatedField(String text, int columns) 
 { this(null,text,columns); }

 public ValidatedField(Document doc, String text, int columns) 
 {
   super(doc, text, columns);
   jbInit();
   // The field starts with the initial contents of the text field.
   this.text = super.getText();
 }

 void jbInit() 
 { this.setEnabled(true);
   this.addActionListener(new ActionListener() 
                          { public void actionPerformed(ActionEvent e) 
                            { this_actionPerformed(e); }
                          }
 	                       );
	 this.addFocusListener(new FocusAdapter() 
                         { public void focusLost(FocusEvent e) 
                           { this_focusLost(e); }
                         }
 	                      );
 }

 /**
  * Returns the cached accepted value, not the live contents, so it trails what is shown until
  * validation succeeds.
  */
 public String getText() { return text; }
 
 public abstract boolean validateField(); 
 public abstract String getErrorMessage(); 
 
 void this_focusLost(FocusEvent e) { if(validateField()) { text = super.getText(); } else { MessageWindow msg = new MessageWindow(getErrorMessage(),2); msg.setVisible(true); this.requestFocus(); } }

 /**
  * Enter runs the same check as losing focus.
  */
 void this_actionPerformed(ActionEvent e) { this_focusLost(null); }

}
