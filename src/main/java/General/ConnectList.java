/*
 * Holds a fixed array of connection entries plus the index of the one last used, and converts it
 * to and from a semicolon-separated string whose first field is that index. parse always fills
 * NUMBER_OF_CONNECT_ITEMS slots, padding with empty items. toString writes only non-empty items
 * and renumbers the index to match, so a parsed-then-written list comes back compacted.
 */
package General;

public class ConnectList
{
    public static final int NUMBER_OF_CONNECT_ITEMS=20;
    
    private final ConnectItem[] connectItems;
    private int lastConnectIndex=-1;
    
    public ConnectList(ConnectItem[] listItems, int lastConnectIndex)
    {
        assert(listItems!=null && listItems.length>0);
    
        this.connectItems=listItems;
        
        // An out-of-range index becomes -1, meaning no last connection.
        if (lastConnectIndex<0 || lastConnectIndex>=listItems.length)
            lastConnectIndex=-1;
    
        this.lastConnectIndex=lastConnectIndex;
    }
    
    public ConnectItem[] getConnectItems()
    {
        return connectItems;
    }
    
    public int getLastConnectIndex()
    {
        return lastConnectIndex;
    }

    public ConnectItem getLastConnectItem()
    {
        return (lastConnectIndex!=-1)? connectItems[lastConnectIndex] : null;
    }

    public void setLastConnectIndex(int lastConnectIndex)
    {
        this.lastConnectIndex=lastConnectIndex;
    }
    
    public static ConnectList parse(String connectListAsStr)
    {
        assert(connectListAsStr!=null);
        
        connectListAsStr=connectListAsStr.trim();

        assert(connectListAsStr.length()>0); 
        
        String[] allItems=connectListAsStr.split(";");
        
        // The first field must be an integer or parseInt throws; the items follow it, and at most
        // NUMBER_OF_CONNECT_ITEMS of them fit in the array.
        int connectIndex=Integer.parseInt(allItems[0]);
        ConnectItem[] connectItems=new ConnectItem[NUMBER_OF_CONNECT_ITEMS];
        
        // Slots after the parsed items are padded with empty entries so no slot is null, which
        // toString relies on when it calls isEmpty.
        for (int i=allItems.length-1; i<NUMBER_OF_CONNECT_ITEMS; i++)
            connectItems[i]=ConnectItem.createEmpty();
        
        for (int i=1, j=0; i<allItems.length; i++, j++)
            connectItems[j]=ConnectItem.parse(allItems[i]);
            
        return new ConnectList(connectItems, connectIndex);
    }
    
    @Override
    public String toString()
    {
        ConnectItem[] tmpConnectItems=new ConnectItem[connectItems.length];
        System.arraycopy(connectItems, 0, tmpConnectItems, 0, connectItems.length);
        
        int compressedSize=0;
        int lastConnectIndexInCompressedArray=lastConnectIndex;
        
        // Example: items [empty, A, empty, B] with index 3 compact to [A, B] with index 1 and are
        // written as "1;A;B"; an index pointing at an empty item becomes -1.
        for (int i=0; i<tmpConnectItems.length; i++)
        {
            if (lastConnectIndexInCompressedArray==i)
            {
                if (!tmpConnectItems[i].isEmpty())
                    lastConnectIndexInCompressedArray=compressedSize;
                else
                    lastConnectIndexInCompressedArray=-1;
            }
            
            if (!tmpConnectItems[i].isEmpty())
            {
                if (i>compressedSize)
                    tmpConnectItems[compressedSize]=tmpConnectItems[i];
                
                compressedSize++;
            }
        }
        
        // An index the loop never reached, such as one beyond the array, is reset to -1 when it is
        // at or past the compacted size.
        if (lastConnectIndexInCompressedArray>=compressedSize)
            lastConnectIndexInCompressedArray=-1;        
        
        StringBuilder sb=new StringBuilder(1024).append(lastConnectIndexInCompressedArray);
        
        for (int i=0; i<compressedSize; i++)
        {
            tmpConnectItems[i].append(sb.append(';'));
        }
            
        return sb.toString();
    }
    
    /**
     * size must be positive to satisfy the constructor's assertion.
     */
    public static ConnectList createEmpty(int size)
    {
        ConnectItem[] connectItems=new ConnectItem[size];
        for (int i=0; i<size; i++)
            connectItems[i]=ConnectItem.createEmpty();
        
        return new ConnectList(connectItems, -1);
    }
}
