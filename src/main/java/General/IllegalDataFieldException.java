package General;

/** 
* Исключение, которое кидаться в случае недопустимых данных, найденных в поле
* поле записи или другом элементе данных, которые были найдены при разборе.
*/
public class IllegalDataFieldException extends Exception {


	public IllegalDataFieldException(String msg) {
		super(msg);
	}
	
	
	/**
	 * The message places the location on its own line after the text.
	 */
	public IllegalDataFieldException(String msg, String where, int offset, int length) {
		super("\n  " + msg + "\n" +
				"  (offset " + offset + ", length " + length + " in " + where + ")");
	}
}
