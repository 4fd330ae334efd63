/*
 * Base for a list of records of type T. Subclasses implement the three-argument fill, and the
 * shorter overloads forward to it with null clauses. The items live in an ArrayList that starts
 * with room for 64 and grows as needed. size, get, add and remove pass straight to that list, so a
 * bad index throws IndexOutOfBoundsException.
 */
package General;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class Records<T> {   
    
      
//--- Instance variables ------------------------------------------------------

private List<T> list = new ArrayList<>(64);


//--- Public methods ----------------------------------------------------------

public final void fill (
    Statement statement
) throws SQLException {
    fill (statement, null);
}
public void fill (
    Statement statement, String whereStr
) throws SQLException {
    fill (statement, whereStr, null);
}    
public abstract void fill (
    Statement statement, String whereStr, String orderStr
) throws SQLException;              


public final int size () {
    return list.size();
}
public final T get (int index) {
    return list.get (index);
}
public final void add (T obj) {
    list.add (obj);
}
public final void remove (int index) {
    list.remove (index);
}


//-----------------------------------------------------------------------------
} // Records
