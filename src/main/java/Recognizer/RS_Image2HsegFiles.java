/*
 * Passes the input image through as the output content. A single nextStep call runs exportImage,
 * exportHeader and exportScript in that order, then returns false to end the step.
 */
package Recognizer;

/**
 * Exports image data for HSEG segmentation analysis:
 * image, header and script.
 */
public class RS_Image2HsegFiles extends RecognitionStep {
     ImageContent image;

     public String getInputContentClassName() {return "Recognizer.ImageContent";}
     public String getOutputContentClassName() {return "Recognizer.ImageContent";}

     public void tuneParameters() {}
     public void loadParameters() {}
     public String getStepShortName() {return "Image to HSEG";}
     public String getStepFullName(){ return "Export image to HSEG segmentation analysis";}
     public String description() {return "";}

     /**
      * Must run before nextStep, since it binds image and outputContent to the input content.
      */
     public void startOver() {
          super.startOver();
          image = (ImageContent)inputContent;
          outputContent = image;
     }

     public boolean nextStep() {
          exportImage();
          exportHeader();
          exportScript();
          return false;
     }

     public void exportImage() {}
     public void exportHeader() {}
     public void exportScript() {}
}//RS_Image2HsegFiles
