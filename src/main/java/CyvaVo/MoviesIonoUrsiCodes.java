/*
 * Loads a text list of stations for 24-hour animated GIFs and serves lookups by URSI code or by
 * index. read checks each non-blank line with readMovieInfoFileLine and stops at the first bad
 * one. createIonoMoveiesInfo then builds parallel code, file-name and name arrays, reordering the
 * latter two with the Sort built from the codes and rejecting duplicates. Errors never throw; they
 * return as the second element of a two-element array.
 */
package CyvaVo;

import General.FileRW;
import General.Sort;
import General.Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

public class MoviesIonoUrsiCodes 
{
    private int numberOfStations;
    private String[] ursiCodes;
    private String[] animatedGIFFilenames;
    private String[] names;

    private MoviesIonoUrsiCodes(String[] urisCodes,
                               String[] animatedGIFFileNames,
                               String[] names)
    {
        this.ursiCodes=urisCodes;
        this.animatedGIFFilenames=animatedGIFFileNames;
        this.names=names;
        numberOfStations=urisCodes.length;
    }

    public int getNumberOfStations()
    {
        return numberOfStations;
    }

    public int getIndex(String ursiCode)
    {
        // Codes are stored in lower case, so the key is lowered too; a missing code gives a
        // negative result, as Arrays.binarySearch does. Correct results need ursiCodes in
        // ascending order.
        return Arrays.binarySearch(ursiCodes,ursiCode.toLowerCase());
    }

    public String getUrsiCode(int index)
    {
        checkIndex(index);

        return ursiCodes[index];
    }

    public String getAnimatedGifFilename(int index)
    {
        checkIndex(index);

        return animatedGIFFilenames[index];
    }

    public String getName(int index)
    {
        checkIndex(index);

        return names[index];
    }

    /**
     * Returns Object array of size 2, where 0 is MoviesIonoUrsiCodes object,
     * or null if an error occurs,
     * and element 1 is null if no error occurs, otherwise 
     * it is the String representing an error.   
     */
    public static Object[] read(String fileName)
    {
        Object[] result=new Object[2];
        FileRW frw=null;
        String line;
        int numberOfLine=0;
        
        String[] movieInfoFields;
        Vector<String[]> vMovieFields=new Vector<String[]>(100,100);
        
        try {
            frw=
                new FileRW(
                    fileName,
                    "r");

            while((line=frw.readLine())!=null)
            {
                // The count includes blank lines, so reported line numbers match the file.
                numberOfLine++;
                line=line.trim();
                if(line.length()==0) continue;

                movieInfoFields=readMovieInfoFileLine(line);
                if(movieInfoFields!=null) vMovieFields.add(movieInfoFields);
                else
                {
                    // Leaves result[0] null, so a single bad line rejects the whole file.
                    result[1]="error in line# "+numberOfLine+": "+line;
                    break;
                }
            }
            if(result[1]==null)
            {
                String[][] movieInfoArr=new String[vMovieFields.size()][];
                vMovieFields.copyInto(movieInfoArr);

                // An empty file still yields an object with zero stations and no error.
                result=createIonoMoveiesInfo(movieInfoArr);
            }
        }
        catch(IOException ioe)
        {
            result[1]=ioe.toString();
        }
        finally
        {
            if(frw!=null)
            {
                try {
                    frw.close();
                }
                catch(IOException ioe)
                {
                    // A close failure is only shown to the user; the returned result is unchanged.
                    Util.showError(ioe.toString());
                }
             }
         }   // end finally

        return result;
    }

    /**
     * Returns Object array of size 2, where 0 is MoviesIonoUrsiCodes object,
     * or null if an error occurs,
     * and element 1 is null if no error occurs, otherwise 
     * it is the String representing an error.   
     */
    private static Object[] createIonoMoveiesInfo(String[][] movieInfoFields)
    {
        int numberOfOneURSIStaffArr=movieInfoFields.length;

        String[] ursiCodes=new String[numberOfOneURSIStaffArr];
        String[] animatedGIFFilenames=new String[numberOfOneURSIStaffArr];
        String[] names=new String[numberOfOneURSIStaffArr];

        int iCounter=0;

        for(String[] fields:movieInfoFields)
        {
            ursiCodes[iCounter]=fields[0].toLowerCase();
            animatedGIFFilenames[iCounter]=fields[1];
            names[iCounter]=fields[2];

            iCounter++;
        }

        Sort so=new Sort(ursiCodes);
        // Compares neighbours only, so it finds every duplicate only when the codes are in sorted
        // order.
        if(!checkURSIDup(ursiCodes))
        {
            return new Object[]{null,
                               "duplicated URSI codes"};
        }

        animatedGIFFilenames=so.doSort(animatedGIFFilenames);
        // File names are compared pairwise and case-insensitively.
        if(!checkDup(animatedGIFFilenames))
        {
            return new Object[]{null,
                               "duplicated animated-GIF file names"};
        }
        names=so.doSort(names);

        return new Object[]{new MoviesIonoUrsiCodes(ursiCodes,
                                                      animatedGIFFilenames,
                                                      names),
                            null};
    }

    /**
     * Returns array of size 3, where 0 is ursi code, 1 is animated-GIF file name,
     * and 2 is name of station, or null if wrong line
     */
    private static String[] readMovieInfoFileLine(String line)
    {
        String[] result=new String[3];

        // The code follows the last comma and the file name precedes the first colon, so the name
        // between them may itself contain commas.
        int pos=line.lastIndexOf(',');
        if(pos<0) return null;
        int colonPos=line.indexOf(':');
        if(colonPos<0) return null;

        if(colonPos>pos) return null;

        result[0]=line.substring(pos+1).trim().toLowerCase();
        // A code must be 5 characters and the file name 16, as in 24hour_ab123.gif (7+5+4), with
        // characters 7 to 11 equal to the code.
        if(result[0].length()!=5)  return null;
        result[1]=line.substring(0,colonPos).trim();
        if(result[1].length()!=16)  return null;
        String name=result[1].toLowerCase();
        if(! name.startsWith("24hour_")) return null;
        if(! name.endsWith(".gif")) return null;
        if(! name.substring(7,12).equals(result[0])) return null; 

        // The name is kept untrimmed.
        result[2]=line.substring(colonPos+1,pos);
        
        return result;
    }

    private static boolean checkURSIDup(String[] ursiCodes)
    {
        for(int i=0;i<ursiCodes.length-1;i++)
        {
            if(ursiCodes[i].equals(ursiCodes[i+1])) return false;
        }
        return true;
    }

    private static boolean checkDup(String[] strs)
    {
        for(int i=0;i<strs.length-1;i++)
            for(int j=i+1;j<strs.length;j++)
        if(strs[i].equalsIgnoreCase(strs[j])) return false;

         return true;
     }

     private void checkIndex(int aIndex)
     {
         // Guards the three index getters with IllegalArgumentException.
         if(aIndex<0 || aIndex>=numberOfStations)
             throw new IllegalArgumentException("index < 0 || index >= numberOfStations");
     }
}
