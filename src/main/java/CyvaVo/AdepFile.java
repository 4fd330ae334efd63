/*
 * Parses one binary record of scaled ionogram data into a Scalings object. read() builds a fresh
 * parser. readOne() loads the length-prefixed record into a byte buffer and checks its header: a
 * sync value, a version, a group count and a table of per-group counts. read_groups() then walks
 * the groups in index order from that one stream and writes each into SC. Every handled group
 * shares the stream position, so it must consume exactly its declared count for the next group to
 * line up. read() returns 0 when parsing succeeded and 3 otherwise, while the declared exceptions
 * propagate.
 */
package CyvaVo;

import General.ChebyshevCoefficients;
import General.FC;
import General.FileRW;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

//============================================================================
public class AdepFile
{
	// class variables
	private boolean readOK = false;
    private FileRW fin;
    
    // class references
    private Scalings SC;
    /**
     * Holds the record after its length prefix; because parsing goes through stream, readShort or
     * readInt past its end throws EOFException rather than reading file bytes beyond the record.
     */
    private byte[] buffer;
    /**
     * indeces[i] is the count for group i, in units set by that group's case (bytes, shorts or
     * floats); zero marks an absent group and a negative count fails the parse.
     */
    private int[] indeces;
    private short[] base;
    
    /**
     * startLayersPoint is set by group 8 and reused as the write offset by groups 9 and 10; it is
     * reset to 0 each pass, so without group 8 those groups write from index 0.
     */
    private int totalGroups, startLayersPoint;
    private ByteArrayInputStream bais;
    private DataInputStream stream;
    /**
     * Cleared at the start of each read_groups pass; group 2 stores latitude and longitude in it.
     */
    private Station saoStation = new Station();
    
    /**
     * Capacity of base; group 1 values beyond it are read and dropped so the stream stays aligned.
     */
    private final static int MAX_BASE_LENGTH = 30;
    
	//-----------------------------------------
	public AdepFile()
	{
		base = new short[MAX_BASE_LENGTH]; // Recommend size of 30
	}

	//--------------------------------------------------------------
	public static int read( Scalings SC, FileRW fin, int mode )
 		throws IOException,       // From FC.readShort(), etc.
            BadPrefaceException,  // From SC.DP.decode_preface()
            BadUddException       // From readOne()
   {
		// A new instance per call keeps buffer, indeces and startLayersPoint from carrying over
		// between records.
		AdepFile ADP = new AdepFile();
      ADP.readOne( SC, fin, mode );

      // Runs whether or not parsing succeeded, but is skipped when readOne throws.
      SC.setFormatFromFile( "ADP" );
      
      if ( !ADP.readOK() ) return 3;
      return 0;

	}  // end method
	
	/*------------------------------------------------------
	Reads one set of ionogram parameters into SC
	---------------------*/
	private void readOne( Scalings scalings, FileRW inFile, int mode )
    	throws IOException,       // From FC.readShort(), etc.
    	       BadPrefaceException,  // From SC.DP.decode_preface()
    	       BadUddException       // From readOne()
	{
		// Initialize class variables
		fin = inFile;
		SC = scalings;
		readOK = false;
    	int sync;
    	// Takes off the 4 bytes of the int just read to get the rest of the record, so a decoded
    	// length of 1004 gives a 1000-byte buffer; a negative result returns with readOK false.
    	int lenOfRec = FC.swapBytes(fin.readInt()) - 4;
    	if (lenOfRec < 0)
    		return;
    	buffer = null;
    	buffer = new byte[lenOfRec];

    	fin.read(buffer);
		bais = null;
		bais = new ByteArrayInputStream( buffer, 0, lenOfRec );

		stream = new DataInputStream( bais );   	
    	// Any sync value other than the expected one ends parsing with readOK false, before SC is
    	// touched.
    	sync = FC.swapBytes(stream.readShort());
		if (sync != -30584)
			return;
		stream.readShort(); // read UDD version
		totalGroups = FC.swapBytes(stream.readShort());
		// Checked before sizing indeces, since a negative array size would throw.
		if (totalGroups < 0)
			return;
		indeces = new int[totalGroups];
		for (int i = 0; i < totalGroups; i++)
			indeces[i] = FC.swapBytes(stream.readShort());
		
		// SC is reset only after the header passes its checks, so a rejected header leaves SC as
		// it was.
		SC.init();
		readOK = read_groups( mode ); // mode=0 stops after the station group
	} // end method

	//---------------------------------			
	boolean read_groups( int mode )
		throws IOException, 
			   BadPrefaceException, // From SC.DP.decode_preface()
   	       	   BadUddException // From readOne()
   	{
		startLayersPoint = 0;
		double valley_temp;
		saoStation.init();

		// Groups are read in ascending index order, so group 8 sets startLayersPoint before groups
		// 9 and 10 use it.
		for (int i = 0; i < totalGroups; i++)
		{
			// Skip if indeces[i] == 0:
			if (indeces[i] == 0) continue;
			if (indeces[i] < 0) return false;
				
			//------------
			switch (i)
			{
			//------ Preface only
			case 0:
				// indeces[0] is a byte count here; a count larger than the preface array fails the
				// parse instead of overrunning it.
				if ( indeces[0] > SC.DP.preface.length ) return false;
				stream.read( SC.DP.preface, 0, indeces[0] );
				SC.DP.preface_version = 0;
				SC.DP.decode_preface();				
				break;
				
			//------ Base is read but not used for now
			case 1:
				int len = indeces[1];
				// With indeces[1] = 40, 30 values go into base and the next loop reads and drops
				// the other 10.
				if ( len > MAX_BASE_LENGTH ) len = MAX_BASE_LENGTH;
				for (int j = 0; j < len; j++)
					base[j] = FC.swapBytes(stream.readShort());
				for (int j = len; j < indeces[1]; j++)
					stream.readShort();
				break;
			
			//------
			case 2:
				// The first four values are read whatever indeces[2] says, the fifth to seventh
				// only when the count reaches them; a count of 6 reads up to version_ARTIST and
				// the skip loop below reads nothing.
				SC.DP.fce = FC.round(FC.floatLE(stream.readInt()), 3);
				SC.DP.dip = FC.round(FC.floatLE(stream.readInt()), 3);
				saoStation.getLoc().setLat( FC.round(FC.floatLE(stream.readInt()), 3) );
				saoStation.getLoc().setLon( FC.round(FC.floatLE(stream.readInt()), 3) );
				
				if (indeces[2] > 4)
				{ 
					SC.DP.sunSpotNumberOriginal = (int) FC.floatLE(stream.readInt());
				}
				
				if ( indeces[2] > 5 )
				{
					SC.version_ARTIST = (int) FC.floatLE(stream.readInt());
				}

				if (indeces[2] > 6)
				{
					SC.version_NH = (int) FC.floatLE(stream.readInt());
				}
				
				// Skip anything beyond index 6
				for ( int j = 7; j < indeces[2]; j++ ) stream.readInt();

				// In scan mode parsing stops here with success, leaving groups 3 and above unread.
				if ( mode == CONST.MODE_SCAN ) return true;
				break;
						
			//------ Comments as string 
			case 3:
				byte[] temp = new byte[indeces[3]]; // Comments
				stream.read(temp, 0, indeces[3]);
				SC.comments = new String(temp);
				SC.comments = SC.comments.trim();
				temp = null;
				break;
			
			//------ Scaled characteristics
			case 4:
				// Value j of the group is passed to SC.set as item j, and snapLayers runs once all
				// values are set.
				for (int j = 0; j < indeces[4]; j++)
					SC.set(j, FC.floatLE(stream.readInt()), 4);
				SC.snapLayers();
				break;
				
			//------ Qualification bytes
			case 5:
				if ( indeces[5] > SC.iquale.length ) return false;
				for ( int j=0; j < indeces[5]; j++ ) SC.iquale[j] = stream.readByte();
				break;
				
			//------
			case 6:
				int[] itemp = new int[indeces[6]];
				for (int j = 0; j < indeces[6]; j++)
					itemp[j] = FC.swapBytes( stream.readShort() );

				// Only entries 5, 6, 7 and 9 are used: each equal to 1 sets trace_flag 2, 1, 0 and
				// 3 respectively, and flags already set are not cleared here.
				if (itemp.length > 5 && itemp[5] == 1)
					SC.trace_flag[2] = 1;
				if (itemp.length > 6 && itemp[6] == 1)
					SC.trace_flag[1] = 1;
				if (itemp.length > 7 && itemp[7] == 1)
					SC.trace_flag[0] = 1;
				if (itemp.length > 9 && itemp[9] == 1)
					SC.trace_flag[3] = 1;
				itemp = null;
				break;
			
			//------ Synthetic ionogram
			case 7:
				for (int j = 0; j < indeces[7]; j++)
					stream.readByte();
				break;

			//------ SAO tracings
			case 8:
				// The tracing offset is start_E(), or start_F() when start_E() returns -1.
				if (SC.start_E() == -1)
					startLayersPoint = SC.start_F();
				else
					startLayersPoint = SC.start_E();

				// With offset 20, count 15 and capacity 30, 35 exceeds 30, so the parse fails
				// instead of writing past oH.
				if ( !layerRangeFits( indeces[8], SC.oH.length ) ) return false;
				for (int j = 0; j < indeces[8]; j++)
				{
					// Integer division truncates, so a stored 2347 becomes 234.
					SC.oH[startLayersPoint + j] = FC.swapBytes(stream.readShort()) / 10;
				}
				break;
				
			//------ SAO amplitudes
			case 9:
				if ( !layerRangeFits( indeces[9], SC.oA.length ) ) return false;
				for ( int j=0; j < indeces[9]; j++ )
					SC.oA[startLayersPoint + j] = stream.readByte();
				break;
				
			//------ Doppler shifts
			case 10:
				if ( !layerRangeFits( indeces[10], SC.oD.length ) ) return false;
				for ( int j=0; j < indeces[10]; j++ )
					SC.oD[startLayersPoint + j] = dopplerToIndex(stream.readByte());
				break;
				
			//------ this does not read TH for now
			case 18:
				int TH_temp;
				for (int j = 0; j < indeces[18]; j++)
					TH_temp = FC.swapBytes(stream.readShort()) / 10;
				break;
				
			//------
			case 19:
				// coefsFit applies the same count rule as read_layer_coefs, so the coefficient
				// loop cannot write past cf.c.
				if ( !coefsFit(SC.th.cf, indeces[19]) ) return false;
				read_layer_coefs(SC.th.cf, indeces[19]);
				break;
				
			//------
			case 20:
				if ( !coefsFit(SC.th.cf1, indeces[20]) ) return false;
				read_layer_coefs(SC.th.cf1, indeces[20]);
				break;
				
			//------
			case 21:
				if ( !coefsFit(SC.th.ce, indeces[21]) ) return false;
				read_layer_coefs(SC.th.ce, indeces[21]);
				break;
				
			//------ Valley parameters; Ulcar width and depth are the last two values
			case 22:
				// All values but the last two are read and discarded; the valley model is switched
				// only when the width is nonzero.
				for (int j = 0; j < indeces[22] - 2; j++)
					valley_temp = FC.floatLE(stream.readInt());
				SC.th.valley.widthUlcar = FC.floatLE(stream.readInt());
				SC.th.valley.depthUlcar = FC.floatLE(stream.readInt());
				if (SC.th.valley.widthUlcar != 0) SC.th.valley.model = CH.ULCAR_VALLEY;
				break;
				
			//------ other groups
			default:
			}
			}
			return true;
 	}
	
	//---------------------------------
	private boolean layerRangeFits( int count, int capacity )
	{
		// The long cast keeps startLayersPoint + count from wrapping to a negative int and passing
		// the test.
		return startLayersPoint >= 0 && (long)startLayersPoint + count <= capacity;
	}

	//---------------------------------
	private boolean coefsFit( ChebyshevCoefficients cf, int n )
	{
		// n counts four header floats plus coefficients, except that 6 after the header means 5
		// coefficients plus zhalfNm; n = 10 gives 5 and n = 8 gives 4.
		int count = (n - 4 == 6) ? 5 : n - 4;
		return count <= cf.c.length;
	}

	/*-------------------------------------
	dopplerToIndex -- converts Doppler shift into index into array
	------------------------*/
	public int dopplerToIndex( int doppler )
	{
		// Zero maps to the fixed index 9; other values are offset by n_dopplers/2, positive ones
		// first lowered by one, so with n_dopplers 16, -1 gives 7, +1 gives 8 and +3 gives 10.
		if ( doppler == 0 )
			return 9;
		if (doppler > 0) doppler--;
			return doppler + (SC.DP.sp.n_dopplers/2);
	}

	/*---------------------------------------------
	read_layer_coefs -- reads the bottomside layer parameters,
	stored as arrays of floats, into cf
	----------*/
	private void read_layer_coefs(ChebyshevCoefficients cf, int n)
	throws IOException
	{
		int ii;
		boolean zhalfNm = false;
		// Four header floats come first, matching the 4 taken off n below.
		cf.start_freq = FC.floatLE(stream.readInt());
		cf.end_freq = FC.floatLE(stream.readInt());
		cf.peak_height = FC.floatLE(stream.readInt());
		cf.error = FC.floatLE(stream.readInt());
		cf.n = n - 4;
		// A remainder of 6 means five coefficients followed by an extra zhalfNm float.
		if (cf.n == 6)
		{
			cf.n = 5;
			zhalfNm = true;
		}
		for (ii = 0; ii < cf.n; ii++)
		{
			cf.c[ii] = FC.floatLE(stream.readInt());
		}
		if (zhalfNm)
			cf.zhalfNm = FC.floatLE(stream.readInt());
	}
	
	//======================================
	public boolean readOK()
	{
		return readOK;
	}
	
}   // end class
