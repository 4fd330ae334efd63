/*
 * A sounding data packet header made of an ESC version field followed by the superclass's packet
 * header fields. It can be parsed from bytes at an offset, built from a version, general header
 * and preface, or created empty. A static empty instance reports the minimum and maximum byte
 * lengths. The version field is looked up by the key ESC_VER.
 */
package BRIRIRIX.Data.ScData;

import BRIRIRIX.Data.ScData.GHeader.DataPacketGenHeader;
import BRIRIRIX.Data.ScData.Preface.PacketPreface;

import General.IllegalDataFieldException;

import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.ScData.DataPacketHeader;

public class SDataPacketHeader extends DataPacketHeader {
    public static final String MNEMONIC = "RSDPH";
    public static final String NAME = "Relaxation Sounding Data Packet Header";
    /**
     * With zero consistency errors, errConsistencies is an empty array.
     */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

    public static final String[] errConsistencies =
        new String[NUMBER_OF_CONSISTENCY_ERRORS];

    /**
     * Exists only to answer the static length queries, so those need no real header.
     */
    private static SDataPacketHeader rsdph = new SDataPacketHeader();

    public SDataPacketHeader( byte[] data )
	throws IllegalDataFieldException {
        this( data , 0 );
    }

    public SDataPacketHeader( byte[] data , int offset )
	throws IllegalDataFieldException {
        super( MNEMONIC , NAME , new DataPacketGenHeader() );
        extract( data , offset );
        calcOffset();
    }

    public SDataPacketHeader( F_ESCVersion escVersion ,
                              DataPacketGenHeader genHeader ,
			      PacketPreface preface )
	throws IllegalDataFieldException {
        super( MNEMONIC , NAME , new DataPacketGenHeader() ,
               genHeader , preface );
	putESCVersion( escVersion );

	// The assembled header is validated before its offset is computed; a failure message becomes
	// an IllegalArgumentException.
	String errMsg = check();
	if( null != errMsg )
            throw new IllegalArgumentException( errMsg );

        calcOffset();
    }

    /**
     * Minimal constructor.
     */
    public SDataPacketHeader() {
        super( MNEMONIC , NAME , new DataPacketGenHeader() );
        calcOffset();
    }

    /**
     * Method for creating internal ProFields structure.
     */
    protected void setFields() {
	// The version field is registered before the fields the superclass adds.
	add( new F_ESCVersion() );

	super.setFields();
    }

    //  Static access methods:

    /**
     * Minimal whole-bytes length.
     */
     public static int getMinLength() {
	return rsdph.getMinWholeBytesLength();
    }

    /**
     * Maximal whole-bytes length.
     */
     public static int getMaxLength() {
	return rsdph.getMaxWholeBytesLength();
    }

    //  Accessor methods:

    /**
     * ESC version data field manipulations and extraction methods.
     */
     public String getESCVersion() {
	F_ESCVersion escVersion =
	    (F_ESCVersion)getProField( "ESC_VER" );
	return escVersion.getVersion();
    }

     public F_ESCVersion getESCVersionField() {
	return (F_ESCVersion)getProField( "ESC_VER" );
    }

     public void putESCVersion( String strValue ) {
	 F_ESCVersion escVersion =
	    (F_ESCVersion)getProField( "ESC_VER" );
	// Updates the existing field in place, while the F_ESCVersion overload below stores the given
	// object under the same key.
	escVersion.putVersion( strValue );
    }

     public void putESCVersion( F_ESCVersion escVersion ) {
	put( "ESC_VER" , escVersion );
    }

    //  Checking methods:

    public String check() {
	// No checks are added beyond the superclass's, so any non-null message comes from it.
	String errMsg = super.check();
	if( errMsg != null ) return errMsg;

	return null;
    }

}
