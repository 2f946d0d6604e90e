// Part of the stand-in for the application server (see AppServerStandIn): a table of the application's
// data, read from a data file of the served folder (data/<name>.txt) and kept per context, so that the
// records the client changes are served back changed. Values are kept as storage strings (WireFormat).
//
// Data file: lines starting with '#' are comments; the first other line names the fields and their
// types ("Name:A|Qty:N|Received:D|InStock:B"), each further line is a record, fields separated by '|'.
package com.pelnenia.appserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class DataTable {

	final String name;
	final List<String> fieldNames = new ArrayList<String>();
	final List<Character> fieldTypes = new ArrayList<Character>();
	// record ids and values (storage strings, null for a null value), in the order of the records
	final List<Integer> ids = new ArrayList<Integer>();
	final List<List<String>> rows = new ArrayList<List<String>>();

	private DataTable(String name) {
		this.name = name;
	}

	static DataTable load(File file, String name) throws IOException {
		DataTable table = new DataTable(name);
		boolean header = true;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.trim().startsWith("#"))
				continue;
			String[] cells = line.split("\\|", -1);
			if (header) {
				for (String cell : cells) {
					String[] parts = cell.trim().split(":");
					table.fieldNames.add(parts[0]);
					table.fieldTypes.add(parts.length > 1 && parts[1].length() > 0 ? Character.toUpperCase(parts[1].charAt(0)) : 'A');
				}
				header = false;
				continue;
			}
			List<String> row = new ArrayList<String>();
			for (int i = 0; i < table.fieldNames.size(); i++)
				row.add(WireFormat.toStorage(table.fieldTypes.get(i), i < cells.length ? cells[i] : ""));
			table.ids.add(table.ids.size() + 1);
			table.rows.add(row);
		}
		if (header)
			throw new IOException("Data file without a header line: " + file);
		return table;
	}

	int fieldIndex(String field) {
		for (int i = 0; i < fieldNames.size(); i++)
			if (fieldNames.get(i).equalsIgnoreCase(field))
				return i;
		throw new IllegalArgumentException("Table " + name + " has no field " + field);
	}

	private int rowOf(int id) {
		return ids.indexOf(id);
	}

	/**
	 * renders the records from the index (0 based) on, count of them (all when negative)
	 */
	String render(int from, int count, int currentId) {
		StringBuilder sb = new StringBuilder();
		int end = count < 0 ? rows.size() : Math.min(rows.size(), from + count);
		for (int i = Math.max(0, from); i < end; i++)
			sb.append(WireFormat.recordElement(ids.get(i), rows.get(i), ids.get(i) == currentId)).append('\n');
		return sb.toString();
	}

	/**
	 * sets a field of a record (id), or of every record (id &lt; 0), to a value as a data file writes it
	 */
	void set(int id, String field, String text) {
		int f = fieldIndex(field);
		String value = WireFormat.toStorage(fieldTypes.get(f), text);
		for (int i = 0; i < rows.size(); i++)
			if (id < 0 || ids.get(i) == id)
				rows.get(i).set(f, value);
	}

	/**
	 * applies a record the client sent: mode 'u' update, 'i' insert, 'd' delete
	 */
	void apply(int id, char mode, String flags, String val) {
		int row = rowOf(id);
		if (mode == 'd') {
			if (row != -1) {
				ids.remove(row);
				rows.remove(row);
			}
			return;
		}
		List<String> values = WireFormat.parseRecordValues(flags, val, fieldNames.size());
		if (row == -1) {
			if (mode != 'i')
				return;
			List<String> newRow = new ArrayList<String>();
			for (int i = 0; i < values.size(); i++)
				newRow.add(values.get(i) == WireFormat.KEEP ? null : values.get(i));
			ids.add(id);
			rows.add(newRow);
			return;
		}
		List<String> existing = rows.get(row);
		for (int i = 0; i < values.size(); i++)
			if (values.get(i) != WireFormat.KEEP)
				existing.set(i, values.get(i));
	}
}
