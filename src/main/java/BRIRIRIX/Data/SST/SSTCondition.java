/*
 * Declares an AbstractSSTCondition subclass here with no members of its own.
 */
package BRIRIRIX.Data.SST;

import IxreDor.Data.SST.AbstractSSTCondition;

public class SSTCondition extends AbstractSSTCondition {
}
