/*
 * Lists five entry types, each with file extensions, file-name suffixes, a short name, a
 * one-character identifier and a parent index, all returned through the EntryType getters.
 */
package CyvaVo;

import General.EntryType;

public enum IonoEntryType implements EntryType
{
    /**
     * The suffixes "_voi.ums", "_voi.rsf", ".ing" and ".rsf" also appear under OBLIQUE_IONOGRAM,
     * so one file name can match both ionogram types.
     */
    VERTICAL_IONOGRAM(new String[] { "ums", "ing", "rsf", "sbf", "mmm", "grm", "bem", "pgh" },
        new String[] { "_vi.ums", "_voi.ums", ".ing", "_vi.rsf", "_voi.rsf", ".rsf", ".sbf", ".mmm", ".grm", ".bem", ".pgh" }, "ION", 'I', -1),
    /**
     * Its parent index of 0 equals the ordinal of VERTICAL_IONOGRAM.
     */
    VERTICAL_SCALING (new String[] { "xml", "sao", "adp", "art" },
        new String[] { "_sao.xml", ".sao.xml", ".sao", ".adp", ".art" },"SCL", 'S', 0),
    OBLIQUE_IONOGRAM (new String[] { "ums", "ing", "rsf" },
        new String[] { "_oi.ums", "_voi.ums", ".ing", "_oi.rsf", "_voi.rsf", ".rsf" },"OION", 'O', -1),
    /**
     * OBLIQUE_SCALING and OBLIQUE_MODEL carry identical values, including parent index 2, which
     * equals OBLIQUE_IONOGRAM's ordinal.
     */
    OBLIQUE_SCALING  (new String[] { "xml" },
        new String[] {"_ois.xml" },"OIS", 'o', 2),
    OBLIQUE_MODEL    (new String[] { "xml" },
        new String[] {"_ois.xml" },"OIS", 'o', 2);

    private IonoEntryType(String[] extensions, String[] suffixes, String shortName, char charIdent, int parentIndex)
    {
        this.extensions = extensions;
        this.suffixes = suffixes;
        this.shortName = shortName;
        this.charIdent = charIdent;
        this.parentIndex = parentIndex;
        // The constructor takes no class argument, so getEntryClass returns null for every
        // constant.
        this.entryClass = null;
    }

    @Override
    public String[] getExtensions()
    {
        return extensions;
    }

    @Override
    public String[] getSuffixes()
    {
        return suffixes;
    }

    @Override
    public String getShortName()
    {
        return shortName;
    }

    @Override
    public char getCharIdent()
    {
        return charIdent;
    }

    @Override
    public int getParentIndex()
    {
        return parentIndex;
    }

    @Override
    public Class<?> getEntryClass()
    {
        return entryClass;
    }

    private final String[] extensions;
    private final String[] suffixes;
    private final String shortName;
    private final char charIdent;
    private final int parentIndex;
    private final Class<?> entryClass;
}
