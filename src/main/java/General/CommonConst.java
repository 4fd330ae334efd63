/*
 * Holds process-wide application settings in static fields that the rest of the program reads and
 * writes through static getters and setters. The working, user and shared-resource directories
 * start from the user.dir system property, and the temporary directory from java.io.tmpdir.
 * Everything else starts null or false until a setter runs. getTempDir also creates the temporary
 * directory on first use, and only that check is guarded by a lock.
 */
package General;

import java.io.File;

public class CommonConst
{
    private static String projectName;
    private static String applicationName;
    private static String applicationShortName;
    private static String applicationVersion;
    private static String applicationCopyright;
    private static String applicationFullName;

    /**
     * Read once when the class loads; userDir and shareResourcesDir start as this value and differ
     * only after their setters run.
     */
    private static String workingDir = System.getProperty("user.dir");
    private static String userDir = workingDir;
    private static String shareResourcesDir = workingDir;

    private static String tempDir = System.getProperty("java.io.tmpdir");
    /**
     * Lock and volatile flag for the double-checked creation in getTempDir; volatile makes the
     * flag written inside the lock visible to threads that test it outside.
     */
    private static final Object syncTempDirCreation = new Object();
    private static transient volatile boolean tempDirWasChecked = false;

    private static boolean writeAccessToShareDir = false;


    private static String fileTimeFormat;
    private static String dateFormatOneDayPattern;
    private static String dateFormatIndividualPattern;
    private static String dateFormatLookPattern;


    private static ControlPar cp;


    public static String getProjectName()
    {
        return projectName;
    }

    public static void setProjectName(final String value)
    {
        CommonConst.projectName = value;
    }

    public static String getApplicationName()
    {
        return applicationName;
    }

    public static void setApplicationName(final String value)
    {
        CommonConst.applicationName = value;
    }

    public static String getApplicationShortName()
    {
        return applicationShortName;
    }

    public static void setApplicationShortName(final String value)
    {
        CommonConst.applicationShortName = value;
    }

    public static String getApplicationVersion()
    {
        return applicationVersion;
    }

    public static void setApplicationVersion(final String value)
    {
        CommonConst.applicationVersion = value;
    }

    public static String getApplicationCopyright()
    {
        return applicationCopyright;
    }

    public static void setApplicationCopyright(final String value)
    {
        CommonConst.applicationCopyright = value;
    }

    public static String getApplicationFullName()
    {
        return applicationFullName;
    }

    public static void setApplicationFullName(String value)
    {
        CommonConst.applicationFullName = value;
    }



    public static String getWorkingDir()
    {
        return workingDir;
    }


    public static String getUserDir()
    {
        return userDir;
    }

    public static void setUserDir(final String value)
    {
        CommonConst.userDir = value;
    }

    public static String getShareResourcesDir()
    {
        return shareResourcesDir;
    }

    public static void setShareResourcesDir(final String value)
    {
        CommonConst.shareResourcesDir = value;
    }

    public static boolean getWriteAccessToShareDirEnabled()
    {
        return writeAccessToShareDir;
    }

    public static void setWriteAccessToShareDirEnabled(boolean value)
    {
        CommonConst.writeAccessToShareDir = value;
    }

    /**
     * The first caller creates the directory if it is missing, while other threads wait on the
     * lock and then see the flag set. The flag is set even when mkdirs fails, so the error is
     * shown once and later calls return the path without trying again.
     */
    public static String getTempDir()
    {
        if (!tempDirWasChecked)
            synchronized (syncTempDirCreation)
            {
                if (!tempDirWasChecked)
                {
                    File projSpecificTmpDir = new File(tempDir);
                    // mkdirs also creates any missing parent directories.
                    if (!projSpecificTmpDir.isDirectory() && !projSpecificTmpDir.mkdirs())
                    {
                        Util.showError("Can not create temporary directory: " + tempDir);
                    }

                    tempDirWasChecked = true;
                }
            }

        return tempDir;
    }

    /**
     * The flag in getTempDir is never cleared, so a path set after the first getTempDir call is
     * returned without being checked or created.
     */
    public static void setTempDir(final String value)
    {
        CommonConst.tempDir = value;
    }




    public static String getFileTimeFormat()
    {
        return fileTimeFormat;
    }

    public static void setFileTimeFormat(String format)
    {
        fileTimeFormat = format;
    }

    public static String getDateFormatOneDayPattern()
    {
        return dateFormatOneDayPattern;
    }

    public static void setDateFormatOneDayPattern(final String value)
    {
        CommonConst.dateFormatOneDayPattern = value;
    }

    public static String getDateFormatIndividualPattern()
    {
        return dateFormatIndividualPattern;
    }

    public static void setDateFormatIndividualPattern(final String value)
    {
        CommonConst.dateFormatIndividualPattern = value;
    }

    public static String getDateFormatLookPattern()
    {
        return dateFormatLookPattern;
    }

    public static void setDateFormatLookPattern(final String value)
    {
        CommonConst.dateFormatLookPattern = value;
    }


    public static ControlPar  getCP()
    {
        return cp;
    }

    public static void setCP(ControlPar value)
    {
        CommonConst.cp = value;
    }
}
