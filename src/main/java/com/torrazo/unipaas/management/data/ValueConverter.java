package com.torrazo.unipaas.management.data;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.util.Base64Codec;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.util.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The ValueConverter takes the data as it comes from the server, and transforms
 * it into the DCValues objects which are kept by the views on the client.
 */
public abstract class ValueConverter {

    public abstract DCValues getDcValues();

    /**
     * Create a new DCValues object
     * 
     * @param loadKeys
     *            Second flag of the new object
     * @return A new DCValues object
     */
    protected DCValues newDcValues(boolean loadKeys) {
        return new DCValues(false, loadKeys);
    }

    /**
     * Store the flags associated with this DCValues object
     * 
     * @param dc
     *            DCValues object
     * @param flags
     *            Flag word to store
     */
    protected void setFlags(DCValues dc, int flags) {
        dc.setFlags(flags);
    }

    /**
     * Set the data type for this type of value
     * 
     * @param dc
     *            DCValues object
     * @param type
     *            Type of data to set
     */
    protected void setType(DCValues dc, DataType type) {
        dc.setType(type);
    }

    /**
     * Set the null flags for this DCValues object
     * 
     * @param dc
     *            DCValues object
     * @param value
     *            String of values (each representing nullness/non-nullness of a
     *            field)
     */
    protected void setNullFlagsFrom(DCValues dc, String value) {
        dc.setNullFlags(parseBooleans(value));
    }

    /*
     * Set the nullFlags for this DC
     */
    protected void setNullFlags(DCValues dc, Boolean[] value) {
        dc.setNullFlags(value);
    }

    /**
     * Set the column names (aliases) for this DCValues object
     * 
     * @param dc
     *            DCValues object
     * @param vals
     *            Array of column names to set
     */
    protected void setAliases(DCValues dc, String[] vals) {
        dc.setAliases(vals);
    }

    protected String[] splitValues(String value, DataType type, boolean dontEncode) {
        List<String> retList = new ArrayList<String>();

        int totVal = 0;
        int offset = 0;

        // the size of numeric, date, time and boolean values is fixed,
        // so calc it once
        switch (type) {
            case NUMERIC:
            case DATE:
            case TIME:
                if (dontEncode) {
                    totVal = DateTimeFormats.getInstance().getNumericSize() * 2;
                } else {
                    totVal = ((DateTimeFormats.getInstance().getNumericSize() + 2) / 3) * 4;
                }
                break;
            case BOOLEAN:
                totVal = 1;
                break;
            default:
                break;
        }

        int size = totVal;

        while (offset < value.length()) {

            // for alpha, unicode, blob and blob vector the size is explicitly given
            if (type == DataType.ALPHA || type == DataType.UNICODE || type == DataType.BLOB || type == DataType.BLOB_VECTOR) {
                
                size = StringUtils.parseWithRadix(value.substring(offset, offset + 4), 16);
                offset = offset + 4;
            }

            // handle 32K fields
            if (size >= 32768) {
                StringBuilder sb = new StringBuilder();
                size -= 32768;
                offset += LargeValueReader.read(value, size, offset, type, sb, dontEncode);
                retList.add(sb.toString());
            } else {
                int end = offset + size;

                // if needed, convert the carrier string
                String item;

                if (dontEncode) {
                    item = value.substring(offset, end);
                } else {
                    item = Base64Codec.encodeChunked(value.substring(offset, end));
                }

                retList.add(item);
                offset = end;
            }
        }

        String[] vals = new String[retList.size()];
        retList.toArray(vals);

        return vals;
    }

    /**
     * Set the values in this data manager
     * 
     * @param dc
     *            DCValues object
     * @param vals
     *            Array of string values we are storing
     */
    protected void setValues(DCValues dc, String[] vals) {
        dc.setValues(vals);
    }

    protected Boolean[] parseBooleans(String s) {
        Boolean[] ba = new Boolean[s.length()];
        for (int c = 0; c < s.length(); c++) {
            ba[c] = s.charAt(c) != '0';
        }
        return ba;
    }

}
