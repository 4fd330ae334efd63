package IxreDor.Display;

import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**********************************************************************
* Panel that displays indicator showing current percentage of processing
* queue and textual information.
*
* The panel shows following information:
*  - textual opcode mnemonic of this panel's queue
*  - percentage of fill of the queue
*  - multi-color bar indicator showing the fill level borders
*    graphically.
*
**********************************************************************/
public class ProcessingQueuePanel extends JPanel
{
    private final static int H_GAP = 5;
    private final static int V_GAP = 0;
    private IxreDor_ControlPar cp;
    private int opCode;                  // data operation code that this panel monitors
    private String opMnem;               // mnemonic of the operation, to display as a header
    private int maxQueueSize;            // maximal size of the queue
    private int queueAlertSize;          // size when queue begins to be considered "alert"
    private int queueDangerousSize;      // size when queue begins to be considered "dangerous"

    private int queueSize = 0;           // the current size of this panel's queue op record.

    private JPanel pnlTextInfo = new JPanel();
    private QueueLevelBar queueLevelBar = new QueueLevelBar();
    private JLabel lblQueueMnemonic = new JLabel();
    private JLabel lblPercent = new JLabel();

    private boolean firstRefreshOccurred = false;
    private transient int prevQueueSizeForText = 0;
    private transient int prevQueueSizeForBar = 0;

    /**
     * Construct panel that monitors the queue size for specified operation code.
     * @param cp the IxreDor_ControlPar instance.
     * @param opCode the opcode of the operation that this panel will monitor.
     */
    public ProcessingQueuePanel(IxreDor_ControlPar cp, int opCode)
    {
        // consistency check:

        if((opCode < 0) || (opCode >= Const.getNumberOfOperations()))
        {
            throw new IllegalArgumentException("Illegal operaion code, " + opCode);
        }

        if(!AllProcSteps.getOpProduceData(opCode))
        {
            throw new IllegalArgumentException("Operation with code " + opCode + ", "
                                         + AllProcSteps.getOpName(opCode)
                                         + ", does not produce data");
        }

        if(AllProcSteps.getOpHousekeepingData(opCode))
        {
            throw new IllegalArgumentException("Operation with code " + opCode + ", "
                                         + AllProcSteps.getOpName(opCode)
                                         + ", is housekeeping operation");
        }

        this.cp = cp;
        this.opCode = opCode;
        opMnem = AllProcSteps.getOpMnem(opCode);
        // The result of this call is discarded.
        AllProcSteps.getOpName(opCode);
        maxQueueSize = cp.getProcessingQueueMaxSize(opCode);
        queueAlertSize = cp.getProcessingQueueAlertSize(opCode);
        queueDangerousSize = cp.getProcessingQueueDangerousSize(opCode);
        jbInit();
        // The panel starts from the queue's current size rather than from zero.
        synchedRefreshIt(cp.getProcessingQueueSize(opCode));
        firstRefreshOccurred = true;
    }

    private void jbInit()
    {
        lblQueueMnemonic.setText(opMnem + "-queue");
        lblPercent.setText("0%");
        pnlTextInfo.add(lblQueueMnemonic);
        pnlTextInfo.add(lblPercent);
        setLayout(new BorderLayout(H_GAP, V_GAP));
        add(pnlTextInfo, BorderLayout.CENTER);
        add(queueLevelBar, BorderLayout.SOUTH);
        // Gives the bar a fixed preferred height of 22 px, of which 3 px hold the level ticks.
        queueLevelBar.setPreferredSize(new Dimension(430, 22));
        // Only mouse movement updates the tooltip. Dragging leaves it unchanged.
        addMouseMotionListener
        (
            new MouseMotionListener()
            {
                public void mouseMoved(MouseEvent e)
                {
                    thisMouseMoved(e);
                }

                public void mouseDragged(MouseEvent e)
                {
                }
            }
        );
    }

    /**
     * Refresh this panel to display the latest size of processing queue.
     * @param newQueueSize the latest size of processing queue.
     */
    public void refresh(int newQueueSize)
    {
        // Before the constructor finishes, refreshes go through the synchronized path. After that,
        // they go straight to refreshIt.
        if(firstRefreshOccurred)
        {
            refreshIt(newQueueSize);
        }
        else
        {
            // this refresh is done from event listener, so we make it synchronized,
            // in order to avoid comodification of this instance when another refresh,
            // from the constructor, is already in progress.
            synchedRefreshIt(newQueueSize);
        }
    }

    private synchronized void synchedRefreshIt(int newQueueSize)
    {
        refreshIt(newQueueSize);
    }

    private void refreshIt(int newQueueSize)
    {
        // The first refresh with size 0 returns here, so the label keeps the "0%" set in jbInit.
        if(newQueueSize == queueSize)
        {
            // nothing changed - exit.
            return;
        }
        queueSize = newQueueSize;

        //=== refresh textual percent indicator, if necessary ===

        // queueSize and maxQueueSize here can be arbitrarily big, so multiplication can produce overflow.
        int percent = 100 * queueSize / maxQueueSize;
        // The text changes only when the whole-number percent changes, not on every size change.
        // Example: maxQueueSize 200 and sizes 3 then 4 both give 1%, so the label is left alone.
        if(percent != 100 * prevQueueSizeForText / maxQueueSize)
        {
            prevQueueSizeForText = queueSize;
            lblPercent.setText(percent + " %");
        }

        //=== refresh the bar indicator, if necessary ===
        int width = queueLevelBar.getSize().width;
        // The bar is repainted only when the filled pixel length would change. Example: width 400,
        // max 1000, sizes 5 and 7 both give 2 px, so no repaint is queued.
        if(width * queueSize / maxQueueSize != width * prevQueueSizeForBar / maxQueueSize)
        {
            prevQueueSizeForBar = queueSize;
            // revalidate and repaint on the event dispatch thread.
            SwingUtilities.invokeLater
            (
                new Runnable()
                {
                    public void run()
                    {
                        revalidate();
                        repaint();
                    }
                }
            );
        }
    }

    private void thisMouseMoved(MouseEvent e)
    {
        int level = queueLevelBar.getLevelNumber(e.getPoint().x);
        if(level == -1)
        {
            setToolTipText(null);
        }
        else
        {
            setToolTipText("" + level);
        }
    }

    /**
     * Indicator of record counts where the queue buffer has any
     * relevant importance for the operator (normal size, alert size of
     * dangerous size). The bar is outlined in blue, and the ranges are
     * colored with the system UNATTENDED, ATTENTION and ALERT colors.
     */
    @SuppressWarnings("serial")
    private class QueueLevelBar extends JPanel
    {
        //=== overrides ===

        public synchronized void paintComponent(Graphics gMaster)
        {
            // With no graphics context there is nothing to paint. Painting uses a copy of the
            // context so the quality settings do not leak back to the caller.
            if(gMaster == null) return;

            Graphics g = gMaster.create();
            Util.setQualityRendering(g);

            int width = getSize().width;
            int height = getSize().height;

            int tickLength = 3;
            int barHeight = height - tickLength;

            //=== draw border ===
            g.setColor(Color.BLUE);
            // The outline sits below the 3 px tick strip and is inset by one pixel so it stays
            // inside the component.
            g.drawRect(0, tickLength, width - 1, barHeight - 1);

            //=== fill the corresponding level ranges with their colors ===

            // first, draw the level range ticks above the bar:
            g.setColor(Const.UNATTENDED_OP_BGCOLOR);
            // The tick strip marks the normal, alert and dangerous ranges in full, whatever the
            // current queue size.
            g.fillRect(0, 0, width * queueAlertSize / maxQueueSize, tickLength);
            g.setColor(Const.ATTENTION_OP_BGCOLOR);
            g.fillRect(width * queueAlertSize / maxQueueSize, 0,
                       width * queueDangerousSize / maxQueueSize, tickLength);
            g.setColor(Const.ALERT_OP_BGCOLOR);
            g.fillRect(width * queueDangerousSize / maxQueueSize, 0,
                       width, tickLength);

            int startSize = 0;
            int tmpSize;
            int tmpX = 0;
            int tmpLength;

            //=== fill normal range from start to alert size ===
            g.setColor(Const.UNATTENDED_OP_BGCOLOR);
            // The bar is drawn as up to three consecutive segments. Each one is clipped to its
            // range's upper bound, and drawing stops once the cumulative size reaches queueSize.
            if(queueSize <= queueAlertSize) tmpSize = queueSize;
            else tmpSize = queueAlertSize;
            // length can be big, see if statement above, so following multiplication can produce overflow.
            tmpLength = width * tmpSize / maxQueueSize;
            g.fillRect(tmpX, tickLength, tmpLength, barHeight);
            startSize += tmpSize;
            // A queue that fits within the normal range draws only the first segment.
            if(startSize == queueSize) return;

            //=== fill range from alert size to dangerous size ===
            g.setColor(Const.ATTENTION_OP_BGCOLOR);
            if(queueSize <= queueDangerousSize) tmpSize = queueSize - startSize;
            else tmpSize = queueDangerousSize - startSize;
            // Each segment begins where the previous one ended in pixels, so rounding does not
            // leave gaps.
            tmpX += tmpLength;
            tmpLength = width * tmpSize / maxQueueSize; // can produce overflow, see comment above.
            g.fillRect(tmpX, tickLength, tmpLength, barHeight);
            startSize += tmpSize;
            if(startSize == queueSize) return;

            //=== fill range above dangerous size ===
            g.setColor(Const.ALERT_OP_BGCOLOR);
            tmpSize = queueSize - startSize;
            tmpX += tmpLength;
            tmpLength = width * tmpSize / maxQueueSize; // can produce overflow, see comment above.
            g.fillRect(tmpX, tickLength, tmpLength, barHeight);
        }

        private int getLevelNumber(int xPos)
        {
            Point loc = getLocation();
            Dimension dim = getSize();
            // The point is tested against this bar's bounds in the parent's coordinates. Outside
            // the bar, -1 means no level, and the tooltip is cleared.
            if((xPos < loc.x) || (xPos >= (loc.x + dim.width)))
            {
                return -1;
            }
            else
            {
                // maxQueueSize can be huge, produce overflow.
                return (maxQueueSize * (xPos - loc.x)) / dim.width;
            }
        }
    }
}
