/*
 * Pipeline step that prepares an ionogram before recognition. It sets a noise threshold in dB,
 * calls fillUsingMPA, sets a code-leakage threshold and, when that is enabled, removes code
 * leakage. All of this is done in place on the object that serves as both input and output. The
 * three settings are read from and written to a properties object. They can also be edited in an
 * RSO_SetupIonogram dialog, which tuneParameters fills from these fields and then reads back into
 * them.
 */
package ARTIST;

import General.FC;
import General.StrictProperties;

import Recognizer.RecognitionStep;

@SuppressWarnings({ "unchecked", "unused" })
public class RS_SetupIonogram extends RecognitionStep {

	// Noise threshold in dB passed to setNoiseThreshold_dB; it is 0 until a properties object or
	// the dialog sets it.
	int globalThreshold;
	boolean enableCodeLeakageRemoval;
	int codeLeakageThresholdLevel_dB;
	

	
	public RS_SetupIonogram() {
		// Sets the inherited flag marking tuneParameters as enabled for this step, unlike steps
		// that leave it unset.
		this.tuneParametersEnabled = true;
	
	}
	
	@Override
	public String getStepShortName() {
		return "SetupIonogram";
	}

	@Override
	public String getStepFullName() {
		return "Setup ionogram thresholding, etc.";
	}

	@Override
	public String getInputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	@Override
	public String getOutputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	@Override
	public void tuneParameters() {
		RSO_SetupIonogram options = new RSO_SetupIonogram(hostFrame);
		
		options.tfGlobalThreshold.setText("" + globalThreshold);		
		options.ckbCodeLeakage.setSelected(enableCodeLeakageRemoval);
		options.tfCodeLeakageThreshold_dB.setText("" + codeLeakageThresholdLevel_dB);

		options.setVisible(true);
		// The dialog's text is read back only when it closed with ok; otherwise all three fields
		// keep their previous values. Each integer is parsed with FC.StringToInteger, with the
		// field's current value passed as the last argument.
		if (options.ok) {
			String str = options.tfGlobalThreshold.getText();
			globalThreshold = FC.StringToInteger(str, 0, globalThreshold);
			enableCodeLeakageRemoval = options.ckbCodeLeakage.isSelected();
			str = options.tfCodeLeakageThreshold_dB.getText();
			codeLeakageThresholdLevel_dB = FC.StringToInteger(str, 0, codeLeakageThresholdLevel_dB);
		}
		options.dispose();

	}

	@Override
	public void loadParameters() {

	}
	

	@Override
	public void setAlgorithmParameters(StrictProperties props) {

		globalThreshold = props.get("globalThreshold", globalThreshold);
		enableCodeLeakageRemoval = props.get("enableCodeLeakageRemoval", enableCodeLeakageRemoval);
		codeLeakageThresholdLevel_dB = props.get("codeLeakageThresholdLevel_dB", codeLeakageThresholdLevel_dB);
		
	}

	@Override
	public void getAlgorithmParameters(StrictProperties props) {

		// Uses the same three key names that setAlgorithmParameters reads.
		props.put("globalThreshold", globalThreshold);
		props.put("enableCodeLeakageRemoval", enableCodeLeakageRemoval);
		props.put("codeLeakageThresholdLevel_dB", codeLeakageThresholdLevel_dB);
		
	}
	
	
	@Override
	public boolean nextStep() {
		// Output is the input object itself, so every change below alters the content the caller
		// passed in.
		outputContent =  inputContent;
		IonogramContent ionogramContent = (IonogramContent)outputContent;
		
		// Thresholding

		ionogramContent.getIonogram().setNoiseThreshold_dB(
				globalThreshold);

		ionogramContent.getIonogram().fillUsingMPA();

		// Code leakage removing

		ionogramContent.getIonogram().setCodeLeakageThresholdLevel_dB(codeLeakageThresholdLevel_dB);
		
		if (enableCodeLeakageRemoval) {
			ionogramContent
					.getIonogram()
					.removeCodeLeakage();
		}

		
		return false;
	}

}
