/*
 * Plain descriptor of an operator; ExpByteReader.skipRecord uses operand2 as its argument-record
 * count, a negative value meaning the count follows in the stream.
 */
package com.torrazo.richclient.exp;

final public class ExpOperator {
	public boolean isDynamic;
	public char type; 
	public short operand1; 
	public short operand2; 
	public short operand3;
	public String text;
	
	public ExpOperator(char type, short operand1, short operand2, short  operand3, String text, boolean isDynamic) {
		this.type = type;
    this.operand1 = operand1; 
    this.operand2 = operand2; 
    this.operand3 = operand3;
    this.text = text;
    this.isDynamic = isDynamic;
	}
}
