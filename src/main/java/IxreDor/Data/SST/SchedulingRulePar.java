/*
 * Serializable holder for a scheduling rule's schedule number, rule string and extension number,
 * where Integer.MIN_VALUE and null mark a value as unset; isFilled tells whether every needed
 * value is set.
 */
package IxreDor.Data.SST;

import IxreDor.Const;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * This class contains 2 or 3 (depending on SST_EXTENSION flag) parameters of scheduling rule.
 */
public class SchedulingRulePar implements Cloneable, Serializable
{
    private static final long serialVersionUID = -368983522251346601L;

    private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();

    public int schedNumber = Integer.MIN_VALUE;
    public String strRule = null;
    public int sstExtNumber = Integer.MIN_VALUE;


    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        ois.defaultReadObject();
        // An unset extension number becomes 0 after reading, so isFilled never rejects a
        // deserialized object for that field.
        if (sstExtNumber == Integer.MIN_VALUE) sstExtNumber = 0;
    }


    @Override
    public Object clone()
    {
        try
        {
            // Shallow field copy from Object.clone; strRule refers to the same String.
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new RuntimeException(ex);
        }
    }


    /**
     * The extension number counts only when the extension is enabled.
     */
    public boolean isFilled()
    {
        if( schedNumber == Integer.MIN_VALUE || strRule == null )
            return false;
        if( SST_EXTENSION_EXISTS && sstExtNumber == Integer.MIN_VALUE )
            return false;
        return true;
    }

}
