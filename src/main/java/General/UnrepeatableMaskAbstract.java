/*
 * Abstract MaskInterface subtype whose final nextMatch returns -1 for any text.
 */
package General;

abstract class UnrepeatableMaskAbstract  extends MaskInterface 
{ 
  public final int nextMatch(String text) { return -1; }

}
