/*
 * Converts a UMS record into legacy DFT entry data. Ums2Dft first asks checkConvertible2Dft for a
 * reason the record cannot be converted. A null reason leads to Ums2DftNoCheck; otherwise the
 * reason is shown as an error and null is returned. The check and the conversion each call
 * R.read() and take the record's UMSReader themselves. The converter feeds Doppler frequency
 * blocks from that reader into a DFTDopplerDataWriter and returns null on any failure.
 */
package CyvaVo;

import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.DFTDopplerDataWriter;
import BRIRIRIX.Data.ScData.Preface.Preface;

import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.UMSEntryData;
import IxreDor.Data.UMSRecord;

import java.io.IOException;
import java.util.Objects;

// Conversions from new to old
public class Ums2Legacy 
	{
	public static DFTEntryData Ums2Dft( UMSRecord R )
		{
		String chk = checkConvertible2Dft( R );
		if ( chk == null ) return(Ums2DftNoCheck( R ));
		Util.showError( "Conversion is faild due to:\n" + chk );
		return( null );
		}

	public static DFTEntryData Ums2DftNoCheck( UMSRecord R )
		// anyhow try to convert
		{
		try {
			R.read();
			UMSReader CartReader = ((UMSEntryData)R.getData()).getUMSReader();
			DopplerFreqData df = (DopplerFreqData)CartReader.readNext();
			DFTDopplerDataWriter dftWriter = new DFTDopplerDataWriter();
			
			// initialize and finalizeData return true on error, so false means go on; the first
			// block goes both to initialize and to the first add.
			boolean err = dftWriter.initialize( df, null );
			if ( !err )
				{
				// Stops when the writer refuses a block or the reader returns null.
				while ( dftWriter.add( df ) )
					{
					df = (DopplerFreqData)CartReader.readNext();
					if ( df == null ) break;
					}
				err = dftWriter.finalizeData();
				}

			if (err) return(null);
			return( dftWriter.getDftEntryData() );
			}
		catch( IOException e )
			{
			Util.printThreadStackTrace( e );
			return( null );
			}
		catch( IllegalDataFieldException e )
			{
			Util.printThreadStackTrace( e );
			return( null );
			}
		}

	static String checkConvertible2Dft( final UMSRecord R )
		{
		try {
			Objects.requireNonNull( R );
            final Station St = (Station) R.getStation();
			final TimeScale TM = R.getTime();
			R.read();
			UMSReader CartReader = ((UMSEntryData)R.getData()).getUMSReader();
			Preface CartPrf = ((Preface) CartReader.getPreface().getUniPreface());

			// Checks run in order (Doppler data, not synced to a remote transmitter, then the
			// operation's DFT compatibility), and the first failure gives the reason.
			if ( !CartPrf.isDopplerData() )
				return( "Not Doppler record: station " + St.getUrsi() + ", time " + CartPrf.getStartTime() );

			OpSpec_Sounding opSpec = (OpSpec_Sounding) CartPrf.getOperation();
			if ( opSpec.isSyncedToRemoteTransmitter() )
				return( "Oblique sounding D2D mode, station " + St.getUrsi() + ", time " + TM );

			String chk = opSpec.checkCompatibilityWithDFTFormat();
			if ( chk == null )
				return( null );

			return( chk );
			}
		catch( IOException e )
			{
			Util.printThreadStackTrace( e );
			// A read failure becomes the returned reason, so Ums2Dft treats the record as not
			// convertible.
			return( e.toString() );
			}
		catch( IllegalDataFieldException e )
			{
			Util.printThreadStackTrace( e );
			return( e.toString() );
			}
		catch( BadUddException e )
			{
			Util.printThreadStackTrace( e );
			return( e.toString() );
			}
		}
	}
