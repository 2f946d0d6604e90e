/*
 * Handles ALPHA_ZSTRING values: conversion and parsing pass values through, while unparse pads the
 * text with spaces to the field size, so "ab" in a size-5 field becomes "ab   ".
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.DataType2;

public class AlphaConverter extends BaseConverter implements ValueConverter {

	public AlphaConverter() {
		type = DataType2.ALPHA_ZSTRING;
	}

	@Override
	public final Object convert(DbField field, Object value) {
		return value;
	}

	@Override
	public Object unparse(DbField field, Object value) {
		return format(value, field);
	}

}
