/*
 * Static helpers for DalveMex request files and notification e-mail. A request file name is a
 * timestamp of 8 to 14 characters followed by REQFILE_EXT; reqFileNameToDate checks the length and
 * extension, strips the extension and turns the rest into a TimeScale, returning null when a check
 * fails. reportEmail writes a completion notice for a list of reports and sends it through the
 * auto-response account of DalveMex_ControlPar. It copies the admin and PI, plus the scaler
 * addresses gathered by getAllScalersEMailName, getNamesAndEMails and joinArrays for new requests.
 */
package DalveMex;

import General.EMail;
import General.TimeScale;
import General.Util;

import java.util.GregorianCalendar;
import java.util.List;

import javax.mail.MessagingException;

public class DalveMex_Util extends Util {

    public DalveMex_Util(DalveMex_ControlPar controlPar) {
        // controlPar is a field inherited from Util.
        this.controlPar = controlPar;
    }

    //----------------------------------------------------------------------
    // Static methods
    //----------------------------------------------------------------------

    static TimeScale reqFileNameToDate(String fileName) {
        TimeScale tm = null;
        // Both the length and the extension must pass; otherwise the result stays null.
        if( checkReqFileNameLength(fileName)
         && checkReqFileNameExt(fileName)    ) {
            String onlyName = stripReqFileExtension(fileName);
            tm = getStringAsDateTime(onlyName);
        }
        return tm;
    }

    static TimeScale getStringAsDateTime(String str) {
        TimeScale tm = null;

        // pad with zeros up to 14 characters (yyyyMMddHHmmss)
        str += ("00000000000000000000000000000000000000000000000000000000000000000000000"
             + "000000000000000000000000000000000000000000000000000000000000000000000000000000").substring(0, 14-str.length());

        // After padding, a name of the yyyyMMdd form has six zeros appended, so the hour, minute
        // and second read as 0; the month is shifted down by one because GregorianCalendar months
        // are zero-based, so "01" becomes 0.
        int year = Integer.parseInt(str.substring(0, 4));
        int mon  = Integer.parseInt(str.substring(4, 6)) -1;
        int day  = Integer.parseInt(str.substring(6, 8));
        int hr   = Integer.parseInt(str.substring(8,10));
        int min  = Integer.parseInt(str.substring(10, 12));
        int sec  = Integer.parseInt(str.substring(12, 14));

        // A month of "00" (index -1) is lifted to 0 and a day of "00" to 1; the clamped values are
        // also what is compared below, so such names still give a date.
        if( mon < 0)mon = 0;
        if( day < 1)day = 1;

        tm = new TimeScale(year, mon, day, hr, min, sec);

        // Each field is read back from the built TimeScale; if any differs from what was
        // requested, the name is rejected and null is returned.
        if( year != tm.get(GregorianCalendar.YEAR)
         || mon  != tm.get(GregorianCalendar.MONTH)
         || day  != tm.get(GregorianCalendar.DAY_OF_MONTH)
         || hr   != tm.get(GregorianCalendar.HOUR_OF_DAY)
         || min  != tm.get(GregorianCalendar.MINUTE)
         || sec  != tm.get(GregorianCalendar.SECOND)
        )
            tm = null;

        return tm;
    }

    //----------------------------------------------------------------------
    static boolean checkReqFileNameLength(String fileName) {
        // length of the name without .REQ
        int nameLength = fileName.length() - DalveMexConstants.REQFILE_EXT.length();

        // Example: with a 4-character extension, a 12-character file name leaves 8 characters and
        // passes, while an 8-character file name leaves 4 and fails.
        if( nameLength>=8 && nameLength<=14 )
            return true;
        else
            return false;
    }

    //----------------------------------------------------------------------

    static boolean checkReqFileNameExt(String fileName) {
        boolean ok  = false;
        String  ext = DalveMexConstants.REQFILE_EXT;

        if( fileName.length() >= ext.length() )
            ok = fileName.toUpperCase().substring(fileName.length() - ext.length()).equals(ext);
        return ok;
    }

    //----------------------------------------------------------------------

    static String stripReqFileExtension(String fileName) {
        String onlyName = fileName;

        int extLength = DalveMexConstants.REQFILE_EXT.length();
        // The last extLength characters are cut without checking what they are, so callers must
        // check the extension first, as reqFileNameToDate does.
        if( extLength > 0 )
            onlyName = onlyName.substring(0, onlyName.length() - extLength );

        return onlyName;
    }

    //----------------------------------------------------------------------

    static void stripReqFilesExtension(String[] fileNames) {
        // The array is changed in place; there is no return value.
        for(int i=0; i<fileNames.length; i++)
            fileNames[i] = stripReqFileExtension(fileNames[i]);
    }

    //----------------------------------------------------------------------

    static String appendReqFileExtension(String fileName) {
        return fileName + DalveMexConstants.REQFILE_EXT;
    }

    //----------------------------------------------------------------------

    static void appendReqFilesExtension(String[] fileNames) {
        for(int i=0; i<fileNames.length; i++)
            fileNames[i] = appendReqFileExtension(fileNames[i]);
    }

    //----------------------------------------------------------------------

    static void reportEmail(DalveMex_ControlPar cp, List<Report> vReports, boolean updatedReports) {
        EMail eMail = new EMail(
                cp.getAutoResponseSMTP(),
                cp.getAutoResponseFrom(),
                cp.getAutoResponseEMail(),   
                cp.getAutoResponsePassword(),
                false);
        // The greeting, the recipient and the scaler lookup all use the first report's client, so
        // vReports must be non-empty.
        String text = "Dear " + vReports.get(0).client.getContactPerson() + ",\n\n"
                    + "the following " + (updatedReports?"updated reports":"requests") + " have been completed,\n";
        for(Report report : vReports) {
            text += report.location.name + " from " + report.request.getStartUT().toShortUT()
                                                    + " to "
                                                    + report.request.getEndUT().toShortUT() + "\n";
        }
        text += "\nThe report files can be found in folder reports of your ftp-root at ftp.reports.example\n";
        text += "\nThank you,"
              + "\nDalveMex Data Availability Monitor"
              + "\nIONOLAB\n";
        String[] cc = new String[]{ cp.getAdminEMail(),
                                    cp.getPIEMail()};

        // Only new requests copy the scalers; row 0 of getAllScalersEMailName is the address row.
        // cc already holds two entries, so joinArrays never returns null here.
        if( !updatedReports ){
              cc = joinArrays(cc, getAllScalersEMailName(cp, vReports.get(0).client)[0]); // scaler e-mails

        }
        eMail.setCC(cc);
        try {
            // A MessagingException is only printed, so the caller is not told that sending failed.
            eMail.post(text,vReports.get(0).client.geteMail(), "Ionospheric Report");
        } catch (MessagingException ex) {
            printThreadStackTrace(ex);
        }
    }


    static String[][] getAllScalersEMailName(DalveMex_ControlPar cp, Client client){

        // Extract client scalers (names and emails)
         String[][] clientScalerNamesAndEMails = getNamesAndEMails(client.getScalers());
         // A null result means the client lists no scalers; joinArrays then returns just the
         // default row.
         String[] clientScalerNames  = clientScalerNamesAndEMails!=null?clientScalerNamesAndEMails[0]:null;
         String[] clientScalerEMails = clientScalerNamesAndEMails!=null?clientScalerNamesAndEMails[1]:null;

        // Extract default scalers
        String[] scalerEmails = cp.getScalers()[0];
        String[] scalerNames = cp.getScalers()[1];

        // Join client scalers and default scalers
        String[] allScalerEMails = joinArrays(clientScalerEMails, scalerEmails);
        String[] allScalerNames  = joinArrays(clientScalerNames , scalerNames );

        return new String[][]{allScalerEMails, allScalerNames};
    }
    //-------------------------------------------------------------------------

       // Extract ';' separated names and e-mails from string to array
        static String[][] getNamesAndEMails(String namesAndEmails){
            // The string alternates name and address: "N1;E1;N2;E2" gives names {N1, N2} and
            // e-mails {E1, E2}, and an odd trailing entry is dropped by the integer division.
            if(namesAndEmails==null||namesAndEmails.length()==0){
                return null;
            }
            String[] namesEmails = namesAndEmails.split(";");
            if(namesEmails.length<2)return null;
            String[] names = new String[namesEmails.length/2];
            String[] eMails = new String[namesEmails.length/2];
            for (int i=0;i<namesEmails.length/2;i++){
                names[i] = namesEmails[i*2];
                eMails[i] = namesEmails[i*2+1];
            }
            return new String[][]{names,eMails};
        }

    static String[] joinArrays(String[] arr1, String[] arr2){
        int dim1 = arr1!=null?arr1.length:0;
        int dim2 = arr2!=null?arr2.length:0;
        // When only one array has entries, that array itself is returned rather than a new one;
        // when both are null or empty, null is returned.
        if(dim1+dim2>0){
            if (dim1>0&&dim2>0){
                String[] arr = new String[dim1+dim2];
                for(int i=0; i<dim1;i++)arr[i] = arr1[i];
                for(int i=0; i<dim2;i++)arr[dim1+i]=arr2[i];
                return arr;
            }else
                if(dim1==0) return arr2;
                else return arr1;
        }else return null;
    }

    static String toList(String[] items){
        // For example, {a, b, c} becomes "a, b, c"; a null or empty array gives "".
        if(items==null||items.length==0)return "";
        String list=null;
        for(int i=0;i<items.length;i++){
            if(i>0) list+=", "+items[i];
            else list=items[i];
        }
        return list;
    }
}
