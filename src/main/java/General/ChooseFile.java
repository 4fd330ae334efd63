/*
 * Wraps a JFileChooser to pick a file or directory to open, or a file to save to, and remembers
 * the last directory and full path so the next call starts there. choose and saveTo both go
 * through chooseIt. It builds the title from the extension list and the 'where to add' text unless
 * setTitle was used. It then shows the dialog again until the user confirms through Util's open or
 * overwrite prompt, or cancels, which returns null.
 */
package General;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 An extended dialog for choosing file, directory or target file for saving.
*/

public class ChooseFile
{
	private String[] ext;
	private String extList;
	private String whereToAddText = "";
	private String extListText = "";
	private Frame parent;
	private String directory;
	private String filename;
	private boolean directoryMode;
	private String title;
	private boolean customTitle;
	public ChooseFile() {
		this(null);
	}
	public ChooseFile(Frame parent) {
		this(parent, null);
	}
	public ChooseFile(Frame parent, String[] ext) {
		this(parent, ext, null);
	}
	public ChooseFile(Frame parent, String[] ext, String whereToAdd) {
		this.parent = parent;
		this.ext = ext;
		if (whereToAdd != null && whereToAdd.trim().length() != 0)
			whereToAddText = " to the " + whereToAdd;
		extList = getExtList(ext);
		if (!extList.equals(""))
			extListText = " (" + extList + ")";
	}
	public void setDirectoryMode() {
		directoryMode = true;
	}
	public void setPath(String directory) {
		this.directory = directory;
	}
	public String getPath() {
		return directory;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setTitle(String title) {
		this.title = title;
		customTitle = true;
	}
	public String choose(boolean add) {
		return chooseIt(false, add);
	}
	public String saveTo(boolean deleteExisted) {
		return chooseIt(true, deleteExisted);
	}
	private String chooseIt(boolean save, boolean add) {
		String currentTitle = title;
		// In save mode the same flag means whether an existing file is deleted; it is passed on to
		// askFileOverwrite.
		boolean deleteExisted = add;
		if (!save) {
			if (!customTitle)
				if (!directoryMode) {
					if (add)
						currentTitle = "Add file" + extListText + whereToAddText;
					else
						currentTitle = "Open file" + extListText;
				} else {
					if (add)
						currentTitle = "Add directory";
					else
						currentTitle = "Choose directory";
				}
		} else {
			if (!customTitle)
				currentTitle = "Choose file to save to";
		}
		JFileChooser cf = new JFileChooser();
		cf.setDialogTitle(currentTitle);
		if (directoryMode && !save)
			cf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		else
			cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
		cf.setMultiSelectionEnabled(false);
		if (!save)
			cf.setDialogType(JFileChooser.OPEN_DIALOG);
		else
			cf.setDialogType(JFileChooser.SAVE_DIALOG);
		// directory takes precedence over the parent of filename, and only the name part is
		// preselected. Example: filename "/a/b.txt" with no directory opens in "/a" with "b.txt"
		// selected.
		if (directory != null)
			cf.setCurrentDirectory(new File(directory));
		else if (filename != null) {
			File file = new File(filename).getParentFile();
			cf.setCurrentDirectory(file);
		}
		if (filename != null) {
			File file = new File((new File(filename)).getName());
			cf.setSelectedFile(file);
		}
		if (ext != null)
			cf.setFileFilter(new ExtFilter(ext));
		while (true) {
			if (!save) {
				if (cf.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
					return null;
				else {
					int answer = Util.askOpenFile(cf.getSelectedFile().getPath());
					// An answer of 3 aborts with null, 0 or 2 accepts the file, and any other
					// value shows the dialog again.
					if (answer == 3)
						return null;
					if (answer == 0 || answer == 2)
						break;
				}
			} else {
				if (cf.showDialog(parent, "Save to") != JFileChooser.APPROVE_OPTION)
					return null;
				else {
					// A target that does not exist is accepted without asking.
					if (new File(cf.getSelectedFile().getPath()).exists() == false)
						break;
					int answer = Util.askFileOverwrite(cf.getSelectedFile().getPath(), deleteExisted);
					// Any answer other than YES or CANCEL shows the dialog again.
					if (answer == JOptionPane.YES_OPTION)
						break;
					else if (answer == JOptionPane.CANCEL_OPTION)
						return null;
				}
			}
		}
		// Kept so that the next call opens in the same place.
		directory = cf.getCurrentDirectory().getPath(); 
		filename = cf.getSelectedFile().getPath();
		return filename;
	}// end of chooseIt()
	private static String getExtList(String[] ext) {
		String extList = "";
		if (ext != null && ext.length > 0) {
			// Example: {"txt","dat"} gives "*.txt,*.dat", so the title gets " (*.txt,*.dat)".
			extList = "*." + ext[0];
			for (int i = 1; i < ext.length; i++)
				extList += ",*." + ext[i];
		}
		return extList;
	}
}// end of General.ChooseFile class
