/*
 * A Mask built either empty or from an UnrepeatableMaskAbstract, which is handed to the Mask
 * constructor.
 */
package General;

class UnrepeatableMask extends Mask 
{
  public UnrepeatableMask() { super(); 

  }
  
  public UnrepeatableMask(UnrepeatableMaskAbstract um) { super(um); }

}
