/*
 * Holds the fixed description of one parameter: its 1-based ident, name, width, fraction and
 * exponent values, allowed range and fill value, all set once in the constructor. The SAO name and
 * description are looked up in CH.NAME and CH.DESCRIPTION at index ident - 1.
 */
package CyvaVo;

public class SAOParamCat
  {
  private final int ident;
  private final String name;
  private final int width;
  private final int fraction;
  private final int exponent;
  private final float minValue;
  private final float maxValue;
  private final float fillValue;
  //--------------------------------------------------------------------------
  public SAOParamCat(int ident, String name,int width,int fraction,int exponent,
      float minValue, float maxValue, float fillValue)
    {
    this.ident = ident;
    this.name = name;
    this.width = width;
    this.fraction = fraction;
    this.exponent = exponent;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.fillValue = fillValue;
    }
  //--------------------------------------------------------------------------
  public int getIdent()
    {return ident;}
  public String getName()
    {return name;}
  public int getWidth()
    {return width;}
  public int getFraction()
    {return fraction;}
  public int getExponent()
    {return exponent;}
  public float getMinValue()
    {return minValue;}
  public float getMaxValue()
    {return maxValue;}
  public float getFillValue()
    {return fillValue;}
  public String getSAOName()
    {return CH.NAME[getSAOIdent()];}
  /**
   * Ident 1 maps to index 0; an ident of 0 or beyond the table length throws
   * ArrayIndexOutOfBoundsException.
   */
  private int getSAOIdent()
    {return ident - 1;}
  //--------------------------------------------------------------------------
  public String getDescription()
    {return CH.DESCRIPTION[getSAOIdent()];}
  }
