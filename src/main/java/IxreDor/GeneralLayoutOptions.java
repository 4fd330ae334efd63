/*
 * Holds the screen rectangles of the application's windows, including one rectangle for each data
 * operation's hot control-data window, and loads and saves them through ApplicationProperties. The
 * data operation codes and their mnemonics are fixed once per class load. The mnemonics both name
 * the per-operation property keys and locate a rectangle in getHotControlDataFrame. set, clone and
 * equals dereference every rectangle they copy or compare, so those rectangles must be non-null
 * first. In an offline environment, only the ionogram, echogram, info, system info and thread info
 * frames are read, written and compared.
 */
package IxreDor;

import General.AbstractLayoutOptions;
import General.ApplicationProperties;
import General.Search;

import java.awt.Rectangle;

public class GeneralLayoutOptions extends AbstractLayoutOptions
{
    /**
     * Read once at class load from Const.getCP(); the array's length fixes the size of
     * hotControlDataFrame.
     */
    private static final int[] DATA_OPERATION_IDENTS = Const.getCP().getDataOperations();
    private static final int   NUMBER_OF_DATA_OPERATIONS = DATA_OPERATION_IDENTS.length;
    /**
     * Filled in the static block below, at the same index as the operation code each mnemonic
     * belongs to.
     */
    private static final String[] DATA_OPERATION_MNEMONICS = new String[NUMBER_OF_DATA_OPERATIONS];
    
    private Rectangle mainFrame;
    private Rectangle groupDataFrame;
    private Rectangle hkHeaderFrame;
    private Rectangle developmentFrame;
    private Rectangle echogramFrame;
    /**
     * One rectangle per data operation, at that operation's index in DATA_OPERATION_IDENTS.
     */
    private Rectangle[] hotControlDataFrame;
    private Rectangle ionogramFrame;
    private Rectangle progSchedErrorsFrame;
    private Rectangle infoFrame;
    private Rectangle systemInfoFrame;
    private Rectangle threadInfoFrame;
    private Rectangle processingQueuesFrame;

    /**
     * Static initializers run in textual order, so DATA_OPERATION_IDENTS and the mnemonic array
     * already exist when this block runs.
     */
    static
    {
        for (int i = 0; i < NUMBER_OF_DATA_OPERATIONS; i++)
            DATA_OPERATION_MNEMONICS[i] = AllProcSteps.getOpMnem(DATA_OPERATION_IDENTS[i]);
    }

    public GeneralLayoutOptions()
    {
        // The prefix is handed to the superclass; set copies it and, outside the offline
        // environment, equals compares it.
        super("");
    }

    public GeneralLayoutOptions(String prefix)
    {
        super(prefix);
    }

    @Override
    public void setDefaults()
    {
        // Each rectangle is passed to the superclass setDefaults and replaced by what it returns.
        mainFrame = setDefaults(mainFrame);
        groupDataFrame = setDefaults(groupDataFrame);
        hkHeaderFrame = setDefaults(hkHeaderFrame);
        developmentFrame = setDefaults(developmentFrame);
        // The array is created only once, so a later call reuses it and passes each existing
        // element on.
        if (hotControlDataFrame == null) hotControlDataFrame = new Rectangle[NUMBER_OF_DATA_OPERATIONS];
        for (int i = 0; i < NUMBER_OF_DATA_OPERATIONS; i++)
            hotControlDataFrame[i] = setDefaults(hotControlDataFrame[i]);
        progSchedErrorsFrame = setDefaults(progSchedErrorsFrame);
        processingQueuesFrame = setDefaults(processingQueuesFrame);
        ionogramFrame = setDefaults(ionogramFrame);
        echogramFrame = setDefaults(echogramFrame);
        infoFrame = setDefaults(infoFrame);
        systemInfoFrame= setDefaults(systemInfoFrame);
        threadInfoFrame= setDefaults(threadInfoFrame);
    }

    @Override
    public void get(ApplicationProperties properties)
    {
        // Frames of the online-only views are skipped in the offline environment; the remaining
        // five are handled in both environments.
        if (!Const.getCP().isOfflineEnv())
        {
            get(properties, "MainFrame", mainFrame);
            get(properties, "GroupDataFrame", groupDataFrame);
            get(properties, "HKHeaderFrame", hkHeaderFrame);
            get(properties, "DevelopmentFrame", developmentFrame);
            // The key is the operation's mnemonic plus a fixed suffix, giving one property per
            // data operation.
            for (int i = 0; i < NUMBER_OF_DATA_OPERATIONS; i++)
                get(properties, DATA_OPERATION_MNEMONICS[i]+"_HotControlDataFrame", hotControlDataFrame[i]);
            get(properties,"ProgSchedErrorsFrame",progSchedErrorsFrame);
            get(properties,"ProcessingQueuesFrame",processingQueuesFrame);
        }
        get(properties,"IonogramFrame",ionogramFrame);
        get(properties,"EchogramFrame",echogramFrame);
        get(properties,"InfoFrame",infoFrame);
        get(properties,"SystemInfoFrame",systemInfoFrame);
        get(properties,"ThreadInfoFrame",threadInfoFrame);
    }

    @Override
    public void put(ApplicationProperties properties)
    {
        // Uses the same keys and the same offline split as get, so whatever put writes, get reads
        // back.
        if (!Const.getCP().isOfflineEnv())
        {
            put(properties, "MainFrame", mainFrame);
            put(properties, "GroupDataFrame", groupDataFrame);
            put(properties, "HKHeaderFrame", hkHeaderFrame);
            put(properties, "DevelopmentFrame", developmentFrame);
            for (int i = 0; i < NUMBER_OF_DATA_OPERATIONS; i++)
                put(properties, DATA_OPERATION_MNEMONICS[i]+"_HotControlDataFrame", hotControlDataFrame[i]);
            put(properties,"ProgSchedErrorsFrame",progSchedErrorsFrame);
            put(properties,"ProcessingQueuesFrame",processingQueuesFrame);
        }
        put(properties,"IonogramFrame",ionogramFrame);
        put(properties,"EchogramFrame",echogramFrame);
        put(properties,"InfoFrame",infoFrame);
        put(properties,"SystemInfoFrame",systemInfoFrame);
        put(properties,"ThreadInfoFrame",threadInfoFrame);
    }

    /**
     * Copies values into this object's existing rectangles with setRect instead of replacing them,
     * so a Rectangle returned earlier by a getter shows the new values.
     */
    public void set(GeneralLayoutOptions options)
    {
        prefix = options.prefix;
        mainFrame.setRect(options.mainFrame);
        groupDataFrame.setRect(options.groupDataFrame);
        hkHeaderFrame.setRect(options.hkHeaderFrame);
        developmentFrame.setRect(options.developmentFrame);
        for (int i = 0; i < NUMBER_OF_DATA_OPERATIONS; i++)
            hotControlDataFrame[i].setRect(options.hotControlDataFrame[i]);
        progSchedErrorsFrame.setRect(options.progSchedErrorsFrame);
        processingQueuesFrame.setRect(options.processingQueuesFrame);
        ionogramFrame.setRect(options.ionogramFrame);
        echogramFrame.setRect(options.echogramFrame);
        infoFrame.setRect(options.infoFrame);
        systemInfoFrame.setRect(options.systemInfoFrame);
        threadInfoFrame.setRect(options.threadInfoFrame);
    }

    @Override
    public Object clone()
    {
        try
        {
            // super.clone() shares the rectangle references with this object. clone() gives the
            // copy its own rectangles and array, each a copy of this object's.
            GeneralLayoutOptions options = (GeneralLayoutOptions)super.clone();
            options.mainFrame = new Rectangle(mainFrame);
            options.groupDataFrame = new Rectangle(groupDataFrame);
            options.hkHeaderFrame = new Rectangle(hkHeaderFrame);
            options.developmentFrame = new Rectangle(developmentFrame);
            options.hotControlDataFrame = new Rectangle[NUMBER_OF_DATA_OPERATIONS];
            for (int i = 0; i < NUMBER_OF_DATA_OPERATIONS; i++)
                options.hotControlDataFrame[i] = new Rectangle(hotControlDataFrame[i]);
            options.progSchedErrorsFrame = new Rectangle(progSchedErrorsFrame);
            options.processingQueuesFrame = new Rectangle(processingQueuesFrame);
            options.ionogramFrame = new Rectangle(ionogramFrame);
            options.echogramFrame = new Rectangle(echogramFrame);
            options.infoFrame = new Rectangle(infoFrame);
            options.systemInfoFrame = new Rectangle(systemInfoFrame);
            options.threadInfoFrame = new Rectangle(threadInfoFrame);
            return options;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new InternalError(ex);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        // The five frames used in both environments are compared first; offline, nothing else is
        // compared.
        if (obj != null && obj instanceof GeneralLayoutOptions)
        {
            GeneralLayoutOptions options = (GeneralLayoutOptions)obj;
            result = ionogramFrame.equals(options.ionogramFrame) &&
                     echogramFrame.equals(options.echogramFrame) &&
                     infoFrame.equals(options.infoFrame) &&
                     systemInfoFrame.equals(options.systemInfoFrame) &&
                     threadInfoFrame.equals(options.threadInfoFrame);
            if (!result || Const.getCP().isOfflineEnv())
                return result;
            // Online, the prefix, the other frames and every hot control-data frame must also
            // match.
            result = prefix.equals(options.prefix) &&
                     mainFrame.equals(options.mainFrame) &&
                     groupDataFrame.equals(options.groupDataFrame) &&
                     hkHeaderFrame.equals(options.hkHeaderFrame) &&
                     developmentFrame.equals(options.developmentFrame) &&
                     progSchedErrorsFrame.equals(options.progSchedErrorsFrame) &&
                     processingQueuesFrame.equals(options.processingQueuesFrame);
            if (!result)
                return result;
            // Stops at the first per-operation frame that differs.
            for (int i = 0; i < NUMBER_OF_DATA_OPERATIONS; i++)
                if (!hotControlDataFrame[i].equals(options.hotControlDataFrame[i]))
                {
                    result = false;
                    break;
                }
        }
        return result;
    }

    public Rectangle getMainFrame()
    {
        return mainFrame;
    }

    public Rectangle getGroupDataFrame()
    {
        return groupDataFrame;
    }

    public Rectangle getHKHeaderFrame()
    {
        return hkHeaderFrame;
    }

    public Rectangle getDevelopmentFrame()
    {
        return developmentFrame;
    }

    /**
     * Looks up the operation by mnemonic; an unknown mnemonic returns null instead of a rectangle.
     */
    public Rectangle getHotControlDataFrame(String mnem)
    {
        int index = Search.scanStr(DATA_OPERATION_MNEMONICS, mnem);
        if (index>=0)
            return hotControlDataFrame[index];
        return null;
    }

    public Rectangle getIonogramFrame()
    {
        return ionogramFrame;
    }

    public Rectangle getEchogramFrame()
    {
        return echogramFrame;
    }

    public Rectangle getProgSchedErrorsFrame()
    {
        return progSchedErrorsFrame;
    }

    public Rectangle getInfoFrame()
    {
        return infoFrame;
    }

    public Rectangle getSystemInfoFrame()
    {
        return systemInfoFrame;
    }

    public Rectangle getThreadInfoFrame()
    {
        return threadInfoFrame;
    }
    public Rectangle getProcessingQueuesFrame()
    {
        return processingQueuesFrame;
    }
}
