package com.torrazo.richclient.exp;

import com.torrazo.unipaas.management.data.KeyBuilder;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

/** Writes the compiled form of an expression as the server sends it (prefix order, low byte first). */
class ExpCode {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Must match the environment's lowhigh setting, or the evaluator reads every number wrongly.
	 */
	private final boolean highFirst;

	ExpCode() {
		this(false);
	}

	/** @param highFirst numbers high byte first (an environment that is not "lowHigh") */
	ExpCode(boolean highFirst) {
		this.highFirst = highFirst;
	}

	/**
	 * 16 bits, low byte first unless highFirst: 0x1234 is written 34 12.
	 */
	private ExpCode word(int w) {
		out.write(highFirst ? (w >> 8) & 0xFF : w & 0xFF);
		out.write(highFirst ? w & 0xFF : (w >> 8) & 0xFF);
		return this;
	}

	private ExpCode dword(int d) {
		// Two words, low word first unless highFirst: 0x00010002 is written 02 00 01 00.
		return highFirst ? word(d >>> 16).word(d & 0xFFFF) : word(d & 0xFFFF).word(d >>> 16);
	}

	/** an operator or function; a variadic one gets its argument count */
	ExpCode op(int opcode, int... argCount) {
		// The opcode is followed by four zero bytes; the count byte is written only when one is
		// given.
		word(opcode).dword(0);
		if (argCount.length > 0)
			out.write(argCount[0]);
		return this;
	}

	ExpCode text(String s) {
		// A length dword, then one 16-bit word per char (so é fits), then a zero dword.
		op(SegmentFlagSwitchMap.OP_ALPHA).dword(s.length());
		for (int i = 0; i < s.length(); i++)
			word(s.charAt(i));
		return dword(0);
	}

	private ExpCode number(int opcode, KeyBuilder value) {
		String hex = value.toStorageString();
		// The storage string is hex, two digits per byte; its byte count comes first.
		op(opcode).word(hex.length() / 2);
		for (int i = 0; i < hex.length(); i += 2)
			out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
		return this;
	}

	ExpCode num(String value) {
		KeyBuilder kb = new KeyBuilder();
		kb.setValue(new BigDecimal(value));
		return number(SegmentFlagSwitchMap.OP_NUMERIC, kb);
	}

	ExpCode date(int dayNumber) {
		KeyBuilder kb = new KeyBuilder();
		kb.setValue(dayNumber);
		return number(SegmentFlagSwitchMap.OP_DATE, kb);
	}

	ExpCode time(int seconds) {
		KeyBuilder kb = new KeyBuilder();
		kb.setValue(seconds);
		return number(SegmentFlagSwitchMap.OP_TIME, kb);
	}

	/** a field of the task (generation 0) or of an ancestor */
	ExpCode var(int generation, int index) {
		return op(SegmentFlagSwitchMap.OP_VAR).word(generation).dword(index);
	}

	ExpCode bool(boolean b) {
		return op(SegmentFlagSwitchMap.OP_LOGICAL).word(b ? 1 : 0);
	}

	ExpCode udf(String name) {
		// write keeps only the low 8 bits of each char.
		op(SegmentFlagSwitchMap.OP_UDF).word(name.length());
		for (int i = 0; i < name.length(); i++)
			out.write(name.charAt(i));
		return this;
	}

	byte[] bytes() {
		return out.toByteArray();
	}

	/**
	 * Each byte is widened with its sign, so 0xE9 becomes -23.
	 */
	short[] code() {
		byte[] b = bytes();
		short[] s = new short[b.length];
		for (int i = 0; i < b.length; i++)
			s[i] = b[i];
		return s;
	}
}
