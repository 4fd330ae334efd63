package General;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Scales a logo to fit a given space and draws it over a white or black
 * background, without using JPanels or paint functions.
 * 
 *
 */
public class LogoAdjuster {

	/** Logo settings */
	private LogoOptions options = null;
	/** The built-in logo in white */
	private ImageIcon builtinLogoIcon_w = null;
	/** The built-in logo in black */
	private ImageIcon builtinLogoIcon_b = null;

	/** Width of the space for the logo */
	private int logoSpaceWidth = 74;
	/** Height of the space for the logo */
	private int logoSpaceHeight = 39;

	/** The logo icon for a white background */
	private ImageIcon logoIcon_w = null;
	/** The width of the logo */
	private int widthOfLogo_w = -1;
	/** The height of the logo */
	private int heightOfLogo_w = -1;
	/** The logo icon for a black background */
	private ImageIcon logoIcon_b = null;
	/** The width of the logo */
	private int widthOfLogo_b = -1;
	/** The height of the logo */
	private int heightOfLogo_b = -1;

	/**
	 * Constructor for the logo holding space and logo
	 * 
	 * @param options
	 *            Settings object for the logo
	 * @param builtinLogoIcon_w
	 *            The built-in logo icon for a white background
	 * @param builtinLogoIcon_b
	 *            The built-in logo icon for a black background
	 * @param logoSpaceWidth
	 *            The width of the logo space (scales image to this size)
	 * @param logoSpaceHeight
	 *            The height of the logo space
	 */
	public LogoAdjuster(LogoOptions options, ImageIcon builtinLogoIcon_w, ImageIcon builtinLogoIcon_b,
			int logoSpaceWidth, int logoSpaceHeight) {
		this.options = options;
		this.builtinLogoIcon_w = builtinLogoIcon_w;
		this.builtinLogoIcon_b = builtinLogoIcon_b;
		this.logoSpaceWidth = logoSpaceWidth;
		this.logoSpaceHeight = logoSpaceHeight;
		adjust();
	}


	/**
	 * Set the logo for either black or white background. If this is an external
	 * logo it will automatically try to find a black background version with
	 * "_b" on the file name.
	 */
	public void adjust() {
		// Both icons are reset first, so a missing external file leaves that logo null and nothing
		// is drawn for it.
		logoIcon_w = null;
		logoIcon_b = null;

		// Set the logo icon object
		if ((options != null) && options.getUseExternalEnable()) {
			String logoFileName_w = options.getExternalFile();
			// The black version name puts "_b" before the extension: "logo.png" becomes
			// "logo_b.png", and "logo" becomes "logo_b".
			String logoFileName_b = FileRW.getNameButExt(logoFileName_w) + "_b"
					+ ((FileRW.getExt(logoFileName_w).equals("")) ? ("") : ("." + FileRW
							.getExt(logoFileName_w)));
			// Use the files only if they exist
			if(new File(logoFileName_w).isFile())
				logoIcon_w = new ImageIcon(logoFileName_w);
			// The black logo is not replaced by the white one when its file is missing.
			if(new File(logoFileName_b).isFile())
				logoIcon_b = new ImageIcon(logoFileName_b);
		} else {
			logoIcon_w = builtinLogoIcon_w;
			logoIcon_b = builtinLogoIcon_b;
		}


		// Figure out the size of the logo
		if (logoIcon_w != null) {
			widthOfLogo_w = logoIcon_w.getIconWidth();
			heightOfLogo_w = logoIcon_w.getIconHeight();
			// Uses the larger ratio so both sides fit. A 148x39 logo in a 74x39 space gives ratio
			// 2 and becomes 74x19.
			double maxRatio = Math.max((double) widthOfLogo_w / (double) (logoSpaceWidth),
					(double) heightOfLogo_w / (double) (logoSpaceHeight));
			// Logos smaller than the space are never enlarged.
			if (maxRatio > 1) {
				// Division by the ratio truncates to int, so sizes round down.
				widthOfLogo_w /= maxRatio;
				heightOfLogo_w /= maxRatio;
			}
		}
		if (logoIcon_b != null) {
			widthOfLogo_b = logoIcon_b.getIconWidth();
			heightOfLogo_b = logoIcon_b.getIconHeight();
			double maxRatio = Math.max((double) widthOfLogo_b / (double) (logoSpaceWidth),
					(double) heightOfLogo_b / (double) (logoSpaceHeight));
			if (maxRatio > 1) {
				widthOfLogo_b /= maxRatio;
				heightOfLogo_b /= maxRatio;
			}
		}

	}


	/**
	 * Draw the logo on a white background
	 * 
	 * @param graphics
	 *            The graphics object to use
	 */
	public void drawOnWhite(Graphics graphics, int x, int y, ImageObserver observer) {
		draw(graphics, x, y, observer, false);
	}

	/**
	 * Draw the logo on a black background
	 * 
	 * @param graphics
	 *            The graphics object to use
	 */
	public void drawOnBlack(Graphics graphics, int x, int y, ImageObserver observer) {
		draw(graphics, x, y, observer, true);
	}

	/**
	 * Draw the logo on either a white or black background
	 * 
	 * @param graphics
	 *            The graphics object to use
	 * @param blackBackground
	 *            Is the image being drawn over a black background?
	 */
	public void draw(Graphics graphics, int x, int y, ImageObserver observer,
			boolean blackBackground) {
		// Draws nothing when the icon for the chosen background is null.
		if (!blackBackground) {
			if (logoIcon_w != null)
				graphics.drawImage(logoIcon_w.getImage(), x, y, widthOfLogo_w, heightOfLogo_w, observer);
		} else if (logoIcon_b != null)
			graphics.drawImage(logoIcon_b.getImage(), x, y, widthOfLogo_b, heightOfLogo_b, observer);
	}

	/**
	 * Get the logo icon either over a white or black background
	 * 
	 * @param blackBackground
	 *            Is the image being drawn over a black background?
	 */
	public ImageIcon getLogo(boolean blackBackground) {
		if (!blackBackground)
			return logoIcon_w;
		return logoIcon_b;
	}

	/**
	 * Get the width of the logo after resizing
	 * 
	 * @param blackBackground
	 * @return The width of the logo
	 */
	public int getWidth(boolean blackBackground) {
		// The value is -1 if no icon for that background has been loaded yet.
		if (!blackBackground)
			return widthOfLogo_w;
		return widthOfLogo_b;
	}

	/**
	 * Get the height of the logo after resizing
	 * 
	 * @param blackBackground
	 * @return The height of the logo
	 */
	public int getHeight(boolean blackBackground) {
		if (!blackBackground)
			return heightOfLogo_w;
		return heightOfLogo_b;
	}
}
