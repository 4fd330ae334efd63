package Recognizer;

/**
 * For each run of positive pixels along a line, a single pixel is chosen
 * as edge: the last one whose value rose by at least 15 over the previous choice
 */

public class RS_FirstEdge extends RS_ExtractEdge {
     public String getStepShortName() {return "FirstEdge";}
     public String getStepFullName() {
          return "Extract Edge using First range algorithm";}

     public boolean nextStep() {
          selectFirstEdges_X(dots);

          return false;
     } //nextStep

  /////////////////////// private section /////////////////////////////////
     private void selectFirstEdges_X(Dots dots) {
      //select edges with range window
          double weight = 0.0;
          dots.reset();
          for(int i=0; i<image.sizeX(); ++i){
               for(int j=0; j<image.sizeY(); ++j){
                     if((image.data[i][j] > 0.0)&&(image.data[i][j] != Double.MAX_VALUE)){
                          weight = image.data[i][j];
                          int base = j;
                          // This loop moves the outer j to the pixel ending the run, so the outer
                          // ++j then skips that pixel.
                          for(j=j+1; j<image.sizeY(); ++j){
                               if(!((image.data[i][j] > 0.0)&&(image.data[i][j] != Double.MAX_VALUE))){
                                    break;
                               }
                               else if(image.data[i][j]-image.data[i][base] >= 15.0){
                                    base = j;
                                    weight = image.data[i][j];
                               }
                          }
                          // The dot is kept only if some 4-neighbour is nonzero; i-1>0 and
                          // base-1>0 leave out index 0.
                          if(((i-1 > 0)&&(image.data[i-1][base] != 0.0))||
                             ((i+1 < image.sizeX())&&(image.data[i+1][base] != 0.0))||
                             ((base-1 > 0)&&(image.data[i][base-1] != 0.0))||
                             ((base+1 < image.sizeY())&&(image.data[i][base+1] != 0.0))){
                             dots.add(i, base, weight);
                          }
                     }
               }
          }
     } //selectFirstEdges_X

} //RS_FirstEdge
