/*
 * A polling thread lists the folder each interval for names matching the file masks and passes any
 * non-empty list to an interpreter obtained from Const.getCP(). setStationChanged raises a flag
 * under a shared lock, and the loop then reloads the masks from Const before its next scan. If the
 * loop ends by anything other than interruption, the thread waits one interval, deletes the
 * matching files, and registers and starts a fresh FileChannel with the same settings.
 */
package IxreDor;

import General.InsensitiveFilenameFilter;
import General.Util;

import java.io.File;

public
class FileChannel extends Thread
{
    private String folder;
    private String [] fileNames;
    private int interval_ms;
    private File dir;
    /**
     * Each instance creates its own interpreter, so a restarted channel works with a new one.
     */
    private AbstractFileChannelInterpreter interpreter =
          Const.getCP().createFileChannelInterpreter();
    /**
     * Lock guarding stationChanged and the reload of fileNames inside run.
     */
    private Object fileChannelSync = Const.getCP().getFileChannelSync();
    private boolean stationChanged = false;


   /**
    * @param folder folder to scan for files
    * @param fileNames file masks to look for in the folder
    * @param interval_ms interval between folder scanning iterations (in milliseconds)
    *
    * @see AbstractFileChannelInterpreter
   */
   
   public FileChannel(String folder, String [] fileNames, int interval_ms)
   {
      super("FileChannel");

      // Both are checked before ensureDirExists, so a null folder never reaches new File.
      if (folder == null || fileNames == null)
         throw new IllegalArgumentException("parameters folder and fileNames should not be null");

      if (interval_ms <= 0)
         throw new IllegalArgumentException("parameter interval_ms should be > 0");

      File dir = new File(folder);
      
      IxreDor_Util.ensureDirExists(dir, "File Channel");
      
      this.folder = folder;
      this.fileNames = fileNames;
      this.interval_ms = interval_ms;
      this.dir = dir;
   }


    public boolean getStationChanged()
    {
        return stationChanged;
    }


    public void setStationChanged()
    {
        synchronized (fileChannelSync)
        {
            stationChanged = true;
        }
    }


   @Override
   public void run()
   {
	   if (folder == null)
   	return;
   
   
      boolean interrupted = false;

      try
      {
         while (true)
         {
        	 // The flag is tested and cleared under the same lock that setStationChanged uses, so
        	 // a request is either handled now or stays set for the next pass.
        	 synchronized (fileChannelSync)
        	 {
	             if (stationChanged)
	             {
		        fileNames = Const.getFileChannelFileNames();
		        stationChanged = false;
	             }
          }
          
            // File.list returns null if the path is not a readable directory, which the next check
            // treats as no files.
            String[] files = dir.list(new InsensitiveFilenameFilter(fileNames));

            if (files != null && files.length > 0)
            	interpreter.interpret(folder, files);

            Thread.sleep(interval_ms);
         }
      }
      catch (InterruptedException e)
      {
         Util.showMsg(new StringBuilder(getName()).append(" is interrupted").toString());
         interrupted = true;
      }

      finally
      {
         // This is reached when something other than InterruptedException ends the loop; the extra
         // sleep delays the restart, and an interrupt during it cancels the restart.
         if (! interrupted)
         {
            try
            {
               Thread.sleep(interval_ms);
            }
            catch (InterruptedException e)
            {
               interrupted = true;
            }
         }

         // on any other failure, clear the folder and restart the channel
         if (! interrupted)
         {
            deleteAllFiles();

            // The replacement uses the current fileNames, including any masks reloaded after a
            // station change.
            FileChannel fileChannel = new FileChannel(folder, fileNames, interval_ms);
            Const.getCP().setFileChannel(fileChannel);
            fileChannel.start();
         }
      }
   }


   /**
    * Deletes only the files matching the current masks; failed deletions are ignored.
    */
   private void deleteAllFiles()
   {
      String[] list = new File(folder).list(new InsensitiveFilenameFilter(fileNames));

      if (list != null)
      {
         for (int i = 0; i < list.length; i++)
            (new File(folder, list[i])).delete();
      }
   }

}
