package PeltaTo;

import IxreDor.Const;

/**
 * Some constants that are used in the application.
 * 
 */
public class SAOXConstants {
	
	/**
	 * Taken from IxreDor.Const when the class is loaded.
	 */
	public static final String PROJECT_NAME = Const.PROJECT_DIGISONDE.getName();    
	
	public static final String APPLICATION_NAME = "PeltaTo";
	
	public static final String APPLICATION_SHORT_NAME = "SAO-X";
	
	/**
	 * Printed in the startup message.
	 */
	public static final String APPLICATION_VERSION = "3.5.9";
		
	public static final String APPLICATION_COPYRIGHT = "Copyright (c) Example Research Center 1998-2019";
	
	public static final String APPLICATION_FULL_NAME = "Read/Display Digisonde data. Edit/Write SAO files";
	
}
