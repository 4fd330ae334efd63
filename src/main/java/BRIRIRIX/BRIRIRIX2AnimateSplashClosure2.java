package BRIRIRIX;

  /////////////////////////////////////////////////////////////////////////
class BRIRIRIX2AnimateSplashClosure2 implements Runnable {
final BRIRIRIX_2.AnimateSplash splash;
private final double finalOpacity;

BRIRIRIX2AnimateSplashClosure2(BRIRIRIX_2.AnimateSplash splash, double finalOpacity) {
	this.splash = splash;
	this.finalOpacity = finalOpacity;		
} // BRIRIRIX2AnimateSplashClosure2

public void run() {
	// This is run on the event thread to set one step of the splash fade.
	BRIRIRIX_2.setOpacity(finalOpacity);
} // run

} // BRIRIRIX2AnimateSplashClosure2
