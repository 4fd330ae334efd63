package General;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that supports translation between file names for maximum portability
 * The concept is that file paths are stored and hopefully found relative to a given base
 * Both the internal (absolute) and the portable form are computed lazily and cached until the path changes.
 */
public class PortablePath implements Portable, Cloneable {

    private String path;

    /**
     * Root of relativity for portable paths; checked in the constructor to be an existing absolute
     * directory.
     */
    private final File baseAbsPath; // this is the portable path relativity base
    /**
     * Chain of the base from the root down, built once and never changed, so clones may share it.
     */
    private final File[] baseAbsPathChain;

    private String portablePath;    // this is the portable style version of path
    private String internalPath;    // this is the local internal (absolute) version for use

    private static final File DEFAULT_BASE_DIR = new File(CommonConst.getWorkingDir());
    private static final File[] DEFAULT_BASE_PATH_CHAIN = buildFilePathChain(DEFAULT_BASE_DIR);
    
    public PortablePath(){

        this(DEFAULT_BASE_DIR);

    }
    
    public PortablePath( final File baseAbsPath ){

        this(baseAbsPath, ".");

    }

    public PortablePath( final File baseAbsPath, final String path ){

        if( baseAbsPath == null ){
            throw new IllegalArgumentException("baseAbsPath is null");
        }
        if( !baseAbsPath.exists() ){
            throw new IllegalArgumentException("baseAbsPath is not found");
        }
        if( !baseAbsPath.isDirectory() ){
            throw new IllegalArgumentException("baseAbsPath is not a directory");
        }
        if( !baseAbsPath.isAbsolute() ){
            throw new IllegalArgumentException("baseAbsPath is not an absolute path");
        }

        this.baseAbsPath = baseAbsPath;

        // Reuse the chain built once for the default base rather than walking the parents again.
        if( baseAbsPath.equals(DEFAULT_BASE_DIR) ){
            this.baseAbsPathChain  = DEFAULT_BASE_PATH_CHAIN;
        }
        else {
            this.baseAbsPathChain  = buildFilePathChain(baseAbsPath);
        }

        // Starts with both cached forms empty, so the first getter call computes them.
        setInternal( path );

    }

    /**
     * assumes the file name is for the LOCAL (absolute path) version
     */
    @Override
    public String getInternal(){

        // Read the cache once into a local so the value tested is the value returned; the lock is
        // taken only while the cache is empty.
        String tmpInternalPath = internalPath;

        if( tmpInternalPath == null ){

            synchronized( this ){
                if( internalPath == null ){
                    internalPath = getAbsolutePath();
                }
                tmpInternalPath = internalPath;
            }
        }

        return tmpInternalPath;

    }

    @Override
    public void setInternal( final String path ){

        if( path == null ){
            throw new IllegalArgumentException("path is null" );
        }
        
        // Path and both caches change under one lock so a getter never pairs a new path with a
        // stale cached form.
        synchronized( this ){
            this.path = path;
            this.internalPath = null;
            this.portablePath = null;
        }

    }

    /**
     * assumes the file name is for the PORTABLE (relative) version
     */
    @Override
    public String getPortable(){

        String tmpPortablePath = portablePath;

        if( tmpPortablePath == null ){

            synchronized( this ){
                if( portablePath == null ){
                    // get a version using the base relavtivity, (default is current dir)
                    portablePath = getRelPathIfPossible( path );
                }
                tmpPortablePath = portablePath;
            }
        }

        return tmpPortablePath;

    }

    /**
     * A null argument fails here with NullPointerException before the null check in setInternal is
     * reached.
     */
    @Override
    public void setPortable( final String portablePath ){
        // portable paths use '/' as separator, convert to the local one
        setInternal( portablePath.replace( '/', File.separatorChar ) );
    }

    @Override
    public boolean equals(Object object) {

        if( object == this ){
            return(true);
        }

        if((object != null) && (object.getClass() == getClass())){

            // Equality compares the absolute forms, so "data/x.txt" and its absolute spelling
            // under the same base are equal.
            return (new File( getInternal() ).equals( new File( ((PortablePath)object).getInternal() ) ));
        }

        return(false);
    }

    @Override
    public int hashCode() {
        return new File( getInternal() ).hashCode();
    }

    @Override
    public Object clone()  {
        try {
            // Shallow copy: base, chain and any cached strings are carried over as they stand.
            PortablePath result = (PortablePath)(super.clone());
            return (result);
        }
        catch(CloneNotSupportedException ex)  {
            throw new RuntimeException(ex); // should never be thrown since we are cloneable
        }
    }

    @Override
    public String toString(){

        return getPortable();

    }

    /**
     * Return a relative path instead of an absolute, if possible:
     * - create absolute versions of the source and base directories
     * - start at the root and continue creating the path chains while the elements are the same
     * as the path chain elements of the base
     * - if we used all base chain elements entirely (i.e. now exhausted) then remove them from the
     * source file name content
     * Removing the file path prefix for the base path like this is normally portable enough,
     * as we now land on the same path file elements relative to when we previously constructed the
     * path.
     */
    private String getRelPathIfPossible( String path ) {

        final File absPath              = new File( getAbsolutePath() );
        final File[] absPathChain       = buildFilePathChain(absPath);
        final int    minLength          = Math.min(baseAbsPathChain.length, absPathChain.length);

        int numberOfEqualed = 0;
        // Count the leading elements, from the root, that the path shares with the base.
        for( int i = 0; i < minLength; i++ ){
            if( baseAbsPathChain[i].equals(absPathChain[i]) ){
                numberOfEqualed++;
            }
            else {
                break;
            }
        }

        // Only a path lying entirely under the base is shortened. E.g. base /home/u has chain [/,
        // /home, /home/u]; /home/u/data/x.txt gives "data/x.txt", and /home/u itself gives "".
        if( numberOfEqualed == baseAbsPathChain.length ){

            // remove entire base path component
            if( absPathChain.length > baseAbsPathChain.length ){

                // the 0th element is the full drive or system root
                // the baseAbsPathChain is embedded as is, and then anything continuing
                // past that is a need for remaining chain elements
                path = absPathChain[baseAbsPathChain.length].getName();
                // Join the remaining names with '/' whatever the local separator is.
                for( int i = (baseAbsPathChain.length+1); i < absPathChain.length; i++ ){
                    path = path+"/"+absPathChain[i].getName();
                }
            }
            else {
                // this is as far as we can go now
                path = "";
            }
        }
        else {
            // consolidate any slashes with backslashes to make sure we don't miss anything,
            // or find it elsewhere due to assumptions
            path = path.replace( '\\','/');
        }

        // Paths outside the base are returned whole, with '\\' turned into '/'.
        return path;
    }

    /**
     * attempt to localise the source by checking how much of the candidate
     * absolute form of the source exists
     */
    private String getAbsolutePath() {
        
        final File pathFile     = new File( path);
        final File absPathFile  = new File( path).getAbsoluteFile();

        final File[] pathChain          = buildFilePathChain(pathFile);
        final File[] absPathChain       = buildFilePathChain(absPathFile);

        // A relative path has a shorter chain than its absolute form: "a/b" has 2 elements, while
        // its absolute form also includes the root and working directory.
        if( pathChain.length == absPathChain.length ){
            // source is an absolute path
            return pathFile.getAbsolutePath();
        }

        // use the base as the substituted relavtivity component
        return new File( baseAbsPath, path).getAbsolutePath();
        
    }

    /***************************************************************************************************
     * Convenience helper functions
     **************************************************************************************************/
    /**
     * assume the working dir as base for convenience
     * @param filename portable file name
     * @return internal (absolute) file name
     */
    public static String fromPortable(final String filename) {
        return fromPortable(new File(CommonConst.getWorkingDir()), filename);
    }

    public static String fromPortable(final File baseAbsPath, final String filename) {
        // Each call builds a throwaway instance; an invalid base throws IllegalArgumentException.
        final PortablePath portablePath = new PortablePath(baseAbsPath);
        portablePath.setPortable(filename);
        return portablePath.getInternal();
    }

    public static String toPortable(final String filename) {
        return toPortable(new File(CommonConst.getWorkingDir()), filename);
    }

    public static String toPortable(final File baseAbsPath, final String filename) {
        final PortablePath portablePath = new PortablePath(baseAbsPath);
        portablePath.setInternal(filename);
        return portablePath.getPortable();
    }

    /**
     * build the file chain for a given path, ordered from the root down to the file
     */
    private static File[] buildFilePathChain(File file) {
        final List<File> lstChain = new ArrayList<>();
        // do-while so the file itself is always the first entry, even when it has no parent.
        do {
            lstChain.add( file);
        } while( (file = file.getParentFile() ) != null );
        final File[] result = lstChain.toArray( new File[ lstChain.size()]);
        // The parent walk yields file-to-root order; reversing gives root first, so index 0 is the
        // root.
        ArrVec.mirror( result );
        return result;
    }
    
}
