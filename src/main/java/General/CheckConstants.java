/*
 * Static guards that return quietly for an accepted int and otherwise throw IllegalConstant with a
 * message and the rejected value. validDirection accepts four GraphConstants directions and
 * validSide two sides; both orientation checks accept only 0 or 1.
 */
package General;

public class CheckConstants
{
	public static void validDirection(int direction) {
		switch (direction) {
			case GraphConstants.DIR_RIGHT:
			case GraphConstants.DIR_UP:
			case GraphConstants.DIR_LEFT:
			case GraphConstants.DIR_DOWN:
				break;
			default:
				throw new IllegalConstant("Illegal constant 'Direction'", direction);
		}
	}
	
	public static void validSide(int side) {
		switch (side) {
			case GraphConstants.SIDE_RIGHT:
			case GraphConstants.SIDE_LEFT:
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
