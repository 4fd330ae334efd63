/*
 * Provides the common base for a recognition pipeline step, holding its input, output and
 * sub-pixel contents, mode flags, drawing target and a stepNumber that subclasses advance in
 * nextStep. run restarts at stage 0 and calls nextStep until it returns false. Algorithm
 * parameters travel as a properties string through StrictProperties into overridable hooks, and
 * setHostName ties the step to an ini-backed ApplicationProperties. Steps can also be created by
 * class name through reflection.
 */
package Recognizer;

import General.ApplicationProperties;
import General.CommonControl;
import General.StrictProperties;

import java.awt.Frame;
import java.awt.Graphics;

public abstract class RecognitionStep implements CommonControl
	{
	public static final String	TAG_RS_LIST           = "selRS",
								TAG_RS_LIST_OPTIONS   = "selRsProp";


	public Content	inputContent,
					outputContent,
					subPixelContent;

	protected	boolean batchMode	  = false,		// command line mode
						consoleMode   = false,		// command line mode
						stepMode      = false,
						verboseOption = false,
                        tuneParametersEnabled = false;

	public	  RecognizerDrawing recognizerDrawing = null;
	public	  String 		    hostName		  = "";
	public	  Frame			    hostFrame;
	public	  String	        iniFileName;
	public	  ApplicationProperties properties; // application properties


	public int	stepNumber = 0;



public RecognitionStep() { init(); }

public abstract String	getStepShortName();
public abstract String	getStepFullName();
public abstract String	getInputContentClassName();
public abstract String	getOutputContentClassName();



public RecognitionStep(Content inputContent, Content outputContent)
	{
	this.inputContent  = inputContent;
	this.outputContent = outputContent;
	}


public RecognitionStep(Content inputContent, Content outputContent, Content subPixelContent)
	{
	this.inputContent  = inputContent;
	this.outputContent = outputContent;
	this.subPixelContent = subPixelContent;
	}


/**
 * Loads the class by its trimmed fully qualified name and calls its no-argument constructor; a
 * missing class, an inaccessible constructor or an abstract class is printed and yields null, so
 * callers must check the result.
 */
public static RecognitionStep	createRecognitionStep(String className)
	{
	Class<RecognitionStep> tmpClass;

	try	{
		tmpClass = (Class<RecognitionStep>)Class.forName(className.trim());
		return tmpClass.newInstance();
		}
	catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex)	{ex.printStackTrace();}
	return null;
	}	


//----------------------------------------------------------------------
//								Parameters
//----------------------------------------------------------------------
public void	init()
	{
	inputContent  = null;
	outputContent = null;
    subPixelContent = null;
	}

@Override
public void	loadParameters() {}
/**
 * Parses the string into a fresh StrictProperties and passes it to setAlgorithmParameters, which
 * does nothing here; a subclass must override that hook for the values to take effect.
 */
public void	setProrerties(String propertiesString)
	{
	StrictProperties properties = new StrictProperties();
	properties.load(propertiesString);
	setAlgorithmParameters(properties);	
	}

public void	setAlgorithmParameters(StrictProperties strictProperties) {}
/**
 * Mirror of setProrerties: getAlgorithmParameters fills an empty StrictProperties, which is then
 * serialized; with the default hook nothing is added first.
 */
public String	getProrerties()
	{
	StrictProperties properties = new StrictProperties();
	getAlgorithmParameters(properties);
	return properties.getPropertiesString();
	}

public void	getAlgorithmParameters(StrictProperties strictProperties) {}





public void	setInputContent (Content content)	{inputContent  = content;}
public void	setOutputContent(Content content)	{outputContent = content;}
public Content	getInputContent (){return inputContent;}
public Content	getOutputContent(){return outputContent;}
public Content	getsubPixelContent(){return subPixelContent;}


private static boolean isTheSameContent(String firstContent, String secondContent)
	{
	// firstContent must not be null or equals throws a NullPointerException; a null second name
	// just gives false.
	return firstContent.equals(secondContent);
	}


public boolean	isCompatibleInput(String content)	{return isTheSameContent(content, getInputContentClassName());}
public boolean	isCompatibleOutput(String content)	{return isTheSameContent(content, getOutputContentClassName());}


//------------------------------------------------------------------------------------------
//									General Routines	
//------------------------------------------------------------------------------------------
@Override
public void	setBatchMode  (boolean flag)	{batchMode 	  = flag;}
@Override
public void	setConsoleMode(boolean flag)	{consoleMode  = flag;}
@Override
public void	setStepMode   (boolean flag)	{stepMode     = flag;}
@Override
public void	setVerboseOption(boolean flag)	{verboseOption = flag;}
@Override
public void	setGraphics(Graphics g)			{}

public void	setDrawing(RecognizerDrawing recognizerDrawing)	{this.recognizerDrawing = recognizerDrawing;}


@Override
public void	setHostName(String hostName)
	{
	this.hostName	  = hostName;		
	// The ini name is built from hostName, so hostName is assigned first: host "App" with step
	// "SobelDetector" gives "App_SobelDetector.ini".
	iniFileName 	  = getFullIniFilename() + ".ini";
	properties        = new ApplicationProperties(iniFileName, getStepShortName());
	}

@Override
public void	setHostFrame(Frame frame) {hostFrame = frame;}

@Override
public String	getName(){return getStepShortName();}


private String	getFullIniFilename(){return hostName + "_" + getStepShortName();}


@Override
public String	getParamDesc() {return null;}


@Override
public String	description(){return getStepFullName();}
@Override
public void startOver()	{stepNumber = 0;}


@Override
public	void run()
	{
	startOver();
	while (nextStep());
	}

public boolean isTuneParametersEnabled()	{return tuneParametersEnabled;}

}
