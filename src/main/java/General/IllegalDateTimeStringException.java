package General;

/** 
* Исключение, которое кидаться в случае, если у метода в качесвте аргумента передаётся
* строка даты/времени, которая противоречит формату, подходящему для обработки данным
* методом. Такой формат можно узнать для каждого метода из JavaDoc.
*/
public class IllegalDateTimeStringException extends Exception {


	/**
	 * Leaves the message null.
	 */
	public IllegalDateTimeStringException() {}
	
	
	public IllegalDateTimeStringException(String reason) {
		super(reason);
	}
}
