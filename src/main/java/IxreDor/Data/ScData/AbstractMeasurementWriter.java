/*
 * Contract for measurement writers, which are initialized with a group and a file, take further
 * groups through add and are then finalized. Merging into a UMS dayfile is off unless a subclass
 * overrides it.
 */
package IxreDor.Data.ScData;

import General.FileRW;

import IxreDor.Data.ScData.Group.GeneralDataGroup;

public abstract class AbstractMeasurementWriter {
    abstract public boolean initialize(GeneralDataGroup group, FileRW file);
    abstract public boolean add(GeneralDataGroup group);
    abstract public boolean finalizeData();
    public boolean isMergeableToUMSDayfile(){return false;}

    abstract public boolean isCompleted();

    abstract public long getLengthOfmeasurement();
}
