/*
 * Runnable that, when run, applies a fixed final opacity to the splash through the static
 * BRIRIRIX_2.setOpacity.
 */
package BRIRIRIX;

  /////////////////////////////////////////////////////////////////////////
class SetSplashOpacity implements Runnable {
final BRIRIRIX_2.AnimateSplash splash;
/**
 * The value handed to setOpacity each time run executes.
 */
private final double finalOpacity;

SetSplashOpacity(BRIRIRIX_2.AnimateSplash splash, double finalOpacity) {
	this.splash = splash;
	this.finalOpacity = finalOpacity;		
} // SetSplashOpacity

public void run() {
	BRIRIRIX_2.setOpacity(finalOpacity);
} // run

} // SetSplashOpacity
