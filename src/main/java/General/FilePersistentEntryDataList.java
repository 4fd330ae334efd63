/*
 * Abstract file-backed entry list: subclasses open a data file and name its default extension,
 * which also serves as the data type mnemonic.
 */
package General;

import java.io.IOException;

public abstract class FilePersistentEntryDataList extends PersistentEntryDataList
{
    public abstract boolean openFile(String fileName, MsgLogManager errorHandler, boolean isCleartext) throws IOException, IllegalDataFieldException;

    public abstract String getDefaultDataFileExtension();

    /**
     * A subclass that changes its default extension changes this mnemonic as well.
     */
    @Override
    public String getDataTypeMnemonic()   {return getDefaultDataFileExtension();}

}//FilePersistentEntryDataList
