/*
 * Interface for the communication control: it reports whether a connection is up and builds a
 * FramerThread from a Communication, result queue and semaphore.
 */
package IxreDor.Control;

import General.MSQueue;
import General.Semaphore;

import IxreDor.Comm.Communication;
import IxreDor.Comm.FramerThread;

public interface CommControlIx
{
  public boolean  isConnected();
  public FramerThread createFramerThread(
           Communication  cm,
           MSQueue        resultMSQ,
           Semaphore      nextCmdSql
         );
         
}  // interface CommControlIx
