package General;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class EventEnabledPanelTest {

    @Test
    public void panelHandsItsActionOnToListeners() {
        CastAwaySLPanel panel = new CastAwaySLPanel();
        List<ActionEvent> got = new ArrayList<ActionEvent>();
        panel.addActionListener(got::add);
        JTextField range = null;
        for (Component c : panel.getComponents())
            if (c instanceof JTextField)
                range = (JTextField) c;
        assertNotNull(range);
        range.setText("5");
        range.postActionEvent();
        assertEquals(1, got.size());
        assertSame(panel, got.get(0).getSource());
        assertEquals("SET", got.get(0).getActionCommand());
        assertEquals(CastAwaySLPanel.CTRL_RANGE, got.get(0).getModifiers());
    }
}
