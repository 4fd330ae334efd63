package ARTIST;

import General.CommonConst;

public final class SetConst {
  /**
   * Sets the global application identity in CommonConst; call it before anything reads those
   * names.
   */
  public static void set() {
    CommonConst.setProjectName( ArtistConstants.PROJECT_NAME );
    CommonConst.setApplicationName( "ARTIST" );
    CommonConst.setApplicationShortName( "ARTIST" );
    CommonConst.setApplicationVersion( ArtistConstants.APPLICATION_VERSION );
    CommonConst.setApplicationCopyright( "Copyright (c) Example Lab 1994,2002-2012" );
    CommonConst.setApplicationFullName("Automatic Real Time Ionogram Scaler with True height");
  }
}
