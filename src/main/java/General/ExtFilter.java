/*
 * Filters files by extension for both Swing file choosers and java.io listing calls. The
 * constructor records the extensions, notes whether "*" is among them, and builds a description
 * such as "*.txt;*.log;" for the chooser. Both File-based accept methods pass a path to
 * accept(String), which makes the actual decision.
 */
package General;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class ExtFilter extends FileFilter implements FilenameFilter {
	private List<String> extensions;
    private String description = "";
    private boolean includeDirectories;
    private boolean asteriskExtensionPresent;

	/**
	 * includeDirectories is false by default
	 * @param extension
	 */
    public ExtFilter(String extension) {
    	this(extension, false);
    }
    
    public ExtFilter(String extension, boolean includeDirectories) {
    	this(new String[] {extension}, includeDirectories);
    }
    
	/**
	 * includeDirectories is false by default
	 * @param extArray
	 */
    public ExtFilter(String[] extArray) {
    	this(extArray, false);
    }

    public ExtFilter(String[] extArray, boolean includeDirectories) {
        extensions = new ArrayList<String>();
    	for (int i=0; i<extArray.length; i++) {
            extensions.add(extArray[i]);
            if (extArray[i].equals("*"))
            	asteriskExtensionPresent = true;
            description += "*." + extArray[i] + ";";
        }
    	this.includeDirectories = includeDirectories;
    }
    
    /**
     * Always accepts directories
     */
    @Override
    public boolean accept(File file) {
        // Directories pass here whatever includeDirectories says, so a chooser can still navigate
        // into them; only the FilenameFilter path honours the flag.
        return (file.isDirectory() ||
                accept(file.getPath()));
    }
    
    /**
     * Used with FilenameFilter.
     */
    @Override
	public boolean accept(File dir, String filename) {
		return accept(new File(dir, filename).getPath());
	}

    public boolean accept(String filename) {
        File file = new File(filename);
        // When includeDirectories is false, a directory is rejected before any extension matching;
        // when it is true, a directory is accepted outright.
        if (!includeDirectories) {
        	if (file.isDirectory())
        		return false;
        }
        else {
        	if (file.isDirectory())
        		return true;
        }
        
        // A "*" entry accepts every name that got past the directory check.
        if (asteriskExtensionPresent)
        	return true;
        
        String extension = FileRW.getExt(filename);
        String filenameButExt = FileRW.getNameButExt(filename);

        // Extension lengths are compared first, and an empty pattern then matches only a name
        // whose extension is also empty. Otherwise the name is rebuilt with the pattern's
        // extension and compared as a File, so case sensitivity follows the platform's path
        // comparison.
        for (String ext : extensions) {
            if (ext.length() != extension.length())
            	continue;
            if (ext.length() == 0)
            	return true;
        	File patternFile = new File(filenameButExt+"."+ext);
        	if (file.equals(patternFile))
        		return true;
        }
        return false;
    }
                       
    @Override
    public String getDescription() {
        return description;
    }
}
