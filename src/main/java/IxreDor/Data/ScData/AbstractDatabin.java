/*
 * Describes a packed binary record by its format id, its size in bits, its labels and its field
 * layout.
 */
package IxreDor.Data.ScData;

public interface AbstractDatabin {
    int getBinFormatId();
    int getPackedSize_bits();
    String getName();
    String getTooltip();
    <F extends DatabinField> DatabinFieldsDesc<? extends F> getDatabinFieldsDesc();
}
