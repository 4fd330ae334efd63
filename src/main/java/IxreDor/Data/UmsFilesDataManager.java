package IxreDor.Data;

import General.AbstractStation;
import General.ExtFilter;

import IxreDor.IxreDor_ControlPar;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A class to work with files and file choosers. It receives an object of
 * class UMSData as the argument of its constructor, or creates one itself.
 * The file opening methods use the file choosers to let the user pick files or
 * directories and pass the selection to the UMSData's methods openFrom*.
 * The public open/add methods are meant to be associated with the respective
 * user interface menus.
 */

public class UmsFilesDataManager<S extends AbstractStation> {

	/**
	 * Holds the control parameters and user interface access.
	 */
	private final IxreDor_ControlPar<S> cp;
	/**
	 * Holds the class for UMS data extraction and access.
	 */
	private final UMSData<S> umsData;
		

	/**
	 * The file chooser to open files (used for renewing or extending the list of measurements).
	 */
	private final JFileChooser fileChooser;

	/**
	 * The directory chooser to open all matching files from a directory
	 * (used for renewing or extending the list of measurements).
	 */
	private final JFileChooser dirChooser;

	/**
	 * The class constructor by the control parameters object. Creates new UMSData object "within itself" and uses it.
	 *
	 * @param cp  the control parameters object.
	 */
	public UmsFilesDataManager(IxreDor_ControlPar<S> cp) {
		this (cp, null);
	}


	/**
	 * The class constructor. Do preparation for the file opening, in particular,
	 * construct the two JFileChoosers used. 
	 *
	 * @param cp the control parameters object.
	 * @param umsData a UMSData object if it exists already. If null, a new UMSData is created from the argument cp.
	 *
	 */
	public UmsFilesDataManager(IxreDor_ControlPar<S> cp, UMSData<S> umsData) {
		this.cp = cp;
		// A null umsData means this manager builds and owns its own UMSData from cp; a non-null
		// one is shared with the caller.
		if (umsData != null)
			this.umsData = umsData;
		else
			this.umsData = new UMSData<>(cp);
		// Assign the default settings for these JFileChoosers:
		fileChooser = new JFileChooser();
		// The choosers are kept as fields so that the folder last browsed survives between
		// dialogs; each call still resets filters, selection mode and title before showing.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		dirChooser = new JFileChooser();
		// Directory mode lets the user approve a folder itself; the folder is then handed to
		// openFromDirectory instead of any single file.
		dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		dirChooser.setMultiSelectionEnabled(false);
	}//UmsFilesDataManager

	
	
	//==========================================================================
	//====================  Public Methods Opening File(s) =====================
	//==========================================================================

	/**
	 * Opens a file; also fully defines the contents of the list of measurements
	 * to include just the measurements contained in this file.
	 *
	 * @return true if file is actually (successfully) opened or
	 *          added to the list, false otherwise.
	 *
	 */
	public boolean openFile() {
		return openFromFile(false);
	}//openFile

	/**
	 * Open a file and add the measurements contained in this file to
	 * the current list of measurements. If it was empty before adding them, 
	 * then the effect is completely identical to opening the file.
	 *
	 * @return true if file is actually (successfully) opened or
	 *          added to the list, false otherwise.
	 *
	 */
	public boolean addFile(){
		return openFromFile(true);
	}//addFile


	/**
	 * A variant of openFile which allows for multiple choice
	 * of files to open. Opens the selected files and fully defines the contents of 
	 * the list of measurements to include the measurements from the selected files.
	 *
	 * @return true if files are actually opened, false otherwise.
	 */
	public boolean openFiles() {
		return openFromFiles(false);
	}//openFiles

	/**
	 * Open selected files and add the measurements contained in the files to
	 * the current list of measurements. If it was empty before adding them, 
	 * then the effect is completely identical to opening the selected files.
	 *
	 * @return true if files are actually opened, false otherwise.
	 */
	public boolean addFiles(){
		return openFromFiles(true);
	}//addFiles


	/**
	 * Opens all matching files from one
	 * directory (without cycling to the subdirectories). Fully defines the contents of 
	 * the list of measurements to include the measurements from the matching files.
	 *
	 * @return true if files are actually opened, false otherwise.
	 */
	public boolean openDirectory() {
		return openFromDirectory(false, false);
	}//openDirectory

	/**
	 * Opens all matching files from one
	 * directory (without cycling to the subdirectories). Adds the measurements contained in these files to
	 * the current list of measurements. If it was empty before adding them, 
	 * then the effect is completely identical to opening the selected files.
	 *
	 * @return true if files are actually opened, false otherwise.
	 */
	public boolean addDirectory(){
		return openFromDirectory(true, false);
	}//addDirectory


	/**
	 * Opens all matching files from the directory tree
	 * (that is, considering possible subdirectories recursively).
	 * Fully defines the contents of 
	 * the list of measurements to include the measurements from the matching files.
	 *
	 * @return true if files are actually opened, false otherwise.
	 */
	public boolean openDirRecursively() {
		return openFromDirectory(false, true);
	}//openDirRecursively


	/**
	 * Opens all matching files from the directory tree
	 * (that is, considering possible subdirectories recursively).
	 * Adds the measurements contained in these files to
	 * the current list of measurements. If it was empty before adding them, 
	 * then the effect is completely identical to opening the selected files.
	 *
	 * @return true if files are actually opened, false otherwise.
	 */
	public boolean addDirRecursively() {
		return openFromDirectory(true, true);
	}//addDirRecursively



	//==========================================================================
	//=============================   Private methods  =========================
	//==========================================================================




	/**
	 * Gets the file from dialog window, file chooser fileChooser, and calls method umsData.openFromFile to open it.
	 * This method should normally be called from public methods openFile() and addFile() of this class. 
	 * 
	 * @param add if true, the measurements contained in the opened file are added to the existing 
	 * list of measurements (if any). Otherwise the list is renewed to include just the measurements
	 * from the opened file.
	 * 
	 * @return true if the file is actually (successfully) opened by the method umsData.openFromFile,
	 * false otherwise.
	 */

	private boolean openFromFile(boolean add) {
		// Without any choosable extensions there is no filter to build, so no dialog is shown and
		// the call reports that nothing was opened.
		String[] exts = cp.getClnCP().getFileChoosableExtensions();
		if (exts == null || exts.length == 0)
			return false;
		// Filters are cleared first because fileChooser is shared by the single-file and multi-file
		// dialogs, and each call would otherwise stack another ExtFilter on top of the earlier
		// ones.
		fileChooser.resetChoosableFileFilters();
		fileChooser.setFileFilter(new ExtFilter(exts));
		// Multi-selection is switched off explicitly, since openFromFiles leaves fileChooser with
		// multi-selection on.
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle(((add) 
				? "Add" : "Open") 
				+ " file's measurements into the record list");
		// Preselecting the last stored input path opens the dialog where the previous open ended.
		fileChooser.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));
		int retValue = fileChooser.showOpenDialog(cp.mainFrame);
		if (retValue == JFileChooser.APPROVE_OPTION) {
			// The chosen path is stored before the data are read, so it is kept even when
			// umsData.openFromFile fails.
			cp.getClnCP().setDataInputPath(fileChooser.getSelectedFile().getPath());
			return umsData.openFromFile(fileChooser.getSelectedFile(), add);
		} else      // The user presses cancel or closes the dialog
			return false;
	}//openFromFile

	/**
	 * Gets the directory from dialog window, file chooser dirChooser, and calls method umsData.openFromDirectory 
	 * to open in the directory (or, if recursive is true, in its directory structure) all files matching the
	 * filter. If the user has chosen another filter than the offered one, all files are opened.
	 * This method should normally be called from public methods openDirectory(), addDirectory(),
	 * openDirRecursively() and addDirRecursively() of this class.
	 * 
	 * @param add if true, the measurements contained in the opened files are added to the existing
	 * list of measurements (if any). Otherwise the list is renewed to include just the measurements
	 * from the matching files.
	 * @param recursive the indicator, whether to open all matching files contained in the given 
	 * directory or, if this parameter is true, all these files contained in its whole directory structure.
	 * 
	 * @return the result of the method umsData.openFromDirectory, or false if nothing was chosen.
	 */

	private boolean openFromDirectory(boolean add, boolean recursive) {

		String[] exts = cp.getClnCP().getFileChoosableExtensions();
		if (exts == null || exts.length == 0)
			return false;
		dirChooser.resetChoosableFileFilters();
		// The filter instance is kept in a local variable so that after the dialog closes it can
		// be compared by identity with the filter still selected.
		FileFilter filter = new ExtFilter(exts);
		dirChooser.setFileFilter(filter);
		dirChooser.setDialogTitle("'Open files from directory" 
				+ ((recursive) ? " recursively" : "")
				+ "' dialog to "
				+ ((add)? "extend" : "renew")
				+ " list of measurements");
		dirChooser.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));


		int retValue = dirChooser.showOpenDialog(cp.mainFrame);
		if (retValue == JFileChooser.APPROVE_OPTION) {
			cp.getClnCP().setDataInputPath(dirChooser.getSelectedFile().getPath());

			// If the user switched to another filter, such as "All files", the directory is
			// scanned with the single pattern "*" instead of the configured extensions.
			exts = (dirChooser.getFileFilter() == filter) ? exts
					: new String[]{"*"};

			return umsData.openFromDirectory(dirChooser.getSelectedFile(), exts, add, recursive);
		} else      // The user presses cancel or closes the dialog
			return false;

	}//openFromDirectory



	/**
	 * Gets the file(s) from dialog window, file chooser fileChooser, and calls method umsData.openFromFiles to open them.
	 * This method should normally be called from public methods openFiles() and addFiles() of this class. 
	 * 
	 * @param add if true, the measurements contained in the opened files are added to the existing
	 * list of measurements (if any). Otherwise the list is renewed to include just the measurements
	 * from the selected files.
	 * 
	 * @return the result of the method umsData.openFromFiles, or false if nothing was chosen.
	 */

	private boolean openFromFiles(boolean add) {
		String[] exts = cp.getClnCP().getFileChoosableExtensions();
		if (exts == null || exts.length == 0)
			return false;

		fileChooser.resetChoosableFileFilters();
		fileChooser.setFileFilter(new ExtFilter(exts));
		// Multi-selection is switched on here and stays on until openFromFile switches it off
		// again.
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setDialogTitle("'Open files' dialog to "
				+ (add ? "extend" : "renew")
				+ " list of measurements");
		fileChooser.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));
		int retValue = fileChooser.showOpenDialog(cp.mainFrame);
		if (retValue == JFileChooser.APPROVE_OPTION) {
			// Only the path of the first selected file, as returned by getSelectedFile, is
			// remembered as the next starting point.
			cp.getClnCP().setDataInputPath(fileChooser.getSelectedFile().getPath());
			return umsData.openFromFiles(fileChooser.getSelectedFiles(), add);
		} else      // The user presses cancel or closes the dialog
			return false;
	}//openFromFiles



	public UMSData<S> getUMSData() {
		return umsData;
	}
	

}// public class UmsFilesDataManager
