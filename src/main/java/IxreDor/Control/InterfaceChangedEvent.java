package IxreDor.Control;

import java.util.EventObject;

/**
 * It's generated to information that interface was changed
 */
public class InterfaceChangedEvent extends EventObject {
  /** flag for operator interface */
  public static final int INTERFACE_OPERATOR = 0;
  /** flag for developer interface */
  public static final int INTERFACE_DEVELOPER = 1;
  //
  private int interfaceType;
  /**
   * construct event
   * @param source <code>Object</code> that is source
   * @param interfaceType type of interface (<code>INTERFACE_OPERATOR</code>
   * or <code>INTERFACE_DEVELOPER</code>)
   */
  public InterfaceChangedEvent(Object source, int interfaceType) {
    super(source);
    // Only the two INTERFACE_ constants are accepted, so a listener can rely on getInterfaceType()
    // returning one of them; any other value fails here before the event exists.
    if (interfaceType != INTERFACE_OPERATOR && interfaceType != INTERFACE_DEVELOPER ) {
      throw new IllegalArgumentException("illegal *interfaceType*, " + interfaceType);
    }
    this.interfaceType = interfaceType;
  }
  /**
   * query type of interface
   * @return type of interface INTERFACE_...
   */
  public int getInterfaceType() {
    return interfaceType;
  }
}
