package PeltaTo;

import General.CommonConst;

import java.io.File;

public final class SetConst {
  
  public static void set() {
    CommonConst.setProjectName(SAOXConstants.PROJECT_NAME);
    CommonConst.setApplicationName("PeltaTo");
    CommonConst.setApplicationShortName("SAO-X");
    CommonConst.setApplicationVersion(SAOXConstants.APPLICATION_VERSION);
    CommonConst.setApplicationCopyright("Copyright (c) Sample Research Lab 1998-2019");
    CommonConst.setApplicationFullName("Read/Display Digisonde data. Edit/Write SAO files");
  
    // Temporary files go in a PeltaTo subfolder of the JVM temp directory.
    CommonConst.setTempDir(new File(System.getProperty("java.io.tmpdir"), "PeltaTo").getPath());
    }
}
