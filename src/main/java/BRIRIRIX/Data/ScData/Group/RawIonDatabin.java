/*
 * A raw ionogram databin made of two integer fields, a sequence Doppler number then a phase,
 * registered under the mnemonic RIB. It can be filled from bytes at an offset, from explicit
 * values that must pass check, or left empty. In each constructor the fields are added first and
 * calcOffset runs last. A static instance built at class load answers the minimum and maximum byte
 * lengths.
 */
package BRIRIRIX.Data.ScData.Group;

import General.IllegalDataFieldException;

//*****************************************************************************************************************************
public class RawIonDatabin extends Databin
                             { 
                                public static final String MNEMONIC               = "RIB";
                                public static final String NAME                   = "Raw Ionogram Databin";
                                public static final int    NUMBER_OF_CONSISTENCY_ERRORS =  0;
                                public static final String errConsistencies []    = new String []{};

                                /**
                                 * Built once, with the no-argument constructor, when the class
                                 * loads, so that getMinLength and getMaxLength can report its
                                 * whole-byte lengths.
                                 */
                                private static RawIonDatabin rib = new RawIonDatabin();

                                public RawIonDatabin(byte[] data) throws IllegalDataFieldException
                                { this(data,0); }

                                public RawIonDatabin(byte[] data,int offs) throws IllegalDataFieldException
                                { 
                                    super(MNEMONIC,NAME); 
                                    setFields();
                                    // The fields are added before extraction, so the bytes at offs
                                    // have fields to fill.
                                    extract(data,offs);
                                    calcOffset();                              
                                }

                                public RawIonDatabin(int seqDopNo, int phase) throws IllegalDataFieldException
                                { 
                                    super(MNEMONIC,NAME);
                                    setFields();  
                                    // Values go into the fields by mnemonic; check() then decides
                                    // whether the values are accepted.
                                    put("SDN", seqDopNo);
                                    put("PH" ,        phase);

                                    String errMsg=check();

                                    // A non-null message from check rejects the values before
                                    // calcOffset runs, so no object is built from values that
                                    // fail.
                                    if (errMsg!=null) throw new IllegalArgumentException(errMsg);

                                    calcOffset();                                                                  
                                }

                                public RawIonDatabin()
                                {
                                    super(MNEMONIC, NAME);
                                    setFields();
                                    calcOffset();
                                }

                                private void setFields()
                                {
                                    // This differs from RawDriftDatabin only in its first field: a
                                    // sequence Doppler number here instead of an amplitude, with
                                    // the same phase field second.
                                    add(new F_SeqDopNo());
                                    add(new F_Phase());
                                }

                                public static int getMinLength () { return rib.getMinWholeBytesLength (); }
                                public static int getMaxLength () { return rib.getMaxWholeBytesLength (); }

                                // fields consistency check ***************************************************
                                public String check()
                                {
                                    // No checks are added beyond the inherited ones, which matches
                                    // the zero count of consistency errors and the empty
                                    // errConsistencies array.
                                    String errMsg = super.check();
                                    
                                    return errMsg;
                                }

                             }
//*****************************************************************************************************************************
