/*
 * Shows a program editor panel inside a modal dialog with OK and Cancel buttons, and reports
 * through getOK whether the user confirmed. The OK button, Enter on the OK button, Ctrl-Enter and
 * action events from the panel all go through btnOK_actionPerformed. That method runs the panel's
 * check, then either shows an error window or accepts and hides the dialog. Esc, Alt-F4, Cancel
 * and the window close button hide the dialog without accepting. In read-only mode OK only closes
 * the window and Cancel is hidden; setVisible attaches the key dispatcher only while the dialog is
 * shown, and cleanup detaches it and disposes the window.
 */
package IxreDor.Editors;

import General.AbstractStation;
import General.DebugParam;
import General.KeyboardEventDispatcher;
import General.MessageWindow;
import General.Util;

import Graph.Draw;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Диалог редактирования основных свойств Программы.
 */
public class ProgramEditorDialog<Station extends AbstractStation> extends JDialog
{
    /**
     * Result of the latest showing: exit sets it, and showing the dialog resets it to false, so a
     * true from an earlier showing never carries over.
     */
    private boolean ok = false;
    /**
     * Read by guiInit and setProgram to relabel OK and hide Cancel; keyPressed ignores Ctrl-Enter
     * while it is set.
     */
    private boolean readOnly = false;
    /**
     * Created once in the constructor, then added to and removed from the global keyboard focus
     * manager by setVisible and cleanup.
     */
    private KeyEventDispatcher keyEventDispatcher;
    private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private BorderLayout borderLayout = new BorderLayout();
    private ProgramEditorPanel<Station> pnlProgramEditor;
    private JPanel pnlOK_Cancel = new JPanel();
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    public ProgramEditorDialog(IxreDor_ControlPar<Station> cp, Frame frame)
    {
        this(cp, frame, null);
    }

    public ProgramEditorDialog(IxreDor_ControlPar<Station> cp, Frame frame, AbstractProgram program)
    {
        this(cp, frame, "Edit Program", program);
    }
        
    public ProgramEditorDialog(IxreDor_ControlPar<Station> cp, Frame frame, String title, AbstractProgram program)
    {
        this(cp, frame, title, program, false);
    }
        
    public ProgramEditorDialog(IxreDor_ControlPar<Station> cp, Frame frame, boolean readOnly)
    {
        // The read-only form passes no program, so the caller supplies one through setProgram.
        this(cp, frame, readOnly? "View Program" : "Edit Program", null, readOnly);
    }

    public ProgramEditorDialog(IxreDor_ControlPar<Station> cp, Frame frame, String title, AbstractProgram program, boolean readOnly)
    {
        super(frame, title, true); // Modal

        pnlProgramEditor = new ProgramEditorPanel<Station>( cp, AppSpecificForge.getSplashPanel(), null );
        pnlProgramEditor.setParentWindow(this);
        // Must be assigned before guiInit, which reads it to relabel the buttons.
        this.readOnly = readOnly;

        guiInit();

        if ( program != null )
            setProgram( program );

        if ( readOnly )
            Draw.setEnabled(pnlProgramEditor,false); // чтоб ничего не разблокировалось в подпанели

        // Registered globally on the focus manager only while the dialog is shown, so it does not
        // keep receiving keys and keep the dialog referenced once hidden.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true/*allPanels*/);

        // Goes to the override below, so focus lands on the editor panel rather than on the dialog
        // itself.
        requestFocus();
    }
    
    private void guiInit()
    {
        // Action events from the editor panel count as an OK press, so they pass the same check
        // before the dialog closes.
        pnlProgramEditor.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e) { pnlProgramEditor_actionPerformed(e);}});

        btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
        btnOK.addActionListener(new java.awt.event.ActionListener()
            { public void actionPerformed(ActionEvent e) { btnOK_actionPerformed(e); } });
        btnOK.addKeyListener(new KeyAdapter()
            { public void keyTyped(KeyEvent e) { btnOK_keyTyped(e); } });
    
        btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
        btnCancel.addActionListener(new java.awt.event.ActionListener()
            { public void actionPerformed(ActionEvent e) { btnCancel_actionPerformed(e); } });
        btnCancel.addKeyListener(new KeyAdapter()
            { public void keyTyped(KeyEvent e) { btnCancel_keyTyped(e); } });

        pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
        pnlOK_Cancel.add(btnOK, null);
        pnlOK_Cancel.add(btnCancel, null);

        // setProgram repeats this relabelling, so a program set later keeps the read-only look.
        if ( readOnly )
        {
            btnOK   .setText("Close window, Esc");
            btnCancel.setVisible(false);
        }

        getContentPane().setLayout(borderLayout);
        getContentPane().add(pnlProgramEditor, BorderLayout.CENTER);
        getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    
        // These listeners get keys only when the dialog itself has focus, and only keyPressed acts
        // on them.
        addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e) { ProgramEditorDialog.this.keyTyped(e); }
            public void keyPressed(KeyEvent e) { ProgramEditorDialog.this.keyPressed(e); }
            public void keyReleased(KeyEvent e) { ProgramEditorDialog.this.keyReleased(e); }
        });
    }

    /** Был ли диалог закрыт с подтверждением изменений */
    public boolean getOK()
    {
        return ok;
    }

    @Override
    public void setVisible( boolean visible )
    {
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Removing before adding leaves a single registration even if the dialog is shown twice,
        // and hiding leaves none.
        keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
        if ( visible )
        {
            ok = false;
            keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
        }

        // For a modal dialog, super.setVisible(true) blocks here until exit hides the window.
        super.setVisible( visible );
    }
    
    /** Передать фокус панели редактора программы. */
    public void requestFocus()
    {
        pnlProgramEditor.requestFocus();
    }

    /** Задать редактируемую Программу. */
    public void setProgram(AbstractProgram program)
    {
        // Read-only turns editing off on the panel and leaves one close button; otherwise editing
        // is turned on and Cancel is shown again.
        if ( readOnly )
        {
            pnlProgramEditor.setEditEnabled(false);
            btnOK.setText("Close window, Esc");
            btnCancel.setVisible(false);
        }
        else
        {
            pnlProgramEditor.setEditEnabled(true);
            btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
            btnCancel.setVisible(true);
        }

        pnlProgramEditor.setProgram(program);
    }
    
    /**
     * Освободить ресурсы: снять KeyEventDispatcher и закрыть диалог.
     */
    public void cleanup()
    {
        pnlProgramEditor.cleanup();
        // The dispatcher is removed here as well, which covers a dialog that is disposed without
        // being hidden first.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
        super.dispose();
        getContentPane().removeAll();
    }
    
    /**
     * Передать панели Program Editor признак фиксированного кода операции.
     */
    public void setFixedOperationCodeEnabled( boolean value )
    {
        pnlProgramEditor.setFixedOperationCodeEnabled(value);
    }
    
    /** Получить Программу. */
    public AbstractProgram getProgram()
    {
        return pnlProgramEditor.getProgram();
    }

    /**
     * Задать номер редактируемой программы (для надписи ProgramNumber)
     */
    public void setProgramNumber(int programNumber)
    {
    	pnlProgramEditor.setProgramNumberLabel(programNumber);
    }
    
    
//-------------------------------------------------------------------------
    
    protected void processWindowEvent(WindowEvent e)
    {
        // Only WINDOW_CLOSING is handled and super is not called, so the close button goes through
        // exit(false) just like Cancel.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) // Закрытие окна по Х
            exit( false );
    }

    private void accept()
    {
        // The panel's fields are committed before exit records a true result.
        pnlProgramEditor.accept(); // подтвердить внесенное в поля
        exit( true ); // закрыть окно
    }
    
    private void cancel()
    {
        exit( false ); // закрыть окно
    }
    
    private void exit( boolean ok )
    {
        // The result is recorded before hiding, because hiding lets the caller's blocked
        // setVisible(true) return, and the caller then reads getOK.
        this.ok = ok;
        setVisible(false);
    }
    
    private void btnOK_actionPerformed(ActionEvent e)
    {
        // In read-only mode, OK just closes the window and reports no confirmation.
        if ( readOnly )
        {
            exit(false);
            return;
        }

        // A null result means the fields are valid and the dialog is accepted; any message keeps
        // the dialog open behind a modal error window.
        String errMsg = pnlProgramEditor.check(); // проверить поля и выдать сообщение, если поля некорректны
        if (errMsg!=null)
        {
            new MessageWindow( (Frame)null /*parentWindow*/, "Error", true /*modal*/, errMsg ).setVisible(true);
            return;
        }
        accept();
    }

    private void btnCancel_actionPerformed(ActionEvent e)
    {
        cancel();
    }

    private void pnlProgramEditor_actionPerformed(ActionEvent e)
    {
        btnOK_actionPerformed(null);
    }

    private void btnOK_keyTyped(KeyEvent e)
    {
        // Enter typed on the focused OK button acts as a click.
        if (e.getKeyChar()==KeyEvent.VK_ENTER)
            btnOK_actionPerformed(null);
    }

    private void btnCancel_keyTyped(KeyEvent e)
    {
        // Enter typed on the focused Cancel button cancels, just as a click would.
        if (e.getKeyChar()==KeyEvent.VK_ENTER)
            btnCancel_actionPerformed(null);
    }

    private void keyTyped(KeyEvent e)
    {
    }

    private void keyPressed(KeyEvent e)
    {
        final int keyCode = e.getKeyCode();
        final int modifiers = e.getModifiersEx();
        
        // Modifiers must match exactly: Esc alone or Alt-F4 cancels, while Shift-Esc or
        // Ctrl-Alt-F4 does nothing here.
        if ( keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 || keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK)
        {
            cancel();
            e.consume();
        }
        else if ( ! readOnly && keyCode == KeyEvent.VK_ENTER && modifiers == InputEvent.CTRL_DOWN_MASK)
        {
            // Ctrl-Enter runs the same check as the OK button; it is skipped in read-only mode.
            btnOK_actionPerformed(null);
            e.consume();
        }
    }

    private void keyReleased(KeyEvent e)
    {
    }

    @Override
    protected void finalize() throws Throwable
    {
        // In debug mode, reports when the dialog is garbage collected.
        if ( DebugParam.debug )
        {
            // сообщаем только для самого этого класса, не для наследников
            if ( getClass().getName().equals(ProgramEditorDialog.class.getName()) )
                Util.showMsg( getClass().getName() + " --> GC");
        }
        super.finalize();
    }
}
