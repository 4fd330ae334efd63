/*
 * Stores a cluster number per dot in number[], indexed like the dots of a Rotors set, and answers
 * size, membership and count queries by scanning the whole array. allocateMemory must run first;
 * the new array is all zeros, so every dot starts in cluster 0.
 */
package Recognizer;

import java.util.Vector;

public class Clusters implements Content
 { // Data members
   public int[] number;
   public Rotors rotors;
   public boolean active = false;
   //>>>>>>>>>>>>>>>>>>>>>>Methods   
   public void allocateMemory (int len)
    { number = null;
      number = new int[len]; }
   public void allocateMemory (Rotors rotors)
     { number = null;
       this.rotors = rotors;
       number = new int[rotors.totalNumber()]; }
   public int length (int cluster_number)
    { int dotCounter = 0;
      for (int i=0; i<number.length; i++)   
       if (number[i]==cluster_number)   dotCounter ++;  
      return(dotCounter); }
   public int[] collectDotIndeces (int cluster_number)
    { int[] indexArray = new int[length(cluster_number)];
      int dotCounter = 0;
      for (int i=0; i<number.length; i++)   
       if (number[i]==cluster_number)   indexArray[dotCounter++]=i;  
      return(indexArray); }
   public int findBiggestCluster ()
	 /* Returns the number of cluster, which has most dots*/
	{  int biggest=-1;  int maxLength=0, currLength;
	   for (int i=0; i<number.length; i++)
	    { if (number[i]!=i)                         continue;
          currLength = length(i);
          if (currLength > maxLength)
	       { biggest = i;
	         maxLength = currLength; }   }  
	   return(biggest);
	}  	
   public int quantity ()
	/* Finds how many clusters are in the matrix*/
	{ int qty = 0;
	  Vector clusterNumbers = new Vector(20, 50);
	  for (int i=0; i<number.length; i++)
	   { Integer current = new Integer(number[i]);
	     if (!clusterNumbers.contains(current))
	       { clusterNumbers.addElement(current);
	         qty++; }   }
	  clusterNumbers = null;
	  return(qty);
	}  
}
