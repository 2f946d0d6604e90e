/*
 * Produces the list of range entries for a data view, given the boundary types the caller wants
 * included.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;

import java.util.ArrayList;
import java.util.EnumSet;

public interface RangeDataBuilder {
	ArrayList buildRangeData(EnumSet<BoundaryType> boundaryTypes);
}
