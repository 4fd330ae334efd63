/*
 * Receives log data chunks, flagged by stream, from LogKeeper's reader threads.
 */
package IxreDor;

public interface LogViewer {

public void add(boolean errStream,
                byte [] buf, int offset, int length) throws Throwable;

public void flush(boolean errStream);

public void adieu(boolean errStream);
}
