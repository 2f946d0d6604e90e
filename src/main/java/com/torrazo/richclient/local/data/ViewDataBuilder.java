/*
 * Turns the rows of one cursor's range into data-control values. collectRows scans the range and
 * keeps each distinct non-null value of the second field as a key, with the formatted first field
 * as its display text. getDcValues then packs those parallel lists, a type and a new flag number
 * into a DCValues. When the cursor has only one field, that field supplies both the key and the
 * display text.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.view.RangeView2;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;
import com.torrazo.unipaas.management.data.DCValues;
import com.torrazo.unipaas.management.data.ValueConverter;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.ObjectSet;
import com.torrazo.util.SequenceGenerator;

import java.util.ArrayList;
import java.util.EnumSet;

public class ViewDataBuilder extends ValueConverter {

    /**
     * Shared by every builder, so each getDcValues call, from any builder, takes the next number
     * in one sequence.
     */
    static SequenceGenerator attributeFlags = new SequenceGenerator(
            268435456);

    private RangeView2 viewItem;
    public ArrayList values;
    public ArrayList keys;
    public DataType dataType;
    public ArrayList nulls;
    private DbField primaryColumn;
    private DbField secondaryColumn;

    public ViewDataBuilder(RangeView2 cursor) {
        viewItem = cursor;
        // The cursor's session must have at least one field.
        primaryColumn = (DbField) cursor.getSession().getFields().get(0);
        if (cursor.getSession().getFields().size() > 1)
            secondaryColumn = (DbField) cursor.getSession().getFields().get(1);
        else
            secondaryColumn = primaryColumn;
    }

    @Override
    public DCValues getDcValues() {

        DCValues dcValues;

        collectRows();

        dcValues = newDcValues( false );

        setFlags( dcValues, attributeFlags.next() );
        setType( dcValues, dataType );
        setAliases( dcValues, (String[]) values.toArray( new String[values.size()] ) );
        setValues( dcValues, (String[]) keys.toArray( new String[keys.size()] ) );
        setNullFlags( dcValues, (Boolean[]) nulls
                .toArray( new Boolean[nulls.size()] ) );

        return dcValues;
    }

    String getDisplayValue(FieldValue item) {

        String result;
        int maxLength;
        DisplayFormat format;
        
        // A null item shows the primary field's tag; otherwise the value is formatted with that
        // field's picture, type and size, then trimmed. An empty or null result becomes a single
        // space.
        if (item.isNull()) {
            result = primaryColumn.getTag();
        } else {
            maxLength = primaryColumn.getSize();
            format = new DisplayFormat( primaryColumn.getPicture(),
                    DataType.fromCode( primaryColumn.getCode() ), maxLength );
            result = GuiManager
                    .getInstance()
                    .formatValue( item.getValue().toString(), "", format,
                            maxLength, false ).trim();
        }
        return StringUtils.isNullOrEmpty( result ) ? " " : result;
    }

    // Reads the distinct non-null values of the range into keys, display values and null flags
    void collectRows() {

        ObjectSet items;
        AsciiValue range;
        FieldValue item;

        // The lists and type are rebuilt on every scan, which discards the results of any earlier
        // call; dataType stays NONE when no row is read.
        items = new ObjectSet();
        values = new ArrayList();
        keys = new ArrayList();
        nulls = new ArrayList();
        dataType = DataType.NONE;
        range = new AsciiValue( true );

        viewItem.fetchRange( false, range, EnumSet.of( BoundaryType.RANGE ) );

        while (viewItem.fetchCurrent().isRoot()) {

            dataType = DataType.fromCode( secondaryColumn.getCode() );
            item = viewItem.getFieldOf( secondaryColumn );
            // Null values and values already in the set are skipped, so every nulls entry is false
            // and the three lists stay aligned by index.
            if (!item.isNull() && !items.contains( item )) {
                nulls.add( false );
                keys.add(item.getValue().toString());
                values.add( getDisplayValue( viewItem.getFieldOf( primaryColumn ) ) );
                items.add( item.copy() );
            }
        }

        viewItem.fetchPrevious();
    }
}
