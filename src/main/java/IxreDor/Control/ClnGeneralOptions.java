/*
 * Holds the client's general settings: debug and verbose level, layout, rendering quality, look
 * and feel, the development-interface flag, read options and database cache limits. get() and
 * put() move these to and from ApplicationProperties under keys made of prefix plus a fixed name.
 * The layout and read-options sub-objects are owned here. Their setters copy values into them
 * instead of swapping references, so objects returned by getLayout()/getReadOptions() stay
 * current. Changing the development-interface flag notifies registered InterfaceChangedListeners.
 */
package IxreDor.Control;

import General.ApplicationProperties;
import General.DebugParam;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.GeneralLayoutOptions;

import java.util.ArrayList;
import java.util.List;

public class ClnGeneralOptions implements Cloneable
{
  /**
   * Prepended to every key in get() and put() and passed to layout and readOptions so all keys
   * share it. With "" the keys are plain names such as "DebugInfo".
   */
  private String                prefix = "";

  private boolean               debugInfo;
  private int                   verboseLevel;
  private GeneralLayoutOptions  layout;
  private boolean               qualityRendering;
  private String                lookAndFeel;
  private boolean               developmentInterfaceEnabled;

  private IxreDorReadOptions    readOptions;

  protected boolean             longTermDbCache;
  private int                   dbCacheMaxSize_Mb;
  private int                   dbCacheMaxNumberOfFiles;

  /**
   * Notified by setDevelopmentInterfaceEnabled. clone() gives the copy its own list holding the
   * same listeners.
   */
  private List<InterfaceChangedListener> listeners = new ArrayList<>();


  public ClnGeneralOptions ()
  {
    this ( "" );
  }  // ClnGeneralOptions


  public ClnGeneralOptions ( String prefix )
  {
    this.prefix = prefix;

    // Both sub-objects must exist before setDefaults(), which calls setDefaults() on each of them.
    layout      = AppSpecificForge.getLayoutOptions ( prefix );
    // createReadOptions is overridable and runs inside this constructor, before any subclass field
    // initializers have run.
    readOptions = createReadOptions();
    readOptions.setPrefix ( prefix );

    setDefaults();
  }


  public String getPrefix()
  {
    return ( prefix );
  }  // getPrefix


  /**
   * Changes the prefix here and in both sub-objects, so subsequent get()/put() calls on all three
   * use matching keys.
   */
  public void setPrefix ( String prefix )
  {
    this.prefix = prefix;

    layout.setPrefix ( prefix );
    readOptions.setPrefix ( prefix );
  }  // setPrefix


  /**
   * Resets every setting but leaves prefix and listeners alone. The long-term cache default comes
   * from Const, and both cache limits start at 5000.
   */
  public void setDefaults()
  //****************************
  {
    debugInfo  = false;
    verboseLevel = 0;

    layout.setDefaults();

    qualityRendering = false;
    lookAndFeel      = "Metal";

    developmentInterfaceEnabled = true;

    readOptions.setDefaults();

    longTermDbCache      = Const.getDefaultLongTermDbCacheEnabled();
    dbCacheMaxSize_Mb    = 5000;
    dbCacheMaxNumberOfFiles = 5000;
  }  // setDefaults


  protected IxreDorReadOptions createReadOptions()
  //**********************************************
  {
    return ( new IxreDorReadOptions() );
  }  // createReadOptions


  /**
   * Each value is read with the current field as the fallback, so keys absent from props leave
   * fields unchanged. The verbose level is stored as a name: the current level's name is the
   * default. The name read back is turned into a number by getVerboseLevelIdent, which also
   * receives the current level.
   */
  public void get ( ApplicationProperties props )
  //********************************************
  {
    debugInfo    = props.get ( prefix + "DebugInfo", debugInfo );
    verboseLevel = DebugParam.getVerboseLevelIdent (
                          props.get ( prefix + "VerboseLevel",
                                      DebugParam.getVerboseLevelName ( verboseLevel )
                                    ),
                          verboseLevel
                        );
    layout.get ( props );

    qualityRendering = props.get ( prefix + "QualityRendering",
                                   qualityRendering );
    lookAndFeel  = props.get ( prefix + "LookAndFeel",  lookAndFeel );
    developmentInterfaceEnabled =
                          props.get ( prefix + "DevelopmentInterfaceEnabled",
                                      developmentInterfaceEnabled );
    readOptions.get ( props );

    longTermDbCache = props.get(prefix + "LongTermDbCache", longTermDbCache);
    dbCacheMaxSize_Mb = props.get(prefix + "DbCacheMaxSize_Mb", dbCacheMaxSize_Mb);
    dbCacheMaxNumberOfFiles = props.get(prefix + "DbCacheMaxNumberOfFiles", dbCacheMaxNumberOfFiles);
  }  // get


  /**
   * Writes under the same keys get() reads, so put() followed by get() on the same props restores
   * these values.
   */
  public void put ( ApplicationProperties props )
  //********************************************
  {
    props.put ( prefix + "DebugInfo", debugInfo );
    props.put ( prefix + "VerboseLevel",
                DebugParam.getVerboseLevelName ( verboseLevel )
              );
    layout.put ( props );

    props.put ( prefix + "QualityRendering",
                qualityRendering );
    props.put ( prefix + "LookAndFeel",  lookAndFeel );
    // In an offline environment this key is not written, so whatever props already holds for it is
    // left as is.
    if  ( ! Const.getCP().isOfflineEnv() )
      props.put ( prefix + "DevelopmentInterfaceEnabled",
                  developmentInterfaceEnabled );
    readOptions.put ( props );

    props.put(prefix + "LongTermDbCache", longTermDbCache);
    props.put(prefix + "DbCacheMaxSize_Mb", dbCacheMaxSize_Mb);
    props.put(prefix + "DbCacheMaxNumberOfFiles", dbCacheMaxNumberOfFiles);
  }  // put


  /**
   * Copies every setting, prefix included. Layout and read options are copied by value into this
   * object's own instances. Listeners are not copied.
   */
  public void set ( ClnGeneralOptions other )
  //*****************************************
  {
    prefix      = other.prefix;
    debugInfo   = other.debugInfo;
    verboseLevel= other.verboseLevel;
    layout.set ( other.getLayout() );
    qualityRendering = other.qualityRendering;
    lookAndFeel = other.lookAndFeel;
    developmentInterfaceEnabled  =  other.developmentInterfaceEnabled;
    readOptions.set ( other.getReadOptions() );
    longTermDbCache = other.longTermDbCache;
    dbCacheMaxSize_Mb = other.dbCacheMaxSize_Mb;
    dbCacheMaxNumberOfFiles = other.dbCacheMaxNumberOfFiles;
  }  // set


  /**
   * The clone gets its own layout, readOptions and listener list; set() then copies values into
   * those objects.
   */
  public Object clone()
  //*******************
  {
    try
    {
      // super.clone() copies references, so without the next lines the clone would share layout,
      // readOptions and listeners with this object.
      ClnGeneralOptions  clone = (ClnGeneralOptions) super.clone ();
      clone.layout      = AppSpecificForge.getLayoutOptions ( prefix );
      clone.readOptions = createReadOptions();
      clone.readOptions.setPrefix ( prefix );
      clone.listeners   = new ArrayList<> ( listeners );
      clone.set ( this );
      return ( clone );
    }
    catch ( CloneNotSupportedException ex )
    {
      // Object.clone throws this only for classes that are not Cloneable, and this class is.
      throw new RuntimeException ( ex );
    }
  }  // clone


  /**
   * Compares every setting except prefix and listeners, so two option sets differing only in key
   * prefix are equal. lookAndFeel on this side is dereferenced and must not be null.
   */
  public boolean equals ( Object other )
  //************************************
  {
    boolean  res = false;

    if  ( ( other != null ) && ( other instanceof ClnGeneralOptions ) )
    {
      ClnGeneralOptions  cgo = (ClnGeneralOptions) other;
      res =(    debugInfo == cgo.debugInfo
             && verboseLevel == cgo.verboseLevel
             && layout.equals ( cgo.getLayout() )
             && qualityRendering == cgo.qualityRendering
             && lookAndFeel.equals ( cgo.lookAndFeel )
             && developmentInterfaceEnabled == cgo.developmentInterfaceEnabled
             && readOptions.equals ( cgo.getReadOptions() )
             && longTermDbCache == cgo.longTermDbCache
             && dbCacheMaxSize_Mb == cgo.dbCacheMaxSize_Mb
             && dbCacheMaxNumberOfFiles == cgo.dbCacheMaxNumberOfFiles
           );
    }  // if obj

    return ( res );
  }  // equals


  public boolean getDebugInfoEnable()
  //*******************************
  {
    return ( debugInfo );
  }  // getDebugInfoEnable


  public void setDebugInfoEnable ( boolean value )
  //********************************************
  {
    debugInfo = value;
  }  // setDebugInfoEnable


  public int getVerboseLevel()
  //**************************
  {
    return ( verboseLevel );
  }  // getVerboseLevel


  public void setVerboseLevel ( int value )
  //***************************************
  {
    verboseLevel = value;
  }  // setVerboseLevel


  public GeneralLayoutOptions getLayout()
  //*************************************
  {
    return ( layout );
  }  // getLayout


  public void setLayout ( GeneralLayoutOptions layout )
  //***************************************************
  {
    // Copies into the existing layout instead of storing the argument, so references handed out
    // earlier stay valid.
    this.layout.set ( layout );
  }  // setLayout


  public boolean getQualityRenderingEnable()
  //****************************************
  {
    return ( qualityRendering );
  }  // getQualityRenderingEnable


  public void setQualityRenderingEnable ( boolean value )
  //*****************************************************
  {
    qualityRendering = value;
  }  // setQualityRenderingEnable


  public String getLookAndFeelName()
  //********************************
  {
    return ( lookAndFeel );
  }  // getLookAndFeelName


  public void setLookAndFeelName ( String lafName )
  //***********************************************
  {
    lookAndFeel = lafName;
  }  // setLookAndFeelName


  public boolean getDevelopmentInterfaceEnabled()
  //*********************************************
  {
    return ( developmentInterfaceEnabled );
  }  // getDevelopmentInterfaceEnabled


  public void setDevelopmentInterfaceEnabled ( boolean value )
  //**********************************************************
  {
    int  interfaceType;

    developmentInterfaceEnabled = value;
    // 1 = developer interface, 0 = user interface
    interfaceType  =  developmentInterfaceEnabled ? 1 : 0;
    // Fired on every call, even when value equals the previous setting.
    fireInterfaceChangedEvent ( new InterfaceChangedEvent ( this, interfaceType ) );
  }  // setDevelopmentInterfaceEnabled


  public IxreDorReadOptions getReadOptions()
  //*****************************************
  {
    return ( readOptions );
  }  // getReadOptions


  public void setReadOptions ( IxreDorReadOptions readOptions )
  //***********************************************************
  {
    // Copies into the existing read options, as setLayout does for layout.
    this.readOptions.set ( readOptions );
  }  // setReadOptions


  public boolean getLongTermDbCacheEnabled() {
    return longTermDbCache;
  }

  public void setLongTermDbCacheEnabled(boolean enabled) {
    this.longTermDbCache = enabled;
  }

  public int getDbCacheMaxSize_Mb() {
    return dbCacheMaxSize_Mb;
  }

  public void setDbCacheMaxSize_Mb(int dbCacheMaxSize_Mb) {
    this.dbCacheMaxSize_Mb = dbCacheMaxSize_Mb;
  }

  public int getDbCacheMaxNumberOfFiles() {
    return this.dbCacheMaxNumberOfFiles;
  }

  public void setDbCacheMaxNumberOfFiles(int dbCacheMaxNumberOfFiles) {
    this.dbCacheMaxNumberOfFiles = dbCacheMaxNumberOfFiles;
  }

  public synchronized void addInterfaceChangedListener ( InterfaceChangedListener l )
  //*********************************************************************************
  {
    // Duplicates are allowed: a listener added twice is notified twice, and one remove drops only
    // one entry.
    listeners.add ( l );
  }  // addInterfaceChangedListener


  public synchronized void removeInterfaceChangedListener ( InterfaceChangedListener l )
  //************************************************************************************
  {
    listeners.remove ( l );
  }  // removeInterfaceChangedListener


  private void fireInterfaceChangedEvent ( InterfaceChangedEvent ice )
  //******************************************************************
  {
    int  i;

    // Runs from last to first, so the most recently added listener hears the event first.
    for  ( i = listeners.size() - 1; i >= 0; i-- )
      listeners.get ( i ).interfaceChanged ( ice );
  }  // fireInterfaceChangedEvent

}  // ClnGeneralOptions
