/*
 * Reads text lines from an InputStream, one byte per char, and accepts CR, LF or CR LF as line
 * endings. When the stream ends it is closed, and every later call returns null. A char read just
 * after a CR that turns out not to be LF is kept in s and starts the next line.
 */
package General;

import java.io.IOException;
import java.io.InputStream;

public class ReadLine {            
  
    
private InputStream is;
private String s="";
private boolean eod=false;    
    
    
public ReadLine(InputStream is)
{
  this.is=is;
}
    
    
public String read() throws IOException
{
  if (eod) return null;  
  String str=s;
  boolean cr=false,lf=false;  
  char c;
  s="";
  // A CR left over as that lookahead char begins a new line ending. It is turned into the cr flag
  // instead of being kept as text.
  if (str.equals("\r")) { str=""; cr=true; }
  while(true)
   {
    int i=is.read();
    if (i==C.EOF) { eod=true; close(); break; }
    c=(char)i;
    // After a CR exactly one more char is read. An LF completes CR LF, and anything else is saved
    // in s for the next call.
    if (cr)
     {
      if(c!=C.LF) s=s+c; else lf=true;
      break;      
     }
    if (c==C.CR) { cr=true; continue; }
    if (c==C.LF) { lf=true; break; }
    str=str+c;
   }
  // A blank line gives an empty string. Null is returned only when the stream ends before any char
  // of the line was read.
  if ((str.length()>0)||(s.length()>0)||cr||lf) return str;
  return null; // end of data
}


public synchronized void close() throws IOException
{
  if (is!=null)  
   {    
    is.close();
    is=null;
   }     
}
    
    
protected void finalize() throws Throwable
{
  close();
}
    
}
