/*
 * Holds one data source a task uses and its access mode, set either by the constructor or by
 * parseAttributes from an element's named values. Each known attribute sets one field: a
 * table-name expression number, an access mode from a one-letter code, or a data source looked up
 * in the application's definitions from a "sourceId,tableId" pair. Unknown attributes are ignored.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.util.AccessMode;
import com.torrazo.util.IntegerParser;
import com.torrazo.util.StringUtil;
import com.torrazo.util.SystemUtils;

/**
 * A data source used by a task, read from the attributes of a taskTable element.
 */
public class TaskTable {

    private int tableNameExpression;
    private DataSourceDef dataSource;
    private AccessMode access;

    public TaskTable() {
    }

    public TaskTable(DataSourceDef dataSource, AccessMode access) {

        this.dataSource = dataSource;
        this.access = access;
    }

    /*
     * Parses "sourceId,tableId" and looks up the matching data source.
     */
    private void loadDataSource(String value) {

        // Needs at least two comma-separated tokens, and any after the second are ignored; e.g.
        // "3,12" gives source 3 and table 12.
        String tokens[] = StringUtil.split(value, ",");

        SystemUtils.requireTrue(tokens.length > 1);

        // Each holder starts at 0, and its value is read back after tryParseInto.
        Holder integerHolder = new Holder(0);
        IntegerParser.tryParseInto(tokens[0], integerHolder);
        int sourceId = ((Integer)integerHolder.value).intValue();

        integerHolder = new Holder(0);
        IntegerParser.tryParseInto(tokens[1], integerHolder);
        int tableId = ((Integer)integerHolder.value).intValue();

        DataSourceId id = new DataSourceId();
        id.setSourceId(sourceId);
        id.setTableId(tableId);

        dataSource = ClientApp.getInstance().getLocalManager().getApplication().getDataSources().getDataSource(id);
    }

    public int getTableNameExpression() {
        return tableNameExpression;
    }

    public void parseAttributes(NamedValuesList properties) {

        // Each property name is applied with the value found for that name; the result of
        // applyAttribute is ignored, so unknown names are skipped without notice.
        for (NamedValues property : (Iterable<NamedValues>) properties) {
            String name = property.getName();
            applyAttribute(name, properties.findValues(name));
        }
    }

    /*
     * Applies a single attribute; returns false if the attribute is not known.
     */
    protected boolean applyAttribute(String name, String value) {

        boolean result = true; 
        if (name.equals("tableNameExp")) {
            Holder integerHolder = new Holder(0);
            IntegerParser.tryParseInto(value, integerHolder);
            tableNameExpression = ((Integer)integerHolder.value).intValue();
        } else if (name.equals("access"))
            access = AccessMode.fromCode(value.charAt(0));
        else if (name.equals("dataSourceIdentifier"))
            loadDataSource(value);
        else
            result = false;

        return result;
    }

    public AccessMode getAccess() {
        return access;
    }

    public DataSourceDef getDataSource() {
        return dataSource;
    }

    public boolean hasDataSource() {
        return dataSource != null;
    }
}
