/*
 * Processes request files dropped into a folder. interpret routes each file name to a handler,
 * which reads the file, acts on the running system through the control parameters and usually
 * deletes the file afterwards. Command, autodrift, progsched and campaign-request files are parsed
 * into a command index, an AutodriftMessage, a ProgSched or a Campaigns set, and a deadlock
 * request produces a report file instead. The parsers share the file field for their open reader,
 * and each sets it to null before returning. Their IOException handlers therefore see null only
 * when the open failed, in which case the file is kept; a failed read is reported and the file
 * deleted.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.PayloadAutodriftMsg;
import BRIRIRIX.Comm.PayloadBootEmbeddedSoftware;
import BRIRIRIX.Data.AutodriftMessage;

import CyvaVo.Station;

import General.FC;
import General.FileRW;
import General.Search;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import IxreDor.AbstractFileChannelInterpreter;
import IxreDor.Const;
import IxreDor.Control.CommControl;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.Campaigns;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.io.File;
import java.io.IOException;

/** Interpreter for files, which are named by the file channel.
 *
 * 
 *
 */
public class FileChannelInterpreter_DPS extends AbstractFileChannelInterpreter {

	/**
	 * Values matched against the result of the COMMANDS lookup in interpretMessage's switch, so
	 * each number must equal the position of its text in COMMANDS.
	 */
	private static final int    COMMAND_REBOOT_DESC = 0;
	private static final int    COMMAND_STOP_DESC = 1;
	private static final int    COMMAND_GO_TO_DIAG = 2;
	private static final int    COMMAND_SOFT_STOP = 3;
	private static final int    COMMAND_GO_TO_AUTO = 4;
   private static final String[] COMMANDS = {"REBOOT DESC","STOP DESC", "GO TO DIAG", "SOFT STOP", "GO TO AUTO"};
//                                            00             01            02           03            04   

	private static final String LOC = "["+FileChannelInterpreter_DPS.class.getName()+"]";

	/**
	 * Reader shared by getCommandID, fillAuotodriftMessage and fillCampaigns; each leaves it null
	 * on return, and finalize closes it if one was left open.
	 */
	private FileRW file;

	/**
	 * Names match exactly, ignoring case, except campaign requests, which are any name ending in
	 * .rcr; other names are skipped and their files left untouched. Files are handled one after
	 * another in array order.
	 */
	public void interpret(String folder, String[] fileNames) throws InterruptedException {

		IxreDor_ControlPar<Station> cp = Const.getCP();
		IxreDor_Util util = Const.getCP().getUtil();
		CommControl commControl = cp.getCommControl();
		for (int i=0; i<fileNames.length; i++) {
			// The full path is used for reading and deleting, while the bare name is what gets
			// matched below.
			String fileName = new File(folder,fileNames[i]).getPath();
			//
			// Autodrift message
			//
			if (fileNames[i].equalsIgnoreCase("autofreq.rem")) {
				interpretAutodrift(fileName,cp,commControl,util);
			//
			// Command message
			//
			} else if (fileNames[i].equalsIgnoreCase("command.rem")) {
				interpretMessage(fileName,cp,commControl,util);
			//
			// Progsched file
			//
			} else if (fileNames[i].equalsIgnoreCase("progschd.rem") || fileNames[i].equalsIgnoreCase("dcd.rem")) {
				interpretProgsched(fileName,cp);
			//
			// RCR (Remote Campaign Request) file
			//
			} else if (fileNames[i].toLowerCase().endsWith(".rcr")) {
				interpretCampaignRequest(fileName,cp);
			//
			// Check on a Deadlocked thread
			//
			} else if (fileNames[i].equalsIgnoreCase("deadlock.rem")) {
				checkDeadlock(fileName,cp);
			}
		}
	}

//==============================================================================
	/** Reads and interprets a message.
	 *
	 */
	private void interpretMessage(String fileName, IxreDor_ControlPar<Station> cp, CommControl commControl, IxreDor_Util util) {
		// While disconnected the file is neither read nor deleted, so the command stays pending
		// for a later call.
		if ( commControl.isConnected() ) {
			int commandID = getCommandID(fileName);
			// getCommandID has already deleted an invalid file; if the file could not be opened it
			// also returns -1 but leaves the file in place.
			if (commandID >= 0) {
				try {
					switch (commandID) {
						case COMMAND_REBOOT_DESC:
							if (util.send(new PayloadBootEmbeddedSoftware(), false))
								showMsg(Const.getEmbeddedApplicationName() + " Reboot has been initiated through file channel interface");
							break;
						case COMMAND_STOP_DESC:
							if (cp.getProc().stop())
                        showMsg("Stop has been initiated through file channel interface");
							break;
						case COMMAND_SOFT_STOP:
						// Both commands take the same route: the processor is put into diagnostic
						// state and the soft-stop text is shown.
						case COMMAND_GO_TO_DIAG:
							if (cp.getProc().setStateDiagnostic())
                        showMsg("Soft Stop has been initiated through file channel interface");
							break;
						case COMMAND_GO_TO_AUTO:
							// Short-circuit evaluation means auto() is called only when unattended
							// mode is possible and not already enabled.
							if ( Const.getUnattendedModePossible() &&
								  !cp.getCommOptions().getUnattendedModeEnabled() &&
								  cp.getProc().auto() ) {
								showMsg("Auto/unattended mode has been start through file channel interface");
							}
							break;
						default:
							showError("internal error, unknown command ident, "+commandID);
					}
				} catch (InterruptedException e) {
					showWarn("interrupted");
				}
				// Reached for every recognised command, whether the action succeeded, failed or
				// was interrupted, so a command file is acted on once.
				new File(fileName).delete();
			}
		}
	}

	/** Reads and returns index of the message.
	 *
	 * Returns message ident or -1 if message is invalid.
	 * After an exit from this method, 'file' = null.
	 *
	 */
	private int getCommandID(String fileName) {
		int commandID = -1;
		try {
			// The field is null on entry, so if opening throws, the catch below finds it null and
			// keeps the message file.
			file = new FileRW(fileName, "rw");
			String line = file.readLine();
			try {
				// Closed right after reading the one line that is needed; any later lines are
				// ignored.
				file.close();
			} catch (IOException e) {
			}
			file = null;
			if (line == null) {
				showError("Message file is empty");
			} else {
				line = line.trim();
				if (line.length() == 0) {
					showError("1st line of Message file is empty");
				} else {
					// Strips one enclosing pair of angle brackets, so "< GO TO  AUTO >" becomes
					// "GO TO  AUTO".
					if ( (line.charAt(0) == '<') && (line.charAt(line.length() - 1) == '>') )
						line = line.substring(1, line.length() - 1).trim();
					// The pattern matches one or more spaces, so runs of spaces collapse to one:
					// "GO TO  AUTO" is rejoined as "GO TO AUTO", equal ignoring case to COMMANDS
					// entry 4.
					String[] items = line.split("  *");
					if (items.length > 1) {
						line = items[0];
						for (int i=1; i<items.length; i++)
							line += " " + items[i];
					}
					commandID = Search.scanStrIgnoreCase(COMMANDS, line);
				}
			}
			if (commandID == -1) {
				showError("1st line of Message file does not contain command");
				new File(fileName).delete();
			}
		} catch (IOException e) {
			// The field is null only when the open failed; in that case nothing is reported and
			// the file is kept.
			if (file != null) {
				showError(e.toString());
				try {
					file.close();
				} catch (IOException ex) {
				}
				file = null;
				new File(fileName).delete();
			}
		} finally {
			if (file != null) {
            try {
               file.close();
            } catch (IOException ex) {
               showError(ex.toString());
            }
            file = null;
         }
		}
		return commandID;
	}

/*====================================================================*/

	/** Reads and interprets Autodrift message.
	 *
	 */
	private void interpretAutodrift(String fileName, IxreDor_ControlPar<Station> cp, CommControl commControl, IxreDor_Util util) {

		// A null result means the file was rejected and already deleted, or could not be opened.
		AutodriftMessage autodriftMessage = fillAuotodriftMessage(fileName);

      if (autodriftMessage != null) {

			((BRIRIRIX_ControlPar)cp).setAutodriftMessage(autodriftMessage);
			showMsg("New "+fileName+" file has been set as an AutodriftMessage.");

			// delete autofreq.rem file name after its processing
			new File(fileName).delete();

			// Process autodirft message

			if (cp.getCommControl().isConnected())
				util.send(new PayloadAutodriftMsg(autodriftMessage), false);
		}
   }

	/** Reads and check autodrift file and fill AutodriftMessage.
	 *
	 * Returns AutodriftMessage or null if message is invalid.
	 * After an exit from this method, 'file' = null.
	 *
	 */
	private AutodriftMessage fillAuotodriftMessage(String fileName) {

		// Cleared only after every required line parses and check() accepts the message; any other
		// exit deletes the file and returns null.
		boolean        error = true;
		AutodriftMessage autodriftMessage = new AutodriftMessage();
		try {
			file = new FileRW(fileName, "rw");
			String line = file.readLine();
			line = checkAutodriftLine(line,"Time",true);
			if (line != null) {
				// The first line must be a whole number and is divided by 60.0 before building the
				// TimeScale, so "90" gives 1.5.
				autodriftMessage.putTime(new TimeScale(FC.StringToLong(line) / 60.0));
				line = file.readLine();
				line = checkAutodriftLine(line,"F-layer frequency",false);
				if (line != null) {
					autodriftMessage.putRecmndFreqFLayer_kHz(FC.StringToDouble(line));
					line = file.readLine();
					// A third line must be present, but it may be blank.
					if (line == null) {
						showError("file consists of only two lines");
					} else {
						line = line.trim();
						// A blank third line stops reading: the other fields take the defaults
						// below, and line stays non-null (""), so the message still goes through
						// calcOffset and check.
						if (line.length() == 0) {
							// default values are then assigned!!!
							autodriftMessage.putApproxHeightFLayer_km(200.0);
							autodriftMessage.putRecmndFreqELayer_kHz(0.0);
							autodriftMessage.putApproxHeightELayer_km(100.0);
						} else {
							line = checkAutodriftLine(line,"F-layer height",false);
							if (line == null) {
							} else {
								autodriftMessage.putApproxHeightFLayer_km(FC.StringToDouble(line));
								line = file.readLine();
								line = checkAutodriftLine(line,"E-layer frequency",false);
								if (line == null) {
								} else {
									autodriftMessage.putRecmndFreqELayer_kHz(FC.StringToDouble(line));
									line = file.readLine();
									line = checkAutodriftLine(line,"E-layer height",false);
									if (line == null) {
									} else {
										autodriftMessage.putApproxHeightELayer_km(FC.StringToDouble(line));
									}
								}
							}
						}
						// an invalid optional line leaves the message unchecked and in error
						if (line != null) {
							autodriftMessage.calcOffset();
							// check returns null for a valid message, otherwise an error text that
							// is reported.
							line = autodriftMessage.check();
							if (line == null) {
								error = false;
							} else {
								showError(line);
							}
						}
					}
				}
			}
			// A rejected message's file is closed and deleted here; on success the file is left
			// for interpretAutodrift to delete after storing.
			if (error) {
				try {
					file.close();
				} catch (IOException ex) {
				}
				file = null;
				new File(fileName).delete();
			}
		} catch (IOException e) {
			if (file != null) {
				showError(e.toString());
				try {
					file.close();
				} catch (IOException ex) {
				}
				file = null;
				new File(fileName).delete();
			}
		} finally {
			if (file != null) {
            try {
               file.close();
            } catch (IOException ex) {
               showError(ex.toString());
            }
            file = null;
         }
			if (error)
				autodriftMessage = null;
		}
		return autodriftMessage;
	}

/*====================================================================*/
/* Progsched */

	/** Interprets progsched file.
	 */
	private void interpretProgsched(String filename,IxreDor_ControlPar<Station> cp)
            throws InterruptedException {
		// result[0] holds an error text or null, result[1] a flag, and result[2] the parsed
		// ProgSched when there is no error.
		Object[] result = ProgSchedManager.readWithErrorInfo(filename, true);
		if (result[0] != null) { // parser error
			// With an error and the flag set, returning here skips the delete, so the file is kept
			// for a later pass.
			if ((Boolean)result[1])
				return;
			showError((String)result[0]);
		} else { // parsed normally
			final ProgSched progsched = (ProgSched)result[2];
			final String msg = "System Progsched has been changed through file channel interface";
         // The change is handed to the processor's command queue instead of being applied here,
         // and the file is deleted below without waiting for the outcome.
         cp.getProc().putToCommandQueue(
				new Thread() {
					public void run() {
						try {
							if (cp.getProc().setSystemProgsched(1,progsched,true))
								showMsg(msg);
            	   } catch (InterruptedException e) {
               }
					}
				}
			);
		}
		new File(filename).delete();
	}

/*====================================================================*/
/* Campaigns */

	/** Interprets campaign request (.RCR) file.
	 *
	 */
	private void interpretCampaignRequest(String filename,IxreDor_ControlPar cp) throws InterruptedException {
		Campaigns campaigns = fillCampaigns(filename);
		if (campaigns != null) {
			// A valid file whose campaigns were all obsolete adds nothing but is still deleted.
			if (campaigns.getNumberOfCampaigns() > 0) {
				cp.getProc().addCampaigns(campaigns);
			}
			new File(filename).delete();
		}
	}

	/** Fill campaigns object.
	 *
	 * Returns campaigns instance or NULL if the file contains no
	 * campaigns or there is an error.
	 *
	 */
	private Campaigns fillCampaigns(String filename) {

		boolean error = true;
		int version = 1;
		// Counts every physical line read, the version line included, so messages match file
		// lines: the first campaign line is #2.
		int lineNumber = 0;
		Campaigns campaigns = new Campaigns();
		try {
			file = new FileRW(filename, "rw");
			String line = file.readLine();
			lineNumber++;
			if (line == null) {
				showError("empty file, "+filename);
			} else {
				line = line.trim();
				// Accepts "v" followed only by digits, such as "v2"; "V2" or a lone "v" are
				// rejected.
				if (line.length() < 2 ||
					 ( (line.charAt(0) != 'v') || !StrUtil.isOnlyDigits(line.substring(1)) )) {
					showError("not a version line, "+line);
				} else {
					version = Integer.parseInt(line.substring(1).trim());
					if (version < 1 || version > 2) { // only versions 1 and 2 supported
						showError("illegal version, "+version);
					} else {
						line = file.readLine();
						lineNumber++;
						if (line == null || line.trim().length() == 0) {
							showError("no campaign line(s) in file "+filename);
						} else {
							line = line.trim();
							// One reference time, taken before any line is parsed, is used for the
							// whole file.
							TimeScale present = new TimeScale();
							error = false;
							eof:
							while (true) {
								if (line.length() > 0) {
									// Fields are split at commas with any surrounding spaces, so
									// "S , E , 7" gives S, E and 7; items past the third are
									// ignored. Blank lines are skipped above.
									String[] items = line.trim().split(" *, *");
									if (items.length < 3) {
										showError("line #"+lineNumber+", less than 3 items");
										error = true;
										// Any bad line rejects the whole file, and campaigns
										// gathered so far are dropped through the null result.
										break eof;
									} else {
										if (!StrUtil.isOnlyDigits(items[2])) {
											showError("line #"+lineNumber+", schedule number is illegal");
											error = true;
											break eof;
										} else {
											TimeScale startTime    = new TimeScale(items[0]);
											TimeScale endTime      = new TimeScale(items[1]);
											int       schedNumber = Integer.parseInt(items[2]);
											AbstractCampaign campaign = AppSpecificForge.getEmptyCampaign();
											campaign.putStartTime_ms(startTime.getTimeInMilliSeconds());
											campaign.putEndTime_ms(endTime.getTimeInMilliSeconds());
											campaign.putScheduleNumber(schedNumber);
											campaign.calcOffset();
											String errMsg = campaign.check();
											if (errMsg != null) {
												showError("line #"+lineNumber+", "+errMsg);
												error = true;
												break eof;
											} else {
												// Only campaigns ending after the reference time are
												// kept; others produce a warning but do not fail the
												// file.
												if (present.before(endTime))
													campaigns.addCampaign(campaign);
												else
													showWarn("line #"+lineNumber+", obsolete time");
											}
										}
									}
								}
								line = file.readLine();
								lineNumber++;
								if (line == null)
									break eof;
								line = line.trim();
							}
							if (!error)
								campaigns.calcOffset();
						}
					}
				}
			}
			// Rejected files are deleted here; accepted ones are left for interpretCampaignRequest
			// to delete.
			if (error) {
				try {
					file.close();
				} catch (IOException ex) {
				}
				file = null;
				new File(filename).delete();
			}
		} catch (IOException e) {
			if (file != null) {
				showError(e.toString());
				try {
					file.close();
				} catch (IOException ex) {
				}
				file = null;
				new File(filename).delete();
			}
		} finally {
			if (file != null) {
            try {
               file.close();
            } catch (IOException ex) {
               showError(ex.toString());
            }
            file = null;
         }
			if (error)
				campaigns = null;
		}
		return campaigns;
	}

/*====================================================================*/
/* Auxiliary*/

   private static String checkAutodriftLine(String line, String itemName, boolean integer) {
		// Returns the trimmed text if it passes, else null after reporting why. Integers must be
		// digits only; other values must be floating-point numbers not starting with '-'.
		if (line == null) {
			showError("no "+itemName);
			return null;
		}
		line = line.trim();
		if (line.length() == 0) {
			showError("empty line for "+itemName);
			return null;
		}
		if (!integer) {
			if (!StrUtil.isFloatingPointNumber(line)) {
				showError(itemName+" is not a number");
				return null;
			}
			if (line.charAt(0) == '-') {
				showError(itemName+" is a negative number");
				return null;
			}
		} else {
			if (!StrUtil.isOnlyDigits(line)) {
				showError(itemName+" is not an integer ");
				return null;
			}
		}
		return line;
	}

	/** Check deadlocked threads.
	 *
	 */
	private void checkDeadlock(String filename, IxreDor_ControlPar<Station> cp) {
		// The request is deleted before the check runs, so a failure below does not cause the
		// request to be repeated.
		new File(filename).delete();
		String text = Util.checkDeadlock();
		if (text == null)
			text = "No monitor deadlocked threads were detected";
		// The report name is FileRW.getNameButExt(filename) plus ".rep"; an old report is deleted
		// first so the new text replaces it.
		File deadlockInfoFile = new File(FileRW.getNameButExt(filename)+".rep");
		deadlockInfoFile.delete();
		// A local reader that shadows the field, so the shared file state is not touched.
		FileRW file = null;
		try {
			file = new FileRW(deadlockInfoFile.getPath(),"rw");
			file.write(text);
		} catch (IOException e) {
			showError(e.toString());
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException ex) {
					showError(ex.toString());
				}
			}
		}
	}

   private static void showMsg(String msg) {
		// LOC appends the class name so each log line shows where it came from.
		Util.showMsg(msg+LOC);
   }

   private static void showWarn(String msg) {
		Util.showWarn(msg+LOC);
   }

   private static void showError(String msg) {
		Util.showError(msg+LOC);
   }

   /**
    * Closes a reader left open in the shared field when the object is collected.
    */
   protected void finalize() {
      if (file != null) {
         try {
            file.close();
         } catch (IOException e) {
			}
         file = null;
      }
   }

}
