/*
 * Background thread that keeps the alert window on screen. Every 10 seconds it posts an AdjustTask
 * to the Swing event queue, and that task calls adjust() on the event thread. adjust() reads the
 * window position and compares it with the owner's width and height against the virtual screen
 * size from C. It moves the window only when an edge is out of range. The loop ends only when the
 * thread is interrupted, since the interrupt exits sleep and the catch then leaves run().
 */
package IxreDor.Control;

import General.C;

import javax.swing.SwingUtilities;

class AlertWindowPositionKeeper extends Thread
{
  final CommControl.AnnoyingAlertWindow  owner;

  AlertWindowPositionKeeper
    ( CommControl.AnnoyingAlertWindow owner )
      { super();
        this.owner = owner;
      }

  public void run()
  //***************
  {
      try
    {
      while  ( true )
      {
        sleep ( 10000 );
        // invokeLater makes getX/getY and setLocation run on the Swing event thread rather than on
        // this sleeping thread.
        SwingUtilities.invokeLater ( new AdjustTask ( this ) );
      }  // while true
    }
    catch ( InterruptedException ex ) {}
  }  // run

  // keeps the alert window inside the virtual screen
  final void adjust()
  //*****************
  {
    int      xPrew;
    int      yPrew;
    int      x;
    int      y;
    boolean  prep;

    x = xPrew = owner.win.getX();
    y = yPrew = owner.win.getY();
    prep      = false;
    // The x overflow is checked first, and each x branch also clamps y. Example: virtual size
    // 1920x1080, owner 400x300, window at (1700, -20). 1700+400 > 1920, so x becomes 1520, y
    // becomes 0, and the window moves.
    if  ( xPrew < 0 )
    {
      x = 0;
      prep = true;
      if  ( yPrew < 0 )
        y = 0;
      else
        if  ( yPrew + owner.height > C.getVirtScrSize().height )
          y = C.getVirtScrSize().height - owner.height;
    }
    else
      if  ( xPrew + owner.width > C.getVirtScrSize().width )
      {
        x = C.getVirtScrSize().width - owner.width;
        prep = true;
        if  ( yPrew < 0 )
          y = 0;
        else
          if  ( yPrew + owner.height > C.getVirtScrSize().height )
            y = C.getVirtScrSize().height - owner.height;
      }
      else
        if  ( yPrew < 0 )
        {
          y = 0;
          prep = true;
        }
        else
          if  ( yPrew + owner.height > C.getVirtScrSize().height )
          {
            y = C.getVirtScrSize().height - owner.height;
            prep = true;
          }

    // setLocation is skipped when the position is already inside, so a window in range is never
    // touched.
    if  ( prep )
    {
      owner.win.setLocation ( x, y );
    }  // if  adjusting
  }  // adjust

}  // class AlertWindowPositionKeeper
