/*
 * Extends the general window layout settings with bounds for three more frames and carries them
 * through defaults, property load and store, copying and comparison. Whenever the control
 * parameters report an offline environment, get, put, set and equals all skip the remote control
 * frame.
 */
package BRIRIRIX;

import General.ApplicationProperties;

import IxreDor.Const;
import IxreDor.GeneralLayoutOptions;

import java.awt.Rectangle;

/** Layout options. 
 *
 * 
 *
 */
public class LayoutOptions extends GeneralLayoutOptions {

	/**
	 * set calls setRect on these and equals calls equals on them, so all three must be assigned
	 * first, as setDefaults does.
	 */
	private Rectangle bitDataFrame;
	private Rectangle trkCalDataFrame;
	private Rectangle remoteControlFrame;

   public LayoutOptions(String prefix) {
   	super(prefix);
   }

 	public void setDefaults() {
 		super.setDefaults();
 		bitDataFrame     = setDefaults(bitDataFrame);
 		trkCalDataFrame  = setDefaults(trkCalDataFrame);
 		remoteControlFrame = setDefaults(remoteControlFrame);
   }

   public void get(ApplicationProperties properties) {
		super.get(properties);
		get(properties,"BITDataFrame",bitDataFrame);
		get(properties,"TrkCalDataFrame",trkCalDataFrame);
		// Offline, the remote control frame is neither read from nor written to the properties.
		if (!Const.getCP().isOfflineEnv())
			get(properties,"RemoteControlFrame",remoteControlFrame);
	}

   public void put(ApplicationProperties properties) {
		super.put(properties);
		put(properties,"BITDataFrame",bitDataFrame);
		put(properties,"TrkCalDataFrame",trkCalDataFrame);
		if (!Const.getCP().isOfflineEnv())
			put(properties,"RemoteControlFrame",remoteControlFrame);
	}

   /**
    * Copies coordinates into the existing rectangles instead of sharing the other object's
    * rectangles.
    */
   public void set(LayoutOptions options) {
   	super.set(options);
		bitDataFrame.setRect(options.bitDataFrame);
		trkCalDataFrame.setRect(options.trkCalDataFrame);
		if (!Const.getCP().isOfflineEnv())
			remoteControlFrame.setRect(options.remoteControlFrame);
	}

   public boolean equals(Object obj) {
   	boolean result = false;
   	if (obj != null && obj instanceof LayoutOptions) {
	   	LayoutOptions options = (LayoutOptions)obj;
			result = super.equals(obj) &&
				bitDataFrame.equals(options.bitDataFrame) &&
				trkCalDataFrame.equals(options.trkCalDataFrame);
			// Offline, two layouts that differ only in the remote control frame compare equal.
			if (result && !Const.getCP().isOfflineEnv())
				result = remoteControlFrame.equals(options.remoteControlFrame);
		}
		return result;
	}

   public Rectangle getBITDataFrame() {
   	return bitDataFrame;
   }

   public Rectangle getTrkCalDataFrame() {
   	return trkCalDataFrame;
   }

   public Rectangle getRemoteControlFrame() {
   	return remoteControlFrame;
   }

}
