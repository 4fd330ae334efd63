/*
 * Shows a row or column of numbered toggle buttons, one per antenna, after a title label, and
 * reports which antennas are chosen. An antenna counts as chosen when its button is not pressed:
 * get and set convert between the buttons and a set of 1-based antenna numbers, while
 * getAsBoolArray and set(boolean[]) work with pressed states directly. Every set call or user
 * click redraws the button colours and tooltips. Only user clicks notify the registered
 * ChangeListeners.
 */
package General;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeneralAntennaSelectorPanel extends Box {

    protected final int numberOfAntennas;
    /**
     * Used as the font point size of each button label, not as a pixel size.
     */
    private final int buttonSize;
    private final JToggleButton[] tbAntennas;
    private Color selectedColor = new Color(0,152,0);
    private String selectedTooltipPrefix = "";
    private String selectedTooltipSuffix = " is selected";
    private List<ChangeListener> listeners  = new ArrayList<>();

    public GeneralAntennaSelectorPanel(int numberOfAntennas) {
        // Defaults to a horizontal layout with 10-point button fonts.
        this(numberOfAntennas, BoxLayout.X_AXIS, 10);
    }

    public GeneralAntennaSelectorPanel(int numberOfAntennas, int buttonSize) {
        this(numberOfAntennas, BoxLayout.X_AXIS, buttonSize);
    }

    public GeneralAntennaSelectorPanel(int numberOfAntennas, int axis, int buttonSize) {
        super(axis);
        this.numberOfAntennas = numberOfAntennas;
        this.buttonSize       = buttonSize;
        // The array must exist before guiInit fills it, and before setButtonsAppearance reads
        // every slot.
        tbAntennas = new JToggleButton[numberOfAntennas];
        guiInit();
        setButtonsAppearance();
    }

    public void setSelectedColor(Color selectedColor){
        applySelectedColor(selectedColor);
        setButtonsAppearance();
    }
    private void applySelectedColor(Color selectedColor){
        this.selectedColor = selectedColor;
    }

    public void setSelectedTooltip(String selectedTooltipPrefix, String selectedTooltipSuffix){
        applySelectedTooltip(selectedTooltipPrefix, selectedTooltipSuffix);
        setButtonsAppearance();
    }
    private void applySelectedTooltip(String selectedTooltipPrefix, String selectedTooltipSuffix){
        this.selectedTooltipPrefix = (selectedTooltipPrefix != null)? selectedTooltipPrefix : "";
        this.selectedTooltipSuffix = (selectedTooltipSuffix != null)? selectedTooltipSuffix : "";
    }

    public void setAppearanceForSelectedAntennas(Color selectedColor, String selectedTooltipPrefix, String selectedTooltipSuffix){
        applySelectedColor(selectedColor);
        applySelectedTooltip(selectedTooltipPrefix, selectedTooltipSuffix);
        setButtonsAppearance();
    }

    /**
     * Works because guiInit always puts a label at index 0, so that label is swapped for a new one
     * and the buttons keep their positions.
     */
    public void setTitle(String title){
        remove(0);
        add(new JLabel(title + "  "), 0);
    }

    private void guiInit() {
        for (int i=0; i < numberOfAntennas; i++){
           tbAntennas[i] = new JToggleButton(""+(i+1));
           tbAntennas[i].setFont(new Font("Arial", Font.PLAIN, buttonSize));
           tbAntennas[i].setMargin(new Insets(2, 0, 2, 0));
           tbAntennas[i].addActionListener(new ActionListener() {
              @Override
            public void actionPerformed(ActionEvent e) {
                toggle_actionPerformed(e);
              }});
           add(tbAntennas[i]);
        }
        // Inserted at index 0 after the loop, so buttons occupy indexes 1..numberOfAntennas and
        // getComponent(0) in setEnabled and setVisible reaches this label.
        add(new JLabel(""), 0);

    }

    /**
     * Collects unpressed buttons as 1-based numbers; with 4 buttons where buttons 1 and 3 are
     * pressed the result is {2, 4}.
     */
    public SortedSet<Integer> get(){
        SortedSet<Integer> antSet = new TreeSet<>();
        boolean[] ants = getAsBoolArray();
        for (int i=0; i < numberOfAntennas; i++){
            if (!ants[i]){
                antSet.add(i+1);
            }
        }
        return antSet;
    }

    public void set(java.util.Set<Integer> antSet){
        if (antSet == null){
            throw new IllegalArgumentException("antSet == null");
        }
        // A Set holds no duplicates, so more entries than antennas means at least one number is
        // out of range; each entry is also range-checked below.
        if (antSet.size() > numberOfAntennas){
            throw new IllegalArgumentException("antSet.size() > numberOfAntennas");
        }
        int antNumber;
        boolean[] ants = new boolean[numberOfAntennas];
        // Antennas not listed end up pressed (true); listed ones are cleared, so {2, 4} with 4
        // antennas gives [true, false, true, false], the inverse of what get reads back.
        Arrays.fill(ants, true);
        for (int ant : antSet){
            antNumber = ant;
            if (antNumber < 1)
                throw new IllegalArgumentException("antSet contains antenna number < 1, " + antNumber);
            if (antNumber > numberOfAntennas)
                throw new IllegalArgumentException("antSet contains antenna number > " + numberOfAntennas + ", " + antNumber);
            // Arrays are zero-based while antenna numbers start at 1.
            ants[antNumber-1] = false;
        }
        set(ants);

    }

    /**
     * Each entry is the raw pressed state, so true marks an antenna that get leaves out.
     */
    public boolean[] getAsBoolArray(){
        boolean[] antennas = new boolean[numberOfAntennas];
        for (int i = 0; i < numberOfAntennas; i++) {
            antennas[i] = tbAntennas[i].isSelected();
        }
        return antennas;
    }

    public void set(boolean[] antStatus){
        if (antStatus == null){
            throw new IllegalArgumentException("array antStatus is null");
        }
        // The length must match exactly, since each element maps to one button by index.
        if (antStatus.length != numberOfAntennas){
            throw new IllegalArgumentException("array antStatus contains wrong number of antennas, " + antStatus.length + ", has to be " + numberOfAntennas);
        }
        for (int i=0; i < antStatus.length ; i++){
            tbAntennas[i].setSelected(antStatus[i]);
        }
        setButtonsAppearance();
    }

    @Override
    public void setEnabled(boolean value){
        for (int i = 0; i < numberOfAntennas; i++){
            tbAntennas[i].setEnabled(value);
        }
        // Enables or disables the title label along with the buttons.
        this.getComponent(0).setEnabled(value);
        setButtonsAppearance();
    }

    @Override
    public void setVisible(boolean value){
        for (int i=0; i < numberOfAntennas; i++){
            tbAntennas[i].setVisible(value);
        }
        this.getComponent(0).setVisible(value);
    }

    /**
     * True only when every button is pressed, the case where get returns an empty set.
     */
    public boolean isAllSelected(){
        for (int i=0; i < numberOfAntennas; i++){
            if (!tbAntennas[i].isSelected())
                return false;
        }
        return true;
    }

    protected void toggle_actionPerformed(ActionEvent e) {
        final JToggleButton button     = (JToggleButton)e.getSource();
        final int               antIndex = Search.strictScan(tbAntennas, button);
        // Only the clicked button is redrawn before listeners are told of the change.
        setButtonAppearance(antIndex);
        fireChangeEvent();
    }

    public void addChangeListener(ChangeListener e){
        listeners.add(e);
    }

    public void removeChangeListener(ChangeListener e){
        listeners.remove(e);
    }

    private void fireChangeEvent(){
      // One event object is shared by all listeners, called in the order they were added.
      final ChangeEvent e = new ChangeEvent(this);
      for (int i=0; i < listeners.size(); i++){
          listeners.get(i).stateChanged(e);
      }
    }

    /**
     * Sets components appearance to selected premises
     */
    private void setButtonsAppearance(){
        for (int i=0; i < numberOfAntennas; i++){
            setButtonAppearance(i);
        }
    }

    /**
     * An unpressed button gets the chosen colour and a tooltip built from prefix, 1-based number
     * and suffix. A pressed button only has its tooltip cleared.
     */
    private void setButtonAppearance(final int antIndex){
        final JToggleButton button = tbAntennas[antIndex];
            if (button.isSelected()){
               button.setToolTipText(null);
            }
            else{
                button.setBackground(selectedColor);
                button.setToolTipText(selectedTooltipPrefix + "Antenna/Channel " + (antIndex+1) + selectedTooltipSuffix);
            }
    }


}
