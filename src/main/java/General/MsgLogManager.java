package General;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This class manages log messages and counts how often each one occurs.
 * By default,
 * the messages are only counted and printed with their counters when statistics are requested
 * The constructor parameters change the default behaviour
 * Access to this object must be regulated outside
 */

public class MsgLogManager {
    /**
     * Messages are grouped by the equals and hashCode of Msg, since they are the keys of a
     * HashMap.
     */
    private Util util;
    // true means the first occurrence of a message is printed immediately
    // with util.logIt method, or on the console if util is not provided
    private boolean printFirstOccurrenceImmediately;
    // map message -> ref to number of occurrences of the message
    private Map<Msg, MutableInteger> msg2cnt = new HashMap<Msg, MutableInteger>();

    public MsgLogManager() { this(null); }

    public MsgLogManager(Util util) { this(util, false); }

    public MsgLogManager(Util util, boolean printFirstOccurrenceImmediately) {
        this.util = util;
        this.printFirstOccurrenceImmediately = printFirstOccurrenceImmediately;
    }


    /**
     * After clearing, the next add of any message counts as a first occurrence again, and it is
     * printed again if immediate printing is on.
     */
    public void init() {
        msg2cnt.clear();
    }


    /**
     * Returns the count including this call, so a first occurrence returns 1. The counter is
     * mutable, so a repeat updates it in place without another put.
     */
    public int add(Msg msg) {
        MutableInteger count = msg2cnt.get(msg);
        if (count == null) {
            count = new MutableInteger(1);
            msg2cnt.put(msg, count);
            if (printFirstOccurrenceImmediately)
                printMes(msg);
        } else
            count.inc();
        return count.get();
    }


    public int getQtyOfMes() { return msg2cnt.size(); }


    /**
     * Prints messages and their occurrence counters in short form
     */

    public void printStat() {
        printStat(false);
    }
    
    
    /**
     * With ifMoreThanOnce set, messages seen only once are skipped. Output order follows HashMap
     * iteration, not insertion order.
     */
    public void printStat(boolean ifMoreThanOnce) {
        Set<Entry<Msg, MutableInteger>> entries = msg2cnt.entrySet();
        int count;
        for(Entry<Msg, MutableInteger> entry : entries) {
            count  = entry.getValue().get();
            if (!ifMoreThanOnce || count > 1)
                printMesWithCount(entry.getKey(), count);
        }
    }


    private void printMesWithCount(Msg msg, int count) {
        printMes(msg);
        printCount(count);
    }


    private void printCount(int count) {
        // Printed without a time prefix so that it reads as a continuation of the message line
        // printed just before it.
        printMes("   was encountered " + count + " time(s)", false);
    }


    private void printMes(Msg msg) {
        printMes(msg, true);
    }


    private void printMes(Msg msg, boolean embedTime) {
        printMes(msg.get(), embedTime);
    }


    private void printMes(String s, boolean embedTime) {
        if (util != null)
            util.logIt(s, embedTime);
        else {
            // The time prefix is added here only on the console path; with util, logIt receives
            // the flag instead.
            if (embedTime)
                s = TimeScale.prefixWithLocalTime(s, "  ");
            System.out.println(s);
        }
    }

}        // End of class MsgLogManager
