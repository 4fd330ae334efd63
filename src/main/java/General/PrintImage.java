package General;

import java.awt.Frame;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * print Java 2d graphics panel.
 */
public class PrintImage extends Thread {

    private Frame           frame;
    private AbstractCanvas  canvas;   
    private boolean         silentPrinting = false;
    private boolean         finished;

    /**
     * Public constructor.
     * Default to an option to allow a pre-print configuration dialog, and not cause
     * printing with zero configuration possibilties.
     * @param  graphPanel canvas to print
     */
    public PrintImage(AbstractCanvas graphPanel){

        this.finished = false;
	this.canvas = graphPanel;
        this.silentPrinting = false;
        
	// The thread starts inside the constructor, so every field must be assigned before start().
	start();

    }


    /**
     * Public constructor.
     * pass the frame, so that when coming out of the print dialog, it can be brought to front
     * @param frame
     * @param graphPanel
     */
    public PrintImage( final Frame frame, final AbstractCanvas graphPanel ){
        this.frame = frame;
        this.finished = false;
        this.canvas = graphPanel;
        this.silentPrinting = false;
        // Fields are set first because run() may begin as soon as start() returns.
        start();
    }


    /**
     * Public constructor.
     * @param  graphPanel canvas to print
     * @param  silentPrinting print directly without showing the print dialog
     */
    public PrintImage(AbstractCanvas graphPanel, boolean silentPrinting){

        this.finished = false;
	this.canvas = graphPanel;
        this.silentPrinting = silentPrinting;
	start();

    }

    /**
     * send printer job to printer, or potentially to virtual printer
     */
    @Override
    public synchronized void run(){

        boolean ok;

        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this.canvas);
        ok = true;

        if(!this.silentPrinting){
            // printDialog returns false when the user cancels; nothing is printed then.
            ok = job.printDialog();
            if( frame != null ){
                // Bring the owner window back to front after the dialog closes.
                frame.toFront();
            }
        }

        if(ok){
            try {
              job.print();
            } catch (PrinterException ex) {
              // A failed job is only reported on stderr; finished is still set below.
              System.err.println(" Printer Job failed: " + ex.getMessage()); //NON-NLS
            }
        }
	// Set after printing, cancellation or a reported print failure alike.
	this.finished = true;
    }


    /**
     * finished status
     * @return true if finished
     */
    public boolean isFinished(){
	return(this.finished);
    }
}
