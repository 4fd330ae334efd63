package Recognizer;

/**
 * The simplest step. All nonzero pixels are chosen as edges
 */

public class RS_KeepAllEdge extends RS_ExtractEdge {
     public String getStepShortName() {return "KeepAllEdge";}
     public String getStepFullName() {
          return "Extract Edge using Keep all algorithm";}

     public boolean nextStep() {
          keepAll(dots);

          return false;
     } //nextStep

  /////////////////////// private section /////////////////////////////////
     private void keepAll(Dots dots) {
      //select all positive pixels as dots
          dots.reset();
          for(int i=0; i<image.sizeX(); ++i){
               for(int j=0; j<image.sizeY(); ++j){
                    // MAX_VALUE is excluded along with zero and negatives; every other pixel
                    // becomes a dot weighted by its value.
                    if( image.data[i][j] != Double.MAX_VALUE &&
                        image.data[i][j] > 0.0 ) {
                         dots.add(i,j,image.data[i][j]);
                    }
               } //for j
          } //for i
     } //keepAll
} //RS_KeepAllEdge
