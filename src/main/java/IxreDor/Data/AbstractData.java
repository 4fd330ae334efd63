package IxreDor.Data;

/**
 * A unit of data passed from a {@link DataProducer} to a {@link DataConsumer}.
 */
public abstract class AbstractData implements Cloneable
{
    /**
     * Creates a copy of the data.
     * @return copy of the data.
     */
    @Override
    public Object clone()
    {
        try
        {
            // This is a field-by-field copy, so referenced objects are shared. The catch cannot
            // trigger because the class implements Cloneable.
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates a copy sharing what the data do not change. Default: a full copy.
     * @return copy of the data.
     */
    public Object shallowClone()
    {
        return clone();
    }
}
