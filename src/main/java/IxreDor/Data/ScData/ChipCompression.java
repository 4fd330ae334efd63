/*
 * Replaces each complex range sample with the mean of itself and the next rangesPerChip-1 samples,
 * working in place. Look data is processed directly as interleaved re/im rows. DopplerFreqData
 * stores amplitude and phase in degrees, so each profile is converted to re/im in the look buffer,
 * averaged and converted back. Settings are read from the first group after an end of measurement.
 * Compression is skipped when the preface's twin-frequency code is nonzero.
 */
package IxreDor.Data.ScData;

import General.R2;

import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniPreface;

public class ChipCompression extends ScienceDataOperator {

    /**
     * Chooses between GeneralLook input and DopplerFreqData input, and each group is checked
     * against that choice.
     */
    private final boolean forLookData ;
    private transient UniPreface preface;
    private transient OpSpec_AbstractGeneralReception operation;
    private transient int rangesPerChip;
    private transient boolean doNotNeedToApplyChipCompression;
    private transient int numberOfPolarizations;
    private transient int numberOfRanges;
    private transient int numberOfAntennas;
    private transient int numberOfDopplers;
    /**
     * Work row of interleaved re/im. For look data it points at the look's own antenna row, and
     * for Doppler data it is allocated in initMeasurement.
     */
    private transient double [] look;
    /**
     * Indexed [pol][range][antenna][2*dop + 0 for amplitude, 1 for phase in degrees].
     */
    private transient double [][][][]amp_ph;
    /**
     * Holds one window of samples so the output cells can be zeroed even when in and out are the
     * same array.
     */
    private transient R2[] vector;
    private transient boolean measurementFinalized=true;

    public ChipCompression() {
        this(false);
    }

    public ChipCompression(boolean forLookData) {
        this.forLookData = forLookData;
    }
    
    public String[][] getParameters() {
        return new String[][]{};
    }

    /**
     * Arrays are overwritten unless compression is skipped for this measurement.
     */
    public boolean isDataModifiedInPlace() {return !doNotNeedToApplyChipCompression;}

    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        if(eod) return null;
        GeneralDataGroup data = null;
        AbstractDataGroup abstractData = processor.get();
        // Null or a marker ends the measurement so the next group reinitializes; only null also
        // ends the data.
        if(abstractData==null || abstractData.isEndOfMeasurementMarker()) {
            if(!measurementFinalized){measurementFinalized=true;}
            if(abstractData==null) eod=true;
            return abstractData;
        } else {
            data = (GeneralDataGroup)abstractData;
            if(forLookData) {
                if(!(data instanceof GeneralLook)) throw new IllegalArgumentException("data is not of "+GeneralLook.class.getSimpleName()+" type");
            } else {
                if (!(data instanceof DopplerFreqData)) throw new IllegalArgumentException("data is not of "+ DopplerFreqData.class.getSimpleName()+" type");
            }
            if (measurementFinalized) {
                initMeasurement(data);
                measurementFinalized = false;
            }
            if(!doNotNeedToApplyChipCompression) chipCompress(data);
            // The output preface is set even when compression is skipped.
            data.setPreface(getOutPreface(data.getPreface()));
            return data;
        }
    }


    private void chipCompress(GeneralDataGroup data) {
        if(forLookData) chipCompress((GeneralLook)data);
        else  chipCompress((DopplerFreqData)data);

    }

    private void chipCompress(GeneralLook data) {
	for(int i=0;i<numberOfAntennas;i++) {
		look = data.getReIm()[i];
                chipCompress(look, look);
	}
    }
    
    private void chipCompress(DopplerFreqData data) {
	amp_ph = data.amp_ph;
	for(int pol=0;pol<numberOfPolarizations;pol++)
	    for(int ant=0; ant<numberOfAntennas;ant++)
		for(int dop=0; dop<numberOfDopplers;dop++) {
                    copyToWorkArray(pol, ant, dop);
                    chipCompress(look, look);
                    saveFromWorkArray(pol, ant, dop);
		}
    }

    /**
     * Window i averages samples i to i+rangesPerChip-1 into slot i. Because later windows never
     * read earlier slots, this works with in == out. With rangesPerChip 3 and 5 samples, slots 0
     * to 2 hold the means of 0–2, 1–3 and 2–4, and slots 3 and 4 keep their input. A rangesPerChip
     * of 1 leaves the row unchanged.
     */
    private void chipCompress(double [] in, double [] out) {
	int len = in.length / 2 ;
	int j,k=0;
        for(int i=0;i<len - rangesPerChip + 1;i++) {
            for(j=0;j<rangesPerChip;j++) {
                vector[j].setTo(in[k+2*j], in[k+2*j+1]);
            }
            out[k] = 0;
            out[k+1] = 0;
            for(j=0;j<rangesPerChip;j++) {
                out[k] += vector[j].getX();
                out[k+1] += vector[j].getY();
            }
            out[k] /= rangesPerChip;
            out[k+1] /= rangesPerChip;
            k += 2 ;
        }
    }
    
    private void copyToWorkArray(int pol, int ant, int dop) {
        int i, k=0;
        // Doubling dop turns the Doppler index into the amplitude slot; the phase sits in the next
        // slot.
        dop += dop;
        for(i=0;i<numberOfRanges;i++) {
            // Polar to Cartesian, with the phase given in degrees.
            look[k] = amp_ph[pol][i][ant][dop]*Math.cos(Math.toRadians(amp_ph[pol][i][ant][dop+1]));
            look[k+1] = amp_ph[pol][i][ant][dop]*Math.sin(Math.toRadians(amp_ph[pol][i][ant][dop+1]));
            k += 2;
        }
    }

    private void saveFromWorkArray(int pol, int ant, int dop) {
        int i, k=0;
        double phi ;
        dop += dop;
        for(i=0;i<numberOfRanges;i++) {
            amp_ph[pol][i][ant][dop] = Math.sqrt(look[k]*look[k]+look[k+1]*look[k+1]);
            phi = Math.toDegrees(Math.atan2(look[k+1],look[k]));
            // atan2 yields (-180, 180], so negatives are shifted into [0, 360). A tiny negative
            // such as -1e-15 rounds to 360 and is wrapped to 0.
            if(phi<0) {
                phi += 360;
                if(phi>=360) phi=0;              
            }
            amp_ph[pol][i][ant][dop+1] = phi;
            k += 2;
        }
    }
    
    
    private void initMeasurement(GeneralDataGroup data) {
        this.preface =data.getPreface().getUniPreface();
        this.operation = (OpSpec_AbstractGeneralReception)
                preface.getOperation();
        this.rangesPerChip = operation.getNumberOfRangesPerChip();
        // A nonzero twin-frequency code turns compression off for the whole measurement.
        this.doNotNeedToApplyChipCompression =
                preface.getSelectedTwinFreqsCode()!=0;
        this.numberOfPolarizations = data.getNumberOfPolarizations();
        this.numberOfRanges = preface.getNumberOfRanges();
        this.numberOfAntennas = data.getNumberOfAntennas();
        if(!forLookData) {
            this.numberOfDopplers = ((DopplerFreqData)data).getNumberOfDopplers();
            look = new double[2*numberOfRanges];
        }
        // One reusable R2 per sample in the averaging window.
        vector = new R2 [rangesPerChip];
        for(int i=0; i<rangesPerChip; i++) vector[i] = new R2();
    }

    
}
