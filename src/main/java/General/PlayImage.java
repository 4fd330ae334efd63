/*
 * Told by PlayThread when playback starts and when it ends.
 */
package General;

public interface PlayImage {
  public void setPlayMode(boolean playMode);
}
