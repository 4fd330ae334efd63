/*
 * Describes one sky databin field for encoding: which field it is, how many bits it takes, and the
 * maximum value used for scaling unless the field scales its maximum automatically. The
 * auto-scaling flag always comes from the field itself, so the field alone decides whether
 * getMaxVal answers or throws.
 */
package IxreDor.Data.ScData;

public class SkyBinFieldDesc implements DatabinFieldDesc<SkyBinField>
{
    private final SkyBinField skyBinField;
    private final int size_bits;
    private final double maxVal;
    private final boolean autoScaledMax;

    public SkyBinFieldDesc(SkyBinField skyBinField, int size_bits)
    {
        if(skyBinField == null)
            throw new IllegalArgumentException("skyBinField == null");

        if(size_bits <= 0)
            throw new IllegalArgumentException("size_bits <= 0");

        this.skyBinField = skyBinField;
        autoScaledMax = skyBinField.isAutoScaledMax();
        this.size_bits = size_bits;
        // Auto-scaled fields keep 0 as a placeholder, and no real maximum is stored for them.
        if(!isAutoScaledMax())
            maxVal = skyBinField.getMaxVal();
        else
            maxVal = 0;
    }

    public SkyBinFieldDesc(SkyBinField skyBinField, int size_bits, double maxVal)
    {
        if(skyBinField == null)
            throw new IllegalArgumentException("skyBinField == null");

        if(size_bits <= 0)
            throw new IllegalArgumentException("size_bits <= 0");

        if(maxVal <= 0)
            throw new IllegalArgumentException("maxVal <= 0");

        this.skyBinField = skyBinField;
        // An explicit maxVal still sits behind the field's own flag, so getMaxVal throws when the
        // field is auto-scaled.
        autoScaledMax = skyBinField.isAutoScaledMax();

        this.size_bits = size_bits;
        this.maxVal = maxVal;
    }

	@Override
	public SkyBinField getDatabinField()
	{
		return skyBinField;
	}

	@Override
	public int getSize_bits()
	{
		return size_bits;
	}

	@Override
	public double getMaxVal()
	{
		if(!isAutoScaledMax())
			return maxVal;

		throw new RuntimeException("illegal call");
	}

	@Override
	public boolean isAutoScaledMax()
	{
		return autoScaledMax;
	}
}
