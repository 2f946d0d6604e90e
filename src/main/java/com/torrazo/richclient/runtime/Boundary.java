package com.torrazo.richclient.runtime;

import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.ExpressionComparer;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.StringUtil;
import com.prirara.java.elemnts.StringUtils;

/*
 * resolve and evaluate the lower and upper boundaries of a range
 */
public class Boundary extends RuntimeType
{
	private ExpressionNode upperExp;
	private ExpressionNode lowerExp;

	private DataType type; // the field datatype
	private int length; // the field length
	private int min;

	// expression handle upper and lower boundaries, stored in order to be
	// reevaluated if needed
	private Expression lowerBoundary = null;
	private Expression upperBoundary = null;

	private boolean lowerFlag;
	private boolean upperFlag;

	private boolean combinable; // can the two boundaries be combined into one?

	/**
	 * An index of -1 for lower or upper means that boundary is absent; the five-argument form
	 * leaves min at -1.
	 */
	public Boundary(Task task, int lower, int upper, DataType type, int length)
	{
		this(task, lower, upper, type, length, -1);
	}

	public Boundary(Task task, int lower, int upper, DataType type, int length, int min)
	{
		this.type = type;
		this.length = length;
		this.min = min;

		// A boundary left null here makes hasLowerBoundary or hasUpperBoundary report it missing,
		// and resolve and matches then skip that side.
		if (lower != -1)
			lowerBoundary = task.getExpression(lower);
		if (upper != -1)
			upperBoundary = task.getExpression(upper);
	}

	/**
	 * Does the lower boundary end with a wildcard?
	 */
	private boolean isWildcard()
	{
		// Reads lowerExp, so it can only run after resolve has built the lower node; a null lower
		// value never counts as a wildcard.
		String[] WILDCARDS =
		{ "*", "?" };

		if (!lowerExp.isNull())
		{
			String value = lowerExp.getValue();
			for (String wildcard : WILDCARDS)
				if (value.endsWith(wildcard))
					return true;
		}
		return false;
	}

	/**
	 * Builds lowerExp and upperExp from the current expression values; call it again to
	 * reevaluate. Any exception is printed and stops resolving, so nodes not yet reached keep
	 * their earlier values.
	 */
	public void resolve(boolean fill)
	{
		try
		{
			if (hasLowerBoundary())
			{
				String lowerVal = lowerBoundary.getStringValue(getType(), length);
				// Only the lower value is trimmed at its end, so the wildcard test in canCombine
				// sees its last character before any padding.
				if (lowerVal != null)
					lowerVal = StringUtils.trimEnd(lowerVal, new Character[0]);
				String value = lowerVal;
				lowerExp = new ExpressionNode(getType(), value == null, value);

				// Computed before padding, so trailing pad characters cannot hide a wildcard.
				combinable = canCombine();
				if (!lowerExp.isNull() && (lowerExp.getType() == DataType.ALPHA || lowerExp.getType() == DataType.UNICODE))
				{
					if (fill)
					{
						/*
						 * need to pad manually, since the type passed does not match the type returned as a result
						 */
						lowerExp.setValue(GuiManager.format(lowerExp.getValue(), lowerExp.getType(), '\0',
								length).toString());
						// A filled lower value is never combinable, even when canCombine allowed
						// it.
						combinable = false;
					}

					lowerExp.setValue(StringUtil.padToLength(lowerExp.getValue(), length, '\0'));
				}

				lowerFlag = lowerBoundary.isValid();
			}

			if (hasUpperBoundary())
			{
				String upperVal = upperBoundary.getStringValue(getType(), length);
				String value = upperVal;
				upperExp = new ExpressionNode(getType(), value == null, value);

				if (!upperExp.isNull() && (upperExp.getType() == DataType.ALPHA || upperExp.getType() == DataType.UNICODE))
				{
					if (fill)
					{
						/*
						 * need to pad manually, since the type passed does not match the type returned as a result
						 */
						upperExp.setValue(GuiManager.format(upperExp.getValue(), upperExp.getType(), '\uffff',
								length).toString());
					}
					upperExp.setValue(StringUtil.padToLength(upperExp.getValue(), length, '\uffff'));
				}
				upperFlag = upperBoundary.isValid();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isCombinable()
	{
		return combinable;
	}

	/**
	 * Returns true when no boundary exists. A null field matches when any present boundary is
	 * null; otherwise null on only one side fails. A failed compare counts as no match, and the
	 * upper side is checked only if the lower passed.
	 */
	public boolean matches(String value, boolean isDefault)
	{
		boolean retVal = true;
		ExpressionNode fieldExp = new ExpressionNode(getType(), isDefault, value);

		if (fieldExp.isNull() && ((hasLowerBoundary() && lowerExp.isNull()) || (hasUpperBoundary() && upperExp.isNull())))
		{
			return true;
		}

		if (hasLowerBoundary())
		{
			if (!lowerExp.isNull() && !fieldExp.isNull())
			{
				try
				{
					if (ExpressionComparer.compare(fieldExp, lowerExp, true) < 0)
						retVal = false;
				}
				catch (Exception e)
				{
					retVal = false;
				}
			}
			else
				if (fieldExp.isNull() != lowerExp.isNull())
				{
					retVal = false;
				}
		}

		if (hasUpperBoundary() && retVal != false)
		{
			if (!upperExp.isNull() && !fieldExp.isNull())
			{
				try
				{
					if (ExpressionComparer.compare(fieldExp, upperExp, true) > 0)
						retVal = false;
				}
				catch (Exception e)
				{
					retVal = false;
				}
			}
			else
				if (fieldExp.isNull() != upperExp.isNull())
				{
					retVal = false;
				}
		}

		return retVal;
	}

	public ExpressionNode getUpperExp()
	{
		return upperExp;
	}

	public ExpressionNode getLowerExp()
	{
		return lowerExp;
	}

	public boolean hasLowerBoundary()
	{
		return lowerBoundary != null;
	}

	public boolean hasUpperBoundary()
	{
		return upperBoundary != null;
	}

	protected DataType getType()
	{
		return type;
	}

	protected int getMin()
	{
		return min;
	}

	/**
	 * True only when both boundaries exist, share one expression id and, for alpha or unicode, the
	 * lower value has no trailing wildcard.
	 */
	public boolean canCombine()
	{
		/*
		 * check if has two boundaries with the same expression id
		 */
		if (!(hasUpperBoundary() && hasLowerBoundary() && lowerBoundary.getId() == upperBoundary.getId()))
			return false;

		/*
		 * cannot combine ranges that include wildcards
		 */
		if (type == DataType.ALPHA || type == DataType.UNICODE)
		{
			if (isWildcard())
				return false;
		}

		return true;
	}

	/**
	 * @return the lowerFlag
	 */
	public boolean getLowerFlag()
	{
		return lowerFlag;
	}

	/**
	 * @return the upperFlag
	 */
	public boolean getUpperFlag()
	{
		return upperFlag;
	}

	@Override
	public String toString()
	{
		return String.format("{{Boundary: {%s}-{%s}, {%s}, {%d}}}", lowerBoundary, upperBoundary, type, length);
	}

}
