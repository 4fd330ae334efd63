/*
 * Declares increment operations for per-kind packet counters, plus one that records how many
 * preamble bytes were skipped.
 */
package IxreDor.Display;

public interface HotPacketCountersInterface {

  void incCommandCounter();
  void incPmCounter();
  void incSciencePacketCounter();
  void incHkPacketCounter();
  void incErrPacketCounter();
  void incBadPktCounter();
  void incUnknownPktCounter();
  /**
   * Unlike the other methods, this one takes an argument: the number of bytes skipped.
   */
  void incBadPreambleBytesCounter(long skippedBytes);
}
