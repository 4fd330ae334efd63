/*
 * Recognition step that copies an ionogram's amplitudes into a new ImageContent as an array of dB
 * values indexed by frequency, then height; the input ionogram itself is not changed.
 */
package ARTIST;

import CyvaVo.Ionogram;

import Recognizer.ImageContent;
import Recognizer.RecognitionStep;

/**
 * <p>Title: RS_Ionogram2Image.java</p>
 *
 * <p>Description: Copy Ionogram to ImageContent.</p>
 *
 */

public class RS_Ionogram2Image extends RecognitionStep {

	/**
	 * Set by nextStep before setData reads them, so setData depends on that order.
	 */
	IonogramContent ionogramContent;
    Ionogram ii;

	public String getStepShortName() {
		return "Ionogram2Image";
	}

	public String getStepFullName() {
			return "Convert Ionogram to Image";
	}

	public String getInputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	public String getOutputContentClassName() {
		return "Recognizer.ImageContent";
	}

	public void tuneParameters() {}

	public void loadParameters() {}

	public boolean nextStep() {
		ionogramContent = (IonogramContent)inputContent;
		ii = ionogramContent.getIonogram();
		ImageContent imageContent = new ImageContent();
		outputContent = imageContent;

		setData();

		return false;
	}

    private void setData() {
		int sizex = ii.getNumberOfFreqs();
		int sizey = ii.getNumberOfHeights();
	    double[][] data = new double[sizex][sizey];
	    for (int i=0; i<sizex; i++) {
			// Restricted frequencies get Double.MAX_VALUE at every height instead of amplitudes.
			if (ii.isRestricted(i)) {
				for (int j=0; j<sizey; j++) {
					data[i][j]=Double.MAX_VALUE; //set restricted values to max value
				}
			}
			else {
				for (int j=0; j<sizey; j++) {
					// Each dot reads the amplitude of the polarization the filter assigns to it,
					// so one frequency column may mix polarizations.
					int pol = ionogramContent.getPolarizationFilter().getPolarization(i,j); //retrieve polarization from the dots in the ionogram
  				    data[i][j] = ii.getAmplitude_dB(pol, i, j);
				}
			}
		}

		((ImageContent)this.getOutputContent()).data = data;
    }

}
