/*
 * Decodes an ionogram stored as 4096-byte blocks of height groups. read unpacks the data passport
 * from the first block, then calls decodeBlock on each block, reading the next 4096 bytes whenever
 * decodeBlock returns 1. decodeBlock walks groups, each a 6-byte prelude followed by 128 or 256
 * height bytes. In each height byte the upper nibble is amplitude and the lower nibble is status,
 * which is turned into Doppler, polarization, zenith and azimuth and stored into the Ionogram.
 * Frequency order is tracked through the inherited currentFreq and prevFreq. Return codes are 0
 * (last frequency or end marker), 1 (more blocks needed), 2 (frequency went backwards or there are
 * no frequencies) and 3 (bad offset or frequency out of range).
 */
package CyvaVo;

import General.FileRW;

import java.io.IOException;

public class MmmFile extends IonogramFile{

    /**
     * Indexed by DP.sp.shift and added to status>>shift; for example, shift 2 with status 11 gives
     * 2+2=4.
     */
    static final int [] DOPPLER_SHIFT={-1,0,2,3};

    /**
     * Rows are chosen by ionDataAdj from the adjusted tt value, and columns by a channel index
     * from 0 to 15; entries replace the low nibble of a height byte.
     */
    static final byte [][] CHANNEL_TO_STATUS={
	    	{8,9,10,11,12,13,14,15,7,6,5,4,3,2,1,0},
	        {8,9,10,11,12,13,14,15,6,7,4,5,2,3,0,1},
	        {8,9,10,11,12,13,14,15,4,5,6,7,0,1,2,3},
	        {8,9,10,11,12,13,14,15,0,1,2,3,4,5,6,7},
	    };

    /**
     * Maps bits 1-2 of a height byte to a column base for 256-height groups; low bits 111 give
     * TAB_256[3]+1=9.
     */
    static final int[] TAB_256={0,2,10,8};

    public MmmFile(Ionogram II){super(II);}


    public static int read(SourcesList src,byte[] iBuffer,FileRW ffile,int mode)
        throws IOException,BadDigisondeFileException
    {
        Scalings scc=src.SC;
        Ionogram II=src.II;
        try{
            MmmFile mmmFile=new MmmFile(II);
            scc.DP.unpack(iBuffer,1);
            // A negative frequency count ends reading with 2 before any group is decoded.
            if(scc.DP.dim.tFreq<0)
                return 2;
            src.PZAD=PZADtoColor.get(scc.DP.getPZADFilename());

            // Memory is allocated only in MODE_READ; in other modes decodeBlock checks frequency
            // order and positions without storing samples.
            if(mode==CONST.MODE_READ){
                II.allocate_memory(scc.DP);
                // Amplitudes are 4-bit nibbles, so 15 is their ceiling.
                II.setMaxAmpForDisplay(15);
            }

            mmmFile.initDecoder();
            int retVal=1;
            int nBlock=1;
            // Holds the file position before the latest block read, so a step back rereads the
            // block where the next ionogram starts.
            long fptr=-1;
            while(true){
              retVal=mmmFile.decodeBlock(iBuffer,scc.DP,src.PZAD,II,mode);
              if(retVal==1){
                nBlock++;
                fptr=ffile.getFilePointer();
                // End of file or a read error leaves retVal at 1 and stops decoding.
                if(ffile.read(iBuffer,0,4096)<=0)
                    break;               // iBuffer has bad data. Can't continue.
              }
              else
                break;
            }

            if(mode!=CONST.MODE_READ){
                // nBlock above 1 means fptr was set by a read; with one block fptr is still -1 and
                // the data came from the caller's buffer.
                if(retVal==2){   // Step back.
                    if(nBlock>1)
                        ffile.seek(fptr);
                }
            }

            II.fillUsingMPA();
            II.good=true;

            return retVal;
        }
        catch(BadPrefaceException e){
            throw new BadDigisondeFileException(e);
        }
        catch(BadUddException e) {
            throw new BadDigisondeFileException(e);
        }
    }

    private int decodeBlock(byte[] iBuffer,DataPassport DP,PZADtoColor PZAD,Ionogram II,int mode){
        int polarization=0;
        int pos0,groupSize,nGroups,groupType,pos;

        // Byte 1 is the offset of the first group; Java bytes are signed, so an offset above 127
        // reads as negative and yields 3.
        pos0=pos=iBuffer[1];
        if(pos<0)return 3;

        groupType=iBuffer[pos];
        // Type 1 means 30 groups of 6+128 bytes (4020 bytes), otherwise 15 groups of 6+256 bytes
        // (3930 bytes), both within a 4096-byte block.
        groupSize=(groupType==1?128:256);

        nGroups=(groupType==1?30:15);

        // Read PGH from both ionograms.
        if(DP.sp.pgh_available && DP.is_DPS())
            nGroups=nGroups/2;

        for(int ii=0;ii<nGroups;ii++){
            // Bytes 14,0 at a group start mark the end of the ionogram.
            if(iBuffer[pos]==14 && iBuffer[pos+1]==0)
                return 0;
            if(freq_index_from_prelude(iBuffer,pos,0,DP)){
                // After freq_index_from_prelude succeeds, currentFreq past the frequency count
                // yields 3, and a drop below the previous frequency yields 2 so the caller can
                // treat it as a new ionogram.
                if(currentFreq>=DP.dim.tFreq)
                    return 3;
                if(currentFreq<prevFreq)
                    return 2;
                prevFreq=currentFreq;

                if(mode==CONST.MODE_READ){
                    // Heights are clipped to the passport count and reduced by 6 for DPS; for
                    // example, groupSize 128 with tHeight 256 gives 128, or 122 on DPS.
                    int lastHeight=(groupSize>DP.dim.tHeight?DP.dim.tHeight:groupSize);
                    if ( DP.is_DPS() ) lastHeight-=6;
                    // Rewrites the status nibbles in place before they are decoded below.
                    if(!DP.sp.pgh_available)
                        ionDataAdj( iBuffer, pos+6, groupSize, DP.sp.t);
                    // The low nibble of prelude byte 3 is the gain code; code 6 gives
                    // getGain_dB(3) on DPS, otherwise DGS_GAIN[2].
                    int gain=iBuffer[pos+3]&0xf;
                    if(DP.sp.auto_gain)
                        II.auto_gain_db[currentFreq]=DP.is_DPS()?
                                                          DP.getGain_dB(gain/2):
                                                          DataPassport.DGS_GAIN[gain&3];
                    else
                        II.auto_gain_db[currentFreq]=0;

                    for(int jj=0;jj<lastHeight;jj++)
                        amplitudes[0][jj]=(byte)((iBuffer[pos+6+jj]&0xf0)>>4);
                    // The most probable of the 16 amplitude levels, converted to dB, is stored
                    // identically for both polarizations.
                    byte mpaRaw=mostProbableAmplitude(16,amplitudes[0],lastHeight);
                    II.mpa_dB[0][currentFreq]=mpaRaw*DP.sp.todb+
                                              II.auto_gain_db[currentFreq]+
                                              DP.baseGainContribution()+
                                              DP.sp.const_gain_db;
                    II.mpa_dB[1][currentFreq]=II.mpa_dB[0][currentFreq];

                    byte foCode=(byte)((iBuffer[pos+3]&0xf0)>>4);
                    // Offset code 15 also marks the frequency as restricted.
                    if(foCode==15)
                        II.setRestricted(currentFreq);
                    II.setFreqOffsetCode(foCode,currentFreq);


                    // The PGH byte for height jj sits at pos+6+groupSize (start of the paired
                    // group), plus 6 for its prelude, plus jj.
                    final int pgh_shift=12+groupSize;

                    for(int jj=0;jj<lastHeight;jj++){
                        int raw=iBuffer[pos+6+jj];
                        int amp=(raw&0xf0)>>4;
                        int status=raw&0xf;
                        int doppler,azimuth;
                        byte zenith,scrColor;
                        // Non-DPS PGH data holds both polarizations: pol 1 takes its PGH nibble
                        // from the byte at the height, and pol 0 from the byte lastHeight further
                        // on. Doppler index 4 and zero angles are used for both.
                        if(DP.sp.pgh_available && !DP.is_DPS()){
                            for(int pol=1;pol>=0;pol--){
                                II.pghAdjustment[pol][currentFreq][jj]=raw&0xf;
                                scrColor=PZAD.getColor(pol,0,0,4);
                                II.setDisplayAmpColor(amp,scrColor,pol,currentFreq,jj);
                                II.setBinAmplitude(amp,pol,currentFreq, jj);
                                int tmpAmp_dB=(amp*DP.sp.todb+
                                              II.auto_gain_db[currentFreq]+
                                              DP.baseGainContribution()+
                                              DP.sp.const_gain_db);
                                II.setRawAmplitude_dB(tmpAmp_dB,pol,currentFreq,jj);  
                                II.setDoppler(DP.dopplerToIndex(4),pol,currentFreq,jj);
                                II.setZenith(0,pol,currentFreq,jj);
                                II.setAzimuth(0,pol,currentFreq,jj);
                                raw=iBuffer[pos+6+jj+lastHeight];
                            }
                        }
                        else{
    //General modes:
                        doppler=(status>>DP.sp.shift)+DOPPLER_SHIFT[DP.sp.shift];
                            // Only the low three status bits select the entry; the low nibble of
                            // the result is the azimuth, with 0 meaning none.
                            status=DP.sp.zt_to_status[DP.sp.z_prime][DP.sp.t_prime][status%8];
                            azimuth=(byte)(status&0xf);
                            // Rotates azimuth by l-1 steps of +1, or of +11 (one step back modulo
                            // 12), keeping it within 1 to 12. Azimuth 3 with l=3 gives 5 with no
                            // rotation and 1 otherwise.
                            if(DP.sp.l>1){
                                if(azimuth>0){
                                    azimuth--;
                                    for(int mm=1;mm<DP.sp.l;mm++)
                                        azimuth+=(DP.station.getSys().getAntRotation()==0?1:11);
                                    azimuth%=12;
                                    azimuth++;
                                }
                            }
                            // Bit 0x40 selects polarization, and bit 0x10 picks zenith 1 or 2 when
                            // an azimuth exists; these become zenith*15 and (azimuth-1)*30
                            // degrees, so azimuth 5 is 120.
                            polarization=((status&0x40)!=0?1:0);
                            zenith=(byte)(azimuth>0?2-((status&0x10)>>4):0);
                            scrColor=PZAD.getColor(polarization,zenith,azimuth,doppler);
                            II.setDisplayAmpColor(amp,scrColor,polarization,currentFreq,jj);
                            int tmpAmp_dB=(amp * DP.sp.todb +
                                          II.auto_gain_db[currentFreq]+
                                          DP.baseGainContribution()+
                                          DP.sp.const_gain_db);
                            II.setRawAmplitude_dB(tmpAmp_dB,polarization,currentFreq,jj);
                            II.setDoppler(DP.dopplerToIndex(doppler),polarization,currentFreq,jj);

                            II.setZenith(zenith*15,polarization,currentFreq,jj);
                            if(azimuth>0)
                                II.setAzimuth((azimuth-1)*30,polarization,currentFreq,jj);
                            else
                                II.setAzimuth(0,polarization,currentFreq,jj);
    //General modes end.
                        }
                        // The upper nibble is the PGH value; a low nibble of 14 adds 15 to it.
                        if ( DP.sp.pgh_available && DP.is_DPS()){
                            byte pgh=iBuffer[pos+jj+pgh_shift];
                            II.pghAdjustment[polarization][currentFreq][jj]=(pgh>>4)&0xf;
                            if((pgh&0xf)==14) II.pghAdjustment[polarization][currentFreq][jj]+=15;
                        }
                        polarization=(polarization==0?1:0);
                    }
                }
                // Reaching the last frequency ends the ionogram with 0.
                if(currentFreq==DP.dim.tFreq-1)
                    return 0;
                else {
                    pos+=6+groupSize;
                    // DPS with PGH stores a paired group after each group, so the stride doubles.
                    if ( DP.sp.pgh_available && DP.is_DPS())pos+=6+groupSize;
                    // Past 4200 bytes from the first group, the block is treated as spent and the
                    // next one is requested.
                    if(pos-pos0>4200)
                        return 1;
                }
                
            } else {
                // Skip a group whose frequency can't be decoded.
                pos+=6+groupSize;
                if ( DP.sp.pgh_available && DP.is_DPS())pos+=6+groupSize;
            }
        }
        
        // All nGroups groups were consumed without reaching the end, so the caller must supply the
        // next block.
        return 1;
    }

    @Override
    protected void writeRecordType() throws IOException
    {
    }

    @Override
    protected boolean setupGroups()
    {
        return false;
    }

    @Override
    protected boolean writeOneGroup(int ifreq,int ipol) throws IOException
    {
        return false;
    }
    

    /**
     * Rewrites only the low nibble of each height byte and keeps the amplitude nibble. The row is
     * tt%4, bumped by one for 256-height groups unless it is already 3, so tt=1 gives row 2. For
     * 256-height groups the column comes from TAB_256 plus bit 0; for 128-height groups it is the
     * low nibble itself.
     */
    private void ionDataAdj(byte[] iBuffer,int pos,int len,int tt)
    {
        int newtt,i,mm;
        newtt=tt % 4;
        if(len>128){
            if(newtt<3)
                newtt++;
            for(i=pos;i<pos+len;i++){
                mm=TAB_256 [(iBuffer[i]&6)>>1]+(iBuffer[i]&1);
                iBuffer[i]=(byte)((iBuffer[i]&0xf0)+CHANNEL_TO_STATUS[newtt][mm]);
            }
        }
        else
            for(i=pos;i<pos+len;i++){
                mm=iBuffer[i]&0xf;
                iBuffer[i]=(byte)((iBuffer[i]&0xf0)+CHANNEL_TO_STATUS[newtt][mm]);
            }
        return;
    }
}
