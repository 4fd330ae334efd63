/*
 * Runnable that calls adjust() on its AlertWindowPositionKeeper when run.
 */
package IxreDor.Control;

class AdjustTask implements Runnable
{
  final AlertWindowPositionKeeper  owner;

  AdjustTask ( AlertWindowPositionKeeper owner ) { this.owner = owner; }

  public void run()
  //***************
  {
    owner.adjust ();
  }
}  // class AdjustTask
