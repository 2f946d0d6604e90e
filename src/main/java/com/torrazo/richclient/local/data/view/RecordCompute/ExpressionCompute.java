/*
 * Reports RANGE_FAILED only when data checking is requested, the wrapped expression is not valid,
 * and its boolean node is not null. In every other case it returns an empty result.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.exp.Expression;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.util.DataType;
import com.torrazo.util.SystemUtils;

public class ExpressionCompute extends ComputeStep {
	private ComputeError viewBuilder;
	private Expression expression;

	public ExpressionCompute(Expression expr) {
		super();
		// A null expression is rejected here, so evaluate can use it without a null check.
		SystemUtils.requireTrue(expr != null);
		this.expression = expr;
	}

	private Expression getExpression() {
		return expression;
	}


	@Override
	public ComputeResult evaluate(DataAccessor data, boolean checkData,
			boolean checkEmpty, boolean ignoreModified) {
		ComputeResult res = new ComputeResult();
		if (checkData && !this.getExpression().isValid()) {
			if (!this.getExpression().getNode(DataType.BOOLEAN).isNull())
				res.setError(ComputeError.RANGE_FAILED);
		}
		
		return res;
	}

	public void setViewBuilder(ComputeError computeError) {
		this.viewBuilder = computeError;
	}

}
