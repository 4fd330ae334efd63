/*
 * Callback through which an editor reports its modified state, errors and warnings.
 */
package IxreDor.Editors;

public interface ProgramEditorListener
{
    void setModified(boolean modified);
    void setErrorMessage(String msg);
    void setWarningMessage(String msg);
}
