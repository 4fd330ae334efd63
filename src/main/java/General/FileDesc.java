package General;

import java.io.File;
import java.util.Calendar;

/**
* Datei-Beschreibung fuer 'File' und Zeilen einer Verzeichnisliste.
*/
public class FileDesc
{
    /** Name der Datei. */
    public String name = null;
    
    /** Ist Datei ein Verzeichnis? */
    public boolean isDirectory = false;

    public TimeScale humanLastModified = null;
    
    /** Wann die Datei zuletzt geaendert wurde. */
    public long internalLastModified = -1;
    
    /** Groesse der Datei. Nur Bytes. */
    public long size = -1;

    public FileDesc()
    {
    }

    /** Initialisert Datenpositionsfeld mit Daten aus einem File-Objekt.
    */
    public void fill(File file)
    {
        clear();
        
        if (file != null)
        {
            name = file.getName();
            isDirectory = file.isDirectory();
            internalLastModified = file.lastModified();
            size = file.length();
        }
    }//fill
    
    /** Initialisert Datenpositionsfeld mit Daten aus Listen-Text.
    */
    public void fill(String line)
    {
        clear();
            
        int filenamePos = -1;

        if (line  != null)
        {
            line = line.trim();

            if(!line.startsWith("total"))
            {
                // The name is taken to be the text after the last space of a directory-listing
                // line. Names that contain spaces are therefore cut.
                filenamePos = line.lastIndexOf(' ') + 1;

                name        = line.substring(filenamePos);
                isDirectory = line.charAt(0) == 'd';
                // Size and date are read at fixed column offsets counted back from the name
                // position. The date is 12 characters, such as "JAN 05 12:30" or "JAN 05  2020",
                // and the size is the 9 characters before it.
                String text = line.substring(filenamePos-23, filenamePos-14).trim();

                size = FC.StringToLong(text);

                text = line.substring(filenamePos-13, filenamePos-1).trim().toUpperCase();

                humanLastModified = getTimeFromFTPString(text); 
            }
        }
    }//fill

    public static FileDesc create(File file)
    {
        FileDesc desc = new FileDesc();

        desc.fill(file);

        // A null name means fill found no usable data, either from a null argument or a "total"
        // line. The caller then gets null instead of an empty descriptor.
        if (desc.name == null)
        {
            desc = null;
        }

        return desc;
    }//create
    
    public static FileDesc create(String line)
    {
        FileDesc desc = new FileDesc();

        desc.fill(line);

        if (desc.name == null)
        {
            desc = null;
        }

        return desc;
    }//create
    
    /** Zeitstempel aus technischem Format in lesbares
     *  Format wandeln.
     *  <br>
     * 
     * @param positionData Zeitstempel.
     * @return <span>TimeScale</span>-Objekt mit dem Zeitstempel oder null bei unbekanntem Monat.
     */
    private TimeScale getTimeFromFTPString(String positionData)
    {
        TimeScale lastModified = null;
        int hr = 0, min = 0, sec = 0;

        //month
        int month = TimeScale.monthToNumber(positionData.substring(0, 3));

        if(month > 0)
        {
            // monthToNumber is taken as 1-based, while the Calendar month is 0-based.
            month--;

            //day
            int day = FC.StringToInteger(positionData.substring(4, 6));

            //hours & minutes
            int year;

            // A colon at position 9 means time instead of year. The year is then assumed to be the
            // current one, or the previous year if that month is still ahead.
            if(positionData.charAt(9) == ':')
            {
                hr  = FC.StringToInteger(positionData.substring(7, 9));
                min = FC.StringToInteger(positionData.substring(10));

                TimeScale currTime = new TimeScale();
                year = currTime.get(Calendar.YEAR);
                if(month > currTime.get(Calendar.MONTH))  {year--;}
            }
            else
            {
                year = FC.StringToInteger(positionData.substring(8));
            }

            lastModified = new TimeScale(year, month, day, hr, min, sec);
        }

        return lastModified;

    }//getTimeFromFTPString

    private void clear()
    {
        name              = null;
        isDirectory       = false;
        humanLastModified = null;
        internalLastModified  = -1;
        size              = -1;
    }

}//FileDesc
