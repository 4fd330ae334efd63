/*
 * Runnable that sets opacity to 0.0 before making BRIRIRIX_2.splashStart visible, so the splash is
 * transparent when it appears.
 */
package BRIRIRIX;

/////////////////////////////////////////////////////////////////////////
class ShowSplashAtZeroOpacity implements Runnable {
final BRIRIRIX_2.AnimateSplash splash;

ShowSplashAtZeroOpacity(BRIRIRIX_2.AnimateSplash splash) {
	this.splash = splash;
} // ShowSplashAtZeroOpacity

public void run() {
	BRIRIRIX_2.setOpacity(0.0);
	BRIRIRIX_2.splashStart.setVisible(true);
} // run


} // ShowSplashAtZeroOpacity
