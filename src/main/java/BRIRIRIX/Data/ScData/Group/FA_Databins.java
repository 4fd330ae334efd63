package BRIRIRIX.Data.ScData.Group;

import IxreDor.Data.ArrayOfProFields;

/**
 * Sequence of identical Databins of a concrete type.
 *
 */
public class FA_Databins extends ArrayOfProFields<Databin> {

    /**
     * This is the generic array label; subclasses pass in their own labels.
     */
    public static final String NAME = "Databin Array";
    public static final String MNEMONIC = "DBA";

    /**
     * Constructor with parameters defining the sequence of identical Databins.
     *
     * @param mnemonic - the mnemonic of the field
     * @param name     - the name of the field
     * @param item     - The type of a single Databin
     */
    public FA_Databins(String mnemonic, String name, Databin item) {
        // Item is the prototype Databin that sets the type of every element in the array.
        super(mnemonic, name, item);
    }

}
