package General;

/**
*used for representation of a result of search action
*/
public class SearchResult
{
	public boolean exists;		//indicates whether the element was found
	/**
	 * Holds the index of the match, or of the element just before the given one when it is absent.
	 */
	public int index;		//index of the found element or of the element before the given one
}
