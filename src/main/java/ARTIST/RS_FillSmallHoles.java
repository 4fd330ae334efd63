/*
 * Recognition step that works on the ionogram in place, because the output content is the input
 * object itself. Unless the polarization filter is an OX channel, it fills the ionogram's small
 * holes using the parameter 60.0.
 */
package ARTIST;

import Recognizer.RecognitionStep;

public class RS_FillSmallHoles extends RecognitionStep {

	public String getStepShortName() {
		return "FillSmallHoles";
	}

	public String getStepFullName() {
		return "FillSmallHoles";
	}

	public String getInputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	public String getOutputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	public void tuneParameters() {
	}

	public void loadParameters() {
	}

	public boolean nextStep() {
		outputContent = inputContent;
		IonogramContent oc = (IonogramContent)outputContent;
		oc.getIonogram();
		if (!oc.getPolarizationFilter().isOXChannel())
		    oc.getIonogram().fillSmallHoles(60.0);
		return false;
	}
}
