/*
 * Base for program parameter objects. Only the operation code accessors are abstract.
 * upgradeFromPreviousVersion and fillFrom have default bodies that throw a RuntimeException, so a
 * subclass must override whichever of them it is meant to support.
 */
package IxreDor.Data;

//******************************************************************************************************************************
//******************************************************************************************************************************
public abstract class AbstractProgramPar implements Upgradeable, Cloneable {
  /**
   * Calling this on a subclass that does not override it fails with the message "illegal call".
   */
  public Upgradeable upgradeFromPreviousVersion(Upgradeable obj) {
    throw new RuntimeException("illegal call");
  }
  //==========================================================================================================================
  public void fillFrom(AbstractProgramPar par) {
    throw new RuntimeException("illegal call");
  }
  //==========================================================================================================================
  public abstract int getOperationCode(); 
  public abstract void putOperationCode(int code);   
}
//******************************************************************************************************************************
