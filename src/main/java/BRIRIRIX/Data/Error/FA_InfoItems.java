/*
 * Defines the INFO_ITEMS list of F_InfoItem values; ErrorMes and EventMessage bind its length to
 * their INFO_QTY field, which allows at most 9 items.
 */
package BRIRIRIX.Data.Error;

import IxreDor.Data.ArrayOfProFields;

/**
 * Info items 
 * 
 */
public class FA_InfoItems extends ArrayOfProFields<F_InfoItem> {

    /** Field name */
    public static final String NAME = "Info Items List";
    /** Field mnemonic */
    public static final String MNEMONIC = "INFO_ITEMS";

    /**
     * Ctor
     *
     */
    public FA_InfoItems() {
        // Gives an F_InfoItem as the element field; its FD_InfoItem descriptor makes each item a
        // 2-byte unsigned value.
        super(MNEMONIC, NAME, new F_InfoItem());
    }

}
