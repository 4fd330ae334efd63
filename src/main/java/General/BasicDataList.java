package General;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Data records grouped by station: every station in the sorted
 * station list has its own record list.
 */
public abstract class BasicDataList<S extends AbstractStation,E extends TimeOrderedMetric> {

	//solid and numeric data here
	protected List<S> stations=new ArrayList<S>();
	/**
	 * recordLists is parallel to stations: entry i holds the records of station i. Every add or
	 * remove must touch both lists at the same index.
	 */
	protected List<BasicRecordList<E>> recordLists=new ArrayList<BasicRecordList<E>>();
	
	private List<CRB<S,E>> vCRB =new ArrayList<CRB<S,E>>();

	private DataChangedEventProducer dataChangedEventProducer;

    /**
	 * creates an empty list
	 * */

    public BasicDataList(){
    	// Runs before the CRB list field initialiser? No: fields are initialised first, so vCRB is
    	// empty and saveCurrents does nothing here.
    	initData();
    }

	/**
	 * Set/reset (initializes) the data
	 */
	public void initData(){
		// Registered CRB objects save their current state before the data is replaced.
		saveCurrents();
		stations=new ArrayList<S>();
		recordLists=new ArrayList<BasicRecordList<E>>();
	}

	public void setDataChangedEventProducer(DataChangedEventProducer dataChangedEventProducer){
		this.dataChangedEventProducer=dataChangedEventProducer;
    }
	
	public void addDataChangedListener(DataChangedListener listener){
		if(dataChangedEventProducer==null){
			throw new RuntimeException("DataChangedEventProducer was not set");
		}
		dataChangedEventProducer.add(listener);
    }
	
	public void removeDataChangedListener(DataChangedListener listener){
		if(dataChangedEventProducer==null){
			throw new RuntimeException("DataChangedEventProducer was not set");
		}
		dataChangedEventProducer.remove(listener);
    }
	
	public abstract E createRecord(double timeInMinutes);
	
	public abstract BasicRecordList<E> createRecordList();
	
	public abstract String getDataTypeMnemonic();

    public E createRecord(TimeScale time){
    	return createRecord(time.getTimeInMinutes());
    }

    public void addCRB(CRB<S,E> crb){
		vCRB.add(crb);
		// A newly added CRB restores at once, so it takes its state from the current data.
		crb.restore();
	}

	public void removeCRB(CRB<S,E> crb){
		vCRB.remove(crb);
	}

	public void saveCurrents(){
		for(int i=0;i<vCRB.size();i++){
			vCRB.get(i).save();
		}
	}

	public void restoreCurrents(){
		for(int i=0;i<vCRB.size();i++){
			vCRB.get(i).restore();
		}
	}

    public List<S> getStations(){
    	return stations;
    }

    /**
	 * Get number of the stations
	 */
    public int getStationsQty(){
		return stations.size();
	}
    public BasicRecordList<E> getRecordList(int stInd){
        if(stInd>=0 && stInd<stations.size()){
			return recordLists.get(stInd);
		}
		else{
			return null;
		}
    }
    /**
	 * Get number of the records of the specified station
     * @param stInd - station index in the collection (order number)
     * @return Number of the records of the station or zero
	 */
    public int getSize(int stInd){
		if(stInd>=0 && stInd<stations.size()){
			return recordLists.get(stInd).totalRecords();
		}
		else{
			return 0;
		}
	}
    /**
  	 * Get number of the data elements in entire set 
  	 */
      public int getTotalSize(){
    	  int qty=0;
    	  // Sum of record counts over all stations; zero when there are no stations.
    	  for(int i=0;i<getStationsQty();i++){
    		  qty+=getSize(i);
    	  }
  		return qty;
  	}
      
    /**
	 * Get time of the specified record
     * @param stInd - station index in the collection (order number)
     * @param index - the record's order number
     * @return The record time in minutes or Double.NaN, if station index is wrong
	 */
    public double getTimeInMinutes(int stInd, int index){
        if(stInd>=0 && stInd<getStationsQty()){
			return getRecordList(stInd).getTimeInMinutes(index);
		}
		else{
			return Double.NaN;
		}
    }

    /**
	 * Get time of the specified record
     * @param stInd - station index in the collection (order number)
     * @param index - the record's order number
     * @return The record time as a TimeScale object or null, if station index is wrong
	 */
    public TimeScale getTime(int stInd, int index){
        if(stInd>=0 && stInd<getStationsQty()){
			return getRecordList(stInd).getTime(index);
		}
		else{
			return null;
		}
    }
    /**
     * Deletes the record of the specified station at the specified time
     * @param station - the station of the record
     * @param timeInMinutes - the record time
     * @return the record list's delete code; 2 means that the station
     * has no records left and has been removed; 0 if nothing was deleted
     * */
     
    public int delete(S station, double timeInMinutes){
		// An unknown station gives -1, and the index overload then returns 0 without deleting.
		int stInd=getStationIndex(station); 
		return delete(stInd,indexOf(stInd,timeInMinutes));
    }
    
    public int delete(int stInd,int index){
    	int deleteCode=0;
    	if(stInd>=0 && stInd<getStationsQty()){
    		BasicRecordList<E> recordList=getRecordList(stInd);
    		deleteCode=recordList.delete(index); 
			// Code 2 from the record list means it became empty; the station is dropped so the two
			// parallel lists stay aligned. It is removed through deleteStation so CRB objects are told.
			if(deleteCode==2){
				deleteStation(stInd);
			}  	
		}
    	return deleteCode;
    }

    /**
	 * Removes all the data of the specified station, i.e. particular station info
     * @param stInd - station index in the collection (order number)
     * @return 1 if the station has been removed and other stations remain;
     * 2 if no stations remain; 0 if the index is wrong
	 */
    
    public int deleteStation(int stInd){
		// State is saved before the removal so CRBs can then shift their station indices.
		saveCurrents(); 
		int deleteCode=0;
		if(stInd>=0 && stInd<getStationsQty()){
			deleteCode=1;
			stations.remove(stInd);			
			recordLists.remove(stInd);
	    	// Code 2 means the collection is now empty, matching the code used by delete.
	    	if(stations.size()==0){
	 			deleteCode=2;
	    	}
 	   		// Each CRB is told the removed index so its own station references stay in step with
 	   		// the shortened list.
 	   		for(int i=0; i<vCRB.size(); i++){
 	   			vCRB.get(i).remove_Station(stInd);
 	   		}
		}
    	return deleteCode;
    }

     /**
	 * Returns the first time in minutes of the specified station
     * @param stInd - station index in the collection (order number)
	 */
	   public double getFirstTimeInMinutes(int stInd){
		   if(stInd>=0 && stInd<getStationsQty()){
			   return getRecordList(stInd).getFirstTimeInMinutes();
		   }
		   else{
			   return Double.NaN;
		   }
	   }
	   
	   public TimeScale getFirstTime(int stInd){
		   if(stInd>=0 && stInd<getStationsQty()){
			   return getRecordList(stInd).getFirstTime();
		   }
		   else{
			   return null;
		   }
	   }
	
	   /**
	 * Returns the last time in minutes;
	 * @see <code>getLastTime</code>
     * @param stInd - station index in the collection (order number)
	 */
	   public double getLastTimeInMinutes(int stInd){
		   if(stInd>=0 && stInd<getStationsQty()){
			   return getRecordList(stInd).getLastTimeInMinutes();
		   }
		   else{
			   return Double.NaN;
		   }
	   }
	   
	   public TimeScale getLastTime(int stInd){
			if(stInd>=0 && stInd<getStationsQty()){
				return getRecordList(stInd).getLastTime();
			}
			else{
				return null;
			}
		}
	   public int getRightNearest(int stInd, TimeScale time){
		   int pos=-1;
		   if(stInd>=0 && stInd<stations.size()){
			   if(getSize(stInd)!=0){
				   pos=recordLists.get(stInd).getRightNearest(time);
			   }
		   }
		   return pos;
	   }
	   public int getLeftNearest(int stInd, TimeScale time){
		   int pos=-1;
		   if(stInd>=0 && stInd<stations.size()){
			   if(getSize(stInd)!=0){
				   pos=recordLists.get(stInd).getLeftNearest(time);
			   }
		   }
		   return pos;
	   }
	   public int getClosest(int stInd, TimeScale time){
		   int pos=-1;
		   if(stInd>=0 && stInd<stations.size()){
			   if(getSize(stInd)!=0){
				   pos=recordLists.get(stInd).getClosest(time);
			   }
		   }
		   return pos;
	   }
	   public int indexOf(int stInd, E record){
		   int pos=-1;
		   if(stInd>=0 && stInd<stations.size()){
			   if(getSize(stInd)!=0 && record!=null){
				   pos=recordLists.get(stInd).indexOf(record);
			   }
		   }
		   return pos;
	   }
	   public int indexOf(int stInd, E record, int startInd,
			   int endInd){
		   int pos=-1;
		   if(stInd>=0 && stInd<stations.size()){
			   if(getSize(stInd)!=0 && record!=null){
				   pos=recordLists.get(stInd).indexOf(record,
						   startInd,endInd);
			   }
		   }
		   return pos;
	   }
	   public double getMostProbableInterval(int stInd){
		   return getMostProbableInterval(getRecordList(stInd));
	   }
	   public double getMostProbableInterval(int stInd,int ind1, int ind2){
		   return getMostProbableInterval(getRecordList(stInd),ind1, ind2);
	   }
	   public double getMostProbableInterval(int stInd,TimeScale t1, TimeScale t2){
		   return getMostProbableInterval(getRecordList(stInd),t1, t2);
	   }
	   
	   public static <E extends TimeOrderedMetric> double getMostProbableInterval(BasicRecordList<E> recordList)
	   {
		   return recordList.getMostProbableInterval();
	   }
	   public static <E extends TimeOrderedMetric> double getMostProbableInterval(BasicRecordList<E> recordList,
			   int ind1, int ind2)
	   {
		   return recordList.getMostProbableInterval(ind1, ind2);
	   }
	   public static <E extends TimeOrderedMetric> double getMostProbableInterval(BasicRecordList<E> recordList,
			   TimeScale t1, TimeScale t2)
	   {
		   return recordList.getMostProbableInterval(t1,t2);
	   }
	   /**
	    * Returns 'true' if there is no data for the specified station
	    * */

	   public boolean isEmpty(int stInd){
		   if(getSize(stInd)==0){
    		return true;
   		}
	    return false;
	   }
	   
	   /**
		Returns 'true' if there is no data at all
		*/		
	   public boolean isTotalEmpty(){
		   if(stations.size()==0){
			   return true;
		   }
		   else{
			   return false;    		
		   }
	   }

	   public S getStation(int ind){
		   S station=null;
		   if(ind>=0 && ind<stations.size()){
			   station=stations.get(ind);
		   }
		   return station;
	   }
	   
	   public double getLocalTimeShiftInMin(int stInd, TimeType LocalTimeType){
		   double shift=0;
		   if(stInd>=0 && stInd<stations.size()){
			   shift=stations.get(stInd).getLocalTimeShiftInMin(LocalTimeType);
		   }
		   return shift;
	   }
	   /**
		 * Returns the index of the specified station
	     * @param uniqueName - unique name of the station
	     * @return the index of the station or -1 if station not found
	    */

	   public int getStationIndex(String uniqueName){
		   if(uniqueName!=null){
			   int index=-1;
			   for(int i=0;i<stations.size();i++){
				   // Compares the station object with a String through the station's equals;
				   // whether this matches depends on that equals accepting a name.
				   if(stations.get(i).equals(uniqueName)){
					   index=i;
					   break;
				   }
			   }
			   return index;
		   }
		   else{
			   return -1;
		   }
	   }
	   /**
	    * Returns the index of the specified station
	    * @param station - station
	    * @return the index of the station or -1 if station not found
	    */

	   public int getStationIndex(S station){
		   if(station!=null){
			   return stations.indexOf(station);
		   }
		   else{
			   return -1;
		   }
	   }

	   /**
	     * Get the numeric data element by its order number
	     * @param station - station
	     * @param index - the data element order number in the collection
	     * @return numeric data element 
	     */
	    public E getRecord(String station, int index){
	    	return getRecord(getStationIndex(station),index);
	    }
	    
	    /**
		 * Get the numeric data element for the specified time
	     * @param stInd - station index in the collection (order number)
	     * @param timeStr - The data item time (YYMMDDHHmm[ss[.sss]])
		 */
		public E getRecord(int stInd, String timeStr){
			return getRecord(stInd, new TimeScale(timeStr));
		}
		
		/**
	     * Get the numeric data element for the specified time
	     * @param stInd - station index in the collection (order number)
	     * @param time - The data item time
	     * @return numeric data element
	     */
		public E getRecord(int stInd, TimeScale time){
			return getRecord(stInd, indexOf(stInd, time));
		}
		
		public int indexOf(int stInd, String timeStr){
			return indexOf(stInd,new TimeScale(timeStr));
		}
	
		public int indexOf(int stInd, double timeInMinutes){
			// A probe record is built only to search by time; it is never stored.
			return indexOf(stInd,createRecord(timeInMinutes));
		}
	
	    public int indexOf(int stInd, TimeScale time){
	    	return indexOf(stInd,createRecord(time));
	    }
		    
	    /** 
	     * Returns the record with the specified index
	     * @param stInd - station index in the collection (order number)
	     * @param index - the order number of the record
	     * @return the numeric data element or null
	    */
	    public E getRecord(int stInd, int index){
			if(stInd>=0 && stInd<stations.size() && index>=0){
				return recordLists.get(stInd).getRecord(index);
			}
			else{
				return null;
			}
	    }
		    
	    public void leaveElements(int stInd, TimeScale start, TimeScale end,
	    			int offsetInSeconds, int stepInSeconds, int windowInSeconds){
	    	if(stInd>=0 && stInd<stations.size()){
	    		BasicRecordList<E> recordList=recordLists.get(stInd);
	    		recordList.leaveElements(start, end, offsetInSeconds,
	    			stepInSeconds, windowInSeconds);
	    		// Thinning may empty the station; it is then removed through deleteStation so CRBs
	    		// are told.
	    		if(recordList.totalRecords()==0){
	    			deleteStation(stInd);
	    		}
	    	}
	    }
		
		/**
	     * Insert new record into the record list of the station
	     * @param record - the record to add
	     * @param station - the station of the record
	     * @return 'true' in case of successful addition, 'false' otherwise
	     */
		
		public boolean add(E record, S station){
			boolean added=false;
			
			int index=getStationIndex(station);
			boolean newStation=false;
			BasicRecordList<E> recordList;
			//station is already in the list
			if(index>=0){
				recordList=recordLists.get(index);
				//master copy of station from stations list
				S masterCopyStation=getStation(index);
				//master copy has no unique id
				if(masterCopyStation.getUniqueCode()==-1){
					//take the SID of the given station if it has one
					if(station.getUniqueCode()!=-1){
						masterCopyStation.setUniqueCode(station.getUniqueCode());
					}
				}
				else{
					//the given station has a different SID;
					//the master copy keeps its own SID
					if(station.getUniqueCode()!=-1 && station.getUniqueCode()!=
						masterCopyStation.getUniqueCode()){
				    	System.out.println(
			    			"The same station ("+masterCopyStation.getUniqueName()
			    			+") with different SID encountered!");
    	    		}
				}
			}
			else{
				newStation=true;
				recordList=createRecordList();
			}

			added=recordList.addRecord(record)>=0;
			
			if(newStation){
				addNewStation(station, recordList);
			}
			return added;
		}
		protected int addNewStation(S station, BasicRecordList<E> recordList){
			//add a new station keeping the list sorted
			int pos=-1;
			for(int i=0;i<stations.size();i++){
				// Inserts before the first station that sorts after the new one; duplicates by
				// compareTo go after existing equals. Returns -1 when appended at the end.
				if(station.compareTo(stations.get(i))<0){
					pos=i;
					break;
				}
			}
			if(pos>=0){
				stations.add(pos,station);
				recordLists.add(pos,recordList);
			}
			else{
				stations.add(station);
				recordLists.add(recordList);
			}
			return pos;
		}

		public String createFullFileName(int stInd, int ind){
			String name=createFileName(stInd, ind);
			if(name!=null){
				name=new File(CommonConst.getTempDir(),name).getPath();  				
			}
			return name;
		}
		public String createFullTempFileName(int stInd, int ind){
			String name=createTempFileName(stInd,ind);
			if(name!=null){
				name=new File(CommonConst.getTempDir(),name).getPath();  				
			}
			return name;
		}
	   
		public String createName(int stInd, int ind){
			if(stInd>=0 && stInd<stations.size() && ind>=0){
				return recordLists.get(stInd).createName(ind);
			}
			else{
				return null;
			}
		}

		public String createTempName(int stInd, int ind){
			if(stInd>=0 && stInd<stations.size() && ind>=0){
				return recordLists.get(stInd).createTempName(ind);
			}
			else{
				return null;
			}
		}

	   
		public String createFileName(int stInd, int ind){
			if(stInd>=0 && stInd<stations.size() && ind>=0){
				return recordLists.get(stInd).createFileName(ind);
			}
			else{
				return null;
			}
		}

		public String createTempFileName(int stInd, int ind){
			if(stInd>=0 && stInd<stations.size() && ind>=0){
				return recordLists.get(stInd).createTempFileName(ind);
			}
			else{
				return null;
			}
		}

		public String createFullFileName(int stInd, int ind1, int ind2){
			String name=createFileName(stInd, ind1, ind2);
			if(name!=null){
				name=new File(CommonConst.getTempDir(),name).getPath();  				
			}
			return name;
		}
		public String createFullTempFileName(int stInd, int ind1, int ind2){
			String name=createTempFileName(stInd,ind1,ind2);
			if(name!=null){
				name=new File(CommonConst.getTempDir(),name).getPath();  				
			}
			return name;
		}
	   
		public String createName(int stInd, int ind1, int ind2){
			return create_Name(stInd,ind1,ind2);
		}

		public String createTempName(int stInd, int ind1, int ind2){
			return create_Name(stInd,ind1,ind2);
		}

	   
		public String createFileName(int stInd, int ind1, int ind2){
			return create_FileName(stInd,ind1,ind2);
		}

		public String createTempFileName(int stInd, int ind1, int ind2){
			return create_FileName(stInd,ind1,ind2);
		}

	   
		private String create_Name(int stInd, int ind1, int ind2){
			// A range of one record falls back to the single record name.
			if(ind1==ind2){
				return createName(stInd,ind1);
			}
			String name=null;
			if(stInd>=0 && stInd<stations.size() &&
					ind1>=0 && ind2>=0){
				String recName=recordLists.get(stInd).createName(ind1,ind2);
				if(recName!=null){
					String mn=getDataTypeMnemonic();
					// Name is URSI_range, with "_mnemonic" added only when the data type mnemonic
					// is not empty.
					name=getStation(stInd).getUrsi()+"_"+
					recName+(mn.length()>0?"_"+mn:"");
				}
			}
		   return name;
		}

		private String create_FileName(int stInd, int ind1, int ind2){
			if(ind1==ind2){
				return createFileName(stInd,ind1);
			}
			String name=null;
			if(stInd>=0 && stInd<stations.size() &&
					ind1>=0 && ind2>=0){
				String recName=recordLists.get(stInd).createFileName(ind1,ind2);
				if(recName!=null){
					String mn=getDataTypeMnemonic();
					// Same form as create_Name, but the mnemonic becomes a "." extension, e.g.
					// URSI_range.mn.
					name=getStation(stInd).getUrsi()+"_"+
					recName+(mn.length()>0?"."+mn:"");
				}
			}
			return name;
		}

		public String createFullFileName(int stationIndex){
			String name=createFileName(stationIndex);
			if(name!=null){
				name=new File(CommonConst.getTempDir(),name).getPath();  				
			}
			return name;
		}

		public String createFullTempFileName(int stationIndex){
			String name=createTempFileName(stationIndex);
			if(name!=null){
				name=new File(CommonConst.getTempDir(),name).getPath();  				
			}
			return name;
		}
	   
		public String createName(int stationIndex){
			return create_Name(stationIndex);
		}

		public String createTempName(int stationIndex){
			return create_Name(stationIndex);
		}

	   
		public String createFileName(int stationIndex){
			return create_FileName(stationIndex);
		}

		public String createTempFileName(int stationIndex){
			return create_FileName(stationIndex);
		}

	   
		private String create_Name(int stationIndex){
			String name=null;
			if(stationIndex>=0 && stationIndex<stations.size()){
		        BasicRecordList<E> recordList=getRecordList(stationIndex);
		        // A station with no records yields null; otherwise the name spans records 0
		        // through the last.
		        if(recordList.totalRecords()>0){
		       	 name=createName(stationIndex,0,recordList.totalRecords()-1);
		        }
			}
		   return name;
		}

		private String create_FileName(int stationIndex){
			String name=null;
			if(stationIndex>=0 && stationIndex<stations.size()){
		        BasicRecordList<E> recordList=getRecordList(stationIndex);
		        if(recordList.totalRecords()>0){
		       	 name=createFileName(stationIndex,0,recordList.totalRecords()-1);
		        }
			}
		   return name;
		}

}
