/*
 * Reads one measurement stored in a file at a given byte offset: a measurement header followed by
 * equal-size data groups, read one group at a time in either direction. The constructor parses and
 * checks the header, works out the group size and count, and leaves the file positioned at group
 * 1. Navigation shares a cursor made of groupNumber (one-based) and pos (its byte offset), plus
 * the bom, eom and isPrevForward flags that readNext and readPrev use to tell where the last
 * returned group lies. Each read method clears the error state first, so isOK and getErrorMessage
 * describe only the latest call.
 */
package IxreDor.Data.ScData;

import General.DebugParam;
import General.FileRW;
import General.IllegalDataFieldException;
import General.ReadOptions;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.io.Closeable;
import java.io.IOException;



public final class UMSReader implements Closeable {


    private String                 fileName;

    /**
     * Byte offset in the file where the measurement header starts; every group position is
     * computed from it.
     */
    private long                   offset;
    private FileRW                 fileRW;
    /**
     * True when the caller supplied the FileRW; cleanup then leaves it open, and only a file
     * opened by the reader itself is closed.
     */
    private boolean                fileMode;

    private MeasHeader               mh;
    private AbstractScPreface        preface;
    private long                   lengthOfFile;
    private long                   lengthOfMeasurement;


    /**
     * bom is set once readPrev has run past group 1, eom once readNext has run past the last
     * group; each makes the matching read return null until the cursor moves.
     */
    private boolean                bom = false, eom = false;

    private String                 errMsg = null;
    private boolean                readError = false, illegalStructure = false;

    /**
     * Holds the header bytes during init, then is replaced by one group-size buffer that readNext
     * fills on every call.
     */
    private byte[]                 buffer;
    private int                    headerLength;
    private int                    lengthOfDataGroup;
    private long                   numberOfDataGroups;
    /**
     * File position of the group numbered groupNumber, kept equal to offset + headerLength +
     * lengthOfDataGroup*(groupNumber-1).
     */
    private long                   pos;
    /**
     * One-based number of the group the next forward read takes; numberOfDataGroups+1 means past
     * the end.
     */
    private long                   groupNumber = 1l;

    /**
     * False only right after readPrev, when the cursor points at the group just returned rather
     * than past it, so readNext must first step over that group and readPrev must step back just
     * one.
     */
    private boolean                isPrevForward = true;


    public UMSReader  (String fileName)  throws IOException, IllegalDataFieldException
    {
        this(fileName, 0L);
    }





    /**
     * Opens the file read-only and owns it; if init throws, the reader is closed before the
     * exception propagates.
     */
    public UMSReader  (String fileName, long offset)  throws IOException, IllegalDataFieldException
    {


        boolean ok = false;
        if (fileName == null)  throw new IllegalArgumentException("fileName is null");
        FileRW fileRW = null;

        try 
        {
           fileRW = new FileRW(fileName, "r");
           init(fileRW, offset, false);
           ok = true;
        }
        finally
        {
            if (!ok && fileRW != null) close();
        }

    }
    /**
     * Uses a caller-owned FileRW, which close never closes.
     */
    public UMSReader  (FileRW fileRW, long offset)  throws IOException, IllegalDataFieldException
    {
        init(fileRW, offset, true);
    }

    /**
     * Checks the header at offset and derives the group layout; throws IOException for empty,
     * short, malformed or inconsistent measurements.
     */
    private void init (FileRW fileRW, long offset, boolean fileMode)  throws IOException, IllegalDataFieldException
    {
       if (offset < 0l) throw new IllegalArgumentException("offset < 0");

       this.fileName   = fileRW.getFullFileName();
       this.offset     = offset;
       this.fileRW     = fileRW;
       this.fileMode   = fileMode;

       lengthOfFile    = fileRW.length();
       fileRW.seek(offset);

       mh = AppSpecificForge.getMeasHeader();
       errMsg = null;

       int maxHeaderLength = mh.getRuntimeMaxLength();
       int minHeaderLength = mh.getRuntimeMinLength();

       // Reads as many bytes as the longest possible header; fewer than the shortest header means
       // the file ends too soon.
       buffer = new byte[maxHeaderLength];
       int numberOfBytesRead = fileRW.read(buffer);

       if (numberOfBytesRead == -1)
       {
          if (offset == 0)  throw new IOException("File "+fileName+" is zero-length file");
          throw new IOException ("given offset, "+offset+", is already at the end of file "+fileName);
       }
       else if (numberOfBytesRead < minHeaderLength)
       {
          if (offset == 0)  throw new IOException("Length of file "+fileName+" less than minimal header length");
          throw new IOException ("starting from given offset, "+offset+", it is less than minimal header length bytes left in file "+fileName);
       }
       else if((errMsg = mh.extract(buffer)) != null)
       {
          throw new IOException("offset "+offset+" in file "+fileName+", bad measurement header:\n"+errMsg);
       }
       else
       {
           preface = mh.getPreface();

           lengthOfMeasurement  = mh.getMeasGenHeader().getMeasLength();
           // A zero length, or a length that would run past the end of the file, is rejected.
           if (lengthOfMeasurement == 0l || offset+lengthOfMeasurement > lengthOfFile)
           {
               throw new IOException("offset "+offset+" in file "+fileName+", measurement is corrupted");
           }

           // An incomplete measurement is reported as truncated when flagged so with exactly one
           // gap, otherwise as having gaps; the read options decide whether it is rejected or only
           // warned about.
           if (mh.getMeasGenHeader().getMeasCompleteness() != FD_MeasCompleteness.MAX_VALUE)
           {
               String msg  = null;
               if (mh.getMeasGenHeader().isMeasTruncated() && mh.getMeasGenHeader().getMeasNumberOfGaps() == 1)
                   msg = "offset "+offset+" in file "+fileName+", measurement is truncated";
               else if (mh.getMeasGenHeader().getMeasNumberOfGaps() > 0)
                   msg = "offset "+offset+" in file "+fileName+", measurement is has gaps";

               if (msg  != null)
               {
                   ReadOptions options = Const.getCP().getClnCP().getClnGeneralOptions().getReadOptions();
                   if (!options.getReadIncompleteRecordEnable())
                       throw new IOException (msg+", skipped");
                   else Util.showWarn(msg+"\nDirect group access may be misfunctioned");
               }
           }

           headerLength = mh.getWholeBytesLength();

           UniPreface        uniPreface  = preface.getUniPreface();




           GeneralDataGroup   dataGroup = AppSpecificForge.getEmptyDataGroup(preface);

           // Only fixed-size groups are read, because every group position is computed by
           // multiplying by one size.
           if (dataGroup.isVariableSize())
              throw new IOException ("reading of variable size data groups is not implemented");

           lengthOfDataGroup = dataGroup.getExpectedSize();
           buffer = new byte[lengthOfDataGroup];


           // Integer division drops any partial trailing group; e.g. a 1100-byte measurement with
           // a 100-byte header and 200-byte groups gives 5 groups.
           numberOfDataGroups = (lengthOfMeasurement - headerLength) / lengthOfDataGroup;

           if (numberOfDataGroups == 0l)
           {
               throw new IOException( "offset "+ offset+ " in file "+ fileName + "\nlength of measurement " + lengthOfMeasurement +
                       " is less than one Data Group "+lengthOfDataGroup + " can fit; headerLength is "+headerLength);
           }

           // Puts the cursor on group 1 with forward direction, the state readNext expects.
           pos = offset+headerLength;
           fileRW.seek(pos);
           isPrevForward = true;


           if (DebugParam.debug  || 3 <= DebugParam.verboseLevel)
           {
              Util.showMsg("open file, "+fileName+", offset "+offset);
              Util.showMsg("length of Measurement Header "+mh.getWholeBytesLength()+" bytes");
              Util.showMsg("length of Data Group, "+lengthOfDataGroup + " bytes");
              Util.showMsg("number of Data Groups, "+numberOfDataGroups);
           }
           // These checks only warn; a trailing remainder is skipped and fewer groups than the
           // preface announces are still read.
           if (DebugParam.debug  || 2 <= DebugParam.verboseLevel)
              if ((lengthOfMeasurement - headerLength) % lengthOfDataGroup != 0l)
              {
                 Util.showWarn("warning, length of measurement without header, "+ (lengthOfMeasurement - headerLength) +
                             "\nis not multiple of length of Data Group, "+ lengthOfDataGroup );
              }
              else if (numberOfDataGroups < uniPreface.getNumberOfGroups() )
                Util.showWarn("warning, measurement is incomplete\n"+
                              "number of Data Groups is "+numberOfDataGroups+", but should be "+uniPreface.getNumberOfGroups() );
       }

    }
    public MeasHeader    getMeasHeader()       { return mh;              }
    public AbstractScPreface getPreface()        { return preface;         }
    public AbstractProgram   getProgram()       { return (AbstractProgram) preface.getProgram().getOperation(); }

    public long   getNumberOfDataGroups() { return numberOfDataGroups; }

    /**
     * Returns the cursor's group number, i.e. the group the next forward read takes, not the last
     * one returned.
     */
    public long   getPos () { return groupNumber; }

    /**
     * Clamps the target into 1..numberOfDataGroups+1 and reseats the cursor; target 3 with offset
     * 0, a 100-byte header and 200-byte groups seeks to 500. Seek failures are only reported.
     */
    public void   setPos (long targetPosition)
    {
        if (targetPosition < 1l) { Util.showError("target position less than 1. Set to 1"); targetPosition = 1l; }
        else if (targetPosition > numberOfDataGroups+1l)           
        {
            Util.showError("target position greater than "+(numberOfDataGroups+1)+", set to "+(numberOfDataGroups+1l)); targetPosition = numberOfDataGroups+1l;
        }
        bom = false; eom = false; isPrevForward = true;
        groupNumber = targetPosition; pos = offset + headerLength + lengthOfDataGroup*(groupNumber-1);
        try  {  fileRW.seek(pos); } catch (IOException e) {  Util.showError("UMSReader.setPos(): "+e); }
    }

    /**
     * Reads the group at the cursor and advances it; returns null at the end (setting eom), after
     * a bad group header, or when reading fails, with isOK and getErrorMessage telling these
     * apart.
     */
    public GeneralDataGroup readNext ()
    {
      GeneralDataGroup dataGroup = null;
      GeneralDataGroupHeader dgh = null;

      errMsg = null; readError   = false; illegalStructure = false;
      if (eom) return null; if (fileRW == null) return null;

      try
      {
           // After readPrev the cursor sits on the group it returned, so step one group forward
           // unless still at group 1 with bom set.
           if (!isPrevForward)
           {
              if (groupNumber <= numberOfDataGroups)
              {
                  if (groupNumber > 1 || !bom)
                  {
                      pos += lengthOfDataGroup; groupNumber++; fileRW.seek(pos);
                  }
                  bom = false;
              }
              isPrevForward = true;
           }
           // Past the last group: mark end-of-measurement without touching the file.
           if (groupNumber > numberOfDataGroups) { eom = true; return null; }

           bom = false;

           fileRW.read(buffer);
           dgh = preface.createEmptyDataGroupHeader();
           // The cursor advances before the header is checked, so a bad group is not reread.
           pos += lengthOfDataGroup;
           groupNumber++;

           if ((errMsg = dgh.extract(buffer)) != null)
           {
                Util.showError( "UMSReader: file '"+ fileName + "' contains bad Group Header in group #"+(groupNumber-1) );
                Util.showError( errMsg );
                illegalStructure = true;
                // A bad header ends reading: when the reader owns the file it is closed and
                // dropped, and later calls return null.
                cleanup();
                return null;
           }
           dataGroup = AppSpecificForge.createDataGroup(dgh, buffer, dgh.getWholeBytesLength(), false);
      }
      catch (IOException e)
      {
         Util.showError(e.toString()); readError = true; errMsg = e.toString();
      }
      catch (IllegalDataFieldException e)
      {
         Util.showError(e.toString()); illegalStructure = true;
      }
      return dataGroup;
   }
   /**
    * Returns the group before the last one returned. The cursor is moved back to that group, read
    * through readNext, then moved back onto it, leaving isPrevForward false. E.g. after groups 1
    * to 3 were read forward the cursor is 4; it steps back 2 to group 2, reads it, and ends on 2.
    * Stepping before group 1 resets to the beginning, sets bom and returns null.
    */
   public GeneralDataGroup readPrev ()
   {
      GeneralDataGroup dataGroup = null;
      errMsg = null; readError   = false; illegalStructure = false;

      try
      {
           if (bom  ||  fileRW == null) return null;
           if (isPrevForward)
           {
              // At eom the cursor points one past the last group, so one step back reaches the
              // last group.
              if (eom)
              {
                  pos -= lengthOfDataGroup; groupNumber--; fileRW.seek(pos);
              }
              else if (groupNumber <= 2)
              {
                  setPositionAtTheBeginning(); bom = true; return null;
              }
              else
              {
                 pos -= 2*lengthOfDataGroup; groupNumber-=2; fileRW.seek(pos);
              }
              isPrevForward = false;
           }
           else if (groupNumber <= 1)
           {
              setPositionAtTheBeginning(); bom = true; return null;
           }
           else
           {
              pos -= lengthOfDataGroup; groupNumber--; fileRW.seek(pos);
           }
           eom = false;
           isPrevForward = true;
           dataGroup = readNext();
           // readNext may have closed the file on a bad header; there is then nothing to
           // reposition.
           if (fileRW == null) return dataGroup;
           isPrevForward = false;
           groupNumber--; pos -= lengthOfDataGroup;
           fileRW.seek(pos);
       }
       catch (IOException e)
       {
          Util.showError(e.toString()); dataGroup = null; readError = true; errMsg = e.toString();
       }
       return dataGroup;
   }
   /**
    * Reseats the cursor at group 1 and reads it.
    */
   public GeneralDataGroup readFirst ()
   {
      GeneralDataGroup dataGroup = null;
      if (fileRW == null) return null;
      bom = false; eom = false;
      errMsg = null; readError   = false; illegalStructure = false;

      try
      {
         pos = offset+headerLength;
         fileRW.seek(pos);
         groupNumber = 1l;
         isPrevForward = true;
         dataGroup = readNext();
      }
      catch (IOException e)
      {
         Util.showError(e.toString()); readError = true; errMsg = e.toString();
      }
      return dataGroup;
   }
   /**
    * Reads the last group; the cursor ends past it, so a following readNext sets eom.
    */
   public GeneralDataGroup readLast ()
   {
      GeneralDataGroup dataGroup = null;
      if (fileRW == null) return null;
      bom = false; eom = false;
      errMsg = null; readError   = false; illegalStructure = false;

      try
      {
         groupNumber = numberOfDataGroups;
         pos = offset+headerLength + lengthOfDataGroup*(groupNumber-1);
         isPrevForward = true;
         fileRW.seek(pos);
         dataGroup = readNext();
      }
      catch (IOException e)
      {
          Util.showError(e.toString()); readError = true; errMsg = e.toString();
      }
      return dataGroup;
   }


   /**
    * True when the cursor is on group 1, e.g. after setPositionAtTheBeginning or after readPrev
    * returned group 1.
    */
   public  boolean  isFirst ()
   {
      if (fileRW == null) return false;
      if (groupNumber == 1l)  return true;  else return false;
   }


   /**
    * Compares the cursor with the last group number; after readLast the cursor is already beyond
    * it.
    */
   public boolean  isLast ()
   {
      if (fileRW == null) return false;
      if (groupNumber == numberOfDataGroups) return true; else return false;
   }

   public boolean  isBOM () { return bom; }
   public boolean  isEOM () { return eom; }
   public boolean  isOK  () { if (readError || illegalStructure) return false; else return true; }
   public String   getErrorMessage() { return errMsg; }
   public void setPositionAtTheBeginning ()
   {
       errMsg = null; readError   = false; illegalStructure = false;
       if (fileRW != null) try
       {
            pos = offset+headerLength;
            bom = false; eom = false; groupNumber = 1l;
            isPrevForward = true;
            fileRW.seek(pos);
        }
        catch (IOException e)
        {
            Util.showError(e.toString()); readError = true; errMsg = e.toString();
        }
   }

   /**
    * Moves the cursor back by the given count; if that would reach group 0 or below it stops at
    * group 1 and flags an error. E.g. cursor 5, skip 2 gives 3; cursor 5, skip 5 gives 1 with an
    * error.
    */
   public void  skipBack (int numberOfGroupsToSkip)
   {
      errMsg = null; readError   = false; illegalStructure = false;
      if (fileRW != null) try
      {
         bom = false; eom = false; isPrevForward = true;

         if (numberOfGroupsToSkip >= groupNumber)
         {
             pos = offset+headerLength; groupNumber = 1l;
             errMsg = "Can't complete skipBack operation!"; readError = true;
         }
         else  { groupNumber -= numberOfGroupsToSkip;
                 pos = offset+headerLength + lengthOfDataGroup*(groupNumber-1);
         }
         fileRW.seek(pos);
         if (errMsg != null) Util.showError(errMsg);
      }
      catch (IOException e)
      {
          Util.showError(e.toString()); readError = true; errMsg = e.toString();
      }
   }
   /**
    * Moves the cursor to the nearest earlier group numbered k*n+1, n being the argument. With n =
    * 10: cursor 15 goes to 11, cursor 11 goes to 1, cursor 1 stays at 1.
    */
   public void skipBackOnMultiple (int numberOfGroups)
   {

        errMsg = null; readError   = false; illegalStructure = false;
        if (fileRW != null) try
        {
            bom = false; eom = false;  isPrevForward = true;
            if ((groupNumber-1)%numberOfGroups == 0l)
            {  if (groupNumber > 1)  groupNumber -= numberOfGroups; }
            else groupNumber = numberOfGroups*((groupNumber-1)/numberOfGroups) + 1;
            pos = offset+headerLength + lengthOfDataGroup*(groupNumber-1);
            fileRW.seek(pos);
        }
        catch (IOException e)
        {
           Util.showError(e.toString()); readError = true; errMsg = e.toString();
        }
   }

    public void close   ()    { cleanup(); }

    protected void finalize () throws Throwable { cleanup(); super.finalize(); }

    /**
     * Closes and drops the file only when the reader opened it; close errors are ignored.
     */
    private  void cleanup () { if (!fileMode && fileRW != null) { try { fileRW.close(); } catch (IOException e) {  } fileRW = null; } }

}
