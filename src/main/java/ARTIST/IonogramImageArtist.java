/*
 * Paints an ionogram panel that shows either the inherited editable ionogram or recognizer output
 * held in content. paintComponent picks the path. With no sl or no records it draws a blank
 * background. For null or IonogramContent content it uses the superclass painting. Otherwise it
 * runs drawBase, recognizerImageSetup, the content-specific drawing and finally
 * recognizerImage.paint(frameGraph). For PACIFIC_OX_Content, drawClassificatorContent chooses the
 * overlays by stepNumber and draws them through recognizerImage in trace index coordinates, while
 * search boxes go through the axis offsets. Mouse drags pass a value to drawOnePixel, and the
 * title is drawn after every path except the blank one.
 */
package ARTIST;

import CyvaVo.CH;

import General.ExtMath;
import General.FC;
import General.GraphConstants;

import Recognizer.Content;
import Recognizer.ImageContent;
import Recognizer.RecognizerImage;

import PeltaTo.IonogramFrame;
import PeltaTo.IonogramImageEditable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class IonogramImageArtist extends IonogramImageEditable
{
  /**
   * Drawing surface for recognizer content; recognizerImageSetup reloads its content and grid on
   * each recognizer paint, and every overlay method draws through it.
   */
  RecognizerImage recognizerImage = new RecognizerImage();
  /**
   * Chooses the paint path in paintComponent; the overlay methods cast it to PACIFIC_OX_Content,
   * so they must only be called while it holds that type.
   */
  Content content;

  private Color baselineColor = new Color(165, 5, 66);
  /**
   * Value passed to drawOnePixel for every drag except one made with the right button alone.
   */
  private double drawingValue = 10000;
  
  /**
   * Drawn at the bottom left by drawTitle; it is empty by default, so no text shows until setTitle
   * is called.
   */
  protected String title = "";

  public IonogramImageArtist(IonogramFrame ionogramFrame)
  {
    super(ionogramFrame);
  }
  
  public void setContent(Content novaVal) 
  {
    content = novaVal;
  }

  /**
   * Synchronized on this panel, so two paints cannot run the overlay drawing at the same time.
   */
  protected synchronized void paintComponent(Graphics dr)
  {
    // With no sl or zero records, the panel is only sized, recolored and cleared, and it returns
    // before drawTitle.
    if (sl == null || sl.totalRecords() == 0)
    {
      calcSize(); setPrinterColorScheme(); fillWithBackground(dr); return;
    }
    else if (content!=null && !(content instanceof IonogramContent))
    {
      drawBase(dr);

      // The switch below goes by exact runtime class name, so a subclass of PACIFIC_OX_Content
      // passes the instanceof tests for setup and paint but matches no case.
      String className = "";
      if (content!=null)
        className = content.getClass().getName();

      // Setup runs before the switch, so the overlay calls act on an image that already holds this
      // content and the current frequency and height grid.
      if (className.contains("Recognizer.") || content instanceof PACIFIC_OX_Content)
        recognizerImageSetup();                   // generic ionogram

      switch (className)
      {
        case "Recognizer.ImageContent":
          ImageContent image = (ImageContent) content;
          // setIonogramZoom runs first, then the minFreqInd, maxFreqInd, minHeightInd and
          // maxHeightInd fields are passed to the image.
          setIonogramZoom();
          image.setZoom(minFreqInd, maxFreqInd, minHeightInd, maxHeightInd);
          break;

        case "ARTIST.PACIFIC_OX_Content":
          drawClassificatorContent(dr);
          break;
      }

      // Painting the recognizer image last puts it over the drawBase output; other
      // non-IonogramContent types get only drawBase.
      if (className.contains("Recognizer.") || content instanceof PACIFIC_OX_Content)
        recognizerImage.paint(frameGraph);
    }
    else
      super.paintComponent(dr);
    
    drawTitle(dr);
  }

  public void setTitle(String name)
  {
    title = name;
  }
  
  protected void drawTitle(Graphics dr)
  {
    dr.setColor(gridColor);
    dr.setFont(GraphConstants.TITLE_FONT);
    // Draws in gridColor, 2 pixels in from the left and 2 pixels up from the bottom edge.
    dr.drawString(title, 2, graphSize.height-2);
  }

  // ==============================================================
  // interactive trace recognition drawing methods
  // ==============================================================
  public void drawClassificatorContent(Graphics dr)
  {
    PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;

    // Each step shows drawIonogram plus the overlays for that stage; a stepNumber outside 0 to 9
    // draws nothing.
    switch (pox.stepNumber())
    {
      case 0:
        // iCuspF2 step
        drawIonogram(dr);
        drawF2CenterSpot(dr);
        // Once the X cusp fitter has a positive bestFit, the cusps are drawn in place of the
        // up-slopes.
        if (pox.F2xCuspFitter.bestFit > 0)
        {
          drawF2cusps();
        }
        else
          drawUpSlopes(dr);
        break;
      case 1:
        drawIonogram(dr);
        drawF2cusps();
        break;
      case 2:
        drawIonogram(dr);
        drawF2cusps();
        break;
      // Step 4 shows the fminF search area on top of the same ionogram and baseline as steps 3
      // and 5.
      case 3:
      case 4:
      case 5:
        drawIonogram(dr);
        drawBaseline(dr);
        if (pox.stepNumber() == 4)
          drawfminFSearch(dr);
        break;
      case 6:
        drawIonogram(dr);
        drawF1andF2(dr);
        break;
      case 7:
        drawIonogram(dr);
        drawTraces(dr);
        break;
      case 8:
        drawIonogram(dr);
        if (sc.th.fullProfile != null)
        {
          double peakHeightE = 0;
          // Without an E layer peakHeightE stays 0, which still passes the 9999 test below.
          if (sc.E())
            peakHeightE = sc.th.fullProfile.getBottomsideHeightForFreq(sc.get(CH.FOE));
          int stopIndexE = sc.th.fullProfile.getBottomsideIndexForFreq(sc.get(CH.FMINF));
          // Split draw: with stopIndexE 12 and 40 heights, the first call covers indices 0 to 12
          // with peakHeightE and the second covers 12 to 39 with the profile peak height;
          // otherwise a single call draws the whole profile.
          if (peakHeightE != 9999 && stopIndexE != -1)
          {
            drawFullProfile(dr, sc.th.fullProfile, newProfileColor, 0, 0, stopIndexE, peakHeightE);
            drawFullProfile(dr, sc.th.fullProfile, newProfileColor, 0, stopIndexE, sc.th.fullProfile.height.length - 1, sc.th.fullProfile.getPeakHeight());
          }
          else
            drawFullProfile(dr, sc.th.fullProfile, newProfileColor, 0);
        }
        break;
      case 9:
        drawIonogram(dr);
        showDateTimeStr(dr);
        showStationNameStr(dr);
        drawObliqueTraces(dr);
        break;
    }
  }

  /**
   * Resets the image to unswapped axes and loads the current content, with frequencyArray_MHz and
   * heightArray_km as its physical grid.
   */
  public void recognizerImageSetup()
  {
    recognizerImage.setXYSwapped(false);
    recognizerImage.setContent(content);
    recognizerImage.setupPhysicalGrid
            (frequencyArray_MHz, heightArray_km);
  }

  public void drawF2CenterSpot(Graphics dr)
  {
    // Returns with no content or no available center spot; otherwise it draws the blue search area
    // first, then each available O center in black and X center in green.
    if (content==null)
      return;
    PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;
    F2CenterSpot f2cs = pox.f2centerspot;

    if (!f2cs.isAvailable())
      return;
    
    drawSearchArea(f2cs.searchArea, Color.blue);

    if (f2cs.isAvailableOcenter())
    {
      drawSearchArea(f2cs.oBoundary, Color.black);
      for (int j = 0; j < f2cs.oTrace.size(); j++)
        recognizerImage.drawDot(f2cs.oTrace.getX(j), f2cs.oTrace.getY(j), Color.black);
    }
    if (f2cs.isAvailableXcenter())
    {
      drawSearchArea(f2cs.xBoundary, Color.green);
      for (int j = 0; j < f2cs.xTrace.size(); j++)
        recognizerImage.drawDot(f2cs.xTrace.getX(j), f2cs.xTrace.getY(j), Color.green);
    }
    else
      return;
 }

 public void drawUpSlopes(Graphics dr)
 {
   PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;
   // With unipolarization only the O slopes are drawn, in blue; otherwise O is red and X is green,
   // each with its own label color.
   if (pox.unipolarization)
     drawUpSlopes(dr, pox.oUpSlopes, Color.blue, Color.black);
   else
   {
     drawUpSlopes(dr, pox.oUpSlopes, Color.red, Color.black);
     drawUpSlopes(dr, pox.xUpSlopes, Color.green, Color.blue);
   }
 }

  /**
   * Draws each up-slope's points from iLeft through iRight inclusive in c1, then labels the slope
   * with its index in c2 beside its right end point.
   */
  public void drawUpSlopes(Graphics dr, UpSlopes upSlopes, Color c1, Color c2)
  {
    for (int i = 0; i < upSlopes.getSize(); i++)
    {
      UpSlope upslope = upSlopes.getUpslope(i);
      Recognizer.Trace trace = upslope.trace;
      for (int iPt = upslope.iLeft; iPt <= upslope.iRight; iPt++)
          recognizerImage.drawDot(trace.getX(iPt), trace.getY(iPt), c1);
      // This color and font stay set on frameGraph after the loop.
      frameGraph.setForeground(c2);
      frameGraph.setFont(smallFont);
      // The label sits at the draw position of the iRight point, offset by 10 in drawing y.
      frameGraph.drawStringUnbound(i + "", recognizerImage.getXDrawPos(trace.getX(upslope.iRight), trace.getY(upslope.iRight)),
              recognizerImage.getYDrawPos(trace.getX(upslope.iRight), trace.getY(upslope.iRight)) + 10);
    }
  }

 public void drawF2cusps()
 {
   int ix;
   if (content==null)
     return;
   
   PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;
   int i;
   UpSlope upslope = null;
   Recognizer.Trace trace = null;

   // ============= drawing F2x upslopes
   Color laiga1 = new Color(103, 222, 58);

   // Both the original and the current X search areas are drawn, in lighter and darker green.
   drawSearchArea(pox.searchAreaUpslopeF2x_original, laiga1);

   Color laiga2 = new Color(53, 132, 22);
   drawSearchArea(pox.searchAreaUpslopeF2x, laiga2);

   // With iUpslopeF2x at -1, no X up-slope points are drawn.
   if (pox.iUpslopeF2x != -1)
   {
     upslope = pox.xUpSlopes.getUpslope(pox.iUpslopeF2x);
     trace = upslope.trace;
     for (i = upslope.iLeft; i <= upslope.iRight; i++)
       recognizerImage.drawDot(trace.getX(i), trace.getY(i), laiga2);
   }

   Color laiga = new Color(25, 245, 201);
   if (pox.F2xCuspFitter.isAvailable())
   {
     Hyperbola h = pox.F2xCuspFitter.bestHyperbola;
     int iFirstX = pox.F2xCuspFitter.startXForFitting;
     int iLastX = pox.F2xCuspFitter.endXForFitting;

     // Crosses follow the best hyperbola at each x index from startXForFitting to endXForFitting;
     // the fit summary label goes at the last one, 2 indices to its right.
     for (i = iFirstX; i <= iLastX; i++)
     {
       recognizerImage.drawCross(i, h.getY(i), laiga);
       if (i == iLastX)
       {
         // The label is skipped when the last x lies within 2 of total_freqs; with 100 frequencies
         // it shows only for x up to 97.
         if (i < sl.SC.DP.total_freqs() - 2)
           recognizerImage.drawString(
                   (int) pox.F2xCuspFitter.bestFit + " h/m " +
                           pox.F2xCuspFitter.bestHitCounter + "--" + pox.F2xCuspFitter.bestBlankCounter,
                   i + 2.0, h.getY(i), laiga, GraphConstants.SMALL_FONT);
       }
     }

     // Support lines run 10 indices past the fit, clamped to the last frequency index: iLastX 95
     // with tFreq 100 gives 99.
     ix = iLastX + 10;
     if (ix > sl.SC.DP.dim.tFreq - 1)
       ix = sl.SC.DP.dim.tFreq - 1;

     // A support y of -1 skips that line; strong and weak supports are drawn the same way.
     if (pox.F2xCuspFitter.getStrongSupportY() != -1)
       recognizerImage.drawLine(
               iLastX, pox.F2xCuspFitter.getStrongSupportY(),
               ix, pox.F2xCuspFitter.getStrongSupportY(), laiga);

     if (pox.F2xCuspFitter.getWeakSupportY() != -1)
       recognizerImage.drawLine(
               iLastX, pox.F2xCuspFitter.getWeakSupportY(),
               ix, pox.F2xCuspFitter.getWeakSupportY(), laiga);
   }

   Color oncu1 = new Color(169, 35, 13);
   drawSearchArea(pox.searchAreaUpslopeF2o, oncu1);

   if (pox.iUpslopeF2o != -1)
   {
     upslope = pox.oUpSlopes.getUpslope(pox.iUpslopeF2o);
     trace = upslope.trace;
     for (i = upslope.iLeft; i <= upslope.iRight; i++)
       recognizerImage.drawDot(trace.getX(i), trace.getY(i), oncu1);
   }

   // ============= drawing F2o cusp
   Color oncu = new Color(250, 200, 87);
   if (pox.F2oCuspFitter.isAvailable())
   {
     Hyperbola h = pox.F2oCuspFitter.bestHyperbola;
     int iFirstX = pox.F2oCuspFitter.startXForFitting;
     int iLastX = pox.F2oCuspFitter.endXForFitting;
     // Unlike the X side, the O crosses need an iFirstX of 0 or more, and the O label has no
     // right-edge check.
     if (iFirstX >= 0)
       for (i = iFirstX; i <= iLastX; i++)
       {
         recognizerImage.drawCross(i, h.getY(i), oncu);
         if (i == iLastX)
           recognizerImage.drawString(
                   (int) pox.F2oCuspFitter.bestFit + " h/m " +
                           pox.F2oCuspFitter.bestHitCounter + "--" + pox.F2oCuspFitter.bestBlankCounter,
                   i + 2.0, h.getY(i), oncu, GraphConstants.SMALL_FONT);
       }

     ix = iLastX + 10;
     if (ix > sl.SC.DP.dim.tFreq - 1)
       ix = sl.SC.DP.dim.tFreq - 1;

     // here I draw hit and blank supported points
     if (pox.F2oCuspFitter.getStrongSupportY() != -1)
       recognizerImage.drawLine(
               iLastX, pox.F2oCuspFitter.getStrongSupportY(),
               ix, pox.F2oCuspFitter.getStrongSupportY(), oncu);
     if (pox.F2oCuspFitter.getWeakSupportY() != -1)
       recognizerImage.drawLine(
               iLastX, pox.F2oCuspFitter.getWeakSupportY(),
               ix, pox.F2oCuspFitter.getWeakSupportY(), oncu);
   }
 }

  public void drawBaseline(Graphics dr)
  {
    PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;
    int i;
    // Nothing is drawn for a missing or empty baseline, so every later getX and lastX call has at
    // least one point.
    if (pox.baseline == null || pox.baseline.size() == 0)
      return;
    for (i = 0; i < pox.baseline.size(); i++)
      recognizerImage.drawDot(pox.baseline.getX(i), pox.baseline.getY(i), baselineColor);

    double x1, y1, xx, yy;
    // Soft inflection tips are joined to an anchor at the baseline's last x and y 10; hard tips
    // are joined to the first x and the last point's y.
    x1 = pox.baseline.lastX();
    y1 = 10;

    for (i = 0; i < pox.baselineInflections.softPoints.size(); i++)
      drawTip(pox.baselineInflections.softPoints.elementAt(i), x1, y1);

    x1 = pox.baseline.getX(0);
    y1 = pox.baseline.getY(pox.baseline.size() - 1);

    for (i = 0; i < pox.baselineInflections.hardPoints.size(); i++)
      drawTip(pox.baselineInflections.hardPoints.elementAt(i), x1, y1);

// now draw hminF
    xx = pox.baseline.getX(pox.ihmin_baseline);
    yy = pox.baseline.getY(pox.ihmin_baseline);
    recognizerImage.drawDot(xx, yy, Color.blue);
    // The label moves 3 lower in y index; if that goes below 0 it is clamped to 0 and shifted 3 in
    // x, so yy 1 becomes 0 and xx grows by 3.
    yy -= 3;
    if (yy < 0)
    {
      yy = 0;
      xx += 3;
    }
    recognizerImage.drawString("hminF", xx, yy, Color.blue, GraphConstants.SMALL_FONT);
  }

  /**
   * Draws one inflection point: a gray connector from the anchor (x1, y1) to the tip, then its two
   * fitted lines y = a1 + b1·x and y = a2 + b2·x around the tip, each labeled with alphaAngle.
   */
  public void drawTip(TraceInflectionPoint tip, double x1, double y1)
  {
    PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;
    int j = tip.getIndex();
    double xTip = pox.baseline.getX(j);
    double yTip = pox.baseline.getY(j);

    recognizerImage.drawLine(x1, y1, xTip, yTip, Color.darkGray);

    double xLeft, xRight, yLeft, yRight, x5, y5;

    // The first line spans from 20 left to 10 right of the tip, clamped to 0 and lastX, so xTip 15
    // gives 0 to 25; its y values are clamped to 0 through total_heights-1.
    xLeft = ExtMath.greaterOf(xTip - 20, 0);
    xRight = ExtMath.smallerOf(xTip + 10, pox.baseline.lastX());
    yLeft = ExtMath.smallerOf(tip.a1 + xLeft * tip.b1, sl.SC.DP.total_heights() - 1);
    yRight = ExtMath.smallerOf(tip.a1 + xRight * tip.b1, sl.SC.DP.total_heights() - 1);
    yLeft = ExtMath.greaterOf(yLeft, 0);
    yRight = ExtMath.greaterOf(yRight, 0);

    recognizerImage.drawLine(xLeft, yLeft, xRight, yRight, Color.RED);

    // The label starts 2 left of the red line's right end and stays inside the height range.
    x5 = ExtMath.greaterOf(xRight - 2, 0);
    y5 = ExtMath.smallerOf(yRight + 2, sl.SC.DP.total_heights() - 1);
    recognizerImage.drawString(
            FC.DoubleToString(tip.alphaAngle, 5, 2), x5, y5,
            Color.black, GraphConstants.SMALL_FONT);

    // The second line mirrors the first, running from 10 left to 20 right, and is labeled at its
    // left end.
    xLeft = ExtMath.greaterOf(xTip - 10, 0);
    xRight = ExtMath.smallerOf(xTip + 20, pox.baseline.lastX());
    yLeft = ExtMath.smallerOf(tip.a2 + xLeft * tip.b2, sl.SC.DP.total_heights() - 1);
    yRight = ExtMath.smallerOf(tip.a2 + xRight * tip.b2, sl.SC.DP.total_heights() - 1);
    yLeft = ExtMath.greaterOf(yLeft, 0);
    yRight = ExtMath.greaterOf(yRight, 0);

    recognizerImage.drawLine(xLeft, yLeft, xRight, yRight, Color.BLUE);

    x5 = ExtMath.greaterOf(xLeft - 2, 0);
    y5 = ExtMath.smallerOf(yLeft + 2, sl.SC.DP.total_heights() - 1);
    recognizerImage.drawString(
            FC.DoubleToString(tip.alphaAngle, 5, 2), x5, y5,
            Color.black, GraphConstants.SMALL_FONT);
  }

  public void drawfminFSearch(Graphics dr)
  {
    PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;
    // Draws the black seed point and the black fminF search box.
    recognizerImage.drawDot(pox.fminFseedPoint.getX(), pox.fminFseedPoint.getY(), Color.black);
    drawSearchArea(pox.searchAreaFminF, Color.black);
  }

  public void drawF1andF2(Graphics dr)
  {
    PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;
    // Draws F1 in orange and F2 in red; either is skipped when null.
    if (pox.f1trace != null)
      for (int i = 0; i < pox.f1trace.size(); i++)
        recognizerImage.drawDot(pox.f1trace.getX(i), pox.f1trace.getY(i), Color.orange);
    if (pox.f2trace != null)
      for (int i = 0; i < pox.f2trace.size(); i++)
        recognizerImage.drawDot(pox.f2trace.getX(i), pox.f2trace.getY(i), Color.red);
  }

  private void drawObliqueTraces(Graphics dr)
  {
    PACIFIC_OX_Content pox = (PACIFIC_OX_Content) content;
    int i;
      // Each of the six oblique traces is drawn only if its tracels array is non-empty. Its y is
      // halved before drawing, so a y of 80 plots at 40. F2 traces are orange, F1 blue and E gray.
      if (pox.obl1LF2trace.tracels != null && pox.obl1LF2trace.tracels.length > 0)
    {
      for (i = 0; i < pox.obl1LF2trace.size(); i++)
      {
        recognizerImage.drawDot(pox.obl1LF2trace.getX(i), pox.obl1LF2trace.getY(i)/2.0, Color.orange);
      }
    }

    if (pox.obl1UF2trace.tracels != null && pox.obl1UF2trace.tracels.length > 0)
      for (i = 0; i < pox.obl1UF2trace.size(); i++)
        recognizerImage.drawDot(pox.obl1UF2trace.getX(i), pox.obl1UF2trace.getY(i)/2.0, Color.orange);

      if (pox.obl1LF1trace.tracels != null && pox.obl1LF1trace.tracels.length > 0)
      for (i = 0; i < pox.obl1LF1trace.size(); i++)
      {
        recognizerImage.drawDot(pox.obl1LF1trace.getX(i), pox.obl1LF1trace.getY(i)/2.0, Color.blue);
      }
      if (pox.obl1UF1trace.tracels != null && pox.obl1UF1trace.tracels.length > 0)
        for (i = 0; i < pox.obl1UF1trace.size(); i++)
          recognizerImage.drawDot(pox.obl1UF1trace.getX(i), pox.obl1UF1trace.getY(i)/2.0, Color.blue);

      if (pox.obl1LEtrace.tracels != null && pox.obl1LEtrace.tracels.length > 0)
      for (i = 0; i < pox.obl1LEtrace.size(); i++)
      {
        recognizerImage.drawDot(pox.obl1LEtrace.getX(i), pox.obl1LEtrace.getY(i)/2.0, Color.gray);
      }
      if (pox.obl1UEtrace.tracels != null && pox.obl1UEtrace.tracels.length > 0)
        for (i = 0; i < pox.obl1UEtrace.size(); i++)
          recognizerImage.drawDot(pox.obl1UEtrace.getX(i), pox.obl1UEtrace.getY(i)/2.0, Color.gray);
   }

  private void drawSearchArea(SearchArea box, Color color)
  {
    // frameGraph's foreground is set to color before the rect and stays set afterwards.
    frameGraph.setForeground(color);

    int x1 = freqToAxisOffset(box.getMinFreq_MHz());
    int y1 = heightToAxisOffset(box.getMinHeight_km());

    // Width and height are max offsets minus min offsets, so a min frequency offset of 30 and a
    // max of 80 give a width of 50.
    recognizerImage.drawRect(
            x1, y1,
            freqToAxisOffset(box.getMaxFreq_MHz()) - x1,
            heightToAxisOffset(box.getMaxHeight_km()) - y1);
  }

  public void mouseDragged(MouseEvent e)
  {
    // Drags are ignored before sl is set, and so are points outside frameGraph.
    if (sl == null)
      return;

    Point p = e.getPoint();
    Graphics g = getGraphics();
    if (frameGraph.contains(p))
    {
      // Only the right button alone equals BUTTON3_MASK; a right drag with a modifier key, or any
      // other button, writes drawingValue instead of 0.
      if (e.getModifiers() == InputEvent.BUTTON3_MASK)
      {
        drawOnePixel(g, p, 0);
      }
      else
        drawOnePixel(g, p, (float) drawingValue);
    }
  }
  
  /** 
   * Method to add new dot into Content at point p(x,y)
   */
  public void drawOnePixel (Graphics g, Point p, float value)
  {
  }

}
