/*
 * Callback that receives ProgSchedStorageEvent notices of retrieval or storing.
 */
package IxreDor.Control;

import java.util.EventListener;

public interface ProgSchedStorageListener extends EventListener {
        public void actionPerformed(ProgSchedStorageEvent ev);
    }
