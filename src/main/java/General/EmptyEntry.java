/*
 * Entry that carries only a time; a clone copies that time, or is null when the time is NaN.
 */
package General;

public class EmptyEntry extends Entry {
	
	public EmptyEntry(TimeScale time) {
		this(time.getTimeInMinutes());
	}
	
	public EmptyEntry(double timeInMinutes) {
		super(timeInMinutes);
	}
	
	@Override
	public Object clone() {
		if (!Double.isNaN(super.timeInMinutes))
			return new EmptyEntry(super.timeInMinutes);
		else
			return null;
	}

}
