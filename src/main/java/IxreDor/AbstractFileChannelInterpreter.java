/*
 * Declares how one named file's tokens are interpreted; implementations may throw
 * InterruptedException.
 */
package IxreDor;

public abstract class AbstractFileChannelInterpreter {

  public abstract void interpret(String fileName, String[] tokens) throws InterruptedException;

}
