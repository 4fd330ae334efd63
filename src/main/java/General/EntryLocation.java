package General;

import edu.zenvero.ssl.db.fb.DBConnect;

/**
 * Keeps file, offset and length of an entry, plus the database
 * connectivity information.
 * 
 */
public class EntryLocation implements Cloneable {
	
	// File connectivity
	
	private int fileId = -1;
	/**
	 * -1 means unset for fileId, offset and length.
	 */
	private long offset = -1;
	private long length = -1;
	
	private ReadOptions readOptions;
	
    // If true, this entry is incomplete, i.e. some data of it are located in other file
    private boolean incomplete;
    
    // Database connectivity
    
    private ConnectContainer connectContainer;
    /**
     * Stays -1 until set; only a value > 0 makes this a database location (see isDatabase).
     */
    private int measurementId = -1;
    private boolean dbTempFileCreated;
    
    private int expertId = -1;    
    private int[] expertIdents;
    
    private String recalcEntryFile;
    
    
	/**
	 * super.clone gives a shallow copy: connectContainer, readOptions and the expertIdents array
	 * are shared with the copy. Since this class implements Cloneable, the catch should not run.
	 */
	@Override
	public Object clone() {	
	    Object obj = null;
	    try {
	        obj = super.clone();
	    } catch(CloneNotSupportedException e) {
	        System.out.println(e.toString());
	    }
	    
        return obj;
	}
    
/* ****************************************************** Database connectivity */
    
    public  DBConnect getConnect() {
        // Returns null when no container is attached.
        return connectContainer != null ? connectContainer.getDbConnect() : null;
    }

    /**
     * Set the passed container to the entry location.
     * @param container
     */
	public void setConnectContainter(ConnectContainer container) {
		// null is rejected; use clearConnectContainer to detach instead.
		if (container == null)
			throw new IllegalArgumentException("container is null");
		connectContainer = container;
	}
	
	public void clearConnectContainer() {
		connectContainer = null;
	}
	
/* ********************************************************************* FileID **/
	
    public int getFileID() {
        return fileId;
    }
    
    public void setFileID(int fileID) {
    	this.fileId = fileID;
    }
    
/* ************************************************************************* Offset */
    
	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
	
/* *********************************************************************** Length */
    
	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}
	
    public ReadOptions getReadOptions() {
		return readOptions;
	}
    
    public void setReadOptions(ReadOptions readOptions) {
		this.readOptions = readOptions;
	}
	
	// ****************************************************** Boolean flags ********

   /**
    * If it's true, this entry is incomplete, i.e. some data of it are located in other file
    * @return
    */
    public boolean isIncomplete() {
        return incomplete;
    }
    
    public void setIncomplete(boolean flag) {
    	this.incomplete = flag;
    }
    
    /* ********************************************************************** ID's */

	public int getMeasurementId() {
		return measurementId;
	}

	public void setMeasurementId(int measurementId) {
		this.measurementId = measurementId;
	}
	
    public boolean isDbTempFileCreated() {
		return dbTempFileCreated;
	}
    
	public void setDbTempFileCreated(boolean dbTempFileCreated) {
		this.dbTempFileCreated = dbTempFileCreated;
	}
	
	public int getExpertId() {
		return expertId;
	}
	
	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}
	
	public int[] getExpertIdents() {
		return expertIdents;
	}
	
	public void setExpertIdents(int[] expertIdents) {
		this.expertIdents = expertIdents;
	}
	
// ****************************************************** Recalculation info **/
	
	public String getRecalcEntryFile() {
		return recalcEntryFile;
	}
	
	public void setRecalcEntryFile(String recalcMsg) {
		this.recalcEntryFile = recalcMsg;
	}
	
	// *************************************************************** Simple methods **
	
	/**
	 * A positive measurement ID makes it a database location
	 * @return
	 */
	public boolean isDatabase() {
		// Both the default -1 and 0 count as non-database.
		if (measurementId > 0)
			return true;
		else
			return false;
	}

   
}
