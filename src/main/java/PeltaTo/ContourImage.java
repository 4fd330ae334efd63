/*
 * Draws the data that ContourFrame gathers. Each frequency row of selectedValues becomes a filled
 * band up to the next valid higher row, or two lines, in colors from a palette that repeats every
 * ten rows. The legend labels come from ContourFrame's static grid, and double-clicking a swatch
 * lets the user recolor it. Values of 9999 or more are gaps, and segments longer than
 * frame.fillInterval minutes are not drawn. An optional line follows ContourFrame.maxValues.
 */
package PeltaTo;

import CyvaVo.SourcesList;

import General.FC;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

public class ContourImage extends GraphCanvas {

 /**
  * Static, so a color chosen in one image changes every ContourImage. With 23 rows, row 10 uses
  * color 0 again.
  */
 public static Color[] freqLegend = { new Color(16,222,255), new Color(66,173,255),
                                            new Color(181,0,156),
                                            new Color(255,66,156), new Color(255,0,49), new Color(255,115,8),
                                            new Color(255,189,107), new Color(247,181,173), new Color(33,156,0),
                                            new Color(173,247,132)
                                           };
  private TXToutFrame frame;
  
  public ContourImage(TXToutFrame frame, SourcesList SL) {
    super(frame, SL);
    this.frame = frame;  
    // Sized to fit the widest legend label, which has the form 99.99.
    legendWidth = fm.stringWidth("99.99");
    useFreqAxis = false;
  }

  protected void paintComponent(Graphics gMaster) {

      Graphics g = gMaster.create();   // create a new graphics context
      
      if (getDisplayQuality()) {
          setQualityRendering(g);
      }
        
      setAllStuffBeforePaint(g);    

      frameGraph.draw();
            
      drawLegend(g);
      drawCurves(g, frame.tbPolygon.isSelected());          
      // The peak line is skipped when selection 2 is active.
      if(frame.tbShowPeak.isSelected() && frame.btnProfileSelected != 2) {
          drawMaxValues(g);
      }

      drawVersions(g);
      g.dispose();

  }

  protected int getCharacteristicNumber(int index) {
    return 31;
  }

  protected Color getCharacteristicColor(int index) {
    return freqLegend[index % freqLegend.length];    
  }
  
  public void mouseClicked(MouseEvent e) {
    if (!screenPaint) return;

      if (e.getClickCount() != 2) return;
      Point p =  e.getPoint();

        if ( p.x >= legendOffsetX && p.y >= legendOffsetY &&
            p.x <= (legendOffsetX + legendWidth) && p.y <= (legendOffsetY + ((line_height + 1) * freqLegend.length - 1)) ) {
            int i = (int)Math.round(FC.round((p.y - legendOffsetY) / (line_height + 1), 1));
            Color retColor;
            retColor = JColorChooser.showDialog(this, "Choose color for the legend", freqLegend[i]);
            // A cancelled chooser returns null, so the color stays as it was.
            if (retColor != null) {
              freqLegend[i] = retColor;
              repaint();
            }          
        } else {
          super.mouseClicked(e);
        }
  }
  
  /**
   * Only freqLegend.length labels are drawn. With the default grid they run from 1.0 to 5.5, even
   * when there are more rows.
   */
  protected void drawLegend(Graphics g) {
    int y;
    double freq = ContourFrame.contourFreqFrom;

    for (int i = 0; i < freqLegend.length; i++) {
      y = legendOffsetY + i * (line_height + 1);
      g.setColor(freqLegend[i]);
      g.fillRect(legendOffsetX, y, legendWidth, line_height);
      g.setColor(legendTextColor);
      String s = FC.DoubleToString(freq, 4, 1);
      g.drawString(s, legendOffsetX + 1, (y - 3 + (line_height + 1)));
      freq += ContourFrame.contourFreqStep;
    }
  }

  /**
   * Returns an empty string for every frequency.
   */
  protected String frequencyString(double frequency) {
      String t;
          t = "";

      return t;
  }

  /**
   * Rows are drawn from the second-to-last down to row 0, so the top row only serves as the upper
   * edge of the band below it. Corner 0 is row k at record i, corner 1 is row k at i+1, corner 2
   * is the first valid higher row at i+1, and corner 3 is the first valid higher row at i.
   */
  protected void drawCurves(Graphics g, boolean drawPolygons) {
    double sY1, sY2, eY1, eY2;
    double time1 = 0, time2; 
    int[] x = new int[4], y = new int[4];
    int k;

    // startJ and endJ bound the visible records. The loops read index i + 1 up to endJ, so endJ
    // must be a valid record index.
    if (startJ < 0 || startJ == endJ) return;

    for (k = selectedValues.length-2; k >= 0; k--) {     /// height lines
      frameGraph.setForeground(getCharacteristicColor(k));
      boolean firstPoint = true;
      for (int i = startJ; i < endJ; i++) {
        if (firstPoint) {
          sY1 = selectedValues[k][i];
          // A missing start leaves firstPoint true, so the next record is tried as the start.
          if (sY1 >= 9999) continue;
          time1 = sl.getTimeInMinutesForRecord(i);
          x[0] = timeAxis.timeToUnrestrictedOffset(time1);
          y[0] = heightAxis.valueToUnrestrictedOffset(sY1);

          // looking for beginning point of next line
          sY2 = 9999;
          // Searches upward from row k+1 for the first valid value. With rows k, k+1, k+2 holding
          // 200, 9999, 230, sY2 becomes 230. If all higher rows are missing, sY2 stays at 9999 and
          // this record is skipped.
          for (int l = k; l < selectedValues.length-1; l++) {
            sY2 = selectedValues[l + 1][i];
            if (sY2 >= 9999) continue;
            else break;
          }
          if (sY2 >= 9999) continue;
          x[3] = x[0];
          y[3] = heightAxis.valueToUnrestrictedOffset(sY2);
          firstPoint = false;
        }
        // looking for end point of line k
        eY1 = selectedValues[k][i + 1];
        // A missing end skips the corner shift at the bottom of the loop. The next segment then
        // starts from the last valid point, and the fillInterval test decides whether the gap is
        // bridged.
        if (eY1 >= 9999) continue;
        time2 = sl.getTimeInMinutesForRecord(i + 1);
        x[1] = timeAxis.timeToUnrestrictedOffset(time2);
        y[1] = heightAxis.valueToUnrestrictedOffset(eY1);

        eY2 = 9999;
        for (int l = k; l < selectedValues.length-1; l++) {
          eY2 = selectedValues[l + 1][i + 1];
          if (eY2 >= 9999) continue;
          else break;
        }
        if (eY2 >= 9999) continue;
        x[2] = x[1];
        y[2] = heightAxis.valueToUnrestrictedOffset(eY2);

        // Segments spanning more than fillInterval minutes are not drawn, but the corners still
        // move on, so drawing resumes at the next record.
        if ((time2 - time1) <= frame.fillInterval) {
          if (drawPolygons) { // draw area between layers
            frameGraph.fillPolygon(new Polygon(x, y, 4));
          } else { // draw as a line

            // The upper edge uses the color of row k+1, even when its value came from a higher
            // row.
            frameGraph.setForeground(getCharacteristicColor(k+1));
            frameGraph.drawLine(x[2], y[2], x[3], y[3]);

            frameGraph.setForeground(getCharacteristicColor(k));
            frameGraph.drawLine(x[0], y[0], x[1], y[1]);
          }
        }

        // end for current line just begun is start for the next
        sY1 = eY1;
        sY2 = eY2;
        time1 = time2;
        x[0] = x[1];
        y[0] = y[1];
        x[3] = x[2];
        y[3] = y[2];

      }
    }

  }
  
  /**
   * Draws maxValues as one line in axisColor, using the same start and end stepping as drawCurves,
   * then puts back the previous foreground color.
   */
  protected void drawMaxValues(Graphics g) {
      
      double sY = 0, eY = 0;
      double time1 = 0, time2; 
      Color prevColor = frameGraph.getForeground();
    
      frameGraph.setForeground(axisColor);
      boolean firstPoint = true;

      if (startJ < 0 || startJ == endJ) return;
      for (int i = startJ; i < endJ; i++) {
        if (firstPoint) {
          sY = ((ContourFrame)frame).maxValues[i];
            if (sY >= 9999) continue;
          time1 = sl.getTimeInMinutesForRecord(i);
          x1 = timeAxis.timeToUnrestrictedOffset(time1);
          y1 = heightAxis.valueToUnrestrictedOffset(sY);
          firstPoint = false;
        }
          // A missing end keeps the last valid start, so a gap shorter than fillInterval is
          // bridged by a straight line.
          eY = ((ContourFrame)frame).maxValues[i+1];
              if (eY >= 9999) continue;
          time2 = sl.getTimeInMinutesForRecord(i+1);
          x2 = timeAxis.timeToUnrestrictedOffset(time2);
          y2 = heightAxis.valueToUnrestrictedOffset(eY);

          // Segments longer than fillInterval minutes are left undrawn, but the start point still
          // moves on to this end point.
          if ((time2 - time1) <= frame.fillInterval) {
            frameGraph.drawLine(x1,y1,x2,y2);
          }
          sY = eY;
          time1 = time2;
          x1 = x2;
          y1 = y2;
      }
    frameGraph.setForeground(prevColor);
  }
}
