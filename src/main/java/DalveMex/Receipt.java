package DalveMex;

import java.util.ArrayList;
import java.util.List;

/**
 * Text of the receipt mailed to a client after its request files were loaded: one line per
 * accepted or rejected file, followed by the echoed content of rejected files.
 */
public class Receipt
{
	private final List<String> lines = new ArrayList<String>();
	
	public Receipt()
	{
	}
	
	public void add(String line)
	{
		lines.add( line );
	}
	
	public void add(List<String> moreLines)
	{
		// The lines are added in order after the existing ones. The list passed in is not kept.
		lines.addAll( moreLines );
	}
	
	/**
	 * Lines joined with '\n', with no trailing newline.
	 */
	public String getAsString()
	{
		return String.join( "\n", lines );
	}
}
