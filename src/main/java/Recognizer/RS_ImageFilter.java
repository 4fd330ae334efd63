package Recognizer;

/**
 * All temporary results of each step will be stored in InputContent
 */
public abstract class RS_ImageFilter extends RecognitionStep {
     /**
      * The output is the input object itself, so a filter changes the input image in place.
      */
     ImageContent image;

     public String getInputContentClassName() {return "Recognizer.ImageContent";}
     public String getOutputContentClassName() {return "Recognizer.ImageContent";}

     public void tuneParameters() {}
     public void loadParameters() {}

     /**
      * The image field is set here, so it is only valid after startOver has run.
      */
     public void startOver() {
          super.startOver();
          image = (ImageContent)inputContent;
          outputContent = image;
     }
}//RS_ImageFilter
