/*
 * A raw drift databin made of two integer fields, amplitude then phase, registered under the
 * mnemonic RDB. It can be filled from bytes at an offset, from explicit values that must pass
 * check, or left empty. In each constructor the fields are added first and calcOffset runs last. A
 * static instance built at class load answers the minimum and maximum byte lengths.
 */
package BRIRIRIX.Data.ScData.Group;

import General.IllegalDataFieldException;

//*****************************************************************************************************************************
public class RawDriftDatabin    extends    Databin
                              { 
                                public static final String MNEMONIC               = "RDB";
                                public static final String NAME                   = "Raw Drift Databin";
                                public static final int    NUMBER_OF_CONSISTENCY_ERRORS =  0;
                                public static final String errConsistencies []    = new String []{};

                                /**
                                 * Built once, with the no-argument constructor, when the class
                                 * loads, so that the static length getters have an instance whose
                                 * whole-byte lengths they can report.
                                 */
                                private static RawDriftDatabin rdb = new RawDriftDatabin();

                                public RawDriftDatabin(byte[] data) throws IllegalDataFieldException
                                { this(data,0); }

                                public RawDriftDatabin(byte[] data,int offs) throws IllegalDataFieldException
                                { 
                                    super(MNEMONIC,NAME); 
                                    setFields();
                                    // The fields are added before the bytes are extracted, so the
                                    // bytes have fields to fill.
                                    extract(data,offs);
                                    calcOffset();                              
                                }

                                public RawDriftDatabin(int amplitude, int phase) throws IllegalDataFieldException
                                { 
                                    super(MNEMONIC,NAME);
                                    setFields();  
                                    // The values are stored by field mnemonic, AMP and PH. A
                                    // non-null message from check rejects them with
                                    // IllegalArgumentException before calcOffset runs.
                                    put("AMP", amplitude);
                                    put("PH" ,        phase);

                                    String errMsg=check();

                                    if (errMsg!=null) throw new IllegalArgumentException(errMsg);

                                    calcOffset();                                                                  
                                }

                                public RawDriftDatabin()
                                {
                                    super(MNEMONIC, NAME);
                                    setFields();
                                    calcOffset();
                                }

                                private void setFields()
                                {
                                    add(new F_Amplitude());
                                    add(new F_Phase());
                                }

                                public static int getMinLength () { return rdb.getMinWholeBytesLength (); }
                                public static int getMaxLength () { return rdb.getMaxWholeBytesLength (); }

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
