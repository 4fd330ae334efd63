/*
 * Defines a look header: a ReceptionDataGroupHeader whose group-number and start-offset fields are
 * the look-specific F_LookNumber and F_LookStartOffset. There are three ways to build one: parsing
 * bytes at an offset (0 by default), giving field values directly, or leaving it unfilled. New
 * field descriptor instances are made for each header.
 */
package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;

import java.util.LinkedList;

///////////////////////////////////////////////////////////////////
//                                                               //
// Look header                                                   //
//                                                               //
///////////////////////////////////////////////////////////////////

public class LookHeader extends ReceptionDataGroupHeader {


    public static final String MNEMONIC = "LOOK_HEADER";
    public static final String NAME = "Look Header";



    public LookHeader( AbstractScPreface preface, byte [] data ) throws IllegalDataFieldException {
        this( preface, data, 0 );
    } // LookHeader()



    public LookHeader( AbstractScPreface preface, byte [] data, int offset ) throws IllegalDataFieldException {
        super( MNEMONIC, NAME, preface, new F_LookNumber(), new F_LookStartOffset(), data, offset );
    } // LookHeader()



    /**
     * Because this class adds no fields of its own, a new empty LinkedList is passed as the deque
     * for setFields.
     */
    public LookHeader( AbstractScPreface preface,
                      long groupNumber,
                      long groupStartOffset,
                      int freqOffset,
                      boolean restFreqFlag,
                      int saturation ) {
        super( MNEMONIC, NAME, preface, new F_LookNumber(), new F_LookStartOffset(),
                groupNumber, groupStartOffset, freqOffset, restFreqFlag, saturation, new LinkedList<Object>() );
    } // LookHeader()



    /**
     * Same as the value constructor above, except that it also sets the receiver attenuation.
     */
    public LookHeader( AbstractScPreface preface,
                      long groupNumber,
                      long groupStartOffset,
                      int freqOffset,
                      boolean restFreqFlag,
                      int attenuation,
                      int saturation ) {
        super( MNEMONIC, NAME, preface, new F_LookNumber(), new F_LookStartOffset(),
                groupNumber, groupStartOffset, freqOffset, restFreqFlag, attenuation, saturation, new LinkedList<Object>() );
    } // LookHeader()



    public LookHeader( AbstractScPreface preface ) {
        super( MNEMONIC, NAME, preface, new F_LookNumber(), new F_LookStartOffset() );
    } // LookHeader()



} // class LookHeader
