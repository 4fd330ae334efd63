/*
 * Turns the input content into Rotors and attaches a new Ruler whose radius is closeZone. The
 * subclass fills the rotors through presetRotors, and normalizeRotors then rescales them. nextStep
 * returns false after this single pass.
 */
package Recognizer;

public abstract class RS_DoHistogram extends RecognitionStep {
    public float closeZone = 20f;

    public String getInputContentClassName() {
        return "Recognizer.Dots";
    }
    public String getOutputContentClassName() {
        return "Recognizer.Rotors";
    }
    public void tuneParameters() {
    }
    public void loadParameters() {
    }

    public boolean nextStep() {
      Dots dots = (Dots)(inputContent);
      Rotors rotors=null;
      // The switch key is the hash of a constant string, so the entry point does not depend on the
      // input; a case whose class-name test fails falls through to the next, ending at the
      // default, which builds Rotors from dots.
      switch("Recognizer.Dots".hashCode()) {
        case 1282729556:
          if ("Recognizer.Dots".equals(inputContent.getClass().getName())) {
            rotors = new Rotors(dots);
            break;
          }
        case 448297283:
          if ("Recognizer.Rotors".equals(inputContent.getClass().getName())) {
            rotors = (Rotors)(inputContent);
            break;
          }
        case -1439675582:
          if ("Recognizer.Tracels".equals(inputContent.getClass().getName())) {
            rotors = new Rotors((Tracels)inputContent);
            break;
          }
        default:
          rotors = new Rotors(dots);
          break;
      }
      outputContent = rotors;
      rotors.ruler = new Ruler();
      Ruler.setRadius(closeZone);
      presetRotors(rotors);
      normalizeRotors(rotors);
      return false;
    }
    public void normalizeRotors(Rotors rotors) {
      double maxLength = 0;
      for (int i = 0; i < rotors.totalNumber; i++)
        if (rotors.getLength(i) > maxLength)
          maxLength = rotors.getLength(i);
      for (int i = 0; i < rotors.totalNumber; i++) {
        // Each projection is divided by maxLength and multiplied by length/maxLength, so it scales
        // by length over maxLength squared: with lengths 2 and 4, maxLength is 4 and a projX of 2
        // on the first rotor becomes 2/4*0.5=0.25.
        double normalLength = (rotors.getLength(i)/maxLength);
        rotors.setProjX(i,(float)(rotors.getProjX(i)/maxLength*normalLength));
        rotors.setProjY(i,(float)(rotors.getProjY(i)/maxLength*normalLength));
      }
    }

    public abstract void presetRotors(Rotors rotors);
}
