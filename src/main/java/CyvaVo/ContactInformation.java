/*
 * Holds four public contact strings (name, affiliation, address and email), which the constructor
 * and init() set to empty strings.
 */
package CyvaVo;

/**
 * This class encapsulates contact information data
 **/
public class ContactInformation
{
  public  String contactName;
  public  String contactAffiliation;
  public  String contactAddress;
  public  String contactEmail;


  public ContactInformation()
  {
    init();
  }

  public void init()
  {
    contactName = "";
    contactAffiliation = "";
    contactAddress = "";
    contactEmail = "";
  }
}
