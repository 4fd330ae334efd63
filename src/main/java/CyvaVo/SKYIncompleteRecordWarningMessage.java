package CyvaVo;

import General.TimeScale;

/**
 * A warning message that is shown to user when currently loaded SKY
 * measurement is corrupted or incomplete, but a record can be shown and
 * analyzed anyway. Use this information as a guide only.
 */
public class SKYIncompleteRecordWarningMessage
    extends DriftIncompleteRecordWarningMessage
    {
    /**
     * Wraps the drift warning with the "SKY" label; the counts and offset describe where the
     * measurement stops being complete.
     */
    public  SKYIncompleteRecordWarningMessage(int      numberOfSubcases, 
                                              int      qtyPol,
                                              int      subcasesInCIT,
                                              long     offset,
                                              TimeScale   t
                                           )
        {
        super("SKY",numberOfSubcases, qtyPol, subcasesInCIT, offset, t);
        }
    }
