/*
 * Holds up to three numeric groups with an optional beta marker and ranks them against each other.
 * getVersion is the only way to build one: it parses text and returns null when the text is
 * malformed. compare, before and equiv order two instances.
 */
package General;

public class Version              
{
 private Version() {}
 
 public String getString()              { return versionString; }
 public int getMajorNumber()            { return numbers[0]; }
 public int getMinorNumber()					  { return numbers[1]; }
 public int getBuildNumber()            { return numbers[2]; }
 public int getQtyOfGroups()            { return qtyOfGroups; }
 public boolean isBetaVersion()         { return betaVersion; }
 public int getBetaNumber()             { return betaNumber; }
 
 public boolean before(Object obj)              
 { if(compare(obj) < 0) { return true; }
   return false;
 }
 
 public boolean equiv(Object obj)              
 { if(compare(obj) == 0) { return true; }
   return false;
 }
 
 /**
  * Throws IllegalArgumentException for null or for anything that isn't a Version. Once the shared
  * groups agree, more groups wins, so 1.2.0 ranks above 1.2. Next a release beats a beta with the
  * same numbers, and two betas compare by beta number.
  */
 public int compare(Object obj)              
 { if(obj == null) { throw(new IllegalArgumentException("obj is null")); }
   if(!(obj instanceof Version)) 
   { throw(new IllegalArgumentException("obj is not instance of class Version")); }
   Version ver = (Version)obj;
   
   int qtyGroups = Math.min(qtyOfGroups,ver.qtyOfGroups);
   
     for(int i=0; i<qtyGroups; i++)
     {
       if(numbers[i] > ver.numbers[i]) { return 1; }
      // The first differing group decides the result.
      if(numbers[i] < ver.numbers[i]) { return -1; }
     }    
   
     if(qtyOfGroups > ver.qtyOfGroups)         { return  1; }
     if(qtyOfGroups < ver.qtyOfGroups) { return -1; }
     
     if(!betaVersion)
     { if(!ver.betaVersion) { return  0; }
       return 1;
     }
     
     if(!ver.betaVersion)       { return -1; }
     
     if(betaNumber < ver.betaNumber) { return -1; }
     if(betaNumber > ver.betaNumber) { return 1; }
     
     return 0;     
 }
 
 public static Version getVersion(String str)
 { Version ver = new Version();
     str = str.trim();
     if(str.length() != 0)
     { 
	     int pos1 = 0, pos2;
	     int numberOfGroup = 0;
	     while(pos1 < str.length() && numberOfGroup != 3)
	     { pos2 = str.indexOf('.',pos1);
	       // An empty group, as in "1..2" or after a leading dot, stops parsing and ends in null.
	       if(pos2 == pos1)   { break; } 
	       if(pos2 <  0)      { pos2 = str.length(); }
	       if(pos2 >= str.length())
         {
	         if(StrUtil.isOnlyDigits(str.substring(pos1,pos2)))
	         { ver.numbers[numberOfGroup++] = Integer.parseInt(str.substring(pos1,pos2));
		         pos1 = pos2;
		       }
		     else
		     {
		       pos2 = str.indexOf('b',pos1);		             
		       if(pos2 == pos1 || pos2  < 0)  { break; } 
		       if(!StrUtil.isOnlyDigits(str.substring(pos1,pos2))) { break; } 
		       ver.numbers[numberOfGroup++] = Integer.parseInt(str.substring(pos1,pos2));
		       ver.betaVersion = true;
		       // A trailing 'b' with no digits after it still marks a beta, with beta number 0.
		       if(pos2 == str.length()-1) { pos1 = str.length();	break; } 
		       if(!StrUtil.isOnlyDigits(str.substring(pos2+1))) { break; } 
		       ver.betaNumber = Integer.parseInt(str.substring(pos2+1));
		       pos1 = str.length();
		     }
		     
		     break;
	        
	       }  
	     
	       if(!StrUtil.isOnlyDigits(str.substring(pos1,pos2))) { break; }
	     
	       ver.numbers[numberOfGroup++] = Integer.parseInt(str.substring(pos1,pos2));
			   pos1 = pos2+1;
       }
	
			 // Parsing counts as successful only if every character was consumed.
			 if(pos1 >= str.length())
			 { ver.versionString = str;
			   ver.qtyOfGroups = numberOfGroup; }
			 else
			 { ver = null; }
		}
		
		return ver;
 }
 
 private String  versionString;
 private int[]   numbers = new int[3];
 private int     qtyOfGroups;
 private boolean betaVersion;
 private int     betaNumber;
}
