/*
 * Holds display and browsing settings for DFT drift data on top of the general Doppler options,
 * plus nested two-polarization options that share the property prefix. setDefaults, get and put
 * each handle the superclass first, then their own fields, then the nested options. Each property
 * key is the prefix plus a fixed name. The browsing mode is saved as its item name from
 * DX_Constants.DFT_ITEMS and turned back into an index on load. set, clone and equals copy or
 * compare the fields, and clone gives the copy its own nested options and listener list.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.QualityRenderingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Options for Digital Drift data.
 */
public class DFTOptions extends GeneralDopplerOptions 
  implements Cloneable 
{  
  /**
   * Created in setPrefix or setDefaults; get, put, set and equals use it without a null check, so
   * one of those two must run first.
   */
  private DFT2PolarizationOptions  twoPolarization;
  private boolean  showHeader;
  
  private boolean  browsingSpanOverRecords;
  private boolean  browsingCyclicBehaviour;
  private int      browsingMode;
  
  private boolean  showEmptySubcases;
  private boolean  showNullSubcases;
  
  private int      maxDaysToShow;
  
  /**
   * presentationQuality is the value in use and the one equals compares; truePresentationQuality
   * is the value loaded from and saved to properties.
   */
  protected boolean presentationQuality, truePresentationQuality;
  
  /**
   * Filled through addQualityRenderingListener and removeQualityRenderingListener; clone gives the
   * copy its own list holding the same listeners.
   */
  private List <QualityRenderingListener> qualityRenderingListeners = new ArrayList <QualityRenderingListener> ();

  /**
   * Constructs an empty options object with "" prefix.
   */
  public DFTOptions()
  { this("");
  }  

  /**
   * Constructs an empty options object with given prefix.
   */
  public DFTOptions(String prefix)
  { super(prefix);
  }
  
  // ----------------------
  
  /**
   * Sets the property prefix that is used by keys
   * for getting values from a property file.
   */
  public void setPrefix(String prefix)
  { super.setPrefix(prefix);
    
    // Creates the nested options if they are missing so the new prefix always reaches them.
    if (twoPolarization == null) twoPolarization = new DFT2PolarizationOptions(prefix);
    twoPolarization.setPrefix(prefix);
  }
  
  /**
   * When override, first calls super.setDefaults(), than sets specific defaults. 
   */
  public void setDefaults() 
  { super.setDefaults();
        
    showHeader            = false;
    
    browsingSpanOverRecords = false;
    browsingCyclicBehaviour = false;
    // Index into DX_Constants.DFT_ITEMS.
    browsingMode          = 3;
    
    showEmptySubcases = false;
    showNullSubcases  = false;
    
    // Default span of one day.
    maxDaysToShow = 1;
    
    presentationQuality = true;
    truePresentationQuality = true;
    
    if (twoPolarization == null) twoPolarization = new DFT2PolarizationOptions(prefix);
    twoPolarization.setDefaults();      
  }
  
  /**
   *  Gets values from properties supported by ApplicationProperties object. 
   */
  public void get(ApplicationProperties properties) 
  { super.get(properties);
        
    browsingSpanOverRecords = properties.get(prefix + "BrowsingSpanOverRecords", browsingSpanOverRecords);
    browsingCyclicBehaviour = properties.get(prefix + "BrowsingCyclicBehaviour", browsingCyclicBehaviour);
    // The saved name is matched case-insensitively against DFT_ITEMS, and an unknown name keeps
    // the current index; with mode 3 and no key, the default DFT_ITEMS[3] maps back to 3.
    browsingMode            = getDFTItemID(
                              properties.get(prefix + "BrowsingMode", DX_Constants.DFT_ITEMS[browsingMode]),
                                             browsingMode);

    showEmptySubcases = properties.get(prefix + "ShowEmptySubcases", showEmptySubcases);
    showNullSubcases  = properties.get(prefix + "ShowNullSubcases" , showNullSubcases);
        
    showHeader = properties.get(prefix + "ShowHeader", showHeader);

    maxDaysToShow = properties.get(prefix + "MaxDaysToShow", maxDaysToShow);
    
    // Loading sets only truePresentationQuality, defaulting to the current presentationQuality;
    // the value in use is left unchanged.
    truePresentationQuality = properties.get(prefix + "PresentationQuality", presentationQuality);
    
    // The nested options read keys under the prefix given to them in setPrefix.
    twoPolarization.get(properties);
  }

  /**
   *  Puts values to properties supported of ApplicationProperties object. 
   */
  public void put(ApplicationProperties properties) 
  { super.put(properties);
        
    properties.put(prefix + "BrowsingSpanOverRecords", browsingSpanOverRecords);
    properties.put(prefix + "BrowsingCyclicBehaviour", browsingCyclicBehaviour);
    // browsingMode must be a valid index into DFT_ITEMS, or this lookup throws
    // ArrayIndexOutOfBoundsException.
    properties.put(prefix + "BrowsingMode", DX_Constants.DFT_ITEMS[browsingMode]);

    properties.put(prefix + "ShowEmptySubcases",  showEmptySubcases);
    properties.put(prefix + "ShowNullSubcases" ,  showNullSubcases);
        
    properties.put(prefix + "ShowHeader", showHeader);

    properties.put(prefix + "MaxDaysToShow", maxDaysToShow);
    
    // Saved through an overridable getter, so a subclass can decide which quality value is
    // written.
    properties.put(prefix + "PresentationQuality", getTruePresentationQualityForSave());
    
    twoPolarization.put(properties);
  }
  
  /**
   * Hook for put; returns the loaded or saved value, not the one in use.
   */
  protected boolean getTruePresentationQualityForSave()
  { return truePresentationQuality; }
  
  // ----------------------
  
  /**
   * Sets all settings of the objects
   * according to the setting of other object.
   */
  public void set(DFTOptions options) 
  { super.set(options);
        
    // Copies plain fields; unlike get, set copies both quality values.
    this.browsingSpanOverRecords = options.browsingSpanOverRecords;
    this.browsingCyclicBehaviour = options.browsingCyclicBehaviour;
    this.browsingMode            = options.browsingMode;
    
    this.showEmptySubcases = options.showEmptySubcases;
    this.showNullSubcases  = options.showNullSubcases;
    
    this.showHeader = options.showHeader;

    this.maxDaysToShow = options.maxDaysToShow;
    
    this.presentationQuality      = options.presentationQuality;
    this.truePresentationQuality = options.truePresentationQuality;
            
    // Copies values into this object's own nested options rather than sharing the other object's
    // instance.
    twoPolarization.set(options.getTwoPolarization());
  }
  
  /**
   * Returns a new, independent object, but with
   * same settings as the original. 
   */  
  public Object clone() 
  { DFTOptions clon = (DFTOptions) super.clone();
    
    // Fields are copied again with set(); the clone gets its own nested polarization options
    // and its own listener list.
    clon.twoPolarization = new DFT2PolarizationOptions(prefix);
    // The copy gets a new list with the same listeners, so later registrations do not affect the
    // original.
    clon.qualityRenderingListeners = new ArrayList <QualityRenderingListener> (qualityRenderingListeners);
    // Runs after the fresh nested options are assigned, so set fills them instead of the instance
    // shared by the shallow clone.
    clon.set(this);
    
    return clon;
  }
  
  /**
   * Returns true if two objects have same settings.
   */
  public boolean equals(Object obj)
  { if (this == obj) return true;
    if (obj instanceof DFTOptions)
    { DFTOptions options = (DFTOptions)obj;
     
      // Compares presentationQuality but neither truePresentationQuality nor the listener list.
      return (super.equals(obj)                      && 
              (this.browsingSpanOverRecords == options.browsingSpanOverRecords) &&
              (this.browsingCyclicBehaviour == options.browsingCyclicBehaviour) &&
              (this.browsingMode == options.browsingMode                      ) &&
              (this.showEmptySubcases == options.showEmptySubcases            ) &&
              (this.showNullSubcases  == options.showNullSubcases             ) &&
              (this.showHeader == options.showHeader                          ) &&
              (this.maxDaysToShow == options.maxDaysToShow                    ) &&                            
              (this.presentationQuality == options.presentationQuality        ) &&
              (twoPolarization.equals(options.getTwoPolarization())           ));
    }
    else return false;
  }
  
  // -------------------------
  
  public boolean getBrowsingSpanOverRecordsEnable() { return browsingSpanOverRecords; }
  public void setBrowsingSpanOverRecordsEnable(boolean value) { browsingSpanOverRecords = value; }

  public boolean getBrowsingCyclicBehaviourEnable() { return browsingCyclicBehaviour; }
  public void setBrowsingCyclicBehaviourEnable(boolean value) { browsingCyclicBehaviour = value; }

  public int  getBrowsingMode() { return browsingMode; }
  /**
   * No range check; the value is later used as an index into DFT_ITEMS in get and put.
   */
  public void setBrowsingMode(int value) { browsingMode = value; }

  public boolean getShowEmptySubcasesEnable() { return showEmptySubcases; }
  public void setShowEmptySubcasesEnable(boolean value) { showEmptySubcases = value; }
  
  public boolean getShowNullSubcasesEnable() { return showNullSubcases; }
  public void setShowNullSubcasesEnable(boolean value) { showNullSubcases = value; }

  public boolean getShowHeaderEnable() { return showHeader; }
  public void setShowHeaderEnable(boolean value) 
  { showHeader = value; }
  
  public int getMaxDaysToShow() { return maxDaysToShow; }
  public void setMaxDaysToShow(int value) { maxDaysToShow = value; }
  
  public boolean getPresentationQualityEnable() {return presentationQuality; }
  /**
   * Changes only the value in use; truePresentationQuality, which put saves, is left as it was.
   */
  public void setPresentationQualityEnable(boolean flag) {presentationQuality = flag; }
  
  
  public DFT2PolarizationOptions getTwoPolarization() {return twoPolarization; }
  /**
   * Copies the settings into the existing nested object; the argument itself is not kept.
   */
  public void setTwoPolarization(DFT2PolarizationOptions options) 
  { twoPolarization.set(options); }
  
  // ----------------------
  
  /**
   * Registers the listeners of rendering quality change.
   */
  public void addQualityRenderingListener(QualityRenderingListener listener)
  { qualityRenderingListeners.add(listener); }
  
  /**
   * Unregisters the listeners of rendering quality change.
   */
  public void removeQualityRenderingListener(QualityRenderingListener listener)
  { qualityRenderingListeners.remove(listener); }
  
  // -------------
  
  public static int getDFTItemID(String name, int defaultID)
  { for(int i = 0; i < DX_Constants.DFT_ITEMS.length; i++)
      if (name.equalsIgnoreCase(DX_Constants.DFT_ITEMS[i]))
        return i; 
  
    // Returned when no name matches, e.g. "xyz" with default 3 gives 3; a null name throws
    // NullPointerException.
    return defaultID;
  }
  
  /**
   * Returns the constant array itself, not a copy.
   */
  public static String[] getDFTItemNames() {return DX_Constants.DFT_ITEMS; }
  
  public static int getPolarizationID(String name, int defaultID)
  { for(int i = 0; i < DX_PolConstants.POLARIZATIONS.length; i++)
      if (name.equalsIgnoreCase(DX_PolConstants.POLARIZATIONS[i]))
        return i; 
  
    // Same matching rule as getDFTItemID, applied to DX_PolConstants.POLARIZATIONS.
    return defaultID;
  }
  
  public static String[] getPolarizationNames() {return DX_PolConstants.POLARIZATIONS; }
}
