/*
 * A duration field whose check also requires, once the base check passes, a whole multiple of the
 * shortest interpulse period.
 */
package IxreDor.Data.Schedule;

import General.Quantities.U_us;

import IxreDor.Const;
import IxreDor.Data.LongField;

public class F_SchedDuration extends LongField {

    public F_SchedDuration() {

        super(FD_SchedDuration.desc);

    }

    @Override
    public String check() {
        String errMsg = super.check();
        if (errMsg == null) {
            // The value is converted from milliseconds to microseconds before the test, so 3 ms is
            // tested as 3000.
            long duration_us = (long) FD_SchedDuration.UNITS.qy(longValue()).get(U_us.get());
            if (duration_us % Const.getShortestInterpulsePeriod_us() != 0) {
                errMsg = "duration is not multiple to " + Const.getShortestInterpulsePeriod_us() + " " + U_us.get().getName();
            }
        }
        return errMsg;
    }

}
