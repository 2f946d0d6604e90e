/*
 * A range data builder that turns each stored boundary into its minimum range, in the iteration
 * order of the iterable given at construction. It does not look at the boundaryTypes argument, and
 * every element must be a BoundaryInfo.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.torrazo.richclient.local.data.view.boundaries.BoundaryInfo;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;

import java.util.ArrayList;
import java.util.EnumSet;

public class BoundaryRangeDataBuilder implements RangeDataBuilder {
	private Iterable _boundaries;
	
	public BoundaryRangeDataBuilder(final Iterable boundaries) {
		_boundaries = boundaries;
	}
	
	public final ArrayList buildRangeData(EnumSet<BoundaryType> boundaryTypes) {
		ArrayList result;
		result = new ArrayList();
		for (BoundaryInfo info : (Iterable<BoundaryInfo>) _boundaries) {
			result.add(info.buildMinRange());
		}
		return result;
	}
}
