/*
 * Abstract frame that shows the IonogramPanel supplied by a subclass in the centre of a border
 * layout. It restores the bounds saved in the layout options, uses an 800x600 default and makes
 * itself visible at the end of the constructor.
 */
package IxreDor.Display;

import General.AdjustableFrame;
import General.SingleFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Frame for plasmagram data display
 */
public abstract class IonogramFrame extends SingleFrame implements AdjustableFrame {

    private static final int DEFAULT_FRAME_WIDTH = 800;
    private static final int DEFAULT_FRAME_HEIGHT = 600;
    protected IxreDor_ControlPar cp;
    private IonogramPanel ionogramPanel;

    public IonogramFrame(IxreDor_ControlPar cp) {
        this.cp = cp;
        // createIonogramPanel runs inside this constructor, before the subclass's own field
        // initializers, so an override must not depend on those fields.
        ionogramPanel = createIonogramPanel();
        setPanel(ionogramPanel);
        jbInit();
        setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().getIonogramFrame());
        setSizeAndPos(new Dimension(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT));
        setVisible(true);
    }

    protected abstract IonogramPanel createIonogramPanel();

    private void jbInit() {
        setTitle("Plasmagram data display");
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().add(ionogramPanel, BorderLayout.CENTER);
    }
}
