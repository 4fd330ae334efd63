/*
 * Groups eight validation error lists and combines them into a total count and one text report.
 * The lists cover programs, schedules, SST entries, unresolved references of schedules, SSTs,
 * rules and campaigns, plus one further list. The caller supplies the lists and they are stored as
 * given. This class never adds to them, so errors added to a list later still appear in later
 * counts and reports.
 */
package IxreDor.Data;

//----------------------------------------------------------------
/**<p><strong>Collection of error lists found in programs and schedules.</strong></p>
 *
 */
//----------------------------------------------------------------------------
public class ErrorsInProgSched {
//                                                          data
  private ErrorsInList progErrors;
  private ErrorsInList schedErrors;
  private ErrorsInList sstErrors;
  private ErrorsInList schedNullRefs;
  private ErrorsInList sstNullRefs;
  private ErrorsInList ruleNullRefs;
  private ErrorsInList campaignNullRefs;
  private ErrorsInList listErrors;

//                                                         ctor
  public ErrorsInProgSched(ErrorsInList progErrors,
                           ErrorsInList schedErrors,
                           ErrorsInList sstErrors,
                           ErrorsInList schedNullRefs,
                           ErrorsInList sstNullRefs,
                           ErrorsInList ruleNullRefs,
                           ErrorsInList campaignNullRefs,
                           ErrorsInList listErrors){
    // No argument is checked. Every list must be non-null before getNumberOfErrors or errorReport
    // runs, because both call methods on all eight.
    this.progErrors = progErrors;
    this.schedErrors = schedErrors;
    this.sstErrors = sstErrors;
    this.schedNullRefs = schedNullRefs;
    this.sstNullRefs = sstNullRefs;
    this.ruleNullRefs = ruleNullRefs;
    this.campaignNullRefs = campaignNullRefs;
    this.listErrors = listErrors;
  }

//                                                      methods
  public int getNumberOfErrors(){
    // Sum of the eight list sizes; an empty list adds 0.
    return  progErrors.getNumberOfErrors() + schedErrors.getNumberOfErrors() +
   sstErrors.getNumberOfErrors() + schedNullRefs.getNumberOfErrors() +
   sstNullRefs.getNumberOfErrors() + ruleNullRefs.getNumberOfErrors() +
   campaignNullRefs.getNumberOfErrors() + listErrors.getNumberOfErrors();
  }

  public ErrorsInList getProgErrors(){ return progErrors;}
  public ErrorsInList getSchedErrors(){ return schedErrors;}
  public ErrorsInList getSSTErrors(){ return sstErrors;}
  public ErrorsInList getSchedNullRefs(){ return schedNullRefs;}
  public ErrorsInList getSSTNullRefs(){ return sstNullRefs;}
  public ErrorsInList getRuleNullRefs(){ return ruleNullRefs;}
  public ErrorsInList getCampaignNullRefs(){ return campaignNullRefs;}
  public ErrorsInList getListErrors(){ return listErrors;}

  /**
   * Appends the report of each list that has at least one error, in the fixed order of the fields,
   * with a newline between reports. Empty lists add nothing, so with no errors anywhere the result
   * is the empty string. With errors only in the schedule and rule lists, the result is the
   * schedule report, a newline, then the rule report.
   */
  public String errorReport(){
    String errMsg = "";
    if ( progErrors.getNumberOfErrors() > 0){
      // The first report found starts the text with no leading newline; later ones are appended
      // after one.
      if ( errMsg.equals("")) errMsg = progErrors.getReport();
      else errMsg += "\n" + progErrors.getReport();
    }
    if ( schedErrors.getNumberOfErrors() > 0){
      if ( errMsg.equals("")) errMsg = schedErrors.getReport();
      else errMsg += "\n" + schedErrors.getReport();
    }
    if ( sstErrors.getNumberOfErrors() > 0){
      if ( errMsg.equals("")) errMsg = sstErrors.getReport();
      else errMsg += "\n" + sstErrors.getReport();
    }
    if ( schedNullRefs.getNumberOfErrors() > 0){
      if ( errMsg.equals("")) errMsg = schedNullRefs.getReport();
      else errMsg += "\n" + schedNullRefs.getReport();
    }
    if ( sstNullRefs.getNumberOfErrors() > 0){
      if ( errMsg.equals("")) errMsg = sstNullRefs.getReport();
      else errMsg += "\n" + sstNullRefs.getReport();
    }
    if ( ruleNullRefs.getNumberOfErrors() > 0){
      if ( errMsg.equals("")) errMsg = ruleNullRefs.getReport();
      else errMsg += "\n" + ruleNullRefs.getReport();
    }
    if ( campaignNullRefs.getNumberOfErrors() > 0){
      if ( errMsg.equals("")) errMsg = campaignNullRefs.getReport();
      else errMsg += "\n" + campaignNullRefs.getReport();
    }
    if ( listErrors.getNumberOfErrors() > 0){
      if ( errMsg.equals("")) errMsg = listErrors.getReport();
      else errMsg += "\n" + listErrors.getReport();
    }
    return errMsg;
  }

} //ErrorsInProgSched
