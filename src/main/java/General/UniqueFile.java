/*
 * Makes file names from random numbers inside a directory. create keeps drawing names until one
 * matches neither a file nor a directory. It then opens and closes that name through FileRW to
 * claim it on disk and returns the absolute path. getFullFileName only builds a name and never
 * touches the file system. Instances reuse one Random, while the static overloads each make a
 * fresh one seeded from the current time.
 */
package General;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class UniqueFile 
{
  private String   path   = "."+File.separator;
  private Random   random = null;
  
  public UniqueFile(String path) { this.path = path; random = createRandom(); }
 
  public String createWithExt(String ext) { return create(path,random,ext); }
  
  public String create()                  { return create(path,random,""); }
  
  public static String create(String path)
  { return create(path,createRandom(),""); }
  
  public static String create(String path, String ext)
  { return create(path,createRandom(),ext); }
  
  /**
   * On an IOException the loop tries another name only while the parent directory exists and is
   * writable; otherwise it throws IllegalStateException instead of looping forever.
   */
  private static String create(String path, Random random, String ext)
  { File f = null;
    String fileName;
      while(true)
      {
        fileName = FC.padRight(""+Math.abs(random.nextLong()),8,'0');
        f = new File(path,fileName+ext);
        if(!f.isFile() && !f.isDirectory())
        { boolean error = true;
          FileRW temp = null;
            try	{ temp = new FileRW(f.getPath(),"rw");
                  temp.close();
                  temp = null;
                  error = false;
                }
            catch(IOException e)
            { System.out.println(e.toString());
              File dir = f.getAbsoluteFile().getParentFile();
              if(dir == null || !dir.isDirectory() || !dir.canWrite()) { throw new IllegalStateException(e); }
            }
            finally { if(temp != null) { try { temp.close(); } catch(IOException e) { Util.printThreadStackTrace(e); } } }
          if(!error) 
          { break; }
        }
      }
    return f.getAbsolutePath();
  }
  
  public static String getFullFileName(String path, String ext)
  { Random random = createRandom();
    return getFullFileName(path,random,ext);
  }
  
  public static String getFullFileName(String path, Random random, String ext)
  { String fileName = null;
    // Locks the Random so that threads sharing one instance draw their names one at a time.
    synchronized(random) { fileName = FC.padRight(""+Math.abs(random.nextLong()),8,'0'); }
    if(!path.endsWith(File.separator)) { path += File.separator; }
    return path+fileName+ext;  
  }
  
  private static Random createRandom()
  { Random random = new Random();
    random.setSeed(new TimeScale().getTimeInMilliSeconds()); 	
    return random;
  }

}
