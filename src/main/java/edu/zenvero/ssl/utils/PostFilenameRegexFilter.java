package edu.zenvero.ssl.utils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Allows to filter regular files and directories based on a regular expressions.
 *
 */
public class PostFilenameRegexFilter 
{
	private Pattern pattern;
	private boolean includeFilter;
	/**
	 * Current recursion depth of countFiles, passed to isDirAccepted; it makes concurrent counts
	 * on one instance interfere.
	 */
	private transient int dirLevel;

	/**
	 * A filter accepting files and directories based on filename or directory name. 
	 * @param pattern a filter regular expression
	 * @param includeFilter the returned file/directory list will include the files that match the regular expression
	 */
	public PostFilenameRegexFilter(Pattern pattern, boolean includeFilter)
	{
		this.pattern       = pattern;
		this.includeFilter = includeFilter;
	}
	
	public boolean isAccepted(String fileName)
	{
		// Accepts a name when its full-match result equals includeFilter, so false turns the
		// pattern into an exclusion.
		if (pattern.matcher(fileName).matches() == includeFilter) { return true; }
		else                                                      { return false; }
	}
	
	/**
	 * Counts the files passing the validation
	 * @param useDirRecursively if regular files for subdirectories have to be counted too (uses {@link #isDirAccepted(File, int)})
	 */
	public int countFiles(String mainDir, boolean useDirRecursively)
	{
		// Incremented before the subdirectories are visited so their depth starts at 1, and
		// decremented on the way out.
		dirLevel++;
		int count = countFiles(mainDir);
		if (useDirRecursively)
		{
			File dir = new File(mainDir);
			// File.list returns null for a missing or unreadable directory, so the loop then
			// throws NullPointerException.
			String[] fileList = dir.list();
			for (int i=0; i<fileList.length; i++)
			{
				File file = new File(dir, fileList[i]);
				if (file.isDirectory() && isDirAccepted(file, dirLevel))
				{
					// Recursion passes true so the whole accepted subtree is counted.
					count += countFiles(file.getPath(), true);
				}
			}
		}
		dirLevel--;
		return count;
	}
	
	/**
	 * Returns <code>true</code> if the directory has to be processed.
	 * It is called when the method runs {@link #countFiles(String, boolean)} recursively for subdirectories.
	 * @param dirLevel the levels starts from 1 for the levels immediately to the argument <code>dir</code>
	 */
	protected boolean isDirAccepted(File dir, int dirLevel)
	{
		// Accepts every directory; subclasses override it to prune by name or depth.
		return true;
	}
	
	/**
	 * Counts files matching the filter without recursively calling itself for subdirectories.
	 */
	public int countFiles(String mainDir)
	{
		int count = 0;		
		File dir = new File(mainDir);
		for (String filename : dir.list())
		{
			File file = new File(dir, filename);
			if (file.isFile() && isAccepted(file.getName()))
			{
				++count;
			}
		}
		return count;
	}
}
