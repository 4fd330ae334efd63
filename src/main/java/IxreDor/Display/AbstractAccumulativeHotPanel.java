/*
 * Extends the hot panel contract with two parameterless control calls, go and pause.
 */
package IxreDor.Display;

public interface AbstractAccumulativeHotPanel extends AbstractHotPanel {
	void go();
	void pause();
}
