/*
 * Frame callbacks that PlayThread runs on the Swing event thread.
 */
package General;

public interface PlayExecutor {
  public boolean moveToNextAndDraw();
  public void stopPlay();
}
