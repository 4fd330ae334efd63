package DalveMex;

import General.CommonConst;

/**
 * Sets the application identity for the shared constants; call this before code that reads them.
 */
public final class SetConst
{
 public static void set()
 {
  CommonConst.setProjectName(DalveMexConstants.PROJECT_NAME);
  CommonConst.setApplicationName("DalveMex");
  CommonConst.setApplicationShortName("DalveMex");
  CommonConst.setApplicationVersion("1.2.15");
  CommonConst.setApplicationCopyright("Copyright (c) Example Lab 2001-2014");
  CommonConst.setApplicationFullName("Automatic Data Request Executing Subsystem");
 }
}
