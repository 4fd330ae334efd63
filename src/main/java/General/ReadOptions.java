/*
 * Holds one read option, whether incomplete records may be read, and loads it from or stores it in
 * ApplicationProperties. The key is prefix + "ReadIncompleteRecord", so several option sets with
 * different prefixes can share one property store. The setting defaults to false.
 */
package General;

public class ReadOptions implements Cloneable
{
private boolean readIncompleteRecord=false; 

protected String prefix="";

/**
 * With the empty prefix the key is just "ReadIncompleteRecord".
 */
public ReadOptions()
{
  this("");
}
    
    
public ReadOptions(String prefix)
{
  setPrefix(prefix);
  setDefaults();
}

    
public String getPrefix()
{
  return prefix;
}
    
    
public void setPrefix(String prefix)
{
  this.prefix=prefix;
}
    
    
public void setDefaults()
{    
  readIncompleteRecord=false;    
}


public void get(ApplicationProperties p)
{  
  // The current value is passed as the default, so a missing key leaves the setting unchanged.
  readIncompleteRecord=p.get(prefix+"ReadIncompleteRecord",readIncompleteRecord);
}    

    
public void put(ApplicationProperties p)
{      
  p.put(prefix+"ReadIncompleteRecord",readIncompleteRecord);
}

    
/**
 * Copies both the flag and the prefix, so afterwards this object reads and writes the same key as
 * options.
 */
public void set(ReadOptions options)
{  
  readIncompleteRecord=options.readIncompleteRecord;
  setPrefix(options.prefix);
}
   
    
public Object clone()
{
  try
   {
    ReadOptions options=(ReadOptions)super.clone();
    options.set(this);
    return options;
   }
  catch(CloneNotSupportedException ex)
   { 
    throw new InternalError(ex);
   }   
}
    
    
public boolean equals(Object obj)
{
  // Equal when the prefix and the flag match. The test uses instanceof, so subclass instances
  // compare on these two fields alone.
  if ((obj==null)||!(obj instanceof ReadOptions)) return false;        
  ReadOptions options=(ReadOptions)obj;
  if (!prefix.equals(options.prefix)) return false;
  if (readIncompleteRecord!=options.readIncompleteRecord) return false;        
  return true;  
}
    

public boolean getReadIncompleteRecordEnable()
{
  return readIncompleteRecord;
}


public void setReadIncompleteRecordEnable(boolean value)
{
  readIncompleteRecord=value;
}
    
}
