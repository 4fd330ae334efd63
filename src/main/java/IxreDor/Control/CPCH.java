package IxreDor.Control;

import IxreDor.Const;
import IxreDor.Data.ProgSched;

/**
 * CPCH holds per-subcomponent deserialization flags and subversions
 */
public class CPCH {

    public final boolean askIfIncompatible;  // always false in console mode
    public boolean incompatible;

    // ComponentInfo - an inner class that contains all different kinds of flags for a component
    private static class ComponentInfo {
        boolean firstDeserialized;
        int subversion;             // set to current subversion for this component on construction
        int readSubversion;
        boolean incompatible;
    }

    // componentsInfo array keeps the info for every SubComponent, indexed by ordinal
    private ComponentInfo[] componentsInfo = new ComponentInfo[ProgSched.SubComponent.values().length];

    public CPCH(boolean askIfIncompatible) {
        // Console mode forces the flag off, whatever the caller passes.
        this.askIfIncompatible = Const.getCP().isConsoleMode() ? false : askIfIncompatible;
        // get current subversions
        ProgSched.SubComponent[] subComponents = ProgSched.SubComponent.values();
        // One slot per SubComponent, in ordinal order, so each accessor can index by ordinal().
        // Subversion is fixed here and has no setter. readSubversion and incompatible start at 0
        // and false.
        for(int i = 0; i < componentsInfo.length; i++) {
            componentsInfo[i] = new ComponentInfo();
            componentsInfo[i].subversion = subComponents[i].subversion();
        }
    }

    /**
     * All accessors index by ordinal(), so a null component throws NullPointerException.
     */
    public boolean getFirstDeserialized(ProgSched.SubComponent component) { return componentsInfo[component.ordinal()].firstDeserialized; }
    public void setFirstDeserialized(ProgSched.SubComponent component, boolean flag) { componentsInfo[component.ordinal()].firstDeserialized = flag; }

    public int getSubversion(ProgSched.SubComponent component) { return componentsInfo[component.ordinal()].subversion; }

    public int getReadSubversion(ProgSched.SubComponent component) { return componentsInfo[component.ordinal()].readSubversion; }
    public void setReadSubversion(ProgSched.SubComponent component, int value) { componentsInfo[component.ordinal()].readSubversion = value; }

    public boolean getIncompatible(ProgSched.SubComponent component) { return componentsInfo[component.ordinal()].incompatible; }
    public void setIncompatible(ProgSched.SubComponent component, boolean flag) { componentsInfo[component.ordinal()].incompatible = flag; }

}
