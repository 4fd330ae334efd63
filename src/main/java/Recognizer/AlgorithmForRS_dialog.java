/*
 * Modal dialog that wraps an AlgorithmForRS_panel with OK and Cancel buttons, which only hide the
 * dialog and record the choice in the ok flag. After the dialog closes, the caller calls ok(),
 * which on acceptance copies the panel's algorithm list and properties into the public algorithmRS
 * and algorithmRsProperties fields. loadRsConfiguration takes the same route without showing the
 * dialog: the panel reads the file, the flag is set and ok() fills the fields.
 */
package Recognizer;

import ARTIST.TraceClassificator;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**  Shell for main AlgorithmForRS_panel */

public class AlgorithmForRS_dialog extends JDialog 
 { // Data members
   /**
    * Choice made by the last button press; cleared again at the end of construction.
    */
   private boolean ok = false;
   /**
    * Left unset until ok() is called after an accepted choice.
    */
   public String[] algorithmRS;
   public String[] algorithmRsProperties;
   private final AlgorithmForRS_panel pnlARS;   
   // -----------------------------------------------------------------------
   private JPanel pnlMain = new JPanel();
   private BorderLayout borderLayout = new BorderLayout();
   private JPanel pnlControl = new JPanel();
   private JButton btnOK = new JButton();
   private JButton btnCancel = new JButton();
   //>>>>>>>>>>>>>>>>>>>Constructors
   public AlgorithmForRS_dialog (Frame frame, String[] allRS, String[] selectedRS, 
                                 String[] algorithmRsProperties, TraceClassificator tc)
    { super(frame, "Options", true);
      pnlARS = new AlgorithmForRS_panel(frame, allRS, selectedRS, algorithmRsProperties, tc);
 	  guiInit(); 
	  pack(); 
	  Dimension dim = getSize();
	  // Adds 30 pixels to the packed width and height as a margin around the panel.
	  setSize(dim.width + 30, dim.height + 30);
      Draw.centerPosition(this, frame);
	  ok = false;
    } 
   //>>>>>>>>>>>>>>>>>>>Methods   
   private void guiInit() 
    { // Layout
      pnlMain.setLayout(borderLayout);
      // Buttons
      btnOK.setText("OK");
      btnOK.addActionListener(new ActionListener()     
       { public void actionPerformed(ActionEvent ev)
          { btnOK_actionPerformed(ev); }  });    
      btnCancel.setText("Cancel");
      btnCancel.addActionListener(new ActionListener()     
       { public void actionPerformed(ActionEvent ev)
           { btnCancel_actionPerformed(ev); }  }); 
      pnlControl.add(btnOK);   pnlControl.add(btnCancel); 
      pnlMain.add(pnlARS, BorderLayout.CENTER);
      pnlMain.add(pnlControl, BorderLayout.SOUTH);      
      getContentPane().add(pnlMain);     
    }    
   public void setInitialAtributes (String className, String contentName)
    { pnlARS.setInitialAtributes(className, contentName); }
   public void setRslPath (String s) { pnlARS.path = s; }
   public String getRslPath () { return(pnlARS.path); }
   private void btnOK_actionPerformed (ActionEvent e)
    { setVisible(false); ok = true; }
   private void btnCancel_actionPerformed (ActionEvent e)
    { setVisible(false); ok = false; }  
   /**
    * Reads the panel again on each call that returns true, so edits made in the panel since the
    * last call are picked up.
    */
   public boolean  ok ()
    { if (ok) // get and pack data so they can be used again
 	   { algorithmRS = pnlARS.getAlgorithmArray(); 
 	     algorithmRsProperties = pnlARS.getAlgorithmPropertiesArray(); }
      return(ok); }
   public boolean loadRsConfiguration (String filename)
    { if (!pnlARS.loadRsConfiguration(filename))     return(false);
      ok = true;   return(ok()); }     
}
