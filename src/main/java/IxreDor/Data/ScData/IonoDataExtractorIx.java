/*
 * Declares one extraction call over a byte array from startInd, using extractParams under
 * binFormat's layout.
 */
package IxreDor.Data.ScData;

/**
 *
 * The low-level data extraction interface.
 *
 */
public interface IonoDataExtractorIx
{
    public void extractData(byte[] destination,
            int startInd,
            IonoExtractParams extractParams,
            IonoDataBinFormatIx binFormat);
}
