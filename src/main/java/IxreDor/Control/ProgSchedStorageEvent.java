/*
 * Event saying whether a program schedule was retrieved or stored, with that schedule attached.
 * The constructor checks the type code and requires a schedule only for a retrieval, so listeners
 * can rely on getProgsched being non-null whenever isRetrieved is true.
 */
package IxreDor.Control;

import IxreDor.Data.ProgSched;

import java.util.EventObject;

    public class ProgSchedStorageEvent extends EventObject {

        public static final int RETRIEVED = 0;

        public static final int STORED = 1;

        private int type;

        private ProgSched progsched;

        public ProgSchedStorageEvent(Object source, int type, ProgSched progsched) {
            super(source);
            // Only 0 or 1 passes, so exactly one of isRetrieved and isStored is true for every
            // instance.
            if (!(type == RETRIEVED || type == STORED))
                throw new IllegalArgumentException("*type*, " + type);
            // A STORED event may carry a null schedule.
            if (progsched == null && type == RETRIEVED)
                throw new IllegalArgumentException("*progsched* is *null*");

            this.type = type;
            this.progsched = progsched;
        }

        public int getType() {
            return type;
        }

        public boolean isRetrieved() {
            if (type == RETRIEVED)
                return true;
            else
                return false;
        }

        public boolean isStored() {
            if (type == STORED)
                return true;
            else
                return false;
        }

        /**
         * May return null for a STORED event.
         */
        public ProgSched getProgsched() {
            return progsched;
        }

    } // public class ProgSchedStorageEvent
