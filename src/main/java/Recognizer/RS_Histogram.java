/*
 * Presets rotors from an angular histogram spanning −90 to 90 degrees. tuneParameters,
 * setAlgorithmParameters and getAlgorithmParameters move the same four settings, closeZone,
 * numberOfSectors, useWeight and restrictVerticals, between the fields and either a dialog or a
 * StrictProperties object. presetRotors then uses whatever values the fields hold at that moment.
 */
package Recognizer;

import General.FC;
import General.StrictProperties;

/**
 * Presets rotors using an angular histogram.
 */

public class RS_Histogram extends RS_DoHistogram {
     /**
      * With the default 36 sectors over 180 degrees, each sector covers 5 degrees.
      */
     public int numberOfSectors = 36;      // number of sectors in histogram
     public boolean useWeight = false;     // whether use pixel weights or just points
     public boolean restrictVerticals = true; // whether to restrict the motion of verticals

     public String getStepShortName() {return "Histogram";}
     public String getStepFullName() {return "Histogram algorithm";}
     public String description() {
          return "Preset Rotors using Histogramming algorithm";
     }
     public RS_Histogram() {
          tuneParametersEnabled = true;
     }
//========================== parameters service methods ======================
     public void tuneParameters() {
          RSO_Histogram options = new RSO_Histogram(hostFrame);
          options.tfCloseZone.setText("" + closeZone);
          options.tfNumberOfSectors.setText("" + numberOfSectors);
          options.ckbUseWeight.setSelected(useWeight);
          options.ckbRestrictVerticals.setSelected(restrictVerticals);
          options.setVisible(true);
          // Fields change only when the dialog reports ok; otherwise the edited values are
          // discarded. closeZone is narrowed to float after parsing.
          if (options.ok) {
               String str = options.tfCloseZone.getText();
               closeZone = (float) FC.StringToDouble(str, 0, closeZone);
               str = options.tfNumberOfSectors.getText();
               numberOfSectors = FC.StringToInteger(str, 0, numberOfSectors);
               useWeight = options.ckbUseWeight.isSelected();
               restrictVerticals = options.ckbRestrictVerticals.isSelected();
         }
         options.dispose();
     }

     public void setAlgorithmParameters (StrictProperties properties) {
          // Default values are used when properties does not contain a corresponded value
          closeZone = properties.get("closeZone", closeZone);
          numberOfSectors = properties.get("numberOfSectors", numberOfSectors);
          useWeight = properties.get("useWeight", useWeight);
          restrictVerticals = properties.get("restrictVerticals", restrictVerticals);
     }

     /**
      * Writes under the same keys that setAlgorithmParameters reads, so stored settings load back
      * into the same fields.
      */
     public void getAlgorithmParameters(StrictProperties properties) {
          properties.put("closeZone", closeZone);
          properties.put("numberOfSectors", numberOfSectors);
          properties.put("useWeight", useWeight);
          properties.put("restrictVerticals", restrictVerticals);
     }

 //========================== end of parameters service methods ================
     public void presetRotors(Rotors rotors) {
          // One histogram is built and reused for every rotor index, and restrictVerticals is
          // copied onto rotors before any run.
          AngularHistogram hist = new AngularHistogram(-90.0F, 90.0F, numberOfSectors,
                                                      useWeight);
          rotors.restrictVerticals = restrictVerticals;
          for (int i=0; i<rotors.totalNumber; ++i)
               hist.run(rotors, i);
     } //presetRotors


} //RS_Histogram
