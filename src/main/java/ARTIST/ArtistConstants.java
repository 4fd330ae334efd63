package ARTIST;

import IxreDor.Const;

public interface ArtistConstants {
    /**
     * Taken from the shared project constant rather than written here.
     */
    String PROJECT_NAME = Const.PROJECT_DIGISONDE.getName();
    String APPLICATION_NAME = "ARTIST";
    String APPLICATION_SHORT_NAME = "ARTIST";
    /**
     * The version number and the version string are kept separately and must be changed together.
     */
    int APPLICATION_VERSION_NUMBER = 5002;
    int APPLICATION_BUILD_NUMBER = 49;
    String APPLICATION_VERSION = "5002";
    String APPLICATION_COPYRIGHT = "Copyright (c) Sample Research Lab 1994,2002-2012";
    String APPLICATION_FULL_NAME = "Automatic Real Time Ionogram Scaler with True height";
    String NAME = "Artist";
    int GC_GROUP = 200;
    int GC_TIME = 500;
}
