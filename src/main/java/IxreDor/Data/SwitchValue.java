package IxreDor.Data;

/**
 * Implemented by values that report an integer switch code through getSwitch.
 */
public interface SwitchValue
{
	public abstract int getSwitch();
}
