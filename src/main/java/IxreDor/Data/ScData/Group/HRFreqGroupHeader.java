/*
 * Holds a frequency group header for height-reduced data, where each group covers a window of the
 * preface's range grid that begins at a stored start height. It adds one field, "S_HGT", and turns
 * its start height into a start index in the preface's grid. The range, path and index methods
 * shift by that start index, so index 0 here is the start height. Every constructor first checks
 * that the preface is for height-reduced data. The value constructors pass the start height to
 * setFields through the caller's deque.
 */
package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;
import General.Quantities.U_m;
import General.Quantities.Units;

import IxreDor.Data.AbstractScPreface;

import java.util.Deque;

///////////////////////////////////////////////////////////////////
//                                                               //
// Frequency group header for height-reduced data.               //
//                                                               //
///////////////////////////////////////////////////////////////////

public class HRFreqGroupHeader extends FreqGroupHeader {


    public static final String MNEMONIC = "HR_FREQ_GROUP_HEADER";
    public static final String NAME = "Height Reduced Frequency Group Header";

    /**
     * Carries the start height from the value constructors to setFields, because it has to pass
     * through the superclass constructor inside the deque.
     */
    private static class FieldsToSet {

        final Long startHeight_m; // m


        FieldsToSet( Long startHeight_m ) {
            this.startHeight_m = startHeight_m;
        } // FieldsToSet()
    } // FieldsToSet



    public HRFreqGroupHeader( AbstractScPreface preface, byte [] data ) throws IllegalDataFieldException {
        this( preface, data, 0 );
    } // HRFreqGroupHeader()



    public HRFreqGroupHeader( AbstractScPreface preface, byte [] data, int offset ) throws IllegalDataFieldException {
        super( MNEMONIC, NAME, checkPreface( preface ), data, offset );
    } // HRFreqGroupHeader()



    public HRFreqGroupHeader( AbstractScPreface preface,
                              long groupNumber,
                              long groupStartOffset,
                              int freqOffset,
                              boolean restFreqFlag,
                              long startHeight_m,
                              int saturation,
                              int [][] mpa,
                              Deque<Object> objects ) {
        // The start-height record is pushed onto the caller's deque while the argument list is
        // being built. That is the only point before the superclass constructor runs at which it
        // can be added.
        super( MNEMONIC, NAME, checkPreface( preface ),
               groupNumber,
               groupStartOffset,
               freqOffset,
               restFreqFlag,
               saturation,
               mpa,
               push( objects, new FieldsToSet( startHeight_m ) ) );
    } // HRFreqGroupHeader()



    public HRFreqGroupHeader( AbstractScPreface preface,
                              long groupNumber,
                              long groupStartOffset,
                              int freqOffset,
                              boolean restFreqFlag,
                              long startHeight_m,
                              int attenuation,
                              int saturation,
                              int [][] mpa,
                              Deque<Object> objects ) {
        super( MNEMONIC, NAME, checkPreface( preface ),
               groupNumber,
               groupStartOffset,
               freqOffset,
               restFreqFlag,
               attenuation,
               saturation,
               mpa,
               push( objects, new FieldsToSet( startHeight_m ) ) );
    } // HRFreqGroupHeader()



    public HRFreqGroupHeader( AbstractScPreface preface ) {
        super( MNEMONIC, NAME, checkPreface( preface ) );
    } // HRFreqGroupHeader()



    @Override
    protected void addFields() {
        super.addFields();
        add( new F_StartHeight_m() );
    } // addFields()



    /**
     * super.setFields runs first, and the pop here expects this class's FieldsToSet to be on top
     * once it returns. Swapping the two calls would cast a different deque entry and could throw
     * ClassCastException.
     */
    @Override
    protected void setFields( Deque<Object> objects ) {
        super.setFields( objects );
        FieldsToSet fieldsToSet = ( FieldsToSet ) objects.pop();
        putStartHeight_m( fieldsToSet.startHeight_m );
    } // setFields()



    /**
     * Reads the same "S_HGT" key that putStartHeight_m writes, so the two keys must stay the same.
     */
    public long getStartHeight_m() {
        return longValue( "S_HGT" );
    } // getStartHeight_m



    /**
     * Converts the stored whole-metre value through the field descriptor's external units into the
     * units the caller asks for.
     */
    public double getStartHeight( Units units ) {
        return FD_StartHeight_m.desc.getExtUnits().qy( getStartHeight_m() ).get( units );
    } // getStartHeight



    /**
     * Finds the preface range-grid index that matches the start height in metres. All the local
     * index conversions below are offset by this index.
     */
    public int getStartIndex() {
        return preface.getUniPreface().getIndexByRange( getStartHeight( U_m.get() ), U_m.get() );
    } // getStartIndex



    public void putStartHeight_m( long value ) {
        put( "S_HGT", value );
    } // putStartHeight_m



    /**
     * Converts to the descriptor's units and then casts to long, which drops any fraction; for
     * example 150.7 m is stored as 150.
     */
    public void putStartHeight( double value, Units units ) {
        putStartHeight_m( ( long ) units.qy( value ).get( FD_StartHeight_m.desc.getExtUnits() ) );
    } // putStartHeight



    @Override
    public double getStartRange( Units units ) {
        return getStartHeight( units );
    } // getStartRange



    /**
     * Path is the round trip, twice the range, plus the distance of the program start delay.
     */
    @Override
    public double getStartPath( Units units ) {
        return 2 * getStartRange( units ) + getProgramStartDelayDist( units );
    } // getStartPath



    /**
     * The last local index is numberOfRanges-1, so the end range lies at startIndex +
     * numberOfRanges - 1 in the preface grid.
     */
    @Override
    public double getEndRange( Units units ) {
        return getRangeByIndex( preface.getUniPreface().getNumberOfRanges() - 1, units );
    } // getEndRange



    @Override
    public double getEndPath( Units units ) {
        return 2 * getEndRange( units ) + getProgramStartDelayDist( units );
    } // getEndPath



    /**
     * Local index 5 with a start index of 20 reads preface index 25.
     */
    @Override
    public double getRangeByIndex( int index, Units units ) {
        return preface.getUniPreface().getRangeByIndex( getStartIndex() + index, units );
    } // getRangeByIndex



    @Override
    public double getPathByIndex( int index, Units units ) {
        return preface.getUniPreface().getPathByIndex( getStartIndex() + index, units );
    } // getPathByIndex



    @Override
    public int getIndexByRange( double range, Units units ) {
        return _getIndexByRange( range, units, false );
    } // getIndexByRange



    @Override
    public int getIndexByRange( double range, Units units, boolean unsafe ) {
        return _getIndexByRange( range, units, unsafe );
    } // getIndexByRange



    /**
     * Maps a preface index to a local one by subtracting the start index. Unless unsafe is set,
     * the result is clamped to 0..numberOfRanges-1. For example, with start index 20 and 128
     * ranges, preface index 15 gives -5, which becomes 0, and preface index 160 gives 140, which
     * becomes 127.
     */
    private int _getIndexByRange( double range, Units units, boolean unsafe ) {
        int ind = preface.getUniPreface().getIndexByRange( range, units, unsafe ) - getStartIndex();
        if( unsafe ) return ind;
        else if( ind < 0 ) return 0;
        else if( ind >= preface.getUniPreface().getNumberOfRanges() ) return preface.getUniPreface().getNumberOfRanges() - 1;
        else return ind;
    } // _getIndexByRange



    @Override
    public int getIndexByPath( double path, Units units ) {
        return _getIndexByPath( path, units, false );
    } // getIndexByPath



    @Override
    public int getIndexByPath( double path, Units units, boolean unsafe ) {
        return _getIndexByPath( path, units, unsafe );
    } // getIndexByPath



    /**
     * Works like _getIndexByRange but starts from a path, with the same offset by the start index
     * and the same clamping when unsafe is false.
     */
    private int _getIndexByPath( double path, Units units, boolean unsafe ) {
        int ind = preface.getUniPreface().getIndexByPath( path, units, unsafe ) - getStartIndex();
        if( unsafe ) return ind;
        else if( ind < 0 ) return 0;
        else if( ind >= preface.getUniPreface().getNumberOfRanges() ) return preface.getUniPreface().getNumberOfRanges() - 1;
        else return ind;
    } // _getIndexByPath



    /**
     * Runs inside the superclass constructor's arguments, so a bad preface is rejected before any
     * superclass setup. A null preface throws IllegalArgumentException, and a preface that is not
     * height-reduced throws RuntimeException.
     */
    private static AbstractScPreface checkPreface( AbstractScPreface preface ) {
        if( preface == null ) throw new IllegalArgumentException( "preface is null" );
        if( !preface.getUniPreface().isHRFrequencyGroupData() )
            throw new RuntimeException( "preface does not correspond to height-reduced data" );
        return preface;
    } // checkPreface



    /**
     * Returns the deque it was given so the push can be used inline in a super(...) argument list.
     */
    private static Deque<Object> push( Deque<Object> objects, Object object ) {
        objects.push( object );
        return objects;
    } // push

} // class HRFreqGroupHeader
