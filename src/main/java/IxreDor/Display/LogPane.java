/*
 * Shows the program's standard output and error streams as coloured, read-only text that scrolls
 * to the newest line. add, flush and adieu may be called from any thread. They copy what they need
 * and queue add0, flush0 or adieu0 on the Swing event thread, so the document and the per-stream
 * partial lines are touched only there. Each stream keeps its own unfinished line until a newline
 * or flush completes it. The first document error is kept in throwable, which silences later
 * updates and makes the next add throw.
 */
package IxreDor.Display;

import IxreDor.LogViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LogPane extends JPanel implements LogViewer {
    /**
     * The document is trimmed back towards this many characters.
     */
    private static final int IDEAL_SIZE = 500_000;
    /**
     * Once the document exceeds IDEAL_SIZE by this much, this many characters are removed from its
     * start.
     */
    private static final int MAX_EXCESS = 50_000;
    private static final int LEN_OF_EOL = "\n".length();
    /**
     * A line longer than this is broken, and each continuation starts with two spaces.
     */
    private static final int MAX_LINE_SIZE = 500;
    private static final Font FONT = new Font("Courier", Font.BOLD, 12);
    private static final Color OUT_COLOR = new Color(60, 150, 80);
    private static final Color ADIEU_OUT_COLOR = new Color(0, 0, 180);
    private static final Color ERR_COLOR = Color.red;
    private static final Color ADIEU_ERR_COLOR = new Color(180, 0, 180);

    /**
     * These sets are static and filled in the constructor, so every LogPane shares the same
     * attributes.
     */
    private static final SimpleAttributeSet ATTR_SET_OUT = new SimpleAttributeSet();
    private static final SimpleAttributeSet ADIEU_ATTR_SET_OUT = new SimpleAttributeSet();
    private static final SimpleAttributeSet ATTR_SET_ERR = new SimpleAttributeSet();
    private static final SimpleAttributeSet ADIEU_ATTR_SET_ERR = new SimpleAttributeSet();

    private BorderLayout borderLayout = new BorderLayout();
    private DefaultStyledDocument doc = new DefaultStyledDocument();
    private JTextPane textPane = new JTextPane(doc);
    private JScrollPane scrollPane;
    private String outUnfinishedLine = "";
    private String errUnfinishedLine = "";
    private Throwable throwable;

    public LogPane() {
        super();
        scrollPane = new JScrollPane(textPane);
        scrollPane.setAutoscrolls(true);
        int height = textPane.getFontMetrics(textPane.getStyledDocument().getFont(ATTR_SET_OUT)).getHeight();
        scrollPane.getVerticalScrollBar().setUnitIncrement(height);
        setLayout(borderLayout);
        add(scrollPane, BorderLayout.CENTER);
        textPane.setEditable(false);
        setVisible(true);
        // initialization of attributes
        StyleConstants.setForeground(ATTR_SET_OUT, OUT_COLOR);
        StyleConstants.setFontFamily(ATTR_SET_OUT, FONT.getFamily());
        StyleConstants.setFontSize(ATTR_SET_OUT, FONT.getSize());
        StyleConstants.setItalic(ATTR_SET_OUT, (FONT.getStyle() & Font.ITALIC) != 0);
        StyleConstants.setBold(ATTR_SET_OUT, (FONT.getStyle() & Font.BOLD) != 0);
        StyleConstants.setForeground(ADIEU_ATTR_SET_OUT, ADIEU_OUT_COLOR);
        StyleConstants.setBold(ADIEU_ATTR_SET_OUT, true);
        StyleConstants.setForeground(ATTR_SET_ERR, ERR_COLOR);
        StyleConstants.setFontFamily(ATTR_SET_ERR, FONT.getFamily());
        StyleConstants.setFontSize(ATTR_SET_ERR, FONT.getSize());
        StyleConstants.setItalic(ATTR_SET_ERR, (FONT.getStyle() & Font.ITALIC) != 0);
        StyleConstants.setBold(ATTR_SET_ERR, (FONT.getStyle() & Font.BOLD) != 0);
        StyleConstants.setForeground(ADIEU_ATTR_SET_ERR, ADIEU_ERR_COLOR);
        StyleConstants.setBold(ADIEU_ATTR_SET_ERR, true);
    }

    @Override
    public synchronized void add(boolean err, byte[] buffer, int start, int length) throws Throwable {
        // A document error recorded earlier on the event thread reaches the caller here, as the
        // cause of the thrown Throwable.
        if (throwable != null)
            throw new Throwable("Unexpected error in LogPane", throwable);
        // The bytes are copied because the caller may reuse its buffer before the queued task
        // runs; bytes before start are kept so start and length still index the copy.
        final byte[] buf = Arrays.copyOf(buffer, start + length);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                add0(err, buf, start, length);
            }
        });
    }

    @Override
    public synchronized void flush(boolean err) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                flush0(err);
            }
        });
    }

    @Override
    public synchronized void adieu(boolean err) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                adieu0(err);
            }
        });
    }

    /**
     * Splits the incoming text at its last newline: the complete lines are prefixed by the
     * stream's unfinished line and inserted, and the rest becomes the new unfinished line.
     * Example: with unfinished "ab" and input "c\nde", "abc\n" is inserted and "de" is kept.
     */
    private void add0(boolean err, byte[] buffer, int start, int length) {
        if (throwable != null)
            return;
        SimpleAttributeSet attrSet;
        String unfinishedLine;
        if (!err) {
            attrSet = ATTR_SET_OUT;
            unfinishedLine = outUnfinishedLine;
        } else {
            attrSet = ATTR_SET_ERR;
            unfinishedLine = errUnfinishedLine;
        }
        // The bytes are decoded with the platform default charset.
        String text = new String(buffer, start, length);
        int posOfEOL = text.lastIndexOf("\n");
        if (posOfEOL >= 0) {
            String tmp = text;
            if (unfinishedLine.length() == 0)
                text = text.substring(0, posOfEOL + LEN_OF_EOL);
            else
                text = unfinishedLine + text.substring(0, posOfEOL + LEN_OF_EOL);
            unfinishedLine = tmp.substring(posOfEOL + LEN_OF_EOL);
        } else {
            unfinishedLine += text;
            text = "";
        }
        boolean startOfLine = true;
        // The loop runs while complete text remains, or while the pending partial line alone is
        // longer than MAX_LINE_SIZE.
        while (text.length() > 0 || unfinishedLine.length() > MAX_LINE_SIZE) {
            String line;
            if (startOfLine)
                line = "";
            else
                line = "  ";
            // With no complete text left, 500 characters of an overlong partial line are emitted
            // as one broken line, and the remainder stays pending.
            if (text.length() == 0) {
                line += unfinishedLine.substring(0, MAX_LINE_SIZE) + "\n";
                unfinishedLine = unfinishedLine.substring(MAX_LINE_SIZE);
                startOfLine = false;
            } else if (text.length() > MAX_LINE_SIZE) {
                // Here text always ends with a newline, so indexOf never returns -1. The scan
                // takes whole lines until one is longer than 500 characters and cuts that one at
                // 500. Example: 300 chars, newline, 700 chars, newline: pos2 reaches 301, then
                // 1002 gives a length of 701 over 501, so the cut is at 801. The next pass inserts
                // the last 200 chars and newline after two spaces.
                int pos2 = 0;
                while (true) {
                    int pos1 = pos2;
                    pos2 = text.indexOf("\n", pos1) + LEN_OF_EOL;
                    if (pos2 - pos1 > MAX_LINE_SIZE + LEN_OF_EOL) {
                        pos2 = pos1 + MAX_LINE_SIZE;
                        startOfLine = false;
                        break;
                    }
                    if (pos2 == text.length()) {
                        startOfLine = true;
                        break;
                    }
                }
                // A cut chunk gets its own newline; a chunk that ends at the end of the text
                // already has one.
                line += text.substring(0, pos2) + (startOfLine ? "" : "\n");
                text = text.substring(pos2);
            } else {
                line += text;
                text = "";
                startOfLine = true;
            }
            try {
                doc.insertString(doc.getLength(), line, attrSet);
            } catch (Throwable ex) {
                // The failure is recorded so that later updates stop and the next add throws.
                throwable = ex;
                return;
            }
        }
        try {
            // Example: at 560,000 characters the excess is 60,000, which is at least 50,000, so
            // the first 50,000 are removed and 510,000 remain.
            if (doc.getLength() - IDEAL_SIZE >= MAX_EXCESS)
                doc.replace(0, MAX_EXCESS, "", null);
            // The stream's partial line is stored back only after every insert succeeded.
            if (!err)
                outUnfinishedLine = unfinishedLine;
            else
                errUnfinishedLine = unfinishedLine;
            // Moving the caret to the end keeps the view on the newest text.
            textPane.setCaretPosition(doc.getLength());
        } catch (Throwable ex) {
            throwable = ex;
        }
    }

    /**
     * Writes the stream's pending partial line with a newline added and then clears it. An insert
     * error is ignored here and not recorded in throwable.
     */
    private void flush0(boolean err) {
        if (throwable != null)
            return;
        SimpleAttributeSet attrSet;
        String unfinishedLine;
        if (!err) {
            attrSet = ATTR_SET_OUT;
            unfinishedLine = outUnfinishedLine;
        } else {
            attrSet = ATTR_SET_ERR;
            unfinishedLine = errUnfinishedLine;
        }
        if (unfinishedLine.length() > 0) {
            unfinishedLine += "\n";
            try {
                doc.insertString(doc.getLength(), unfinishedLine, attrSet);
                textPane.setCaretPosition(doc.getLength());
            } catch (Throwable ignored) {
            }
        }
        if (!err)
            outUnfinishedLine = "";
        else
            errUnfinishedLine = "";
    }

    /**
     * Appends a bold "ADIEU" line in the stream's farewell colour. These attribute sets set only
     * colour and bold, not font family or size.
     */
    private void adieu0(boolean err) {
        if (throwable != null)
            return;
        SimpleAttributeSet attrSet;
        if (!err)
            attrSet = ADIEU_ATTR_SET_OUT;
        else
            attrSet = ADIEU_ATTR_SET_ERR;
        try {
            doc.insertString(doc.getLength(), "ADIEU\n", attrSet);
            textPane.setCaretPosition(doc.getLength());
        } catch (Throwable ignored) {
        }
    }

}
