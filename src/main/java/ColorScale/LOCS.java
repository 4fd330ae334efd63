package ColorScale;

import java.awt.Color;

/**
 * The linearized optimal color scale: the colors of the optimal color scale ({@link OCS}),
 * black - red - yellow - white, picked so that the perceived lightness (CIE L*) rises linearly
 * along the scale.
 */
public class LOCS extends ColorScale_2 {

  public LOCS() {
    MAX_COLORS = 256;  // Must come before colorArray line.
    colorArray = new Color[MAX_COLORS];
    MAX_COLORS_BUT1 = MAX_COLORS - 1;

    Color[] ocs = new OCS().colorArray;
    // lightness along the OCS, made non-decreasing so that the search below is monotonic
    double[] l = new double[ocs.length];
    for (int i = 0; i < ocs.length; i++) {
      l[i] = LinearGray.lightness(ocs[i]);
      if (i > 0 && l[i] < l[i - 1])
        l[i] = l[i - 1];
    }
    double lMin = l[0];
    double lMax = l[ocs.length - 1];

    // For each step the OCS color whose lightness is nearest to the linear target.
    int j = 0;
    for (int loop = 0; loop < MAX_COLORS; loop++) {
      // loop 0 aims at lMin and loop 255 at lMax, in equal lightness steps.
      double target = lMin + (lMax - lMin) * loop / MAX_COLORS_BUT1;
      // j only moves forward because targets rise and l never falls. On a tie the later, lighter
      // color wins.
      while (j < ocs.length - 1 && Math.abs(l[j + 1] - target) <= Math.abs(l[j] - target))
        j++;
      colorArray[loop] = ocs[j];
    }
  }
}
