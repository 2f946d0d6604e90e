/*
 * Collects the settings of a gateway fetch: columns, sort order and keys, key filters, lower and
 * upper bounds, block size, execution mode and a set of FetchOption flags. RecordSet reads the
 * columns when it is built, to size its value lists. The columns must therefore be set before a
 * RecordSet is created from this object.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.util.SortOrder;

import java.util.EnumSet;
import java.util.List;

public class QueryParams {

    public List getColumns() {
        return columns;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setMode(ExecutionMode mode) {
        this.mode = mode;
    }

    public void setOnlyOption(FetchOption option) {
        // Replaces any earlier options with a set holding just this one; it is the only method
        // that creates the set, so it must run before addOption, removeOption, setOption or
        // hasOption.
        this.options = EnumSet.of(option);
    }

    public void setOption(FetchOption option, boolean requested) {
        // Routes to addOption or removeOption, so adding a flag already present, or removing one
        // that is absent, leaves the set unchanged.
        if (requested)
            this.addOption(option);
        else
            this.removeOption(option);
    }

    public void setLowerBound(AsciiValue value) {
        this.lowerBound = value;
    }

    public void setSortOrder(SortOrder value) {
        this.sortOrder = value;
    }

    public void setColumns(List value) {
        this.columns = value;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void addOption(FetchOption option) {
        options.add(option);
    }

    public void setUpperBound(AsciiValue upperBound) {
        this.upperBound = upperBound;
    }

    public void setSortKeys(List value) {
        this.sortKeys = value;
    }

    public AsciiValue getLowerBound() {
        return lowerBound;
    }

    public void removeOption(FetchOption option) {
        options.remove(option);
    }

    public void setKeyFilters(List value) {
        this.keyFilters = value;
    }

    public AsciiValue getUpperBound() {
        return this.upperBound;
    }

    public boolean hasOption(FetchOption option) {
        // CURSOR_LOCK is never looked up directly: it reports true when any of UPDATE, DELETE or
        // INSERT is present. So setOnlyOption(INSERT) makes hasOption(CURSOR_LOCK) true, while a
        // set holding only CURSOR_LOCK makes it false.
        if (option == FetchOption.CURSOR_LOCK)
            return (options.contains(FetchOption.UPDATE) || 
                    options.contains(FetchOption.DELETE) || 
                    options.contains(FetchOption.INSERT));
        else
            return options.contains(option);
    }

    public ExecutionMode getMode() {
        return mode;
    }

    public int getFlags() {
        return flags;
    }

    public List getSortKeys() {
        return sortKeys;
    }

    public List getKeyFilters() {
        return keyFilters;
    }

    /**
     * key, sortOrder and filter are public and assigned directly, unlike the private fields that
     * have accessors; sortOrder can also be set through setSortOrder.
     */
    public DataSourceDef key;
    public SortOrder sortOrder;
    public KeyDef filter;
    private AsciiValue lowerBound;
    private AsciiValue upperBound;
    private ExecutionMode mode;
    private int blockSize;
    /**
     * Holds FetchOption constants and stays null until setOnlyOption assigns it.
     */
    private EnumSet options;
    private int flags;
    private List columns;
    private List sortKeys;
    private List keyFilters;

}
