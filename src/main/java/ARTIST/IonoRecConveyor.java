/*
 * Drives ionogram trace recognition one stage per nextStep call, for interactive stepping or batch
 * runs. An optional spread F detection pass first picks a recognizer configuration file. The
 * selected recognition steps are then created by class name and chained, each step's output
 * content becoming the next step's input. The chain runs for the O channel and then for X, hands
 * the resulting traces to the trace classificator, and a unipolarization result reruns everything
 * on the combined channel. The fields stepNumber, polarization and classificationStepNumber, plus
 * several shown-once flags, carry progress between calls, so startOver must come before the first
 * nextStep.
 */
package ARTIST;

import EllaLia.RS_Anna;

import CyvaVo.PolarizationFilter;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.Util;

import Recognizer.AlgorithmForRS_panel;
import Recognizer.Content;
import Recognizer.Dot;
import Recognizer.Dots;
import Recognizer.RS_AvTrendFilter;
import Recognizer.RS_AverageFilter;
import Recognizer.RS_Chord;
import Recognizer.RS_Clusterer;
import Recognizer.RS_CollectTraces;
import Recognizer.RS_CombineSegments_StraightGap;
import Recognizer.RS_EdgeDetector_A45;
import Recognizer.RS_EdgeDetector_A45Duo;
import Recognizer.RS_EdgeDetector_Valley;
import Recognizer.RS_FirstEdge;
import Recognizer.RS_Histogram;
import Recognizer.RS_KeepAllEdge;
import Recognizer.RS_MaxEdge;
import Recognizer.RS_MedianFilter;
import Recognizer.RS_OnlyOneMaxEdge;
import Recognizer.RS_PresetHorisontal;
import Recognizer.RS_PresetRandom;
import Recognizer.RS_PresetVertical;
import Recognizer.RS_SegmentsBuilder_MultipleMembership;
import Recognizer.RS_SegmentsBuilder_RemoveDuplicates;
import Recognizer.RecognitionStep;

import java.awt.Frame;
import java.io.File;

public class IonoRecConveyor extends RecognitionStep implements IonogramRecognizer{

    private static final String NAME = "IonoRecConveyor";
    private static final String DEFAULT_RECOGNIZER_NAME = "ConveyorTraceRecognizer";
    private static final File CONFIG_DIR = new File(CommonConst.getShareResourcesDir(), "AR5config");

    /**
     * When true, the classificator advances one step per nextStep call in step mode; otherwise it
     * runs to completion within one call.
     */
    private boolean stepModeClassification = true;
    /**
     * spreadFdetectorEnabled is the setting; runSpreadFdetection is the per-run flag that
     * startOver copies from it and identifySpreadCondition clears.
     */
    private boolean spreadFdetectorEnabled = true;
    private boolean runSpreadFdetection = true;
    private boolean runPostAnalysisWithPGH = true;
    private IonogramImageArtist ionogramImage;
    private PolarizationFilter polFilter;
    // registered recognizer algorithms
    public final String[] allRS = {
            RS_SetupIonogram.class.getName(),
            RS_RemoveMultiples.class.getName(),
            RS_RemoveNotVertical.class.getName(),
            RS_RemoveVertical.class.getName(),
            RS_RemoveLeakages.class.getName(),
            RS_RemoveSpikes.class.getName(),
            RS_FillSmallHoles.class.getName(),
            RS_Ionogram2Image.class.getName(),
            RS_MedianFilter.class.getName(),
            RS_AverageFilter.class.getName(),
            RS_AvTrendFilter.class.getName(),
            RS_FirstEdge.class.getName(),
            RS_MaxEdge.class.getName(),
            RS_OnlyOneMaxEdge.class.getName(),
            RS_KeepAllEdge.class.getName(),
            RS_EdgeDetector_Valley.class.getName(),
            RS_EdgeDetector_A45.class.getName(),
            RS_EdgeDetector_A45Duo.class.getName(),
            RS_Histogram.class.getName(),
            RS_Chord.class.getName(),
            RS_PresetRandom.class.getName(),
            RS_PresetHorisontal.class.getName(),
            RS_PresetVertical.class.getName(),
            RS_Anna.class.getName(),
            RS_Clusterer.class.getName(),
            RS_SegmentsBuilder_RemoveDuplicates.class.getName(),
            RS_SegmentsBuilder_MultipleMembership.class.getName(),
            RS_CombineSegments_StraightGap.class.getName(),
            RS_CollectTraces.class.getName()
    };
    // names and properties of selected recognizers
    public String[] selectedRsNames;
    /**
     * Parallel to selectedRsNames: entry i is the property string given to step i when that step
     * is first created.
     */
    public String[] selectedRsPropertyStrings;

    /**
     * Index-aligned with selectedRsNames; initRSObjects replaces it with an empty array whenever
     * the name list changes, so cached instances never belong to an older configuration.
     */
    private RecognitionStep[] selectedRsObj;  // instances of selected recognizers, created on demand
    private String classificatorPropertyString; // classificator settings

    private IonogramContent ionogramContent = new IonogramContent();
    /**
     * 0 selects the O channel, 1 the X channel and 3 the combined O+X rerun; it also picks the O,
     * X or B letter in step titles.
     */
    private int polarization = 0;
    TraceClassificator traceClassificator = new TC_PACIFIC_OX();
    private SpreadFdetector spreadFdetector = new SpreadFdetector();
    public SourcesList sl;
    private boolean dataAreEditable;
    private RecognitionStep step;
    /**
     * True when the step at stepNumber must be fetched, given fresh input and restarted before its
     * next call; false while a stepped algorithm is still part-way through.
     */
    private boolean newStep = true;
    /**
     * 0 while classification is still running, 1 once it has finished and the result display
     * stages may run.
     */
    private int classificationStepNumber;
    private boolean basicResultsShown;
    private boolean auroralResultsShown;
    private boolean pghAnalysisDone;
    /**
     * Set when a dot-producing step found more dots than cp.getMaxDotCountForAnna(); it makes
     * SetupIonogram raise the noise threshold on the restarted chain.
     */
    private boolean annaOverloadCondition;
    /**
     * Found dot count divided by the allowed maximum; read only while annaOverloadCondition is
     * set.
     */
    private double annaOverloadRatio = 1.0;
    private final Artist_ControlPar cp;

    private AlgorithmForRS_panel panelARS;

    /**
     * Order matters: loadParameters fills selectedRsNames and the property strings, which the
     * panel and initRSObjects then read.
     */
    public IonoRecConveyor(String hostName, Artist_ControlPar cp) {
        setHostName(hostName);
        loadParameters();
        initializeStepPanelWindow();
        initRSObjects();
        this.cp = cp;
        this.spreadFdetectorEnabled = cp.spreadFdetector;
        polFilter = new PolarizationFilter();
    }

    public void initRSObjects()
    {
        // Sized from the current name list; every slot starts null, so each step is created lazily
        // on first use.
        selectedRsObj = new RecognitionStep[selectedRsNames.length];
    }

    public void setFixThresholder(boolean use){}
    public void setFixRecognizer(boolean use){}

    public String getStepFullName()
    {
        return DEFAULT_RECOGNIZER_NAME;
    }

    public String getInputContentClassName() { return ""; }

    public String getOutputContentClassName() { return ""; }

    public void setHostFrame(Frame frame)
    {
        hostFrame = frame;
    }

    private String getFullName()
    {
        return hostName + "_" + NAME;
    }

    public String getParamDesc()
    {
        return null;
    }

    public void loadParameters()
    {
        // Without the ini file the defaults below stay: the current names, and one empty property
        // string per name.
        if(new File(iniFileName).exists())
            properties.load();
        selectedRsNames = properties.get("selRS", selectedRsNames);
        selectedRsPropertyStrings = new String[selectedRsNames.length];
        for(int i = 0; i < selectedRsNames.length; i++)
            selectedRsPropertyStrings[i] = "";
        selectedRsPropertyStrings = properties.get("selRsProp", selectedRsPropertyStrings);
        // classificator settings
        classificatorPropertyString = properties.get("Classificator", classificatorPropertyString);
        // Without stored classificator settings, the uncertainty values are reset instead of
        // loaded.
        if(classificatorPropertyString != null)
            traceClassificator.setPropertyString(classificatorPropertyString);
        else
            traceClassificator.results.uncertainties.reset();
        traceClassificator.setHostFrame(hostFrame);
    }

    public void saveParameters()
    {
        // Clearing first means only the keys selRS, selRsProp and Classificator are written.
        properties.clear();
        properties.put("selRS", selectedRsNames);
        properties.put("selRsProp", selectedRsPropertyStrings);
        properties.put("Classificator",traceClassificator.getPropertyString());
        properties.save();
    }

    /**
     * Copies this conveyor's run modes onto a recognizer step and gives it the host name
     * hostName_IonoRecConveyor; it is called before every nextStep of the step, because the modes
     * can change between calls.
     */
    private void propagateParametersToRecognitionStep(RecognitionStep step)
    {
         if(step == null)
             return;
        step.setHostName(getFullName());
        step.setHostFrame(hostFrame);
        step.setBatchMode(batchMode);
        step.setConsoleMode(consoleMode);
        step.setStepMode(stepMode);
        step.setVerboseOption(verboseOption);
    }

    private void initializeStepPanelWindow()
    {
        // The panel holds the selection and later loads the .RSL configuration files for
        // loadRecognizerSettings; it stays hidden here.
        panelARS = new AlgorithmForRS_panel(null, allRS,
                    selectedRsNames, selectedRsPropertyStrings, traceClassificator);
        panelARS.setInitialAtributes("Initial input", "ARTIST.IonogramContent");
        panelARS.setVisible(false);
    }

    public String getStepShortName()
    {
        return getName();
    }

    public String getName()
    {
        return NAME;
    }

    public Dots getDots() { return null; }

    public int getQtyOfDotsPattern() { return 0; }

    public Dot[] getDotsPattern(int i) { return null; }

    /**
     * The classificator gets the same sources and the result of getDots, which is null in this
     * class.
     */
    public void setSourcesList(SourcesList SL)
    {
        sl = SL;
        traceClassificator.setSourcesList(SL);
        traceClassificator.setDots(getDots());
    }

    public void setIonogramImage(IonogramImageArtist img)
    {
        ionogramImage = img;
    }

    public boolean dataEditable() { return dataAreEditable; }

    /**
     * Returns the conveyor to its first stage: spread F detection runs again only when enabled,
     * the polarization goes back to O, and the three shown-once flags are cleared.
     */
    public void startOver()
    {
        super.startOver();
        newStep = true;
        classificationStepNumber = 0;
        traceClassificator.startOver();
        if(!consoleMode && verboseOption)
        {
            // Only in GUI verbose mode is the image bound to the shared content and the current
            // ionogram.
            ionogramImage.setContent(ionogramContent);
            ionogramContent.setIonogram(sl.II);
            ionogramContent.setPolarizationFilter(polFilter);
        }
        runSpreadFdetection = spreadFdetectorEnabled;
        // The level stays 9 unless spread F detection later replaces it with the detected
        // category.
        sl.SC.setSpreadFlevel(9);
        polarization = 0;
        basicResultsShown = false;
        auroralResultsShown = false;
        pghAnalysisDone = false;
    }

    /**
     * Uses stepNumber 0 up to totalSteps-1 for the core recognizer and anything beyond that for the
     * classificator. Spread F detection takes a call of its own before step 0, and its result may
     * replace the selected recognizer list.
     */
    public boolean nextStep()
    {
        int totalSteps = selectedRsNames.length;
        // identifySpreadCondition clears runSpreadFdetection, so detection runs once per
        // startOver.
        if(stepNumber == 0 && runSpreadFdetection)
            return identifySpreadCondition();
        
        // The chain input is reset to the raw ionogram content at the start of every pass: O, X,
        // the combined rerun and any ANNA overload restart.
        if(stepNumber == 0)
        {
            inputContent = ionogramContent;
            ((IonogramContent)inputContent).setPolarizationFilter(polFilter);
            ((IonogramContent)inputContent).setIonogram(sl.II);
            // After the O pass sets polarization to 1 and stepNumber to 0, this selects the X
            // channel for the second pass.
            if(polarization == 0)
                polFilter.setOChannel();
            else if(polarization == 1)
                polFilter.setXChannel();
            else
                polFilter.setOXChannel();
        }
        if(stepNumber < totalSteps) // running CORE recognizer
        {
            if(!runNextRecognitionStep())
                return false;
            String className = inputContent.getClass().getName();
            // Passes switch only when the last step yields Recognizer.Traces; otherwise stepNumber
            // already equals totalSteps and the next call goes straight to the classificator.
            if(stepNumber == totalSteps && className.equals("Recognizer.Traces"))
            {
                if(polarization == 0)
                {
                    setOrdinaryTraces((Recognizer.Traces)inputContent);
                    polarization = 1;
                    // Restarts the chain for the X pass, keeping stepNumber below totalSteps so
                    // the classificator is not reached yet.
                    stepNumber = 0;
                }else
                {
                    if(polarization == 1)
                    {
                        setExtraordinaryTraces((Recognizer.Traces)inputContent);
                        // stepNumber becomes totalSteps+1, which still sends later calls to the
                        // classificator branch.
                        stepNumber++;
                    }
                    if(polarization == 3)
                    {
                        setOrdinaryTraces((Recognizer.Traces)inputContent);
                        // The combined pass feeds every trace in as ordinary and leaves the
                        // extraordinary set empty.
                        setExtraordinaryTraces((Recognizer.Traces)null);
                        stepNumber++;
                    }
                }
            }
            // Editing is allowed only while the current content is still the raw ionogram.
            dataAreEditable = inputContent instanceof IonogramContent;
            return true;
        }else // running CLASSIFICATOR
        {
            if(classificationStepNumber == 0) // run classification steps
            {
                // In stepping mode each call advances the classificator once, and
                // classificationStepNumber becomes 1 only when it reports no further step.
                if(stepModeClassification)
                {
                    traceClassificator.setSteppingMode(stepMode);
                    if(!traceClassificator.nextStep())
                        classificationStepNumber++;
                }else
                {
                    while(traceClassificator.nextStep());
                    classificationStepNumber++;
                }
            }
            inputContent = traceClassificator.getOutputContent();
            draw(traceClassificator.getStepFullName(((TraceClassificatorContent)inputContent).stepNumber()), inputContent);
            // This happens at most once per startOver: after the switch polarization is 3, so a
            // second unipolarization result falls through to the display stages.
            if(classificationStepNumber == 1 && traceClassificator.results.unipolarization
                    && polarization != 3)
            {   // repeat recognition and classification with both polarizations combined
                polarization = 3;
                // restart CORE recognizer
                stepNumber = 0;
                traceClassificator.startOver();
                traceClassificator.results.unipolarization = true;
                classificationStepNumber = 0;
                return true;
            }
            // show auroral E if present
            if(classificationStepNumber == 1)
            {
                // Each display stage below takes a call of its own; without an image the basic
                // stage is only marked done, and the same call goes on to the auroral check.
                if(!basicResultsShown)
                {
                    basicResultsShown = true;
                    if(ionogramImage != null)
                    {
                        polFilter.setOXChannel();
                        ionogramImage.showAuroral = false;
                        draw("Standard traces for E and F layers", null);
                        return moreClassificationSteps();
                    }
                }
                if(!auroralResultsShown)
                {
                    auroralResultsShown = true;
                    if(sl.SC.Ea() && ionogramImage != null)
                    {
                        ionogramImage.showAuroral = true;
                        draw("Traces for E-auroral layer", null);
                        ionogramImage.showAuroral = false;
                        return moreClassificationSteps();
                    }
                }
                // The PGH adjustment is marked done even when it is disabled or unavailable, so it
                // is never retried.
                if(!pghAnalysisDone)
                {
                    pghAnalysisDone = true;
                    if(runPostAnalysisWithPGH && sl.SC.DP.sp.pgh_available)
                    {
                        traceClassificator.runPostAnalysisWithPGH();
                        if(ionogramImage != null)
                            draw("Traces adjusted for PGH", null);
                    }
                }
            }
            return moreClassificationSteps();
        }
    }

    /**
     * Tells whether another nextStep call is needed: while classification is unfinished, or while
     * any applicable display stage has not yet run (basic; auroral when Ea is present; PGH when
     * enabled and available).
     */
    private boolean moreClassificationSteps()
    {
        if(classificationStepNumber == 0)
            return true;
        if(!basicResultsShown)
            return true;
        if(sl.SC.Ea() && !auroralResultsShown)
            return true;
        if(runPostAnalysisWithPGH && sl.SC.DP.sp.pgh_available && !pghAnalysisDone)
            return true;
        return false;
    }

    /**
     * Returns true so the conveyor continues; the category chooses the recognizer configuration
     * and is stored in both the classificator results and the sources.
     */
    private boolean identifySpreadCondition()
    {
        // remove code leakage for DPS
        if(sl.SC.DP.is_DPS())
        {
            // For DPS data, code leakage is removed at a 17 dB threshold before the detector reads
            // the ionogram.
            sl.II.setCodeLeakageThresholdLevel_dB(17);
            sl.II.removeCodeLeakage();
        }
        int spreadFcategory = spreadFdetector.run(sl.II, sl.SC.DP);
        runSpreadFdetection= false;
        draw("Spread F condition category: "
                + SpreadFdetector.getText(spreadFcategory)
                + " (" + spreadFdetector.getCriterion() + ")", null);
        loadRecognizerSettings(spreadFcategory); // load new settings
        traceClassificator.results.setSpreadFcategory(spreadFcategory);
        sl.SC.setSpreadFlevel(spreadFcategory);
        return true;
    }

    // return false if next step became not possible
    private boolean runNextRecognitionStep()
    {
        // A step object is created from its class name only once per configuration and then
        // reused; its property string is applied only at creation, while input content and
        // startOver are applied on each new run. If creation fails, the conveyor stops by
        // returning false.
        if(newStep)
        {
            if(selectedRsObj[stepNumber] == null)
            {
                step = RecognitionStep.createRecognitionStep(selectedRsNames[stepNumber]);
                if(step == null)
                    return false;
                selectedRsObj[stepNumber] = step;
                step.setProrerties(selectedRsPropertyStrings[stepNumber]);
            }else
                step = selectedRsObj[stepNumber];
            step.setInputContent(inputContent);
            step.startOver();
        }
        propagateParametersToRecognitionStep(step);
        // In step mode one algorithm step runs per call, and stepNumber advances only when the
        // step reports it is done; otherwise the step runs to completion here.
        if(stepMode)
        {
            if(!step.nextStep())
            {
                stepNumber++;
                inputContent = step.getOutputContent();
                newStep = true;
            }else
            {
                newStep = false;
            }
        }else
        {
            while(step.nextStep());
            stepNumber++;
            inputContent = step.getOutputContent();
            newStep = true;
        }
        String polChar = "O";
        if(polarization == 1)
            polChar = "X";
        if(polarization == 3)
            polChar = "B";
        // Once a step finishes stepNumber has already advanced, so the title counts completed
        // steps, e.g. step 3 of 5 after the third.
        draw("Pol: " + polChar + " step " + stepNumber + " of " + selectedRsNames.length
                + ": " + step.getStepFullName(), stepMode?step.getOutputContent():inputContent);
        // on ANNA overload raise the noise threshold according to annaOverloadRatio
        if(step.getName().equals("SetupIonogram") && annaOverloadCondition)
            {
                // Raises the threshold by 3 dB times the overload ratio, rounded: a ratio of 2.5
                // adds (int)(7.5+0.5) = 8 dB, and the ionogram is then refilled.
                int newThreshold = sl.II.getNoiseThreshold_dB()
                        + (int)(3.0*annaOverloadRatio+0.5);
                sl.II.setNoiseThreshold_dB(newThreshold);
                sl.II.fillUsingMPA();
            }
        // Matched by exact class name, so only output of class Recognizer.Dots itself is counted.
        if(step.getOutputContent().getClass().getName().equals("Recognizer.Dots"))
        {
            int totalDotsFound = ((Dots)step.getOutputContent()).totalNumber();
            // On an overload the chain restarts from step 0 so that SetupIonogram runs again with
            // a raised threshold; e.g. 2500 dots against a limit of 1000 gives a ratio of 2.5. A
            // second overload right after that restart clears the condition instead of restarting
            // again.
            if(totalDotsFound > cp.getMaxDotCountForAnna() && !annaOverloadCondition)
            {
                annaOverloadCondition = true;
                annaOverloadRatio = (double)totalDotsFound/cp.getMaxDotCountForAnna();
                stepNumber = 0;
                Util.showWarn("ANNA overload protection requested: dots="
                            + totalDotsFound + " (" + polChar + ")");
            }else
                annaOverloadCondition = false;
        }
        return true;
    }

    /**
     * Maps category 0, 1 and 2 to Quiet, Moderate and Severe, and anything else to Default, trying
     * a file prefixed with the station URSI code first; e.g. category 1 on DPS data with no
     * station file falls back to GenericDPS_Moderate.RSL.
     */
    private void loadRecognizerSettings(int spreadFcategory)
    {
        String suffix;
        switch(spreadFcategory)
        {
            case 0:
                suffix = "Quiet.RSL";
                break;
            case 1:
                suffix = "Moderate.RSL";
                break;
            case 2:
                suffix = "Severe.RSL";
                break;
            default:
                suffix = "Default.RSL";
        }

        String filename = new File(CONFIG_DIR,
                sl.SC.DP.station.getLoc().getUrsi() + "_" + suffix).getPath();
        boolean configAvailable = panelARS.loadRsConfiguration(filename);
        if(!configAvailable)
        {
            filename = new File(CONFIG_DIR,
                "Generic" + (sl.SC.DP.is_DPS()?"DPS_":"D256_") + suffix).getPath();
            configAvailable = panelARS.loadRsConfiguration(filename);
        }
        // If neither file loads, the current selection is kept; a loaded file replaces both lists
        // and discards the cached step objects.
        if(configAvailable)
        {
            selectedRsNames = panelARS.getAlgorithmArray();
            selectedRsPropertyStrings = panelARS.getAlgorithmPropertiesArray();
            initRSObjects();
        }
    }

    private void setOrdinaryTraces(Recognizer.Traces trcs)
    {
        setTraces(0, trcs);
    }

    private void setExtraordinaryTraces(Recognizer.Traces trcs)
    {
        setTraces(1, trcs);
    }

    /**
     * The classificator's active polarization is set before its trace list is emptied and
     * refilled; null input leaves the list empty.
     */
    private void setTraces(int polarization, Recognizer.Traces trcs)
    {
        traceClassificator.setActivePolarization(polarization);
        traceClassificator.traces.removeAllTraces();
        if(trcs == null)
            return;
        Trace trace;
        for(int i = 0; i < trcs.getSize(); i++)
        {
            // Each recognizer trace is rebuilt as a Trace tied to the sources list and this
            // polarization.
            trace = new Trace(sl, polarization, trcs.getTrace(i).tracels);
            traceClassificator.traces.addTrace(trace);
        }
    }

    public void selectAlgorithms()
    {
    }

    public void tuneParameters()
    {
    }

    public void draw(String title, Content content)
    {
        // Drawing happens only in step or verbose mode, and never in console mode.
        if((stepMode || verboseOption) && !consoleMode)
            drawIonogram(title, content);
    }
    public void drawIonogram(String title)
    {
        drawIonogram(title, null);
    }

    /**
     * Outside console mode this needs an ionogram image to have been set through setIonogramImage.
     */
    public void drawIonogram(String title, Content content)
    {
        if(consoleMode)
            return;
        ionogramImage.setContent(content);
        ionogramImage.setTitle(title);
        ionogramImage.repaint();
    }

    public void setSpreadFdetectorEnabled(boolean enabled)
    {
        spreadFdetectorEnabled = enabled;
    }

    public void setAdjustWithPGHEnabled(boolean enabled)
    {
        runPostAnalysisWithPGH = enabled;
    }


}
