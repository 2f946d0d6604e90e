package com.torrazo.unipaas.management.data;

import com.torrazo.util.DataType;
import com.torrazo.util.StringUtil;

/*
 * Data for a DC: these are in-memory at all times, even when
 * there is no record loaded. It represents a DataManager for
 * a single column in a data view.
 */
public class DCValues implements Referent {
    // various flags (-2 for defaults)
    private int flags = 0;

    // our datatype
    private DataType type;

    // column names
    private String[] aliases,
    /* Original values for this column */
    values;

    // date/numeric/time sort keys (for find & LOV)
    private KeyBuilder[] sortKeys;

    // null list: nullity
    private Boolean[] nullFlags;

    // reference count: how many things want us?
    private int refCount;

    // This value indicates if the keys were built (the FALSE value is only valid for data types that should be treated as a string)
    private boolean keysBuilt;

    /**
     * DB low level requirement: construct an instance
     * 
     * @param isDefault
     *            Are we default information?
     * @param isNullList
     *            Are we null information?
     */
    public DCValues(boolean isDefault, boolean isNullList) {
        if (isDefault)
            flags = -2;
        
        keysBuilt = false;
    }

    /**
     * Build sort keys for this instance (only when keys should be built).
     */
    private final void buildSortKeys() {
        if (keysBuilt && values != null) {
            sortKeys = new KeyBuilder[values.length];
            for (int i = 0; i < values.length; i++) {
                sortKeys[i] = new KeyBuilder(values[i]);
            }
        } else {
            sortKeys = null;
        }
    }

    /**
     * Get the flags associated with this data
     * 
     * @return List of flags (ORed together)
     */
    public final int getFlags() {
        return flags;
    }

    /**
     * Set the flags for this instance
     * 
     * @param flgs
     *            The flags to be set (ORED together)
     */
    public void setFlags(int flgs) {
        flags = flgs;
    }

    /**
     * Set the data type for this data manager
     * 
     * @param dataType
     *            The type of data to be stored
     */
    public final void setType(DataType dataType) {
        type = dataType;

        // convert the data type from memo to alpha (no memo-specific handling
        // supported)
        if (type == DataType.MEMO)
            type = DataType.ALPHA;

        // in case of date/time/numeric, keys should always be built
        if (type == DataType.NUMERIC || type == DataType.DATE || type == DataType.TIME)
            keysBuilt = true;        
        
    }

    /**
     * Set the nullness flags for an entire record
     * 
     * @param nullFlags
     *            Array of null flags: if TRUE, field is null, otherwise field
     *            has value
     */
    public final void setNullFlags(Boolean[] nullFlags) {
        if (nullFlags != null)
            this.nullFlags = (Boolean[]) nullFlags.clone();
        else
            this.nullFlags = null;
    }

    /**
     * Set the column names of this collection of field values (may be null)
     * 
     * @param aliases
     *            array of column names
     */
    public void setAliases(String[] aliases) {
        if (aliases != null)
            this.aliases = (String[]) aliases.clone();
        else
            this.aliases = null;
    }

    /**
     * Convert values to their indices in the values tables
     * 
     * @return the index of each value, -999999 if not found
     */
    public final int[] findIndices(String value, boolean vxary, boolean isNullTable,
        String[] origValues, KeyBuilder[] origKeys, boolean getLists) {

        // are we a null table?
        if (isNullTable) {
            int[] retVal = new int[1];
            retVal[0] = -999999;

            for (int i = 0; nullFlags != null && i < nullFlags.length; i++) {
                if (nullFlags[i]) {
                    retVal[0] = i;
                    break;
                }
            }

            return retVal;
        }

        // Create an array of strings to find in the values table.
        String[] valueArray = null;

        // Tokenize the string according to its type
        if (vxary == false) {
            // Do we want a list split on commas ?
            if (getLists == false) {
                valueArray = new String[] { value };
            } else {
                valueArray = value.split("[,]", -1);
            }
        } else {
            ValueTokenizer vt = new ValueTokenizer(value);
            valueArray = vt.getTokens();
        }

        // build the RETURN value: an array of search result holders (indexes).
        int[] retVal = new int[valueArray.length];

        for (int i = 0; i < valueArray.length; i++) {

            // length of the longest partial match of this value found so far
            int bestPartialLength = -1;

            String vs = valueArray[i]; // vs: stripped value
            KeyBuilder vk; // vk: key

            // without sort keys the values are compared as strings
            if (!keysBuilt && origKeys == null) {
                vs = StringUtil.normalize(vs);
                vk = null;
            } else {
                try {
                    vk = new KeyBuilder(valueArray[i]);
                } catch (IndexOutOfBoundsException ex) {
                    retVal = new int[1];
                    retVal[0] = -999999;
                    break;
                }
            }

            // Start with the indices Not found
            int offset = -999999, offsetFromPartialData = -999999, betweenArraysOffset = 0;

            // first search in the original values/keys, then in the values got from the server
            for (int k = 0; k < 2 && offset == -999999; k++) // search in 2 arrays
            {
                // Get the correct values and keys arrays.
                String[] valArr;
                KeyBuilder[] keyArr;
                switch (k) {
                    case 0: // first search - for the original strings/keys
                        betweenArraysOffset = 0; // start with 0
                        keyArr = origKeys; // try original keys
                        valArr = origValues; // try original values
                        break;
                    default: // second search - the indices follow those of the original arrays
                        if (keysBuilt || origKeys != null) {
                            betweenArraysOffset = (origKeys == null) ? 0 : origKeys.length;
                        } else {
                            betweenArraysOffset = (origValues == null) ? 0 : origValues.length;
                        }
                        valArr = values; // try values (internal format) got
                                         // from server
                        keyArr = sortKeys; // try keys
                        break;
                }

                if (valArr == null)
                    continue;

                for (int j = 0; j < valArr.length; j++) {
                    if (!keysBuilt && keyArr == null) {
                        // exact match, or a match of the normalized values
                        if (valArr[j].equals(valueArray[i])
                            || (vs.length() > 0 && StringUtil.normalize(valArr[j]).equals(vs))) {
                            offset = j + betweenArraysOffset;
                            break;
                        }
                        // an empty normalized value matches an empty normalized item
                        if (vs.length() == 0 && StringUtil.normalize(valArr[j]).length() == 0) {
                            offset = j + betweenArraysOffset;
                            break;
                        }
                        // remember the longest partial match (the beginning of the value)
                        if (vs.length() > 0) {
                            int len = Math.min(vs.length(), valArr[j].length());
                            String partial = vs.substring(0, len);
                            if (partial.length() > 0 && valArr[j].startsWith(partial)
                                && len > bestPartialLength) {
                                offsetFromPartialData = j + betweenArraysOffset;
                                bestPartialLength = len;
                            }
                        }
                    } else {
                        if (KeyBuilder.compare(vk, keyArr[j]) == 0
                            || (valueArray[i] == valArr[j] || valueArray[i].equals(valArr[j]))) {
                            // Break if we found the full match
                            offset = j + betweenArraysOffset;
                            break;
                        }
                    }
                }
            }

            // a full match wins over a partial match
            if (offset != -999999)
                offsetFromPartialData = offset;

            retVal[i] = offsetFromPartialData;
        }

        // return the indexes of the found values in the value arrays
        return retVal;
    }

    /**
     * Get a specific value via its index
     * 
     * @param ndx
     *            Index to value to retrieve
     * @return The string rep for that value.
     */
    public final String getValue(int ndx) {
        if (values != null)
            return values[ndx];
        return null;
    }

    /**
     * Set the values array
     * 
     * @param vals
     *            Array of string values representing the columns in the data
     *            base
     */
    public void setValues(String[] vals) {
        if (vals != null)
            values = (String[]) vals.clone();
        else
            values = null;

        buildSortKeys();
    }

    /**
     * Get the column names array for this data
     * 
     * @return Column names arary
     */
    public final String[] getAliases() {
        return aliases;
    }

    /**
     * Return the nullity information for a specific column
     * 
     * @param ndx
     *            Column index
     * @return True if value is null
     */
    public final boolean isNull(int ndx) {
        if (nullFlags == null)
            return false;
        return nullFlags[ndx].booleanValue();
    }

    /**
     * Get the entire values array
     * 
     * @return Array of known column values
     */
    public String[] getValues() {
        return values;
    }

    /**
     * Acquire this object - someone is interested in it
     */
    @Override
    public final void acquire() {
        ++refCount;
    }

    /*
     * Release this object: whoever was interested in it no longer wants it
     */
    @Override
    public final void release() {
        if (--refCount < 0) {
            DCValues.<RuntimeException>sneakyThrow(
                new Exception("in dcVals.decrease() references count is less than zero"));
        }
    }

    /*
     * Whether anyone still needs us?
     * 
     * @return TRUE if references exist
     */
    @Override
    public final boolean hasReferences() {
        return refCount > 0;
    }

    /**
     * Make a string representation of this object
     * 
     * @return String rep for this object
     */
    @Override
    public String toString() {
        return String.format("{{DCValues %s, %d refs}}", Integer.toHexString(flags), refCount);
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
