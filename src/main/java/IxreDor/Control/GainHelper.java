/*
 * Builds HTML labels for receiver gain combo boxes, one per programmable gain code. Each label
 * shows either the total gain (the code's gain plus the card's non-programmable gain) or the
 * attenuation from full gain. Label pairs are built once per non-programmable gain and cached in
 * two parallel vectors kept sorted by that gain. After createConnectionListener has run, each
 * connection change re-reads the receiver card and may notify the registered layout listeners.
 */
package IxreDor.Control;

import General.ESCConfigConst;
import General.Search;
import General.Util;

import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.util.Vector;

/**
 * Преобразование кода усиления приемного тракта в текстовое представление
 */
public class GainHelper {
    public static final Color TRUE_GAIN_COLOR_ON_WHITE_BG = new Color(21, 15, 142); // rgb(21, 15, 142)
    public static final Color REL_GAIN_COLOR_ON_WHITE_BG = new Color(118, 0, 18); // rgb(118, 0, 18)

    public static final Color TRUE_GAIN_COLOR_ON_BLACK_BG = new Color(164, 247, 251); // rgb(164, 247, 251)
    public static final Color REL_GAIN_COLOR_ON_BLACK_BG = new Color(245, 250, 80); // rgb(245, 250, 80)

    public static final String TRUE_GAIN_HTML_COLOR_ON_WHITE_BG = Util.getHTMLColor(TRUE_GAIN_COLOR_ON_WHITE_BG);
    public static final String REL_GAIN_HTML_COLOR_ON_WHITE_BG = Util.getHTMLColor(REL_GAIN_COLOR_ON_WHITE_BG);

    public static final String TRUE_GAIN_HTML_COLOR_ON_BLACK_BG = Util.getHTMLColor(TRUE_GAIN_COLOR_ON_BLACK_BG);
    public static final String REL_GAIN_HTML_COLOR_ON_BLACK_BG = Util.getHTMLColor(REL_GAIN_COLOR_ON_BLACK_BG);

    /**
     * Supplies the receiver card, the connection control and the preface-based non-programmable
     * gain.
     */
    private IxreDor_ControlPar cp;

    private ConnectionListener connectionListener;

    private ESCConfigConst.Card rxCard;

    private int cardVersion;

    /**
     * Starts at -1 and is set only by createConnectionListener or connectionStateChanged.
     */
    private int nonProgGain_dB = -1;

    /**
     * Element k is {totalGainNames, attenuationNames} for the gain at element k of
     * vNonProgGain_dB.
     */
    private Vector<String[][]> vNames = new Vector<>();

    private Vector<Integer> vNonProgGain_dB = new Vector<>();

    private Vector<RxGainLayoutChangedListener> rxGainLayoutChangedListeners = new Vector<>();

    private Object syncRxGainLayoutChangedListeners = new Object();

    public GainHelper(IxreDor_ControlPar cp) {
        this.cp = cp;
    }

    /**
     * Must be called before any connection event arrives, because connectionStateChanged reads
     * rxCard. The listener is registered only after the card version and gain are stored, so a
     * callback always has a baseline to compare against.
     */
    public synchronized void createConnectionListener () {
        this.connectionListener = new ConnectionListener() {
            @Override
            public void stateChanged(ConnectionEvent e) {
                GainHelper.this.connectionStateChanged(e);
            }
        };

        this.rxCard = cp.getReceiverCard();

        if ( this.rxCard == null )
            throw new RuntimeException("illegal call");

        cardVersion = this.rxCard.getVersion();

        nonProgGain_dB = this.rxCard.getNonProgrammablePartGain_dB(cardVersion);

        cp.getCommControl().addConnectionListener(connectionListener);
    }

    /**
     * Fetches the card lazily, so this works without createConnectionListener. It takes the gain
     * from the card's current version, not from the stored nonProgGain_dB.
     */
    public String[] getRxGainComboboxNames (boolean totalGain) {
        if ( rxCard == null )
            rxCard = cp.getReceiverCard();

        if ( rxCard == null )
            throw new RuntimeException("illegal call");

        return getRxGainComboboxNames ( rxCard.getNonProgrammablePartGain_dB(rxCard.getVersion()), totalGain );
    }

    public String[] getRxGainComboboxNames (UniPreface preface, boolean totalGain) {
        return getRxGainComboboxNames (cp.getNonProgrammablePartRxGain_dB(preface), totalGain);
    }

    /**
     * Row 0 of the cached pair holds total-gain labels and row 1 holds attenuation labels.
     */
    public String[] getRxGainComboboxNames (int nonProgGain_dB, boolean totalGain) {
        String[][] names = this.getComboboxNames (nonProgGain_dB);

        if ( totalGain )
            return names[0];
        else
            return names[1];
    }

    private void connectionStateChanged(ConnectionEvent e) {
        int newCardVersion = rxCard.getVersion();
        int newNonProgGain_dB = rxCard.getNonProgrammablePartGain_dB(newCardVersion);

        // Both the version and the gain must differ from the stored ones. If only one changes,
        // nothing is stored and no event is fired.
        if ( newCardVersion != cardVersion && newNonProgGain_dB != nonProgGain_dB ) {
            cardVersion = newCardVersion;
            nonProgGain_dB = newNonProgGain_dB;

            fireRxGainLayoutChangedEvent(new RxGainLayoutChangedEvent(this));
        }
    }

    /**
     * Listeners run on the caller's thread while the lock is held, so add and remove calls from
     * other threads wait until every listener has been notified.
     */
    private void fireRxGainLayoutChangedEvent ( RxGainLayoutChangedEvent event ) {
        synchronized (syncRxGainLayoutChangedListeners) {
            for (int i = 0; i < rxGainLayoutChangedListeners.size(); i++)
                rxGainLayoutChangedListeners.elementAt(i).stateChanged(event);
        }
    }

    public void addRxGainLayoutChangedListener ( RxGainLayoutChangedListener listener ) {
        synchronized (syncRxGainLayoutChangedListeners) {
            rxGainLayoutChangedListeners.addElement(listener);
        }
    }

    public void removeRxGainLayoutChangedListener ( RxGainLayoutChangedListener listener ) {
        synchronized (syncRxGainLayoutChangedListeners) {
            rxGainLayoutChangedListeners.remove(listener);
        }
    }

    // names are cached per non-programmable gain, kept sorted by that gain
    private String[][] getComboboxNames(int nonProgGain_dB) {
        int index = Search.leftNearest(vNonProgGain_dB, nonProgGain_dB);

        // The entry at index is reused unless the index is negative or its gain is below the
        // requested one. In that case new names are inserted at index+1, which keeps both vectors
        // parallel and sorted. For example, with cached gains [10, 20], a request for 15 with
        // index 0 inserts at 1, giving [10, 15, 20].
        if ( index < 0 || vNonProgGain_dB.get(index) < nonProgGain_dB ) {
            String gainNames[] = createRxGainComboboxNames(nonProgGain_dB);
            String attenNames[] = createRxAttenComboboxNames(nonProgGain_dB);

            index = (index < 0)? -1 : index;

            index++;

            if ( index == vNonProgGain_dB.size() ) {
                vNonProgGain_dB.add(nonProgGain_dB);
                vNames.add( new String[][]{gainNames, attenNames} );
            }
            else {
                vNonProgGain_dB.insertElementAt(nonProgGain_dB, index);
                vNames.insertElementAt( new String[][]{gainNames, attenNames}, index);
            }
        }

        return vNames.get(index);
    }

    /**
     * Code i maps to nonProgGain_dB + ZERO_CODE_RECEIVER_GAIN_DB - i*INCREMENT_RECEIVER_GAIN_DB,
     * so the gain falls by one increment per code. The empty String array makes every label end
     * without a trailing description.
     */
    private static String[] createRxGainComboboxNames ( int nonProgGain_dB ) {
        int gain_val_dB[] = new int[FD_RxGain.codes.length];

        for ( int i=0; i < FD_RxGain.codes.length; i++ )
            gain_val_dB[i] = nonProgGain_dB + FD_RxGain.ZERO_CODE_RECEIVER_GAIN_DB - i * FD_RxGain.INCREMENT_RECEIVER_GAIN_DB;

        return getNames(new String[FD_RxGain.codes.length], gain_val_dB, true, nonProgGain_dB);
    }

    /**
     * Code i maps to an attenuation of i increments. getNames negates it, so code 0 shows just
     * "FULL GAIN" and later codes show a negative dB value.
     */
    private static String[] createRxAttenComboboxNames ( int nonProgGain_dB ) {
        int atten_val_dB[] = new int[FD_RxGain.codes.length];

        for ( int i=0; i < FD_RxGain.codes.length; i++ )
            atten_val_dB[i] = i * FD_RxGain.INCREMENT_RECEIVER_GAIN_DB;

        return getNames(new String[FD_RxGain.codes.length], atten_val_dB, false, nonProgGain_dB);
    }

    public static String padLeftNBSP (String str, int width) {
        return padLeft(str, width, "&nbsp;");
    }

    /**
     * Width is counted in characters of str, and each missing character becomes one
     * padCompoundSymbol. With "&nbsp;", "5" padded to width 3 gives "&nbsp;&nbsp;5", which renders
     * three characters wide.
     */
    public static String padLeft (String str, int width, String padCompoundSymbol) {
        int strLen = str.length();

        // A string longer than width is cut down to its rightmost width characters, so "+123" with
        // width 3 becomes "123".
        if ( strLen >= width )
            return str.substring(strLen - width);

        String pads = "";

        for ( int i=0; i < width - strLen; i++ )
            pads += padCompoundSymbol;

        pads += str;
        return pads;
    }

    /**
     * The labels array is sized from namesWithoutGain, so dBValues needs at least that many
     * entries. Only the white-background colours are used here.
     */
    public static String[] getNames(String[] namesWithoutGain, int[] dBValues, boolean totalGain, int nonProgrammableGain_dB) {
        String[] names = new String[namesWithoutGain.length];

        // maxVal starts at 0, so an empty or all-zero array still gives a width of 2.
        int maxVal = 0;

        for (int i = 0; i < dBValues.length; i++) {
            if (Math.abs(dBValues[i]) > maxVal) {
                maxVal = Math.abs(dBValues[i]);
            }
        }

        // With values from +40 down to -5, maxVal is 40 and outLength is 3, so "-5" is padded to
        // "&nbsp;-5" and the columns line up in the monospaced font.
        int outLength = 1 + String.valueOf(maxVal).length(); // 1 for minus sign "-"

        int outLength1 = 0;

        // The second column holds only the programmable part, so its width comes from each value
        // minus the non-programmable gain.
        if ( totalGain && nonProgrammableGain_dB != 0 ) {
            maxVal = 0;

            for (int i = 0; i < dBValues.length; i++) {
                if (Math.abs(dBValues[i] - nonProgrammableGain_dB) > maxVal) {
                    maxVal = Math.abs(dBValues[i] - nonProgrammableGain_dB);
                }
            }

            outLength1 = 1 + String.valueOf(maxVal).length(); // 1 for minus sign "-"
        }


        for (int i = 0; i < names.length; i++) {
            names[i] = "<HTML><FONT FACE=\"COURIER\"";
            int value;

            if ( totalGain ) {
                names[i] += " COLOR=\"" + TRUE_GAIN_HTML_COLOR_ON_WHITE_BG + "\">";
                value = dBValues[i];
            }
            else {
                names[i] += " COLOR=\"" + REL_GAIN_HTML_COLOR_ON_WHITE_BG + "\">" + "FULL GAIN";
                value = -dBValues[i];
            }

            // A zero attenuation adds no number, which leaves the label as plain "FULL GAIN".
            if ( value != 0 )
                names[i] += padLeftNBSP((value > 0 ? "+" + value : "" + value), outLength) + "dB";
            else if ( totalGain )
                names[i] += padLeftNBSP("0", outLength) + "dB";

            // With a non-programmable gain of 20 and a value of 35, this appends " (+15dB,+20dB)",
            // so the label reads "+35dB (+15dB,+20dB)".
            if ( totalGain && nonProgrammableGain_dB != 0 ) {
                value -= nonProgrammableGain_dB;

                names[i] += " (";

                if ( value != 0 )
                    names[i] += padLeftNBSP((value > 0 ? "+" + value : "" + value), outLength1) + "dB" + ",";
                else
                    names[i] += padLeftNBSP("0", outLength1) + "dB" + ",";

                if ( nonProgrammableGain_dB > 0 )
                    names[i] += "+" + nonProgrammableGain_dB + "dB)";
                else
                    names[i] += nonProgrammableGain_dB + "dB)";
            }

            names[i] += "&nbsp;&nbsp;</FONT>";

            // A null or empty description only closes the HTML. Otherwise the description follows
            // in grey italics.
            if (namesWithoutGain[i] == null || namesWithoutGain[i].length() == 0)
                names[i] += "</HTML>";
            else
                names[i] += "<I><FONT COLOR=\"#404040\">" + namesWithoutGain[i] + "</FONT></I></HTML>";
        }

        return names;
    }

    /**
     * Gives the same value that createConnectionListener stores, using the card's current version.
     */
    public static int getNonProgrammablePartGain_dB( ESCConfigConst.Card card ) {
        return card.getNonProgrammablePartGain_dB( card.getVersion() );
    }
}
