package IxreDor.Display;

import General.PadLabel;
import General.StrUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * This scrollpane is intended for displaying blocks of parameter name = parameter value pairs, in a column of
 * names and a column of values. Its preferred size depends upon the size of the pairs that it displays.
 * A popup menu can be included, with code to copy the text that is written to this pane, to the clipboard.
 * This can be later pasted to other programs.
 */

public class ParamValuesPane
extends JScrollPane
implements Transferable, ClipboardOwner {


	// Colors of the displayed pairs

	private static final Color BG_TIP_WIN = new Color(188, 198, 185);
	/**
	 * The name and value labels, their two columns and the surrounding panel all use these two
	 * colors.
	 */
	private static final Color FG_TIP_WIN = new Color(96, 3, 126);

	/**
	 * This many spaces separate the longest name from its value in the clipboard text.
	 */
	private static final int NAME_VALUE_GAP = 2;
	/**
	 * This is the length of the line terminator that getAsStr appends after every pair.
	 */
	private static final int EOL_LENGTH = "\n".length();

	// Display content when no parameters are given*****************************************************************************************

	private static final String NO_PARAMS_TEXT = "No parameters";

	// bgcolor and fgcolor for popup menu

	private static final Color POPUP_MENU_BGCOLOR = new Color(207, 234, 204);
	private static final Color POPUP_MENU_FGCOLOR = Color.BLACK;
	private static final Color POPUP_MENU_BORDER_COLOR = new Color(146, 205, 139);

	/**
	 * Each row holds the name at index 0 and the value at index 1; jbInit and getAsStr read both
	 * without a null check.
	 */
	private String[][] paramValues;
	private boolean withSaveControl;

	// expected length of the text copied to the clipboard****************************************************************************************

	private int strLength;
	/**
	 * This is computed once in jbInit and reused by getAsStr to pad names. It stays 0 when there
	 * are no pairs.
	 */
	private int maxLengthOfName;

	private Border borderPopupMenu;

	private JMenuItem
	miToClipboard;

	private JPopupMenu
	popupMenu;


	/**
	 * Constructor.
	 * @param paramValues the String[][] with name = value pairs
	 * @param withSaveControl true for a popup menu to copy the content to the clipboard; false for no such menu
	 */
	public ParamValuesPane(String[][] paramValues, boolean withSaveControl) {
		this.paramValues = paramValues;
		this.withSaveControl = withSaveControl;
		jbInit();
	}

	private void jbInit() {

		JPanel panel = new JPanel();
		PadLabel paramValue = null;
		// Both columns share this one-column grid. Each column gets one row per pair, so name and
		// value rows line up.
		GridLayout gridLayout = new GridLayout(0, 1);

		// An empty array shows the fixed "No parameters" text instead of the two columns.
		if (paramValues.length != 0) {

			int maxLengthOfValue = 0;

			JPanel namesColumn = new JPanel(gridLayout);
			namesColumn.setBackground(BG_TIP_WIN);
			namesColumn.setForeground(FG_TIP_WIN);
			namesColumn.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(new Color(150, 160, 154)),
							new EmptyBorder(3, 3, 3, 3)
							)
					);

			JPanel valuesColumn = new JPanel(gridLayout);
			valuesColumn.setBackground(BG_TIP_WIN);
			valuesColumn.setForeground(FG_TIP_WIN);
			valuesColumn.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(new Color(150, 160, 154)),
							new EmptyBorder(3, 3, 3, 3)
							)
					);


			PadLabel paramName;

			for (int j=0; j<paramValues.length; j++) {

				// Example: with 3 pairs, a longest name of 5 and a longest value of 4, strLength
				// below is 3 * (5 + 2 + 4 + 1) = 36.
				if (paramValues[j][0].length() > maxLengthOfName)
					maxLengthOfName = paramValues[j][0].length();
				if (paramValues[j][1].length() > maxLengthOfValue)
					maxLengthOfValue = paramValues[j][1].length();

				paramName = new PadLabel(paramValues[j][0], SwingConstants.LEFT);
				paramName.setBackground(BG_TIP_WIN);
				paramName.setForeground(FG_TIP_WIN);

				paramValue = new PadLabel(paramValues[j][1], SwingConstants.RIGHT);
				paramValue.setBackground(BG_TIP_WIN);
				paramValue.setForeground(FG_TIP_WIN);

				namesColumn.add(paramName);
				valuesColumn.add(paramValue);
			}

			BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.X_AXIS);
			panel.setLayout(boxLayout);

			// Add the two columns;

			panel.add(namesColumn);
			panel.add(valuesColumn);

			// expected length of the text copied to the clipboard

			strLength = 
					paramValues.length * 
					(maxLengthOfName + NAME_VALUE_GAP + maxLengthOfValue + EOL_LENGTH);
		}
		else {

			// Display "No parameters" in a textarea

			JTextArea taParams = new JTextArea();
			taParams.setEditable(false);
			taParams.setBackground(BG_TIP_WIN);
			taParams.setForeground(FG_TIP_WIN);
			taParams.setText(NO_PARAMS_TEXT);

			panel.setLayout(new BorderLayout(5,5));
			panel.add(taParams, BorderLayout.CENTER);

			// expected length of the text copied to the clipboard

			strLength = taParams.getText().length();
		}

		panel.setBackground(BG_TIP_WIN);
		panel.setForeground(FG_TIP_WIN);
		panel.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(new Color(100, 110, 102)),
						new EmptyBorder(5, 5, 5, 5)
						)
				);

		getViewport().add(panel);

		// Horizontal scrolling is never offered, so the preferred width must hold the full panel
		// width.
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// preferredSize

		Dimension prefPanelSize = panel.getPreferredSize();
		// Room for the vertical bar is always reserved, because the height cap below can make that
		// bar appear.
		int vertBarWidth = getVerticalScrollBar().getMaximumSize().width;

		// The height is capped at 420 pixels; anything taller scrolls vertically.
		setPreferredSize(
				new Dimension(
						prefPanelSize.width +  vertBarWidth + 4,
						Math.min(420, prefPanelSize.height + 4)
						)
				);

		final int SCROLL_INCREMENT = 10;
		getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);

		// PopupMenu that allows the user to copy the displayed text to the clipboard****************************************

		if (withSaveControl) {


			borderPopupMenu = BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(POPUP_MENU_BORDER_COLOR),
					"Popup Menu",
					TitledBorder.CENTER,
					TitledBorder.BELOW_TOP,
					new Font("Arial", Font.ITALIC, 14),
					Color.DARK_GRAY
					);

			miToClipboard  = new JMenuItem("copy to clipboard");

			// This override swallows IllegalComponentStateException, which show throws when the
			// invoker is not showing on screen. In that case the popup simply does not appear.
			popupMenu = new JPopupMenu() {
				public void show(Component invoker, int x, int y) {
					try {
						super.show(invoker, x, y);
					} catch (IllegalComponentStateException e) {
						;
					}
				}
			};

			miToClipboard.setForeground(POPUP_MENU_FGCOLOR);
			miToClipboard.setBackground(POPUP_MENU_BGCOLOR);
			miToClipboard.addActionListener(
					new ActionListener() {
						public void actionPerformed (ActionEvent e) {ParamValuesPane.this.clip();}
					});

			popupMenu.setForeground(POPUP_MENU_FGCOLOR);
			popupMenu.setBackground(POPUP_MENU_BGCOLOR);
			popupMenu.setBorder(borderPopupMenu);

			popupMenu.addSeparator();
			popupMenu.add(miToClipboard);

			setComponentPopupMenu(popupMenu);
		}
	}


	/**
	 * Return an array with one element, Stringflavour, the format of the String that will be placed on the clipboard.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {DataFlavor.stringFlavor};
	}

	/**
	 * Return true if the flavor is supported by this scrollpane, which is the case only for the String flavor.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {

		// Only the stringFlavor instance itself matches, because this is a reference comparison
		// and not equals.
		if (flavor == DataFlavor.stringFlavor)
			return true;
		return false;
	}

	/**
	 * Return the content as a String, or throw an exception if an unsupported flavor was requested.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {

		if (flavor == DataFlavor.stringFlavor)
			return getAsStr();
		else
			throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * Required implementation, nothing done here.
	 */
	public void lostOwnership(Clipboard clip, Transferable transfer) {
		;
	}

	/**
	 * Place the content onto the clipboard.
	 */
	public void clip() {

		Toolkit tools = Toolkit.getDefaultToolkit();
		Clipboard clip = tools.getSystemClipboard();

		// This pane is both content and owner. The text is built by getAsStr only when the
		// clipboard asks for the data.
		clip.setContents(this, this);
	}

	private String getAsStr() {

		if (paramValues.length > 0) {

			// strLength only sets the initial capacity; the buffer still grows if the text is
			// longer.
			StringBuffer strBuf = new StringBuffer(strLength);

			for (int j=0; j<paramValues.length; j++) {

				strBuf.append(paramValues[j][0]);
				// Example: for name "ab" with maxLengthOfName 5, this adds 5 - 2 + 2 = 5 spaces,
				// so every value starts in column 7.
				strBuf.append(
						StrUtil.repeat(
								' ', 
								maxLengthOfName - paramValues[j][0].length() + NAME_VALUE_GAP
								)
						);
				strBuf.append(paramValues[j][1]);
				strBuf.append("\n");
			}

			return strBuf.toString();

		} else

			return NO_PARAMS_TEXT;
	}
}
