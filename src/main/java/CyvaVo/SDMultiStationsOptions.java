/*
 * Looks up SDOptions by URSI code through ParameterizedOptions, falling under a shared default
 * SDOptions and an optional key prefix.
 */
package CyvaVo;

import General.ParameterizedOptions;

public class SDMultiStationsOptions extends ParameterizedOptions
  {
  public SDMultiStationsOptions(SDOptions defaultOptions)
    {this(defaultOptions,"");}
  //--------------------------------------------------------------------------
  public SDMultiStationsOptions(SDOptions defaultOptions, String prefix)
    {super(defaultOptions,prefix);}
  //--------------------------------------------------------------------------
  public SDOptions getDefaultOptions()
    {return (SDOptions)defaultOptions;}
  public void setDefaultOptions(SDOptions value)
    {defaultOptions = value;}
  //--------------------------------------------------------------------------
  public SDOptions getOptions(String ursiCode)
    {return (SDOptions)super.getOptions(ursiCode.toLowerCase());}

  }
