/*
 * Collects validation errors for one list as pairs of entry number and message, kept in the order
 * they were added, and turns them into a text report. The public methods delegate to a private
 * holder. Duplicate entry numbers are allowed, and each added error gets its own section in the
 * report.
 */
package IxreDor.Data;

import java.util.Vector;

//----------------------------------------------------------------
/**<p><strong>List of validation errors, each bound to an entry number.</strong><p>
 *
 */
//---------------------------------------------------------------
public class ErrorsInList {
//                                                    inner class
 private static class Errors{
   /**
    * Parallel vectors: index i in each describes the same error, and both grow by one on every
    * add.
    */
   private Vector<Integer> entryNumbers;
   private Vector<String> errMessages;

   void add( int entryNumber, String errMessage){
     // Both arguments are checked before anything is stored, so a rejected call leaves the vectors
     // unchanged.
     if (entryNumber < 0) throw new IllegalArgumentException(
              "ErrorsInList.Errors.add(): *entryNumber* < 0");
     if (errMessage == null)  throw new IllegalArgumentException(
              "ErrorsInList.Errors.add(): *errMessage* is null");

     // Created only on the first add; until then both are null and getNumberOfErrors returns 0.
     if (entryNumbers == null) {
       entryNumbers = new Vector<Integer>();
       errMessages = new Vector<String>();
     }
     entryNumbers.addElement( entryNumber);
     errMessages.addElement( errMessage);
   }

   int getNumberOfErrors(){
     if ( entryNumbers == null) return 0;
     else               return entryNumbers.size();
   }

   int getEntryNumber(int index){
     checkIndex( index);
     return entryNumbers.elementAt( index).intValue();
   }

   String getErrMessage(int index){
     checkIndex( index);
     return errMessages.elementAt( index);
   }

   private void checkIndex( int index){
     if (index < 0 || index >= getNumberOfErrors())
         throw new IllegalArgumentException(
               "ErrorsInList.Errors.checkIndex(): illegal *index*, " + index);
   }

 }

//                                                        members
 private String listName;
 private String entryName;
 private Errors errors;

//                                                    constructor
  public ErrorsInList( String listName, String entryName) {
    this.listName = listName;
    this.entryName = entryName;
    errors = new Errors();
  }

//                                                     methods
  public void add( int entryNumber, String errMessage){
    errors.add( entryNumber, errMessage);
  }

  public int getNumberOfErrors(){ return errors.getNumberOfErrors();}

  public int getEntryNumber( int index){ return errors.getEntryNumber( index);}

  public String getErrMessage( int index){ return errors.getErrMessage( index);}

  /**
   * Starts with a header line and a blank line. Each error then adds a section: entryName, "# ",
   * the entry number and a colon, a row of asterisks, and the message. With no errors, one
   * indented note follows the header instead. For example, entry number 3 with entryName Step
   * gives a section headed Step# 3:.
   */
  public String getReport(){
    String report = "Validation report for " + listName + "\n" + "\n";
    int nErrors = getNumberOfErrors();
    if ( nErrors != 0){
      for ( int i = 0; i < nErrors; i++){
        report += "\n" + entryName + "# " + getEntryNumber( i) + ":" + "\n" +
                  "******************************" + "\n" + getErrMessage( i);
      }
    }
    else{
      report += "    There are no errors";
    }
    return report;
  }

} //ErrorsInList
