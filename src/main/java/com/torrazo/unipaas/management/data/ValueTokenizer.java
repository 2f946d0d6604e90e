package com.torrazo.unipaas.management.data;

import com.torrazo.util.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * A vector value (BLOB_VECTOR): a blob whose content is a list of cells of one type.
 *
 * Format: a blob prefix "length,0,0,0,contentType;" then the body
 * "MGVEC" + cell type code + "," + cell size + "," + cell count + ";" and the cells, each
 * as a null flag ('1' null, '0' not null), its length in 4 hex digits and its value in the
 * internal form of the cell type.
 */
public class ValueTokenizer {

	public static final String VECTOR_TAG = "MGVEC";

	private DataType cellType = DataType.ALPHA;
	private int cellSize;
	private char contentType = BlobType.ISO_CODE;
	private final List<String> cells = new ArrayList<String>();
	private final List<Boolean> nulls = new ArrayList<Boolean>();

	/**
	 * read a vector value; a value that is not a vector makes a vector of one cell
	 */
	public ValueTokenizer(String value) {
		if (!isVector(value)) {
			cells.add(value);
			nulls.add(Boolean.valueOf(value == null));
			return;
		}
		String body = BlobType.stripPrefix(value);
		int header = body.indexOf(';');
		String[] parts = body.substring(VECTOR_TAG.length(), header).split(",", -1);
		if (parts[0].length() > 0)
			cellType = DataType.fromChar(parts[0].charAt(0));
		cellSize = Integer.parseInt(parts[1]);
		int count = Integer.parseInt(parts[2]);
		int pos = header + 1;
		for (int i = 0; i < count; i++) {
			boolean isNull = body.charAt(pos) == '1';
			int len = Integer.parseInt(body.substring(pos + 1, pos + 5), 16);
			pos += 5;
			cells.add(body.substring(pos, pos + len));
			nulls.add(Boolean.valueOf(isNull));
			pos += len;
		}
		try {
			contentType = BlobType.getContentType(value);
		} catch (Exception e) {
			contentType = BlobType.ISO_CODE;
		}
	}

	/**
	 * an empty vector for the cells of a vector field
	 */
	public ValueTokenizer(FieldHeader field) {
		if (field.getVecCellsType() != null)
			cellType = field.getVecCellsType();
		cellSize = field.getVecCellsSize();
		contentType = field.getCellContentType();
	}

	/**
	 * @return true when the value is a vector
	 */
	public static boolean isVector(String value) {
		return value != null && BlobType.stripPrefix(value).startsWith(VECTOR_TAG);
	}

	/**
	 * @return the values of the cells
	 */
	public String[] getTokens() {
		return cells.toArray(new String[cells.size()]);
	}

	public boolean isNull(int index) {
		return nulls.get(index).booleanValue();
	}

	public int getCount() {
		return cells.size();
	}

	public DataType getCellType() {
		return cellType;
	}

	public int getCellSize() {
		return cellSize;
	}

	/**
	 * @return the vector in its format
	 */
	@Override
	public String toString() {
		StringBuilder body = new StringBuilder(VECTOR_TAG);
		body.append((char) cellType.getCode()).append(',').append(cellSize).append(',').append(cells.size())
				.append(';');
		for (int i = 0; i < cells.size(); i++) {
			String cell = cells.get(i) == null ? "" : cells.get(i);
			body.append(nulls.get(i).booleanValue() ? '1' : '0');
			String len = Integer.toHexString(cell.length()).toUpperCase();
			for (int j = len.length(); j < 4; j++)
				body.append('0');
			body.append(len).append(cell);
		}
		return body.length() + ",0,0,0," + contentType + ";" + body;
	}
}
