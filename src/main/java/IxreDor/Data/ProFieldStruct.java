/*
 * Returns null for text value, units and description, so ProField.textExport prints no value,
 * units or description for structural fields.
 */
package IxreDor.Data;

import General.Quantities.Units;

/**
 * Базовая структурная компонента специальных полей.
 *
 */
public abstract class ProFieldStruct extends ProField
{
    @Override
    protected String getStrValue()
    {
        return null;
    }

    @Override
    protected Units getIntUnits()
    {
        return null;
    }

    @Override
    public String getDescription()
    {
        return null;
    }
}
