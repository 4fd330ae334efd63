/*
 * Loads Client rows into this collection in query order, one new Client per row, and keeps
 * existing entries. The first Client only serves to call select.
 */
package DalveMex;

import General.Records;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The Records of Clients.
 * @see General.Records
 */
@SuppressWarnings("serial")
public class Clients extends Records<Client>
{
	@Override
	public void fill(Statement statement, String whereStr, String orderBy) throws SQLException
	{
		Client client = new Client();
		try ( ResultSet rs = client.select( statement, whereStr, orderBy ) )
		{
			while ( rs.next() )
			{
				client = new Client();
				client.fill( client, rs );
				this.add( client );
			}		
		}
	}
	
}
