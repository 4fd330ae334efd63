/*
 * Finds edge dots along both diagonal directions. The inherited selectEdges_A45 clears dots and
 * fills them, then selectEdges_A45Duo appends dots from diagonals that run toward increasing x and
 * y. Both passes can report the same pixel, so nextStep sorts by x and removes duplicates
 * afterwards.
 */
package Recognizer;

public class RS_EdgeDetector_A45Duo extends RS_EdgeDetector_A45
{
	public RS_EdgeDetector_A45Duo()
	{
	}

	public String getStepShortName() {
	    return "Angular-45 Edge Duo";
	}
	public String getStepFullName() {
	    return "Extract Edge using dual Angular +/-45 degree analysis";
	}
	public boolean nextStep() {
	  selectEdges_A45 (dots);
		selectEdges_A45Duo(dots);
	  dots.orderDotsByX();
	  dots.removeDuplicates();
    return false;
  }

	private void selectEdges_A45Duo ( Dots dots) {
    int xseed=image.sizeX(),yseed=0;
    double weight=0;
		int diagonal = (int) Math.sqrt(image.sizeX()*image.sizeX() + image.sizeY()*image.sizeY());
		double [] interval = new double[diagonal];
		while (true){
			// Seeds move along the top row from the right edge to x 0, then down the left column
			// from y 1, so each down-right diagonal is scanned once.
			xseed--;
			// move the seeding position
			if (xseed >= 0) yseed=0;
			else {
				yseed++;
				if (yseed >= image.sizeY()) break;
				xseed = 0;
			}
			int xrunner = xseed;
			int yrunner = yseed;
			int count = 0;
			do {
				if (image.data[xrunner][yrunner] == Double.MAX_VALUE ||
						image.data[xrunner][yrunner] == 0) {
					// A zero or MAX_VALUE cell closes the current run; the runners have already
					// passed the run, so its cell i sits at runner minus count plus i.
					if (count > 0) {
						ProcessInterval(interval,count);
						for (int i=0; i<count; i++)
						  if (echoWidth[i] > 0) // do not include "inside" peak
						    dots.add(xrunner - count + i,yrunner - count + i,echoWidth[i]);
						count = 0;
					}
				}
				else
					if (count > 0 || image.data[xrunner][yrunner] != Double.MAX_VALUE)
					  interval[count++] = image.data[xrunner][yrunner];
				xrunner++;
				yrunner++;
			} while (xrunner!=image.sizeX() && yrunner!=image.sizeY());
			// A run still open at the image border is processed here, with the runners one step
			// past its last cell.
			if (count > 0) {
				ProcessInterval(interval,count);
				for (int i=0; i<count; i++)
				  if (echoWidth[i] > 0) // do not include "inside" peak
				    dots.add(xrunner - count + i,yrunner - count + i,echoWidth[i]);
			}
		}
	}
}
