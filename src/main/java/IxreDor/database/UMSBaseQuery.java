package IxreDor.database;

import General.ConnectContainer;

/**
 * Read contract for UMS data; the second overload reuses connections already held by the given
 * container instead of opening its own.
 */
public interface UMSBaseQuery {

  /**
   * Open data from database according to user query.
   * 
   * @param queryFilter - constraints to query and limitations to output
   * @param monitoring  - show progress of reading data
   * @return - data read successfully
   */
  boolean openFromDatabase(UMSQueryFilter queryFilter, boolean monitoring);

  /**
   * Open data from database according to user query.
   * @param queryFilter - constraints to query and limitations to output
   * @param monitoring  - show progress of reading data
   * @param connectContainer - connect container holding all connections to database
   * @return - data read successfully
   */
  boolean openFromDatabase(UMSQueryFilter queryFilter, boolean monitoring, ConnectContainer connectContainer);

}
