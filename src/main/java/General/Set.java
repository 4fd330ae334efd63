package General;

public abstract class Set
{
	/** should be overridden by the concrete set
	@return
	true if <b>o</b> is a member of the Set
	*/
	public abstract boolean memberOf(Object o);
}
