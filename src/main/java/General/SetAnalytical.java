package General;

/**
* describes set, which membership is defined by the memberOf method rather than by enumeration of its elements
*/
public abstract class SetAnalytical extends Set
{
	public abstract boolean contains(Object o);
	/**
	@return
	true if every element of <b>set</b> contained in this set.
	*/
	public boolean contains(SetFinite set)
	{
		// An empty set gives true, since it has nothing to fail the test.
		boolean result = true;
		for(int i = 0; i < set.quantity(); ++i)
			if(!memberOf(set.elementAt(i)))
			{
				result = false; break;
			}
		return result;
	}
	/**
	@return
	a new set that is an intersection of current one and set <b>s</b>
	*/
	public SetFinite intersection(SetFinite s)
	{
		// Elements keep the order they have in s, and only the ones that pass memberOf are added.
		SetFinite interSet = new SetFinite();
		for(int i = 0; i < s.quantity(); ++i)
			if(memberOf(s.elementAt(i)))
				interSet.add(s.elementAt(i));
		return interSet;
	}
}
