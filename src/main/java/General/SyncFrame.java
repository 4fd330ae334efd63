/*
 * Contract for frames that can be synchronized and report whether they are.
 */
package General;

public interface SyncFrame {
  public void synchronize();
  public boolean isSynchronized();
}
