/*
 * Lists the two ordering keys, with lookup by exact name and helpers that return the names as an
 * array or as bracketed text.
 */
package PeltaTo.constants;

public enum OrderRequests {
  TIME,
  STATION;
  
  static public OrderRequests get(String name) {
    for (OrderRequests orderRequests : OrderRequests.values()) {
      // Matching is case-sensitive; unknown or null names return null rather than throwing as
      // valueOf does.
      if (orderRequests.name().equals(name))
        return orderRequests;
    }
    return null;
  }

  public static String[] getNames() {
    String[] names = new String[OrderRequests.values().length];
    for (int i=0; i<OrderRequests.values().length; i++) {
      names[i] = OrderRequests.values()[i].name();
    }
    return names;    
  }
  
  public static String getAsStr() {
    // Builds comma-separated names in declaration order, e.g. "[TIME,STATION]".
    StringBuilder sb = new StringBuilder(64).append("[");
    boolean first = true; 
    for (OrderRequests orderRequests : OrderRequests.values()) {
      if (!first) {
        sb.append(",");
      }
      first = false;
      sb.append(orderRequests.name());
    }
    return sb.append("]").toString();
  }
}
