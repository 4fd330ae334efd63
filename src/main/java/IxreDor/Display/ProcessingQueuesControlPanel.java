package IxreDor.Display;

import General.EventEnabledPanel;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.ProcessingQueueEvent;
import IxreDor.Control.ProcessingQueueListener;
import IxreDor.IxreDor_ControlPar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

/**********************************************************************
* This is the panel that is placed in ProcessingQueuesControlFrame.
* Contains processing queue panels for all data producing,
* non-housekeeping operations.
*
**********************************************************************/
@SuppressWarnings("serial")
public class ProcessingQueuesControlPanel extends EventEnabledPanel
{
    private IxreDor_ControlPar cp;
    private int numberOfOperations;                 // the number of IxreDor operations.
    ProcessingQueueListener listener;
    private boolean listenerAdded = false;          // true if listener is added to cp
    /**
     * Entries stay null for opcodes that get no panel.
     */
    private ProcessingQueuePanel[] processingQueuePanels;  // the index is the operation code.

    /**
     * Constructs display of processing queues for operator.
     * @param cp instance of IxreDor_ControlPar.
     */
    public ProcessingQueuesControlPanel(IxreDor_ControlPar cp)
    {
        super();
        this.cp = cp;
        numberOfOperations = Const.getNumberOfOperations();
        jbInit();
        // The listener is created but not registered here. startMonitor registers it.
        listener = new ProcessingQueueListener()
        {
            public void stateChanged(ProcessingQueueEvent e)
            {
                refresh(e);
            }
        };
    }

    private void jbInit()
    {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(boxLayout);
        processingQueuePanels = new ProcessingQueuePanel[numberOfOperations];
        for(int i = 0; i < numberOfOperations; i++)
        {
            // Panels are created only for data producing, non-housekeeping opcodes, matching the
            // checks in ProcessingQueuePanel.
            if((AllProcSteps.getOpProduceData(i)) && !AllProcSteps.getOpHousekeepingData(i))
            {
                processingQueuePanels[i] = new ProcessingQueuePanel(cp, i);
                add(processingQueuePanels[i]);
            }
        }
    }

    /**
     * Begin monitoring of queue sizes in cp and displaying them in panel.
     * Does nothing if monitoring began already and is not stopped.
     */
    public synchronized void startMonitor()
    {
        // The flag keeps the same listener from being registered twice with cp.
        if(listenerAdded) return; // monitoring began already.

        cp.addProcessingQueueListener(listener);
        listenerAdded = true;
    }

    /**
     * Stops monitoring, if already started. Does nothing if not started.
     */
    public synchronized void stopMonitor()
    {
        if(!listenerAdded) return; // monitoring was not started.
        cp.removeProcessingQueueListener(listener);
        listenerAdded = false;
    }

    private void refresh(ProcessingQueueEvent e)
    {
        int opCode = e.getOpCode();
        // Events for opcodes without a panel are ignored, which keeps the lookup away from null
        // array entries.
        if((AllProcSteps.getOpProduceData(opCode)) && !AllProcSteps.getOpHousekeepingData(opCode))
        {
            processingQueuePanels[opCode].refresh(e.getQueueSize());
        }
    }

}
