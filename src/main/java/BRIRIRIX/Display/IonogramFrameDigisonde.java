/*
 * Ionogram window that sets its title and supplies the Digisonde panel from createIonogramPanel;
 * in debug mode its finalizer reports collection of exact instances.
 */
package BRIRIRIX.Display;

import General.DebugParam;
import General.Util;

import IxreDor.Display.IonogramFrame;
import IxreDor.Display.IonogramPanel;
import IxreDor.IxreDor_ControlPar;

public class IonogramFrameDigisonde extends IonogramFrame
{
  public IonogramFrameDigisonde(IxreDor_ControlPar cp)
  {
    super(cp);
    setTitle("Ionogram data display");
  }

  protected IonogramPanel createIonogramPanel()
  {
    return new IonogramPanelDigisonde(this, cp);
  }

  protected void finalize() throws Throwable
  {
    // The class-name comparison skips the message for subclasses.
    if (DebugParam.debug)
    if (this.getClass().getName().equals(IonogramFrameDigisonde.class.getName()))
      Util.showMsg(this.getClass().getName() + " --> GC");
    super.finalize();
  }
}
