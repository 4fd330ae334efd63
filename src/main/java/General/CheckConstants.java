package General;

public class CheckConstants
{
	/**
	 * Each validator accepts only the listed codes: Direction 0 to 3, the others 0 or 1. Anything
	 * else throws IllegalConstant carrying the rejected value.
	 */
	public static void validDirection(int direction) {
		switch (direction) {
			case 0:
			case 1:
			case 2:
			case 3:
				break;
			default:
				throw new IllegalConstant("Illegal constant 'Direction'", direction);
		}
	}
	
	public static void validSide(int side) {
		switch (side) {
			case 0:
			case 1:
				break;
			default:
				throw new IllegalConstant("Illegal constant 'Side'", side);
		}
	}
	
	public static void validAbsoluteOrientation(int orientation) {
		switch (orientation) {
			case 0:
			case 1:
				break;
			default:
				throw new IllegalConstant("Illegal constant 'Absolute Orientation'", orientation);
		}
	}
	
	public static void validRelativeOrientation(int orientation) {
		switch (orientation) {
			case 0:
			case 1:
				break;
			default:
				throw new IllegalConstant("Illegal constant 'Relative Orientation'", orientation);
		}
	}
}// end of General.CheckConstants class
