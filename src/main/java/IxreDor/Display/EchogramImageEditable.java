/*
 * Adds a pointer readout to the echogram image. A mouse position is mapped through frameGraph and
 * the axes to frequency and height indices in echoMeas. A small box beside the legend then shows
 * the frequency number, frequency, plasma concentration, height and amplitude. In the aggregative
 * presentation it shows one value per antenna instead. Dragging refreshes the readout and, when
 * the image is editable and the pointer lies over the x axis span, passes the event to
 * changeTrace. mousePressed binds frameGraph to the component's graphics.
 */
package IxreDor.Display;

import General.ExtMath;
import General.FC;
import General.PlasmaMath;
import General.Quantities.U_MHz;
import General.Util;

import IxreDor.Const;
import IxreDor.constants.EchogramPresentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class EchogramImageEditable extends EchogramImage {

  int lineNumber = 0;

  protected void setLegendWidth() {
    super.setLegendWidth();
    // The legend must be at least as wide as a nine-digit string plus 4 px, because the readout
    // box is drawn over the legend column.
    legendWidth = Math.max(legendWidth, 4 + basicFontMetrics.stringWidth("999999999"));
  }

  public synchronized void positionDisplay(java.awt.Point p) {
    if (frameGraph == null) return;
    if (echoMeas == null) return;
    synchronized (this) {
      Point intP = frameGraph.toInternal(p);
      if (intP == null) return;
      double frequency = frequencyAxis.offsetToValue(intP.x);
      double height = yAxis.offsetToValue(intP.y);
      boolean showSignalValues = true;
      int indFreq = echoMeas.getFreqIndex(frequency, freqUnits);
      int indHeight;
      // The aggregative presentation has no height ranges, so the index is pinned to 0 and the y
      // value is later printed as an amplitude.
      if (presentation != EchogramPresentation.EP_AGGREGATIVE)
        indHeight = echoMeas.getHeightIndex(indFreq, height, distUnits);
      else
        indHeight = 0;
      // An off-range frequency voids both indices, so only an empty box is drawn.
      if (indFreq < 0 || indFreq >= echoMeas.getNumberOfFreqs()) {
        showSignalValues = false;
        frequency = Double.NaN;
        indFreq = -1;
        indHeight = -1;
      }
      // Snaps the shown frequency to the group frequency of the chosen index instead of the raw
      // pointer value.
      if (indFreq >= 0)
        frequency = preface.getFrequencyByGroupNo(indFreq, freqUnits);
      if (presentation != EchogramPresentation.EP_AGGREGATIVE) {
        if (indHeight < 0 || indHeight >= echoMeas.getNumberOfRanges()) {
          showSignalValues = false;
          height = Double.NaN;
          indHeight = -1;
        }
      }
      if (showSignalValues)
        if (!echoMeas.isFreqFilled(indFreq)) showSignalValues = false;

      // Skips the repaint while the pointer stays outside the data and the box is already blank.
      if (positionDisplayCleared && indFreq < 0 && indHeight < 0 && !showSignalValues)
        return;

      // The box starts 3 px left of the legend column, so its width is legendWidth + 3; for
      // example, a 60 px legend gives a 63 px box.
      int x = graphicWidth - graphicRegionRightMargin - legendWidth - 6 + 3;
      int y = xAxisYOrigin - yLength;
      int displayWidth = graphicWidth - x - graphicRegionRightMargin;
      int maxNumberOfLines;
      // The height is fixed for the worst case: 3 frequency lines plus 1 value line plus one per
      // antenna, or 3 frequency, 2 height and 1 amplitude line plus an MPA line when not showing
      // SNR (7 lines).
      if (presentation == EchogramPresentation.EP_AGGREGATIVE) maxNumberOfLines = 4 + antennasQty;
      else maxNumberOfLines = 6 + (showAmplitudeAsSNR ? 0 : 1);
      int displayHeight = maxNumberOfLines * line_height;

      Graphics g1 = getGraphics();
      Image image = createImage(displayWidth, displayHeight);
      Graphics g0 = image.getGraphics();
      Util.setQualityRendering(g0);
      g0.setFont(basicFont);

      g0.setColor(bgColor);
      g0.fillRect(0, 0, displayWidth, displayHeight);

      g0.setColor(axisColor);
      // Outside the data the blank box is still copied to the screen to erase old text, and the
      // cleared flag is set for the check above.
      if (indFreq < 0 && indHeight < 0 && !showSignalValues) {
        g1.drawImage(image, x, y, this);
        positionDisplayCleared = true;
        return;
      }

      boolean saturated = false;
      if (indFreq >= 0)
        if (showSignalValues)
          if (echoMeas.getFreqData(indFreq).isSaturated()) saturated = true;
      int line = 0;
      int ascent = basicFontMetrics.getAscent();
      if (indFreq >= 0) {
        if (saturated) g0.setColor(Const.ALERT_OP_BGCOLOR);
        else g0.setColor(bgColor);
        g0.fillRect(0, line*line_height, displayWidth, line_height);
        if (saturated) g0.setColor(Const.ALERT_OP_FGCOLOR);
        else g0.setColor(axisColor);
        g0.drawString("F# " + FC.IntegerToString(indFreq,4),1,line*line_height+ascent);
        line++;
        if (saturated) g0.setColor(axisColor);
        g0.drawString(
            freqFormat.format(frequency)
            ,1,line*line_height+ascent);
        line++;

        // Converts the frequency to MHz before deriving plasma concentration, which is printed in
        // scientific notation.
        g0.drawString(FC.ScientificToString(PlasmaMath.freq2Concentration(freqUnits.convert(frequency, U_MHz.get())),7,2,2),1,line*line_height+ascent);
        line++;
      }
      if (indHeight >= 0) {
        if (presentation != EchogramPresentation.EP_AGGREGATIVE) {
          g0.drawString("H #" + FC.IntegerToString(indHeight,3),1,line*line_height+ascent);
          line++;
          g0.drawString(
              distFormat.format(height)
              ,1,line*line_height+ascent);
          line++;
        } else {
          g0.drawString(ampFormat.format(height),1,line*line_height+ascent);
          line++;
        }
      }
      if (showSignalValues) {
        double amp;
        String str;
        if (presentation == EchogramPresentation.EP_AGGREGATIVE) {
          // getValue reads antennaIdent, so it is stepped through each antenna here and restored
          // after the loop.
          int saveAntennaIdent = antennaIdent;
          int antFirst;
          int antLast;
          Color[] colors;
          // All-antenna mode covers indices 0 to antennasQty - 2; for example, 4 antennas give
          // three lines (0, 1, 2), and a single antenna gives index 0 in the axis colour.
          if (antennasQty == 1 || (drawAllAntennas && isAntennaData())) {
            antFirst = 0;
            antLast = antennasQty > 1 ? antennasQty - 2 : 0;
            colors = new Color[antLast - antFirst + 1];
            if (antennasQty > 1) {
              for (int i = 0; i < colors.length; i++) colors[i] = ANT_COLORS[antFirst + i];
            } else colors[0] = axisColor;
          } else {
            antFirst = antennaIdent;
            antLast = antennaIdent;
            colors = new Color[1];
            if (!isAntennaData() || antennaIdent == antennasQty - 1)
              colors[0] = axisColor;
            else
              colors[0] = ANT_COLORS[antennaIdent];
          }
          for (int i = antFirst; i <= antLast; i++) {
            antennaIdent = i;
            g0.setColor(colors[i - antFirst]);
            amp = getValue(indFreq);
            // Negative infinity cannot be formatted and is shown as a minus-infinity sign.
            if (amp != Double.NEGATIVE_INFINITY)
              str = ampFormat.format(amp, false);
            else
              str = "-\u221e";
            // Labels lines A1, A2 and so on by loop index, "Av" for the last antenna index, and
            // "P" when the data is not per antenna.
            if (isAntennaData()) {
              if (antennasQty > 0)
                str = "A" + (antennaIdent == antennasQty - 1 ? "v" : i + 1 + "") + " " + str;
              else
                str = "A "+str;
            } else str = "P " + str;
            g0.drawString(str, 1, line * line_height + ascent);
            line++;
          }
          antennaIdent = saveAntennaIdent;
        } else {
          // The linear amplitude is converted to dB; in SNR mode the MPA is subtracted, so 30 dB
          // with an MPA of 12 shows SNR 18.
          amp = getSimpleAmplitude(indFreq, indHeight);
          amp = ExtMath.linToDb(amp);
          String name = "A ";
          double mpa = calcMPA(indFreq);
          if (showAmplitudeAsSNR) {
            amp -= mpa;
            name = "SNR ";
          }
          g0.drawString(name+ampFormat.format(amp), 1, line * line_height + ascent);
          line++;
          if (!showAmplitudeAsSNR) {
            g0.drawString("MPA "+ampFormat.format(mpa), 1, line * line_height + ascent);
            line++;
          }
        }
      }
      g1.drawImage(image, x, y, this);
      // Records that the box holds data, so the next move off the data clears it.
      positionDisplayCleared = false;
    }
  }

  public void mouseDragged(MouseEvent e) {
    if (!getTrueInteractable()) return;
    Point p = e.getPoint();
    positionDisplay(p);
    if (!getTrueEditable()) return;
    Graphics g0 = getGraphics();
    frameGraph.setGraphics(g0);
    // Edits apply only within the horizontal span of the x axis; the readout above still updates
    // outside it.
    if (p.x > xAxisXOrigin + xLength || p.x < xAxisXOrigin)
      return;
    changeTrace(g0,e);
  }

  /**
   * Does nothing in this class; it is called from mouseDragged once the editable and x-range
   * checks have passed.
   */
  public void changeTrace(Graphics g0, MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    if (!getTrueInteractable()) return;
    Graphics g0 = getGraphics();
    // Binds frameGraph to the current graphics so later drag handling draws on the live component.
    frameGraph.setGraphics(g0);
  }

  public void mouseReleased(MouseEvent e) {
    if (!getTrueInteractable()) return;
  }

}
