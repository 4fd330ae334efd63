/*
 * Recognition step that passes its IonogramContent through as the output and removes isolated dots
 * from that same ionogram in place, so later steps see the changed data.
 */
package ARTIST;

import Recognizer.RecognitionStep;

public class RS_RemoveSpikes extends RecognitionStep {
	
	public String getStepShortName() {
		return "RemoveSpikes";
	}
	
	public String getStepFullName() {
		return "Remove isolated dots";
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
		oc.getIonogram().removeSpikes(); 
		return false;
	}
}
