package Recognizer;

public class RS_EdgeDetector_A45 extends RS_EdgeDetector_Valley
{
	public RS_EdgeDetector_A45()
	{
	}

	public String getStepShortName() {
	    return "Angular-45 Edge";
	}
	public String getStepFullName() {
	    return "Extract Edge using Angular 45 degree analysis";
	}
	public boolean nextStep() {
	  selectEdges_A45 (dots);
	  dots.orderDotsByX();
    return false;
  }

	/**
	 * Scans diagonals running down-left from every top-row cell and then every right-column cell,
	 * splitting each diagonal at zero pixels into intervals passed to valley analysis.
	 */
	protected void selectEdges_A45 ( Dots dots) {
    int xseed=-1,yseed=0;
    double weight=0;
		dots.reset();
		// The diagonal length bounds the interval buffer, since no anti-diagonal is longer than
		// the image diagonal.
		int diagonal = (int) Math.sqrt(image.sizeX()*image.sizeX() + image.sizeY()*image.sizeY());
		double [] interval = new double[diagonal];
		while (true){
			xseed++;
			// increment the seeding position
			if (xseed<image.sizeX()) yseed=0;
			else {
				yseed++;
				if (yseed >= image.sizeY()) break;
				xseed = image.sizeX()-1;
			}
			int xrunner = xseed;
			int yrunner = yseed;
			int count = 0;
			do {
				if (image.data[xrunner][yrunner] == 0) {
					if (count > 0) {
						ProcessInterval(interval,count);
						for (int i=0; i<count; i++)
						  if (echoWidth[i] > 0) // do not include "inside" peak
						    dots.add(xrunner + count - i,yrunner - count + i,echoWidth[i]);
						count = 0;
					}
				}
				else
					if (count > 0 || image.data[xrunner][yrunner] != Double.MAX_VALUE)
					  interval[count++] = image.data[xrunner][yrunner];
				xrunner--;
				yrunner++;
			} while (xrunner>=0 && yrunner!=image.sizeY());
			if (count > 0) {
				ProcessInterval(interval,count);
				for (int i=0; i<count; i++)
				  if (echoWidth[i] > 0) // do not include "inside" peak
				    dots.add(xrunner + count - i,yrunner - count + i,echoWidth[i]);
			}
		}
	}
	void ProcessIntervalSimplified (double [] data, int length, int xstart, int ystart, Dots dots) {
		// Here we're looking for the peaks in the upper line of data
		// In this case only the first (which is first from the left) will be detected
		int TOA = 0;
		while (TOA < length) {
			if (TOA != length-1 && !(data[TOA+1] < data[TOA]))
				TOA++;
			else {
				//TOA might be detected on a plateau, move left from TOA:
				while (TOA>0 && data[TOA-1]==data[TOA])
				  TOA--;
				break;
			}
		}
		// Adds one dot at the first local maximum from the left, weighted by the interval length.
		dots.add(xstart-TOA, ystart + TOA, length);
	}
}
