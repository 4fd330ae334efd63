/*
 * Message window that echoes its text to standard output with an error prefix, then shows itself.
 */
package General;

public class ErrorMsg extends MessageWindow {

	public ErrorMsg(String textStr) {	
		super(textStr);
		System.out.println("***Error: " + textStr);
		setVisible(true);
	}
	
}
