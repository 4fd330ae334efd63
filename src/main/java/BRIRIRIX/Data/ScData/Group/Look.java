/*
 * Holds one look of reception data as a per-antenna array, each row interleaving real and
 * imaginary values for every range, and converts it to and from bytes in one of two databin
 * formats chosen by the preface's bin format. Constructors build or parse a LookHeader, then init
 * caches the range count and the bin format. Byte-based constructors then call extractData, which
 * checks the array length and picks the reader. packData, readGroupData and getExpectedDatabinSize
 * reread the bin format first, so they follow the preface's current setting. A separate DESC path
 * reads re/im pairs whose stride comes from the reception program.
 */
package BRIRIRIX.Data.ScData.Group;

import BRIRIRIX.Data.ScData.Preface.Preface;

import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;
import General.R2;
import General.Search;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.SEVPreface;

//*****************************************************************************************************************************
public final class Look extends GeneralLook
{
    // **************************************************************************************
    private static final int MAX_VALUE = Short.MAX_VALUE;
    
    // **************************************************************************************
    public static final int  DBF_2BYTES_PER_RE_IM     = 0;
    public static final int  DBF_1BYTE_PER_AMP_PH     = 1;
    
    /**
     * Format codes index DBF_SIZES and DBF_NAMES, so each of those arrays holds DBF_QTY entries,
     * one per code.
     */
    public static final int  DBF_QTY                  = 2;

    /**
     * Bytes per range bin per antenna: 4 is a 2-byte real plus a 2-byte imaginary value, 2 is one
     * amplitude byte plus one phase byte.
     */
    public static final int    [] DBF_SIZES           = new int    []
                        { 4,
                          2
                        };

    public static final String[] DBF_NAMES           = new String []
                        { "2-byte Re/Im",
                          "1-byte Amp(dB)/Ph(360/256deg)"
                        };

    // **************************************************************************************
    private transient int    bytesPerDatabin;
    /**
     * binFormat and bytesPerDatabin are transient, so Java serialization skips them; setBinFormat
     * fills them again from the preface. numberOfRanges is set once, in init.
     */
    private transient int    binFormat;
    private transient int    numberOfRanges;

    // **************************************************************************************
    public Look (AbstractScPreface preface) throws IllegalDataFieldException
    {
        // With the autogain technique enabled, the preface's class is checked first and the header
        // factory gets one extra argument; the result is cast to LookHeader, so the factory must
        // return that type.
        this ( (LookHeader)
                   (Const.getAutogainTechniqueEnabled() ?
                    AppSpecificForge.createDataGroupHeader(checkPreface(preface),0L,0L,0,false,0L,0,0) :
                    AppSpecificForge.createDataGroupHeader(preface             ,0L,0L,0,false,0L,0))
             );
    }
     
    public Look (LookHeader header) throws IllegalDataFieldException
    {
        super(header);
        init();
    }
    
    public Look (LookHeader header,double [][] reIm)
    {
        super(header,reIm);
        init();
    }
   
    public Look (AbstractScPreface preface, byte [] data, int offs) throws IllegalDataFieldException
    {
        // The header is parsed from data at offs, and the samples are read starting right after
        // the header's whole byte length.
        this((LookHeader)ReceptionDataGroupHeader.getDataGroupHeader(preface,data,offs));
        
        extractData(data,offs+groupHeader.getWholeBytesLength());
    }
    
    public Look (LookHeader header, byte [] data, int offs) throws IllegalDataFieldException
    {
        this(header);
        
        extractData(data,offs);
    }
    
    public Look (LookHeader header, byte [] data, int offs, boolean fromDESC) throws IllegalDataFieldException
    {
        this(header);
        
        extractData(data,offs,fromDESC);
    }
    
    // **************************************************************************************
    private void init()
    {
        // Every constructor reaches init, so numberOfRanges and the bin format are set before any
        // read or pack.
        numberOfRanges = getNumberOfRanges();
        
        setBinFormat();        
    }
    
    // **************************************************************************************
    private void setBinFormat()
    {
        
        // The format code comes from the preface; a code other than 0 or 1 makes the DBF_SIZES
        // lookup throw ArrayIndexOutOfBoundsException.
        binFormat      = preface.getUniPreface().getBinFormat();
        bytesPerDatabin= DBF_SIZES[binFormat];
    }
    
    // **************************************************************************************
    protected double getFactor()
    {
        // Amplitude/phase data needs no rescaling. For re/im data, the factor stays 1.0 only when
        // all values are whole numbers within the short range. Otherwise dividing by the factor
        // maps the largest magnitude onto 32767.
        if (binFormat == DBF_1BYTE_PER_AMP_PH) return 1.0;
        
        double max=0.0;
        double factor=1.0;
        double a;
        boolean allElementsAreInteger = true;
                                                                        // rounding case need to get max
        for (int i=0; i<numberOfAntennas; i++)
        {
            int j=0;
            int k=0;

            // Each pass reads one range's real value at k and its imaginary value at k+1, so k
            // ends at 2*numberOfRanges.
            while ( j++ < numberOfRanges )
            {
                a=Math.abs(re_im[i][k++]);
                if (a>max) max=a;
                if (allElementsAreInteger) allElementsAreInteger=(a==Math.ceil(a));

                a=Math.abs(re_im[i][k++]);
                if (a>max) max=a;
                if (allElementsAreInteger) allElementsAreInteger=(a==Math.ceil(a));
            }
        }

        // Example: a largest magnitude of 65534 gives a factor of 2.0. Values such as 0.5 give
        // 0.5/32767. An all-zero look keeps 1.0.
        if (max>MAX_VALUE || !allElementsAreInteger)
        {
            factor=max/MAX_VALUE;
        }

        return factor;
    }

    // **************************************************************************************
    public void extractData(byte [] data, int offs) throws IllegalDataFieldException
    { extractData(data,offs,false); }
    
    // **************************************************************************************
    public void packData(byte [] data, int offs)
    {
        // The format is reread here, so packing follows the preface's current setting rather than
        // the one cached at construction.
        setBinFormat();

        switch (binFormat)
        {
            case DBF_2BYTES_PER_RE_IM     : packData_2bytesPerReIm(data,offs);
                                            break;
            case DBF_1BYTE_PER_AMP_PH     : packData_1bytePerAmpPh(data,offs);
                                            break;
            default                       : throw new RuntimeException("illegal databin format");
        }
    }
    
    // **************************************************************************************
    private void packData_2bytesPerReIm(byte [] data, int offs)
    {
        // This is the inverse of readGroupData_2bytesPerReIm: each value is divided by the
        // header's scale factor, and the (int) cast then truncates toward zero. Each range writes
        // real then imaginary as 2 bytes each, 4 bytes in all.
        double factor=1.0/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

        for (int i=0; i<numberOfAntennas; i++)
        {
            int j=0;
            int k=0;

            while ( j++ < numberOfRanges )
            {
                FC.convertInt2Bytes((int)(re_im[i][k]*factor),data,offs,2); offs += 2;
                FC.convertInt2Bytes((int)(re_im[i][k+1]*factor),data,offs,2); offs += 2;
                k += 2;
            }
        }
        
    }
    
    // **************************************************************************************
    private void packData_1bytePerAmpPh(byte [] data, int offs)
    {
        double factor=1.0/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        // The amplitude code spans 0..127 for 0..96 dB. The phase code spans 0..511 over one full
        // turn.
        double amp_dbFactor = 127.0 / 96.0;                          /* 96dB is max level */
        double phaFactor    = 512.0 / 360.0;                         /* 9-bit phase code per 360 deg */
        R2  p = new R2();
        double  amp, pha;
        int     a, b;
        int     i, j, k;

        for (i=0; i<numberOfAntennas; i++)
        {
            j=0;
            k=0;

            while ( j++ < numberOfRanges )
            {
                p.setTo(re_im[i][k],re_im[i][k+1]);
                amp = factor * p.length();

                // Magnitudes of 1.0 or less become code 0, so the dB conversion never sees values
                // at or below unity. Larger results are clamped to 127 so they fit in 7 bits.
                amp = ( amp <= 1.0 ? 0.0 : amp_dbFactor*ExtMath.linToDb(amp) );

                if ( amp > 127.0  ) 
                    amp = 127.0;
                pha = phaFactor * Math.toDegrees(p.phaseAngle());

                a = (int)amp;
                // A phase code above 511 wraps to 0, keeping it within 9 bits.
                if ( (b=(int)pha) > 511 )
                    b = 0;
                // Bit 7 of the first byte carries the phase code's low bit, and the second byte
                // carries its upper 8 bits. Example: amplitude code 100 at 91 degrees gives phase
                // code 129, so the bytes are 228 and 64.
                a |= ((b & 0x00001) << 7);
                b >>= 1;

                data[offs++] = (byte)a;
                data[offs++] = (byte)b;

                k += 2;
            }
        }

    }
    
    // **************************************************************************************
    public Object shallowClone()
    { return super.clone(); }

    // **************************************************************************************
    public int getExpectedDatabinSize()
    {
        // The format is refreshed before answering, giving 4 or 2 bytes.
        setBinFormat();

        return bytesPerDatabin;
    }
    
    // **************************************************************************************
    private void extractData(byte [] data, int offs, boolean fromDESC) throws IllegalDataFieldException
    {

        if (data == null) throw new IllegalArgumentException("data is null");
        
        AbstractReceptionProgram operation=(AbstractReceptionProgram)(this.operation);
        int               bytesPerRe_Im   =getDatabinSize();
        
        // For DESC data, the bytes per bin come from the reception program's packet databin size
        // rather than from getDatabinSize.
        if (fromDESC) bytesPerRe_Im=operation.getDatabinSizeInPacket();
        
        // Example: 4 antennas, 100 ranges and 4 bytes per bin need at least offs+1600 bytes, or an
        // IllegalArgumentException is thrown.
        if ( data.length < offs + numberOfAntennas *
                                  numberOfRanges   *
                                  bytesPerRe_Im
           ) throw new IllegalArgumentException("insufficient length of data array");
        
        if (fromDESC) readDESCLookData(data,offs);
        else          readGroupData(data,offs);
    }
    
    // **************************************************************************************
    private void readDESCLookData(byte [] data, int offs)
    {
        // The real value is read at the bin's first byte and the imaginary value 2 bytes later,
        // with no scale factor applied. Each bin advances by the packet databin size, so any bytes
        // after the first 4 are skipped.
        re_im = new double[numberOfAntennas][2*numberOfRanges];

        AbstractReceptionProgram operation=(AbstractReceptionProgram)(this.operation);
        int               bytesPerRe_Im   =operation.getDatabinSizeInPacket();

        for (int i=0; i<numberOfAntennas; i++)
        {
            int j=0;
            int k=0;
            
            while ( j++ < numberOfRanges )
            {
                re_im[i][k]   = getRealPart(data,offs);
                re_im[i][k+1] = getImaginaryPart(data,offs);
                
               offs += bytesPerRe_Im;
               
               k += 2;
            }
        }
        
    }
   
    // **************************************************************************************
    private void readGroupData(byte [] data, int offs)
    {
        setBinFormat();

        switch (binFormat)
        {
            case DBF_2BYTES_PER_RE_IM     : readGroupData_2bytesPerReIm(data,offs);
                                            break;
            case DBF_1BYTE_PER_AMP_PH     : readGroupData_1bytePerAmpPh(data,offs);
                                            break;
            default                       : throw new RuntimeException("illegal databin format");
        }
    }
   
    // **************************************************************************************
    private void readGroupData_2bytesPerReIm(byte [] data, int offs)
    {
        // The stored integers are multiplied by the header's scale factor, undoing the division
        // done in packData_2bytesPerReIm.
        double factor=((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
                                                             
        re_im = new double[numberOfAntennas][2*numberOfRanges];

        for (int i=0; i<numberOfAntennas; i++)
        {
            int j=0;
            int k=0;

            while ( j++ < numberOfRanges )
            {
                re_im[i][k]   = factor*FC.bytes2Int(data,offs,2); offs += 2;
                re_im[i][k+1] = factor*FC.bytes2Int(data,offs,2); offs += 2;

                k += 2;
            }
        }
        
    }

    // **************************************************************************************
    private void readGroupData_1bytePerAmpPh(byte [] data, int offs)
    {
        double factor=((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        double amp_dbFactor = 96.0/127.0;
        double phaFactor    = 360.0/512.0;
        double pha, amp;
        int    a, b;
                                                             
        re_im = new double[numberOfAntennas][2*numberOfRanges];

        for (int i=0; i<numberOfAntennas; i++)
        {
            int j=0;
            int k=0;

        while ( j++ < numberOfRanges )
        {
            // The low 7 bits give the amplitude code, which is mapped back to dB by 96/127, turned
            // linear and multiplied by the scale factor.
            amp = factor * ExtMath.dbToLin(amp_dbFactor*(data[offs] & 127));
            a   = (data[offs  ] & 128) >> 7;
            // The phase code is rebuilt from bit 7 of the first byte plus the second byte shifted
            // left. Example: bytes 228 and 64 give 1|128 = 129, about 90.7 degrees.
            b   = (data[offs+1] &  0xff) << 1;
            offs += 2;
            
            
            pha = phaFactor * (a | b);

            if ( pha >= 360.0 )
                pha = 0.0;
            pha = Math.toRadians(pha);

            // Amplitude and phase are turned back into real and imaginary parts in the same
            // interleaved layout the re/im formats use.
            re_im[i][k]   = amp * Math.cos(pha);
            re_im[i][k+1] = amp * Math.sin(pha);

            k += 2;
            
        }
        } 
    }

      // **************************************************************************************
    public double[][] getReIm()
    { return re_im; }
    
    // **************************************************************************************
    private double getRealPart(byte [] data, int offs)
    { return FC.bytes2Int(data,offs,2); }

    // **************************************************************************************
    private double getImaginaryPart(byte [] data, int offs)
    { return FC.bytes2Int(data,offs+2,2); }

    // **************************************************************************************
    private static final String  [] LEGAL_PREFACE_CLASS_NAMES
                           = new String []
                             { Preface   .class.getName(),
                               SEVPreface.class.getName()   
                             };

    private static String     LEGAL_PREFACE_CLASS_NAMES_AS_LIST;
    
    /**
     * Builds the error text once at class load. With the two names it reads as a newline and
     * indent, the first name, an indented "or" line, then the second name.
     */
    static
    {
        LEGAL_PREFACE_CLASS_NAMES_AS_LIST = LEGAL_PREFACE_CLASS_NAMES[0];
        
        for (int i=1; i<LEGAL_PREFACE_CLASS_NAMES.length; i++)
        LEGAL_PREFACE_CLASS_NAMES_AS_LIST = LEGAL_PREFACE_CLASS_NAMES_AS_LIST + "\n    or\n    " +  
                                            LEGAL_PREFACE_CLASS_NAMES      [i];
        
        if (LEGAL_PREFACE_CLASS_NAMES.length>1)
            LEGAL_PREFACE_CLASS_NAMES_AS_LIST = "\n    "+LEGAL_PREFACE_CLASS_NAMES_AS_LIST;
    }

    /**
     * The preface's runtime class name is scanned for in the legal list; a negative result rejects
     * it with IllegalArgumentException. Otherwise the same preface is returned, so the check can
     * sit inline in the constructor's argument list.
     */
    private static AbstractScPreface checkPreface(AbstractScPreface preface)
    {
        if ( Search.scanStr(LEGAL_PREFACE_CLASS_NAMES,preface.getClass().getName()) < 0 )
            throw new IllegalArgumentException("preface is not instance of "+LEGAL_PREFACE_CLASS_NAMES_AS_LIST);
        
        return preface;
    }
    
};

//*****************************************************************************************************************************
