/*
 * Loads INI options from a file or stream, checks them against per-section descriptors and lets
 * those descriptors read and write values through this object. Each constructor builds a
 * multi-section, multi-option Ini and loads it, then runs checkNames. checkNames checks occurrence
 * counts, drops unknown names, carries renamed options over and fills in defaults. On success
 * get() hands every applicable descriptor to getFrom and sets optionsAcquired. Otherwise every
 * section is discarded and isError reports true. save later asks each descriptor to putTo this
 * object before storing, so values changed in the descriptors reach the output.
 */
package edu.zenvero.ssl.settings;

import General.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.ini4j.Config;
import org.ini4j.Ini;
import org.ini4j.Profile.Section;

public class OptionsIOini implements OptionsIO
{
    /**
     * Descriptors keyed by section name; the keys decide which sections and options count as
     * known.
     */
    private final Map<String, OptSecDescriptor<?>> optSecDescriptors;
    
    /**
     * Not final because the stream constructor swaps in an empty Ini when loading fails.
     */
    private       Ini                              ini;
    
    /**
     * When false, unknown sections and options are dropped with a warning, renames offered by
     * optionRenameHook are applied, and loading still succeeds; when true, any unknown name makes
     * checkNames fail.
     */
    private final boolean treatUnknownNamesAsError;
    
    // null when the options are read from an input stream
    private final File file;
    
    /**
     * Set only when checkNames fails; isError reports it.
     */
    private boolean error;
    
    /**
     * Section name to one map per occurrence of that section, in ini.getAll order, each map
     * holding the new option name and value from optionRenameHook. It is filled by
     * checkForUnknownName, read by setValuesForRenamedOptions, then nulled once checkNames
     * succeeds.
     */
    private transient Map<String, List<Map<String, String>>> changedNameOptions = new HashMap<String, List<Map<String, String>>>();
    
    /**
     * Becomes true at the end of get(); until then save stores ini without first calling put().
     */
    private transient boolean optionsAcquired;
    
    public
    OptionsIOini(Map<String, OptSecDescriptor<?>> optSecDescriptors, String fileName)
    {
        // Unknown names are errors by default.
        this(optSecDescriptors, fileName, true);
    }
    
    public
    OptionsIOini(Map<String, OptSecDescriptor<?>> optSecDescriptors, String fileName, boolean treatUnknownnamesAsError)
    {
        this(optSecDescriptors, fileName, treatUnknownnamesAsError, false);
    }
    
    /**
     * noIniFileAbsentMsg only suppresses the notice for a missing file; loading then proceeds with
     * an empty ini, so every section depends on defaults.
     */
    public
    OptionsIOini(Map<String, OptSecDescriptor<?>> optSecDescriptors, String fileName, boolean treatUnknownNamesAsError,
                                                                      boolean noIniFileAbsentMsg)
    {
        this.optSecDescriptors = optSecDescriptors;
        
        File file = new File(fileName);
        this.file = file;
        this.treatUnknownNamesAsError = treatUnknownNamesAsError;
        ini = new Ini();
        
        Config config = new Config();
        // Multi-section and multi-option let a section name or option key repeat, which getAll,
        // section.length and the indexed get/put rely on.
        config.setMultiSection(true);
        config.setMultiOption(true);
        ini.setConfig(config);
        
        if(!file.isFile())
        {
            if(!noIniFileAbsentMsg)
                Util.showMsg("ini-file \"" + file + "\" doesn't exist. Default values will be used.");
        }
        else
        {
            try
            {
                // setFile is only called when the file exists; getFile returns what is set here.
                ini.setFile(file);
                ini.load(file);
            }
            catch(IOException ex)
            {
                // Read failures on an existing file are not recoverable here and propagate
                // unchecked.
                throw new RuntimeException(ex);
            }
        }
        
        // get() only runs after validation and default filling have succeeded; otherwise the ini
        // is left empty and error is set.
        if(checkNames()) get();
        else             error = true;
    }
    
    public
    OptionsIOini(Map<String, OptSecDescriptor<?>> optSecDescriptors, InputStream is)
    {
        this(optSecDescriptors, is, true);
    }
    
    public
    OptionsIOini(Map<String, OptSecDescriptor<?>> optSecDescriptors, InputStream is,
                                                      boolean treatUnknownNamesAsError)
    {
        this.optSecDescriptors = optSecDescriptors;
        
        ini  = new Ini();
        file = null;
        this.treatUnknownNamesAsError = treatUnknownNamesAsError;
        
        Config config = new Config();
        config.setMultiSection(true);
        config.setMultiOption(true);
        ini.setConfig(config);
        
        try
        {
            ini.load(is);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // A stream that fails to load is treated like an absent file: an empty Ini whose
            // sections are all supplied by defaults, or rejected as mandatory.
            ini = new Ini();
        }
        
        if(checkNames()) get();
        else             error = true;
    }
    
    /**
     * Both checks always run so every problem is reported. addDefaultValues runs only if they
     * pass, because && short-circuits. Renames are applied after defaults, so a renamed value
     * overwrites the default just added under its new name. If anything was unknown and there is a
     * file, the file is rewritten with the cleaned ini. At that point optionsAcquired is still
     * false, so save stores ini unchanged rather than calling put().
     */
    private boolean
    checkNames()
    {
        boolean noDuplication       = checkForDuplication();
        boolean allNamesAreKnown    = checkForUnknownName();
        
        if(  noDuplication &&
            (allNamesAreKnown || !treatUnknownNamesAsError) &&
             addDefaultValues()
        )
        {
            // Renames only exist when unknown names are tolerated; checkForUnknownName records
            // none otherwise.
            if((!treatUnknownNamesAsError)) setValuesForRenamedOptions();
            
            if( (!allNamesAreKnown) && (file != null) ) save();
            changedNameOptions = null;
            return true;
        }
        else
        {
            // discard all sections read so far
            Iterator<String> iterSections = ini.keySet().iterator();
            // Emptying ini on failure means later get or isSectionPresent calls see no sections at
            // all.
            while(iterSections.hasNext())
            {
                iterSections.next();
                iterSections.remove();
            }

            return false;
        }
    }
    
    public File
    getFile() {return ini.getFile();}
    
    private void
    get()
    {
        // A descriptor is read only if it has a default or its section exists. Mandatory sections
        // without defaults were already rejected, so the remaining optional absent sections are
        // skipped.
        for(OptSecDescriptor<?> settings: optSecDescriptors.values())
        {
            if( (settings.getDefaultValue() != null) ||
                 isSectionPresent(settings.getName())
            ) settings.getFrom(this);
        }
        
        optionsAcquired = true;
    }
    
    private void
    put()
    {
        // Each descriptor writes its current values back through the put methods of this object.
        for(OptSecDescriptor<?> settings: optSecDescriptors.values()) settings.putTo(this);
    }
    
    @Override
    public OptSecDescriptor<?>
    getOptSecDescriptor(String sectionName) {return optSecDescriptors.get(sectionName);}
    
    @Override
    public boolean
    equals(Object obj)
    {
        if(obj == this) return true;
        
        if( (obj == null) || (obj.getClass() != this.getClass()) ) return false;
        
        OptionsIOini optionsIO = (OptionsIOini)obj;
        // Equal when both descriptor maps and the loaded section contents match; the source file
        // is not compared.
        if(optSecDescriptors.equals(optionsIO.optSecDescriptors) &&
                ini.entrySet().equals(optionsIO.ini.entrySet())
        ) return true;
        else return false;
    }
    
    /**
     * Copies every option of other's section into this one, overwriting same-named options. Both
     * objects must have the section, otherwise a NullPointerException is thrown.
     */
    public void
    fill(String sectionName, OptionsIOini other)
    {
        Section thisSection  = ini.get(sectionName);
        Section otherSection = other.ini.get(sectionName);
        
        for(String optionName: otherSection.keySet())
            thisSection.put(optionName, otherSection.get(optionName));
    }
    
    @Override
    public boolean
    isSectionPresent(String sectionName)
    {
        if(ini.get(sectionName) != null) return true;
        return false;
    }
    
    @Override
    public boolean
    isOptionPresent(String sectionName, String optionName)
    {
        // The option check presumes the section exists; asking about an option of an absent
        // section is treated as a programming error.
        Section section = ini.get(sectionName);
        if(section != null)
        {
            if(section.get(optionName) != null) return true;
            return false;
        }
        else
            throw new RuntimeException("Design error: section " + sectionName + " is not present");
    }
    
    @Override
    public Map<String, Map<String, String>> 
    getProcessingOptions()
    {
        // Only descriptors that return a non-empty map appear in the result, keyed by descriptor
        // name.
        Map<String, Map<String, String>> processingOptions = new HashMap<String, Map<String, String>>();
        
        Collection <OptSecDescriptor<?>> optSecDescs = optSecDescriptors.values();
        
        for(OptSecDescriptor<?> optSecDescriptor: optSecDescs)
        {
            Map<String, String> nameValPairs = optSecDescriptor.getProcessingOptions(this);
            if(!nameValPairs.isEmpty())
                processingOptions.put(optSecDescriptor.getName(), nameValPairs);
        }
        
        return processingOptions;
    }
    
    /**
     * Validates counts for known sections only; unknown ones are left to checkForUnknownName. For
     * example, a section allowed one to two times that appears three times is reported, and its
     * options are not examined. Each option of each occurrence is checked against its own allowed
     * range via section.length. The result is false if any count is out of range.
     */
    private boolean
    checkForDuplication()
    {
        boolean noDuplication = true;

        Iterator<String> iterSections = ini.keySet().iterator();
        while(iterSections.hasNext())
        {
            String sectionName = iterSections.next();
            OptSecDescriptor<?> optSecDescriptor = optSecDescriptors.get(sectionName);
            
            if(optSecDescriptor == null) continue;
            
            List<Section> sections = ini.getAll(sectionName);
            if(!optSecDescriptor.isNumberOfOccurrencesIsInRange(sections.size()))
            {
                Util.showError(
                      "Section ["       + sectionName + "] occured " +
                      sections.size()   + " times in ini-file"        + 
                      ", but allowed range is " +
                      optSecDescriptor.ranegAsString());
                
                Util.showError(
                      "Section ["       + sectionName +
                      "] is not multiple-section, but occurred more than once in ini-file.");
                
                noDuplication = false;
                continue;
            }
            
            Map<String, OptionDesc> options = optSecDescriptor.getOptionsDescriptor();
            
            for(int i = 0; i < sections.size(); i++)
            {
                Section section = sections.get(i);
                
                Iterator<String> iterOptions = section.keySet().iterator();
                while(iterOptions.hasNext())
                {
                    String optionName = iterOptions.next();
                    OptionDesc optionDesc = options.get(optionName);
                    
                    if(optionDesc == null) continue;
                    
                    // section.length counts repeated keys, e.g. two "x=" lines give 2.
                    int numberOfOccurrences = section.length(optionName);
                    if(!optionDesc.isNumberOfOccurrencesIsInRange(numberOfOccurrences))
                    {
                        Util.showError(
                               "Option "                               +
                               optionName                              +
                               " of section ["                         +
                               sectionName                             + "]" +
                               (sections.size() == 1 ? "" : "(" + (i + 1) + ")") + " occured "     +
                               numberOfOccurrences                     +
                               " times in ini-file\n  But allowed range is " +
                               optionDesc.ranegAsString());
                        
                        noDuplication = false;
                        continue;
                    }
                }
            }
        }
        
        return noDuplication;
    }
    
    /**
     * Unknown sections are removed through the key-set iterator whether or not they are treated as
     * errors. Sections whose occurrence count is out of range are skipped, since
     * checkForDuplication already failed them. For each remaining occurrence an entry is added to
     * sectionChangedNameOptions even when empty, so list index i stays aligned with
     * ini.getAll(sectionName).get(i) when renames are applied later.
     */
    private boolean
    checkForUnknownName()
    {
        boolean allNamesAreKnown = true;
        
        Iterator<String> iterSections = ini.keySet().iterator();
        while(iterSections.hasNext())
        {
            String sectionName = iterSections.next();
            OptSecDescriptor<?> optSecDescriptor = optSecDescriptors.get(sectionName);
            
            if(optSecDescriptor == null)
            {
                if(treatUnknownNamesAsError)
                    Util.showError("Section [" + sectionName + "] found in ini-file is unknown.");
                else
                    Util.showWarn("Section [" + sectionName + "] found in ini-file is unknown, "
                                + "will be deleted.");
                
                iterSections.remove();
                allNamesAreKnown = false;
                continue;
            }
            
            Map<String, OptionDesc> options = optSecDescriptor.getOptionsDescriptor();
            
            List<Section> sections = ini.getAll(sectionName);
            if(!optSecDescriptor.isNumberOfOccurrencesIsInRange(sections.size())) continue;
                        
            List<Map<String, String>> sectionChangedNameOptions = new ArrayList<Map<String, String>>(sections.size());
            boolean isChangedNameOption = false;
            
            for(int i = 0; i < sections.size(); i++)
            {
                Section section = sections.get(i);
                
                Map<String, String> optionsName2ValueMap = new HashMap<String, String>();
                sectionChangedNameOptions.add(optionsName2ValueMap);
                
                Iterator<String> iterOptions = section.keySet().iterator();
                while(iterOptions.hasNext())
                {
                    String optionName = iterOptions.next();
                    OptionDesc optionDesc = options.get(optionName);
                    
                    if(optionDesc == null)
                    {
                        if(!treatUnknownNamesAsError)
                        {
                            String   valueOfUnknownOptionName = section.get(optionName);
                            // The hook returns {newName, newValue} to carry the option over, or
                            // null to drop it.
                            String[] newOptionNameValue = optSecDescriptor.optionRenameHook(
                                                          optionName, valueOfUnknownOptionName);
                                                                    
                            if(newOptionNameValue == null)
                            {
                                Util.showWarn("Option "                         +   optionName                       +
                                              " of section ["                   +   sectionName                      +
                                              "] found in ini-file is "         +   "unknown, will be deleted.");
                            }
                            else
                            {
                                String msg =    "The name of option "           +  optionName            + 
                                                " of section ["                 +  sectionName           +
                                                "] will be changed to "         +  newOptionNameValue[0];
                                
                                if(!Objects.equals(valueOfUnknownOptionName, newOptionNameValue[1]))
                                {
                                	msg = msg + ", and value " + valueOfUnknownOptionName +
                                                " will be changed to " + newOptionNameValue[1];
                                }
                                    
                                Util.showWarn(msg);
                                
                                isChangedNameOption = true;
                                // Only recorded here; the renamed option is written into the
                                // section after defaults are added.
                                optionsName2ValueMap.put(newOptionNameValue[0], newOptionNameValue[1]);
                            }
                        }
                        else
                            Util.showError("Option " + optionName + " of section ["   +
                                          sectionName + "] found in ini-file is unknown");
                        
                        // The unknown option is removed in every case; a rename re-adds it under
                        // the new name later.
                        iterOptions.remove();
                        allNamesAreKnown = false;
                    }
                }
            }
            
            if(isChangedNameOption)
                changedNameOptions.put(sectionName, sectionChangedNameOptions);
        }
        
        return allNamesAreKnown;
    }
    
    /**
     * Walks all descriptors rather than ini, so absent sections are found too. Present sections
     * get missing options filled, and absent ones go to addDefaultForMissedSection. Every section
     * is processed even after a failure, so all mandatory gaps are reported.
     */
    private boolean
    addDefaultValues()
    {
        boolean valuesAreSpecified = true;
        
        Iterator<String> iterSections = optSecDescriptors.keySet().iterator();
        while(iterSections.hasNext())
        {
            String sectionName = iterSections.next();
            List<Section> sections = ini.getAll(sectionName);
            if(sections != null)
            {
                for(Section section : sections) 
                {
                    if(!addDefaultValuesForSection(section)) valuesAreSpecified = false;
                }
            }
            else
            {
                if(!addDefaultForMissedSection(sectionName)) valuesAreSpecified = false;
            }
        }
        
        return valuesAreSpecified;
    }
    
    private boolean
    addDefaultValuesForSection(Section section)
    {
        boolean valuesAreSpecified = true;
        OptSecDescriptor<?> optSecDescriptor = optSecDescriptors.get(section.getName());
        Map<String, OptionDesc> optionsMap = optSecDescriptor.getOptionsDescriptor();
        for(String optionName: optionsMap.keySet())
        {
            if(section.get(optionName) == null)
            {
                OptionDesc optionDesc = optionsMap.get(optionName);
                Object defaultValueList = optionDesc.getDefaultValue();
                
                if(defaultValueList != null)
                {
                    // An array default becomes repeated keys, e.g. {1, 2} adds "opt=1" and
                    // "opt=2"; any other default is stored once via String.valueOf.
                    if(defaultValueList instanceof Object[])
                    {
                        Object[] list = (Object[])defaultValueList;
                        for(int i = 0; i < list.length; i++)
                            section.add(optionName, String.valueOf(list[i]));
                    }
                    else
                        section.put(optionName, String.valueOf(defaultValueList));
                }
                else
                {
                    int[] rangeOfOccurence = optionDesc.getRangeOfOccurrences();
                    // A minimum occurrence count above zero marks the option as mandatory, so a
                    // missing mandatory option without a default fails the load.
                    if(rangeOfOccurence[0] > 0)
                    {
                        Util.showError("Section [" + section.getName() + "] option " + optionName +
                                    ": mandatory option is not specified");
                        valuesAreSpecified = false;
                    }
                }
            }
        }
        return valuesAreSpecified;
    }
    
    private boolean
    addDefaultForMissedSection(String sectionName)
    {
        boolean valuesAreSpecified = true;
        
        OptSecDescriptor<?> optSecDescriptor = optSecDescriptors.get(sectionName);
        // With a section default, the descriptor's putTo is called with this object, so its values
        // go in through put(), which creates the section. Without one, the section is only an
        // error if its minimum occurrence count is above zero.
        if(optSecDescriptor.getDefaultValue() != null)
        {
            optSecDescriptor.putTo(this);
        }
        else
        {
            int[] rangeOfOccurence = optSecDescriptor.getRangeOfOccurrences();
            if(rangeOfOccurence[0] > 0)
            {
                Util.showError("Section [" + sectionName +
                            "]: mandatory section is not specified");
                valuesAreSpecified = false;
            }
        }
        
        return valuesAreSpecified;
    }
    
    /**
     * Applies the recorded renames by occurrence index. Entry i goes into the i-th occurrence,
     * e.g. a rename found in the second [S] lands in ini.getAll("S").get(1). put overwrites any
     * default added for the new name.
     */
    private void
    setValuesForRenamedOptions()
    {
        Set<String> keySet = changedNameOptions.keySet();
        for(String sectionName: keySet)
        {
            List<Map<String, String>> listOfMaps = changedNameOptions.get(sectionName);
            List<Section> sections = ini.getAll(sectionName);
            for(int i = 0; i < listOfMaps.size(); i++)
            {
                Map<String, String> optionValues = listOfMaps.get(i);
                if(!optionValues.isEmpty())
                {
                    Section section = sections.get(i);
                    Set<String> optionKeySet = optionValues.keySet();
                    for(String optionName: optionKeySet)
                        section.put(optionName, optionValues.get(optionName));
                }
            }
        }
    }
    
    /**
     * Usable only for objects built from a file name, since file is null otherwise. The file is
     * deleted and recreated, and I/O errors are printed rather than thrown.
     */
    @Override
    public void
    save()
    {
        file.delete();
        
        OutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(file);   // creates new if not exists
            save(outputStream);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(outputStream != null)
            {
                 try
                 {
                     outputStream.close();
                 }
                 catch (IOException e)
                 {
                        e.printStackTrace();
                 }
            }
        }
    }
    
    @Override
    public void
    save(OutputStream outputStream)
    {
        // send values of options to ini, if they were acquired from it
        if(optionsAcquired)
        {
            // Pulls current descriptor values into ini so the stored output reflects changes made
            // after loading.
            this.put();
        }
        
        try
        {
            ini.store(outputStream);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
        
    // for single section options
    @Override
    public String
    get(String sectionName, String optionName)
    {
        Section section = ini.get(sectionName);
        if(section == null)
            throw new IllegalArgumentException("unknown section: " + sectionName);
        
        // containsKey is checked rather than the value, so an option present with a null value
        // returns null here, unlike the indexed get which throws.
        if(!section.containsKey(optionName))
        {
               throw new IllegalArgumentException("unknown option " + optionName + " for section: " +
                   sectionName);
        }
        
        return section.get(optionName);
    }

    @Override
    public void
    put(String sectionName, String optionName, String optionValue)
    {
        // Writes are accepted only for names a descriptor knows, so descriptors cannot add unknown
        // options.
        Map<String, OptionDesc> optionsDescMap =
            optSecDescriptors.get(sectionName).getOptionsDescriptor();
        
        if(optionsDescMap == null)
            throw new IllegalArgumentException("unknown section name, " + sectionName);
        
        OptionDesc optionDesc = optionsDescMap.get(optionName);
        if(optionDesc == null)
            throw new IllegalArgumentException("unknown option " + optionName +
                ", for section name, " + sectionName);
        
        Section section = ini.get(sectionName);
        // A missing section is created on first write, which lets addDefaultForMissedSection build
        // sections through putTo.
        if(section == null)
        {
            ini.add(sectionName);
            section = ini.get(sectionName);
        }
        
        section.put(optionName, optionValue);
    }
    
    @Override
    public void
    removeSection(String sectionName)
    {
        // Removes the section name, including all its occurrences.
        ini.remove(sectionName);
    }
    
    /////////////////// for multiple sections
    @Override
    public int
    getNumberOfMultipleSections(String sectionName) {return ini.length(sectionName);}
    
    @Override
    public String
    get(String sectionName, String optionName, int index)
    {
        Section section = ini.get(sectionName, index);
        if(section == null)
            throw new IllegalArgumentException("unknown section: " + sectionName);
        
        // Unlike the single-section get, an option present with a null value is reported as
        // unknown.
        String optionValue = section.get(optionName);
        if(optionValue == null)
        {
               throw new IllegalArgumentException("unknown option " + optionName + " for section: " +
                   sectionName);
        }
        
        return optionValue;
    }
    
    @Override
    public void
    put(String sectionName, String optionName, String optionValue, int index)
    {
        Map<String, OptionDesc> optionsDescMap =
            optSecDescriptors.get(sectionName).getOptionsDescriptor();
        
        if(optionsDescMap == null)
            throw new IllegalArgumentException("unknown section name, " + sectionName);
        
        OptionDesc optionDesc = optionsDescMap.get(optionName);
        if(optionDesc == null)
            throw new IllegalArgumentException("unknown option " + optionName +
                ", for section name, " + sectionName);
        
        // An occurrence that does not exist yet is created and appended.
        Section section = (index < ini.length(sectionName)) ? ini.get(sectionName, index) : null;
        if(section == null)
        {
            section = ini.add(sectionName);
        }
        
        section.put(optionName, optionValue);
    }

    @Override
    public boolean
    isError() {return error;}
}
