/*
 * Reduces one wrapped per-source characteristic over many sources to a single number in value.
 * Callers run calcInit, then calcNext for each subcase and source index, then calcEnd, which marks
 * the result ready. Subclasses define how the samples combine. The vector-space operations act on
 * the Qy returned by getQty.
 */
package CyvaVo.SKYChars;

import General.LinearVectorSpace;
import General.Quantities.Qy;
import General.Quantities.Units;
import General.SkySubcaseIx;

/**
 * Characteristic which depends from other characteristics.
 */
public abstract class SKYAggregativeChar<T extends Units> extends SKYChar<T> implements LinearVectorSpace<Qy<T>>
{
	private static final String NAME = SKYAggregativeChar.class.getSimpleName();
	
	protected SKYChar<T> characteristic;
	protected double value = Double.NaN;
	
	protected transient double soFarValue = Double.NaN;
	private transient boolean calculated;

	protected SKYAggregativeChar(SKYChar<T> characteristic) {
		super(NAME,characteristic.getUnits());
		this.characteristic = characteristic;
	}
	
	@Override
	public SKYAggregativeChar<T> clone() {
		// Only the result and the ready flag are copied into the fresh create() instance; running
		// sums and counts are not.
		SKYAggregativeChar<T> n = create();
		n.value = this.value;
		n.calculated = this.calculated;
		return n;
	}
	
	public void calcInit() {
		calculated = false;
		value = Double.NaN;
	}
	
	abstract public SKYAggregativeChar<T> create();
	
	abstract public void calcNext(SkySubcaseIx si, int srcIdx);
	
	public void calcEnd() {
		calculated = true;
	}
	
	/**
	 * Returns NaN and prints a warning until calcEnd has run since the last calcInit.
	 */
	protected double getValue() {
		if (calculated) {
			return value;
		}
		System.out.println("SKYAggregativeChar.getValue(): not calculated yet");
		return Double.NaN;
	}
	
	@Override
	public void zero() {
		getQty().zero();
	}
	
	@Override
	public void scalar(double val) {
		getQty().scalar(val);
	}

	@Override
	public void add(Qy<T> n) {
		getQty().add(n);
	}
	
	public void sub(Qy<T> n) {
		getQty().sub(n);
	}

	@Override
	public double getValue(SkySubcaseIx si, int srcIdx) {
		return value;
	}
	
	public abstract Qy<T> getQty();

	public abstract String getAggregateName();
	
	@Override
	public String getName() {
		return getAggregateName() + " " + characteristic.getName();
	}
	
	@Override
	public String getUnitsName() {
		return characteristic.getUnitsName();
	}
	
	@Override
	public String getNameWithUnits() {
		return getAggregateName() + " " + characteristic.getNameWithUnits();
	}
	
	public String getBasicName() {
		return characteristic.getName();
	}
}
