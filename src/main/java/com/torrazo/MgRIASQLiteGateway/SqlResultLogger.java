/*
 * Writes diagnostic text about column descriptors, binding sets and value ranges through the
 * AppLogger singleton. Each method picks a format by the descriptor's sqlType and typeSize, and it
 * parses the value's string form into a short, long, float or double before logging. Types or
 * sizes that no branch matches are skipped.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.util.AppLogger;

public class SqlResultLogger {

	public static void logResult(RowIdDescriptor col) {
		AppLogger appLogger = AppLogger.getInstance();

		// An ordinal of 1 is reported as NULL without reading lowValue.
		if (col.ordinal == 1) {
			appLogger.logFormatted(true, "\n\tRESULT: NULL");
		} else {

			switch (col.sqlType) {
			case SQL3TYPE_STR:
			case SQL3TYPE_DATE:

				// At 40 or more only the label changes; the same lowValue is passed in both
				// branches.
				if (col.typeSize < 40) {
					appLogger.logFormatted(true, "\n\tRESULT: %1$s", col.lowValue);
				} else {
					appLogger.logFormatted(true, "\n\tRESULT TRUNCATED TO 40: %1$s", col.lowValue);
				}
				break;

			case SQL3TYPE_WSTR:
			case SQL3TYPE_BSTR:

				if (col.typeSize < 40) {
					appLogger.logFormatted(true, "\n\tRESULT: %1$s", col.lowValue);
				} else {
					appLogger.logFormatted(true, "\n\tRESULT TRUNCATED TO 40: %1$s", col.lowValue);
				}
				break;
			
			case SQL3TYPE_UI1:
			case SQL3TYPE_I2:
			case SQL3TYPE_I4:

				// The size picks the parse: 1 logs the value as is, 2 parses a short (so "40000"
				// throws NumberFormatException), and 4 parses a long. Any other size logs nothing.
				switch (col.typeSize) {
				case 1:
					appLogger.logFormatted(true, " \n\tRESULT: %1$s", col.lowValue);
					break;
				case 2:
					appLogger.logFormatted(true, " \n\tRESULT: %1$s", Short.parseShort(col.lowValue.toString()));
					break;
				case 4:
					appLogger.logFormatted(true, " \n\tRESULT: %1$s", Long.parseLong(col.lowValue.toString()));
					break;
				}
				break;

			case SQL3TYPE_R4:
			case SQL3TYPE_R8:
				
				// A real column whose size is neither 4 nor 8 produces no line.
				switch (col.typeSize) {
				case 4:
					appLogger.logFormatted(true, " \n\tRESULT: %1$s", Float.parseFloat(col.lowValue.toString()));
					break;
				case 8:
					appLogger.logFormatted(true, " \n\tRESULT: %1$s", Double.parseDouble(col.lowValue.toString()));
					break;
				}
				break;

			case SQL3TYPE_BYTES:
				appLogger.logFormatted(true, " \n\tRESULT: %1$s", col.lowValue);
				break;

			case SQL3TYPE_BOOL:
				appLogger.logFormatted(true, " \n\tRESULT: %1$s", col.lowValue.toString());
				break;
			}
		}
	}

	/**
	 * Logs a header and then one block per column index from 0 up to maxColumns, not columnCount,
	 * so columns must hold an entry for each such index. A null lowValue is printed as "null";
	 * otherwise its string form is formatted according to sqlType.
	 */
	public static void logSqlDa(BindingSet values, String whichSqlda) {
		int i;
		String s1 = "";

		AppLogger appLogger = AppLogger.getInstance();

		appLogger.logFormatted(true, "SQLDA %1$s", whichSqlda);
		appLogger.logFormatted(true, "name = %1$s", values.name);
		appLogger.logFormatted(true, "sqln = %1$s", values.maxColumns);
		appLogger.logFormatted(true, "sqld = %1$s", values.columnCount);

		for (i = 0; i < values.maxColumns; i++) {
			appLogger.logFormatted(true, "sqlvar[%1$s].sqlname.data = %2$s ---------------------------", i, values.columns.get(i).columnName);

			appLogger.logFormatted(true, "sqlvar[%1$s].sqltype = %2$s", i, values.columns.get(i).sqlType);
			appLogger.logFormatted(true, "sqlvar[%1$s].sqllen = %2$s", i, values.columns.get(i).typeSize);

			if (values.columns.get(i).lowValue == null) {
				appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = %2$s", i, "null");
			} else {
				String res = values.columns.get(i).lowValue.toString();
				switch (values.columns.get(i).sqlType) {

				case SQL3TYPE_STR:

					if (values.columns.get(i).typeSize < 40) {
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = %2$s", i, values.columns.get(i).lowValue);
					} else {
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = %2$s", i, values.columns.get(i).lowValue);
					}

					break;

				case SQL3TYPE_DATE:

					// Dates handled by the two to-char modes are not logged. Others go through the
					// owning gateway's convertValue, which writes its text into the Holder. s1
					// keeps that text, so the next date column receives its length as the length
					// argument.
					if ((values.columns.get(i).handler != DateConversionType.DATETIME_TO_CHAR) && (values.columns.get(i).handler != DateConversionType.DATETIME4_TO_CHAR)) {
						Holder<String> holder = new Holder<String>(s1);
						values.owner.gateway.convertValue(res, holder, s1.length(), values.columns.get(i).typeSize, null);
						s1 = holder.value;

						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = %2$s", i, s1);
					}

					break;

				case SQL3TYPE_WSTR:
				case SQL3TYPE_BSTR:
					// As in logResult, a size of 40 or more only adds the label; res is printed in
					// full.
					if (values.columns.get(i).typeSize < 40) {
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = %2$s", i, res);
					} else {
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = %2$s (TRUNCATED TO 40)", i, res);
					}
					break;

				case SQL3TYPE_UI1:
				case SQL3TYPE_I2:
				case SQL3TYPE_I4:
					switch (values.columns.get(i).typeSize) {
					case 1:
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", i, res);
						break;
					case 2:
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", i, Short.parseShort(res));
						break;
					case 4:
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", i, Long.parseLong(res));
						break;
					}
					break;

				case SQL3TYPE_R4:
				case SQL3TYPE_R8:
					switch (values.columns.get(i).typeSize) {
					case 4:
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = :%2$s: (float)", i, Float.parseFloat(res));
						break;
					case 8:
						appLogger.logFormatted(true, "sqlvar[%1$s].sqldata = :%2$s: (double)", i, Double.parseDouble(res));
						break;
					}
					break;
				}

			}
		}
	}

	/**
	 * Logs the range type of the lower bound and then of the upper bound; any type not in the
	 * three named cases is shown as UNDEFINED.
	 */
	public static void logRange(ValueRange range) {
		AppLogger appLogger = AppLogger.getInstance();

		appLogger.logDevelopment("RangeData");

		switch (range.getFrom().getRangeType()) {

		case RANGE_NO_VAL:
			appLogger.logDevelopment("min_typ - DB_RNG_NO_VAL");
			break;
		case RANGE_MIN_MAX:
			appLogger.logDevelopment("min_typ - DB_RNG_MIN_MAX");
			break;
		case RANGE_PARAM:
			appLogger.logDevelopment("min_typ - DB_RNG_PARAM");
			break;
		default:
			appLogger.logDevelopment("min_typ - UNDEFINED");
		}

		switch (range.getTo().getRangeType()) {

		case RANGE_NO_VAL:
			appLogger.logDevelopment("max_typ - DB_RNG_NO_VAL");
			break;
		case RANGE_MIN_MAX:
			appLogger.logDevelopment("max_typ - DB_RNG_MIN_MAX");
			break;
		case RANGE_PARAM:
			appLogger.logDevelopment("max_typ - DB_RNG_PARAM");
			break;
		default:
			appLogger.logDevelopment("max_typ - UNDEFINED");
		}
	}

	/**
	 * For the four numeric types, a size of 2 parses a short. A size of 4 parses a float when the
	 * affinity is REAL and a long otherwise, and any other size logs the raw value.
	 */
	public static void logNumber(RowIdDescriptor col) {
		AppLogger appLogger = AppLogger.getInstance();

		short sh;
		switch (col.sqlType) {

		case SQL3TYPE_I2:
		case SQL3TYPE_I4:
		case SQL3TYPE_R4:
		case SQL3TYPE_R8:

			if (col.typeSize == 2) {
				sh = Short.parseShort(col.lowValue.toString());
				appLogger.logFormatted(true, "SQL3LogNumberFld(): sqlvar.SqlData = %1$s", sh);
			} else if (col.typeSize == 4) {
				if (col.affinity == ColumnAffinity.TYPE_AFFINITY_REAL) {
					float flt = Float.parseFloat(col.lowValue.toString());
					appLogger.logFormatted(true, "SQL3LogNumberFld():sqlvar.SqlData = {0}", flt);
				} else {
					long lng = Long.parseLong(col.lowValue.toString());
					appLogger.logFormatted(true, "SQL3LogNumberFld():sqlvar.SqlData = %1$s", lng);
				}
			} else {
				appLogger.logFormatted(true, "SQL3LogNumberFld(): sqlvar.SqlData = %1$s", col.lowValue);
			}
			break;

		default:
			// Unlike logResult, a size of exactly 40 is still printed here; only sizes above 40
			// suppress the value.
			if (col.typeSize <= 40) {
				appLogger.logFormatted(true, "SQL3LogNumberFld(): sqlvar.SqlData = %1$s", col.lowValue);
			} else {
				appLogger.logFormatted(true, "SQL3LogNumberFld(): sqlvar->sqllen bigger than 40, db_crsr->buf is not printed");
			}
			break;
		}
	}
}
