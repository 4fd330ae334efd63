/*
 * Picture-saving options that give the parent class a prefix and the "ImageFormat" name, then
 * override its defaults with an 800×1000 PNG of free output size.
 */
package PeltaTo;

import Framework.SavePictureOptions;

import General.SaveImage;

/**
 * Options for saving visible part of the graphic panels into raster image
 * 
 */
public class SAOXSavePictureOptions extends SavePictureOptions {
	
	private static final String NAME_PICTURE_FORMAT = "ImageFormat"; 
	
	private static final boolean USE_FIXED_PICTURE_SIZE_FOR_OUTPUT = false;
	
	private static final int PICTURE_WIDTH = 800;
	
	private static final int PICTURE_HEIGHT = 1000;
	
	private static final SaveImage.Format PICTURE_FORMAT = SaveImage.Format.PNG;

	public SAOXSavePictureOptions() {
		this("");
	}

	public SAOXSavePictureOptions(String prefix) {
		super(prefix, NAME_PICTURE_FORMAT);
	}

	@Override
	public void setDefaults() {
		// The parent defaults are applied first, so these specific values overwrite them.
		super.setDefaults();
		setSpecificDefaultValues();
	}

	private void setSpecificDefaultValues() {
		useFixedPictureSizeForOutput = USE_FIXED_PICTURE_SIZE_FOR_OUTPUT;
		pictureWidth = PICTURE_WIDTH;
		pictureHeight = PICTURE_HEIGHT;
		pictureFormat = PICTURE_FORMAT;
	}
}
