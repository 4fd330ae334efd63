/*
 * Contract for a source that lets DataChangedListener objects subscribe and unsubscribe.
 */
package General;

public interface DataChangedEventProducer {
  void add(DataChangedListener listener);
  void remove(DataChangedListener listener);
}
