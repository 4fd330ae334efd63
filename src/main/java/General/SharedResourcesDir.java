package General;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Helper class to read and set the shared resources directory
 * from command line parameters.
 */
public class SharedResourcesDir {

  /**
   * A distinct instance marks the "not set" result; callers compare it by reference with ==.
   */
  public static final String NOT_SET = new String();


  /**
   * Cannot be created
   */
  private SharedResourcesDir() {
  }

  /**
   * Reads and sets the value of shared directory (key <tt>sd</tt>).
   * Returns <tt>null</tt> if value successfully read and set,
   * returns <tt>NOT_SET</tt> if no value was received and 'shared resources dir' not set, 
   * returns error message in the case of error (directory does not exist or its path cannot be resolved).
   */
	public static String readAndSet (CommandLineParam commandLineParam) {
		return readAndSet (commandLineParam, new HashSet (Arrays.asList (new String[] {"sd"})));
	}


  /**
   * Reads and sets the value of shared directory, given by any of the <tt>synonyms</tt> keys.
   * Returns <tt>null</tt> if value successfully read and set,
   * returns <tt>NOT_SET</tt> if no value was received and 'shared resources dir' not set, 
   * returns error message in the case of error (directory does not exist or its path cannot be resolved).
   */
	public static String readAndSet (CommandLineParam commandLineParam, java.util.Set<String> synonyms) {
		String errMsg = null;
		String sharedDir = null;
    // When the key is present without a value, sharedDir stays null and NOT_SET is returned.
    if (commandLineParam.isKeyExists (synonyms)) {
			sharedDir = commandLineParam.getKeyValue (synonyms);
			if (sharedDir != null) {
				if (new File (sharedDir).isDirectory()) {
					try {
						// The canonical form is stored, so relative paths and links are resolved
						// before setShareResourcesDir.
						sharedDir = new File (sharedDir).getCanonicalPath();
					}
					catch (IOException ex) {
						errMsg = ex.toString();
					}
				}
				else
					errMsg = "Illegal directory " + sharedDir + " does not exist";
			}
    }
    // On error the shared directory is left unchanged.
    if (errMsg != null)
      return errMsg;
		if (sharedDir != null) {
			CommonConst.setShareResourcesDir (sharedDir);
			return null;
		}
		else
			return NOT_SET;
	}

}
