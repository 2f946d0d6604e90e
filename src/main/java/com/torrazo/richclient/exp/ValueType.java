/*
 * Maps single-character type codes to Java types and converts values between Java objects and
 * ExpressionNode contents; fromCode resolves a code, returning null when no constant has it.
 */
package com.torrazo.richclient.exp;

import android.util.SparseArray;

import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.DataType;

enum ValueType {
	CHAR('1'),SHORT('2'),LONG('4'),FLOAT('F'),DOUBLE('8'), VOID('0'),
	STRING('A'), BOOLEAN ('B');
	
	private static SparseArray lookup;
	
	private char code;
	
	ValueType(char code) {
		this.code = code; 
		getLookup().put(code, this);
	}
	
	public static ValueType fromCode(char code){
		return (ValueType) getLookup().get(code);
	}
	
	private static SparseArray getLookup(){

		 // On first use, synchronize and double check.
		if(lookup == null){
			synchronized(ValueType.class){
				if(lookup == null){
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}
	
	/**
	 * Returns primitive class objects such as Integer.TYPE for numbers, characters and booleans,
	 * but String.class for 'A' and Void.TYPE for '0'.
	 */
	public Class toJavaClass(){
		switch(code){
		case '1': return Character.TYPE;
		case '2': return Short.TYPE;
		case '4': return Integer.TYPE;
		case '8': return Double.TYPE;
		case 'F' : return Float.TYPE;
		case 'A': return String.class;
		case 'B': return Boolean.TYPE;
		case '0': return Void.TYPE;
		}
		
		return null;
	}

	public Object getValue(ExpressionNode node) {
		Object val = null;
		
		// '0' has no case, so VOID yields null; '2' narrows by cast, e.g. 70000 becomes 4464.
		switch (code) {
		// Takes only the first character of the node's string.
		case '1': val = Character.valueOf(node.getString().charAt(0)); break;
		case '2': val = Short.valueOf((short) node.getNumeric().toInt()); break;
		case '4': val = Integer.valueOf(node.getNumeric().toInt()); break;
		case '8': val = Double.valueOf(node.getNumeric().toDouble()); break;
		case 'F': val = Float.valueOf((float) node.getNumeric().toDouble()); break;
		case 'A': val = node.getString(); break;
		case 'B': val = Boolean.valueOf(node.getBoolean());
		}
		return val;
	}
	
	/**
	 * Sets the node's type and content; both '2' and '4' expect an Integer, both '8' and 'F'
	 * expect a Double, and '1' expects a Character, stored as a one-character UNICODE string.
	 */
	public void setValue(Object val, ExpressionNode node) {
		switch (code) {
		case '1': 
			node.setType(DataType.UNICODE);
			node.setString(Character.toString((Character)val));
			break;
		case 'B': 
			node.setType(DataType.BOOLEAN);
			node.setBoolean((Boolean)val);
			break;
		case '2': // Fall through
		case '4': 
			node.setType(DataType.NUMERIC);
			KeyBuilder builder1 = new KeyBuilder();
			builder1.setValue((Integer)val);
			node.setNumeric(builder1);
			break;
		case '8':
		case 'F': 
			// Fall through
			node.setType(DataType.NUMERIC);
			node.setNumeric(KeyBuilder.fromDouble((Double)val));
			break;
		case 'A': 
			node.setType(DataType.UNICODE);
			node.setString((String)val);
			break;
		case '0': 
			node.setType(DataType.NONE);
			break;
		}
	}
}
