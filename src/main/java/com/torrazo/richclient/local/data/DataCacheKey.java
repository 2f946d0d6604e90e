/*
 * Identifies a cached result by data source, position and the range boundaries taken from the
 * builder when the key is made. Two keys match only when all three agree.
 */
package com.torrazo.richclient.local.data;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;
import com.torrazo.richclient.local.data.view.rangedatabuilder.RangeDataBuilder;
import com.torrazo.util.HashCodeBuilder;
import com.torrazo.util.ListUtil;

import java.util.EnumSet;
import java.util.List;

public class DataCacheKey {

    DataSourceId table;
    List ranges;
    ListUtil rangeComparer;
    int position;

    public DataCacheKey ( DataSourceId table, RangeDataBuilder rangeDataBuilder, int position ){

        this.table = table;
        this.ranges = rangeDataBuilder.buildRangeData( EnumSet.of( BoundaryType.RANGE ) );
        this.rangeComparer = new ListUtil();
        this.position = position;
    }

    @Override
    public boolean equals( Object o ){

        boolean equal = false;
        DataCacheKey other;

        if ( o != null && o instanceof DataCacheKey ){

            other = ( DataCacheKey ) o;

            // Tables are compared by reference, so equal keys need the same DataSourceId instance,
            // and the range lists are compared only after table and position match.
            if ( this.table == other.table && this.position == other.position  )
                    equal = this.rangeComparer.equalLists( this.ranges, other.ranges );
        }

        return equal;
    }

    @Override
    public int hashCode(){

        HashCodeBuilder hashCodeBuilder;

        hashCodeBuilder = new HashCodeBuilder();

        // The hash combines the same three parts that equals checks, so equal keys get the same
        // hash.
        hashCodeBuilder.append( table ).append( position ).append( rangeComparer.hashList(  this.ranges ) );

        return hashCodeBuilder.getHash();
    }
}
