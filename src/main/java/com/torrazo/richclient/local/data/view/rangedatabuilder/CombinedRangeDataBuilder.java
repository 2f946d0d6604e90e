/*
 * A range data builder that merges boundary gateway entries with range and locate parameters
 * supplied by the caller. Callers set the public rangeParams and locateParams lists before calling
 * buildRangeData. Either list may stay null, in which case it is simply skipped.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryList;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class CombinedRangeDataBuilder implements RangeDataBuilder {
	private BoundaryList _boundaries;
	public List rangeParams;
	public List locateParams;
	LocalDataAccess _dataView;
	
	public CombinedRangeDataBuilder(final BoundaryList boundaries,final LocalDataAccess dataView) {
		_boundaries = boundaries;
		_dataView = dataView;
	}

	public final ArrayList buildRangeData(final EnumSet<BoundaryType> boundaryTypes) {
		ArrayList result = new ArrayList();
		// Get boundaries - if we have locate param we request only boundaries marked Range 
		// otherwise, all boundaries should be returned
		if (locateParams != null && locateParams.size() != 0)
			result = _boundaries.getGatewayList(EnumSet.of(BoundaryType.RANGE));
		else
			result = _boundaries.getGatewayList(boundaryTypes);
			
		// For example, non-empty locateParams with types {RANGE, LOCATE} give the RANGE-only
		// boundaries, then rangeParams, then locateParams. With types {LOCATE} they give the
		// RANGE-only boundaries followed by locateParams.
		if (boundaryTypes.contains(BoundaryType.RANGE) && rangeParams != null)
			result.addAll(rangeParams);
			
		if (boundaryTypes.contains(BoundaryType.LOCATE) && locateParams != null)
			result.addAll(locateParams);

        return result;
	}
}
