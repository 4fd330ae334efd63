package Recognizer;

import General.FC;
import General.StrictProperties;

/**
 * Chord algorithm to preset rotors
 * <br> <br>          ALGORITHM
 * <br> <br> 			Define a close zone centered on the rotor. \n
 * <br> 				Find the sum of unit chords to any rotors inside the close zone, \n
 * <br> 				each chord oriented towards positive X. \n
 * <br> 				Use the sum as the projection of the rotor. \n
 */
public class RS_Chord extends RS_DoHistogram {
    public RS_Chord() {
		super();
		tuneParametersEnabled = true;
		};
	/*=======================================================================*
     * getStepShortName()
	 *=======================================================================*/
	public  String getStepShortName() {
		return "Chord";
		}
	/*=======================================================================*
	 * getStepFullName()
	 *=======================================================================*/
	public  String getStepFullName() {
		return "Chord algorithm";
		}
	/*=======================================================================*
	 *  description
     *-----------------------------------------------------------------------*
	 *  Return description of current processing method
	 * @return Long description of current processing method.
	 *=======================================================================*/
	public String description() {
		return 	"Preset Rotors using Chord algorithm";
		}
	/*=======================================================================*
	 * 
     * tuneParameters
	 * 
	 *=======================================================================*/
	public void tuneParameters() {
        RSO_Chord options = new RSO_Chord(hostFrame);
		options.tfCloseZone.setText(""+closeZone);
        options.setVisible(true);
        if(options.ok) {
			String str = options.tfCloseZone.getText();
            // closeZone is kept as a float, so the entered double is narrowed.
            closeZone = (float) FC.StringToDouble(str, 0, closeZone);
			}
        options.dispose();
		}
	/*=======================================================================*
	 * 
     * setAlgorithmParameters
	 * 
	 *=======================================================================*/
	public void  setAlgorithmParameters(StrictProperties p) {
		// The key "closeZone" must match the one written in getAlgorithmParameters.
		closeZone = p.get("closeZone", closeZone);
		}
	/*=======================================================================*
	 * 
     * getAlgorithmParameters
	 * 
	 *=======================================================================*/
	public void getAlgorithmParameters(StrictProperties p) {
		p.put("closeZone", closeZone);
		}
	/*=======================================================================*
	 * 
     * presetRotors
	 * 
	 *=======================================================================*/
	public void presetRotors(Rotors rotors) {
		int i, j;
		double fX, fY;
		double distance, chordX, chordY;
		
		for(i=0;i<rotors.totalNumber;i++) {
			fX=0; fY=0;
			for(j=0;j<rotors.totalNumber;j++) {
				// A rotor contributes no chord to itself.
				if(i == j) continue;
				if(!rotors.areClose(i , j)) continue;
				// The square root is taken, so distance(i, j) is treated as a squared distance
				// here.
				distance = Math.sqrt(rotors.distance(i , j));
				chordX = rotors.getX(j) - rotors.getX(i);
				chordY = rotors.getY(j) - rotors.getY(i);
				// Flipping makes every chord point toward positive X, so neighbours on opposite
				// sides add instead of cancelling. A chord with chordX 0 keeps its Y sign.
				if(chordX < 0) { chordX = -chordX;  chordY = -chordY;}
				// Unit chords: neighbours at (3,4) and (-3,-4) both become (0.6,0.8), summing to
				// (1.2,1.6).
				fX += chordX / distance;
				fY += chordY / distance;
				}
			// A rotor with no close neighbours gets projection (0,0).
			rotors.setProjX(i, (float) fX);
			rotors.setProjY(i, (float) fY);
			}
		}
	}
