/*
 * Recognition step that passes its IonogramContent through as the output and removes leakage
 * between polarizations from that ionogram in place, so later steps see the changed data.
 */
package ARTIST;

import Recognizer.RecognitionStep;

public class RS_RemoveLeakages extends RecognitionStep {
	
	public String getStepShortName() {
		return "RemoveLeakages";
	}
	
	public String getStepFullName() {
		return "Remove Leakages between polarizations";
	}
	
	public String getInputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	public String getOutputContentClassName() {
		return "ARTIST.IonogramContent";
	}
	
	public void tuneParameters() {}

	public void loadParameters() {}
	
	public boolean nextStep() {
		outputContent = inputContent;
		IonogramContent oc = (IonogramContent)outputContent;
		oc.getIonogram().removePolarizationLeakage();
		return false;
	}
}
