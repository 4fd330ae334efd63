/*
 * Parses command-line arguments once, in the constructor, into three collections: bare keys, keys
 * with values, and arguments that don't start with the key prefix. The prefix and the key/value
 * separator are either passed in or chosen by getSeps from the first argument that starts with a
 * dash. Query methods look names up in those collections. The check methods compare them against a
 * caller-supplied table of allowed names and KeyType rules and return an error message or null.
 * extractArgs rebuilds a normalized argument list, and since nothing changes after construction
 * these calls can be made in any order.
 */
package General;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommandLineParam
{
    /**
     * KEY_ONLY allows only a bare key, VALUE_ONLY only a key with a value, KEY_OR_VALUE either
     * form.
     */
    public static enum KeyType {KEY_ONLY, VALUE_ONLY, KEY_OR_VALUE}

    private static final String[] SEP_1 = {"--", "="};
    private static final String[] SEP_2 = {"-", ":"};

    private final String keyPrefix;
    private final String key_value_separator;
    /**
     * Keys given without a separator; a repeated bare key is stored once.
     */
    private final java.util.Set<String> paramKeys = new HashSet<String>();
    /**
     * Maps each key to the first value given for it; no null is ever stored, so a null lookup
     * means the key had no value form.
     */
    private final Map<String, String> paramValues = new HashMap<String, String>();
    /**
     * Arguments without the key prefix, kept in command-line order.
     */
    private final List<String> notKeyParams = new ArrayList<String>();

    private final java.util.Set<String> duplicatedKeyOnly = new HashSet<String>();
    private final java.util.Set<String> duplicatedKeyValue = new HashSet<String>();

    public CommandLineParam(String[] paramsStr)
    {
            // getSeps runs twice because the this(...) call must be the first statement, which
            // leaves no place to keep its result.
            this(getSeps(paramsStr)[0], getSeps(paramsStr)[1], paramsStr);
    }

    /**
     * Picks the style from the first argument starting with a dash, so {"file.txt", "-v",
     * "--out=x"} selects "-" and ":", and "--out=x" is then read as the bare key "-out=x".
     */
    private static String[] getSeps(String[] paramsStr)
    {
        for (String par: paramsStr)
        {
            // The "--" test must come first because every "--" argument also starts with "-".
            if (par.startsWith("--"))
            {
                return SEP_1;
            }

            if (par.startsWith("-"))
            {
                return SEP_2;
            }
        }
        // With no dash-led argument at all, the double-dash style is the default.
        return SEP_1;
    }

    public CommandLineParam(String keyPrefix, String key_value_separator, String[] paramsStr)
    {
        assert (keyPrefix != null && keyPrefix.length() > 0);
        assert (key_value_separator != null && key_value_separator.length() > 0);

        this.keyPrefix = keyPrefix;
        this.key_value_separator = key_value_separator;

        for (String param: paramsStr)
            if (isStartAsKeyParam(param))
            {
                String[] keyValue = getKeyAndValue(param);

                // A null value means no separator was found; "--k=" gives the value "" and so
                // counts as a key with a value.
                if (keyValue[1] == null)
                {
                    if (!paramKeys.add(keyValue[0]))
                    {
                        duplicatedKeyOnly.add(keyValue[0]);
                    }
                }
                else
                {
                    // The first value for a key wins; a later value for the same key is dropped
                    // and only recorded in duplicatedKeyValue.
                    if (!paramValues.containsKey(keyValue[0]))
                    {
                        paramValues.put(keyValue[0], keyValue[1]);
                    }
                    else
                    {
                        duplicatedKeyValue.add(keyValue[0]);
                    }
                }
            }
            else
            {
                notKeyParams.add(param);
            }
    }

    public String[] getNotKeyParams()
    {
        return notKeyParams.toArray(new String[notKeyParams.size()]);
    }

    public String getKeyValue(String key)
    {
        assert (key != null && key.length() > 0);

        return paramValues.get(key);
    }

    /**
     * Returns the value of the first synonym found in the set's iteration order, so with a HashSet
     * and several synonyms present, which value is returned is not fixed.
     */
    public String getKeyValue(java.util.Set<String> keySynonyms)
    {
        assert (keySynonyms != null && keySynonyms.size() > 0);

        for (String key: keySynonyms)
            if (paramValues.containsKey(key))
            {
                return paramValues.get(key);
            }

        return null;
    }

    public boolean isKeyExists(String key)
    {
        assert (key != null && key.length() > 0);

        // Since paramValues holds no nulls, a null get here means the key was never given with a
        // value.
        if (!paramKeys.contains(key) && paramValues.get(key) == null)  return false;

        return true;
    }

    // any key which is used as key-only or key-value
    public boolean isKeyExists(java.util.Set<String> keySynonyms)
    {
        assert (keySynonyms != null && keySynonyms.size() > 0);

        if (isKeyOnlyExists(keySynonyms))
        {
            return true;
        }

        if (getKeyValue(keySynonyms) != null)
        {
            return true;
        }

        return false;
    }

    public boolean isKeyOnlyExists(String key)
    {
        assert (key != null && key.length() > 0);

        return paramKeys.contains(key);
    }

    public boolean isKeyOnlyExists(java.util.Set<String> keySynonyms)
    {
        assert (keySynonyms != null && keySynonyms.size() > 0);

        for (String key: keySynonyms)
            if (paramKeys.contains(key))
            {
                return true;
            }

        return false;
    }

    /**
     * Every allowed name gets KEY_ONLY, so any key=value argument or any non-key argument makes
     * the check fail.
     */
    public String checkKeyOnlyParams(String[] allowableParams)
    {
        KeyType[] keyTypes = new KeyType[allowableParams.length];
        Arrays.fill(keyTypes, KeyType.KEY_ONLY);

        return checkKeyParams(allowableParams, keyTypes);
    }

    /**
     * The arrays are paired by index, so keysType must be at least as long as allowableParams, and
     * a name listed twice takes its later type; non-key arguments are rejected.
     */
    public String checkKeyParams(String[] allowableParams, KeyType[] keysType)
    {
        Map<String, KeyType> keyTypes = new HashMap<String, KeyType>();
        for (int i = 0; i < allowableParams.length; ++i)
        {
            keyTypes.put(allowableParams[i], keysType[i]);
        }
        return checkParams(keyTypes, false);
    }

    public String checkKeyParams(Map<String, KeyType> keysType)
    {
        return checkParams(keysType, false);
    }

    public String checkParams(String[] allowableParams, KeyType[] keysType, boolean notKeyParamsAllowed)
    {
        Map<String, KeyType> keyTypes = new HashMap<String, KeyType>();
        for (int i = 0; i < allowableParams.length; ++i)
        {
            keyTypes.put(allowableParams[i], keysType[i]);
        }
        return checkParams(keyTypes, notKeyParamsAllowed);
    }

    /**
     * Returns null when every argument fits, otherwise the message for the first problem found:
     * non-key arguments first, then bare keys, then keys with values, with hash-set order deciding
     * which of several bad keys is reported.
     */
    public String checkParams(Map<String, KeyType> keysType, boolean notKeyParamsAllowed)
    {
        if (!notKeyParamsAllowed && notKeyParams.size() > 0)
        {
            return "illegal parameters: " + Arrays.toString(notKeyParams.toArray(new String[notKeyParams.size()]));
        }

        for (String key: paramKeys)
        {
            KeyType kt = keysType.get(key);
            if (kt == null)
            {
                return  "illegal key " + key;
            }

            if (kt == KeyType.VALUE_ONLY)
            {
                return "key " + key + " has to be accompanied with value";
            }
        }

        for (String key: paramValues.keySet())
        {
            KeyType kt = keysType.get(key);
            if (kt == null)
            {
                return "illegal key " + key;
            }

            if (kt == KeyType.KEY_ONLY)
            {
                return "key " + key + " doesn't have to be accompanied with value";
            }
        }

        return null;
    }

    /**
     * Each allowed entry is a set of interchangeable names sharing one KeyType. Unknown or wrongly
     * formed keys return at once, while repeated synonyms from all sets are collected into one
     * multi-line message. The same name given bare and with a value lands in separate lists and is
     * not reported.
     */
    public String checkParamsWithSynonyms(Map<java.util.Set<String>, KeyType> synonyms2keyTypeMap, boolean notKeyParamsAllowed)
    {
        if (!notKeyParamsAllowed && notKeyParams.size() > 0)
        {
            return "illegal parameters: " + Arrays.toString(notKeyParams.toArray(new String[notKeyParams.size()]));
        }

            // converting sets into 'key to synonyms' map
        Map<String, java.util.Set<String>> key2SynonymsMap = new HashMap<String, java.util.Set<String>>();
        Map<java.util.Set<String>, List<String>> presentedKeyOnly = new HashMap<java.util.Set<String>, List<String>>();
        Map<java.util.Set<String>, List<String>> presentedKeyValue = new HashMap<java.util.Set<String>, List<String>>();
        for (java.util.Set<String> synonyms: synonyms2keyTypeMap.keySet())
        {
            for (String synonym: synonyms)
            {
                // A name listed in several sets ends up mapped to whichever set is visited last.
                key2SynonymsMap.put(synonym, synonyms);
            }
            presentedKeyOnly.put(synonyms, new ArrayList<String>());
            presentedKeyValue.put(synonyms, new ArrayList<String>());
        }

        String errMsg = "";

        for (String keyOnly: paramKeys)
        {
            java.util.Set<String> synonyms = key2SynonymsMap.get(keyOnly);
            if (synonyms == null)
            {
                return  "illegal key " + keyOnly;
            }

            KeyType kt = synonyms2keyTypeMap.get(synonyms);
            if (kt == KeyType.VALUE_ONLY)
            {
                return  "key " + keyOnly + " has to be accompanied with value";
            }
            presentedKeyOnly.get(synonyms).add(keyOnly);
        }

        for (String keyValue: paramValues.keySet())
        {
            java.util.Set<String> synonyms = key2SynonymsMap.get(keyValue);
            if (synonyms == null)
            {
                return "illegal key " + keyValue;
            }

            KeyType kt = synonyms2keyTypeMap.get(synonyms);
            if (kt == KeyType.KEY_ONLY)
            {
                return  "key " + keyValue + " doesn't have to be accompanied with value";
            }

            presentedKeyValue.get(synonyms).add(keyValue);
        }

        // With the set {v, verbose} and arguments --v --verbose, that set's key-only list holds
        // both names and yields one line listing them.
        String dup = checkDuplicationOfSynonyms(presentedKeyOnly);
        if (!dup.isEmpty())
        {
            errMsg += "Duplication of key-only synonyms of the same 'keyword'\n" + dup;
        }

        dup = checkDuplicationOfSynonyms(presentedKeyValue);
        if (!dup.isEmpty())
        {
            errMsg += "Duplication of key-value synonyms of the same 'keyword'\n" + dup;
        }

        return errMsg.isEmpty() ? null : errMsg;
    }

    /**
     * For each synonym set it emits at most one argument, drops non-key arguments, and orders
     * output by the map's key iteration; sets with no present name add nothing.
     */
    public String[] extractArgs(Map<java.util.Set<String>, KeyType> synonyms2keyTypeMap)
    {
        List<String> argsList = new ArrayList<String>();

        for (java.util.Set<String> synonyms: synonyms2keyTypeMap.keySet())
        {
            KeyType kt = synonyms2keyTypeMap.get(synonyms);
            // The bare form is preferred: unless the set is VALUE_ONLY, the first synonym present
            // as a bare key is emitted and the set is done.
            if (kt != KeyType.VALUE_ONLY)
            {
                boolean gotArg = false;
                for (String keyOnly: synonyms)
                {
                    if (paramKeys.contains(keyOnly))
                    {
                        // Output always uses "--" and "=" whatever style was parsed, so "-out:x"
                        // comes out as "--out=x".
                        argsList.add("--" + keyOnly);
                        gotArg = true;
                        break;
                    }
                }
                if (gotArg)
                {
                    continue; // 'synonyms' loop
                }
            }

            if (kt != KeyType.KEY_ONLY)
            {
                for (String keyValue: synonyms)
                {
                    String val = paramValues.get(keyValue);
                    if (val != null)
                    {
                        argsList.add("--" + keyValue + "=" + val);
                        break;
                    }
                }
            }
        }

        return argsList.toArray(new String[0]);
    }


    /**
     * Each set with two or more present names contributes one line such as "[a, b]"; the result is
     * an empty string when none do.
     */
    private String checkDuplicationOfSynonyms(Map<java.util.Set<String>, List<String>> presented)
    {
        String dup = "";
        for (List<String> synonyms: presented.values())
        {
            if (synonyms.size() > 1)
            {
                dup += Arrays.toString(synonyms.toArray(new String[synonyms.size()])) + "\n";
            }
        }

        return dup;
    }

    private String[] getKeyAndValue(String par)
    {
        // Callers check the prefix first with isStartAsKeyParam, so this substring always has
        // enough characters.
        String parWithoutPrefix = par.substring(keyPrefix.length());

        // Splits only at the first separator, so "--a=b=c" gives key "a" and value "b=c", and
        // "--=x" gives an empty key.
        int sepPos = parWithoutPrefix.indexOf(key_value_separator);
        if (sepPos < 0)
        {
            return new String[] {parWithoutPrefix, null}; //only key
        }
        else
        {
            return new String[]
            {
                parWithoutPrefix.substring(0, sepPos),
                parWithoutPrefix.substring(sepPos + key_value_separator.length())
            };
        }
    }

    /**
     * With prefix "-", an argument like "--x" also matches and yields the key "-x".
     */
    private boolean isStartAsKeyParam(String par)
    {
        return par.startsWith(keyPrefix);
    }
}
