package General;

import java.io.File;
import java.io.IOException;

/**
A utility class to unzip all the files in a directory with the gzip.exe
program.
<P>
You have to make sure that gzip.exe is available on the path.
*/
//------------------------------------------------------------------------------
public class GzUnzipAllFiles
//==============================
{
   private String pathName;
   private File sDir;
   /**
    * The timeout is in milliseconds: 1800000 ms = 30 * 60 * 1000, so 30 minutes per file.
    */
   private Exec exec = new Exec("gzip.exe -d", 1800000); // 30 minutes


   /**
   Constructs an instance of GzUnzipAllFiles.
   @param pathName the path to the gz-files that have to be unzipped
   */
   //---------------------------------------------------------------------------
   public GzUnzipAllFiles(String pathName)
   {
      if (pathName == null) throw new NullPointerException();
      this.pathName = pathName;
      if (! this.pathName.endsWith(File.separator))
      {
         // A separator is appended so that the directory and a listed file name can be joined by
         // plain concatenation in unzip().
         this.pathName += File.separator;
      }
      // The directory is built from the argument, not from the path that now ends with a
      // separator.
      sDir = new File(pathName);
      // The File object must be a directory, otherwise unzip() does nothing.
      if (! sDir.isDirectory())
      {
         System.out.println("Error during creating instance of class GzUnzipAllFiles:");
         System.out.println("  " + pathName + " is not a directory!");
         // A null pathName marks the instance as unusable, and unzip() then returns false without
         // doing anything.
         this.pathName = null;
      }
   }


   /**
   All files with the extension .gz in the given directory are unzipped.
   The zipped files are deleted.
   @return true: all files unzipped, false: error occurred during unzipping
   */
   //---------------------------------------------------------------------------
   public boolean unzip()
   //----------------------
   {
      // This stays false only when the constructor rejected the directory. Otherwise it starts as
      // true and a thrown exception or a nonzero exit code turns it false.
      boolean result = false;
      if (pathName != null)
      {
         result = true;
         // build list of source files
         String[] fileNames = sDir.list();
         int count = 0;
         for (int i=0; i< fileNames.length; i++)
         {
            String fileName = pathName + fileNames[i];
            // The quoted name is used only for the directory test; gzip receives the unquoted
            // fileName.
            File file = new File(StrUtil.quote(fileName));
            if (fileNames[i].endsWith(".gz") && !file.isDirectory())
            {
               try
               {
                  // The header is printed only once, before the first .gz file is handled.
                  if (count == 0) System.out.println("Unzipping files:");
                  int exitValue = exec.run(fileName);
                  // A nonzero exit code is reported only when Exec classifies it as
                  // external. It always makes the returned result false.
                  if (exitValue != 0) result = false;
                  if (exitValue != 0 && Exec.isExternalError(exitValue))
                  {
                     System.out.println("GZIP.EXE: exit code = " + exitValue);
                  }
                  System.out.println(fileNames[i]);
                  count++;
               }
               catch (Exception ex)
               {
                  // One failing file does not stop the loop; the remaining .gz files are still
                  // processed.
                  result = false;
                  if (ex instanceof IOException)
                  {
                     System.out.println(ex.toString());
                  }
                  else
                  if (ex instanceof InterruptedException)
                  {
                     System.out.println(ex.toString());
                  }
                  System.out.println("error during unzipping " + fileNames[i]);
               }
            }
         }
         if (count > 0) System.out.println("unzipping completed");
      }
      return result;
   }

}
