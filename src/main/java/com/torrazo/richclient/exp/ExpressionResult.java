/*
 * Pairs a value and its DataType with the Expression that produced it, as built by
 * Expression.getResult().
 */
package com.torrazo.richclient.exp;

import com.torrazo.util.DataType;

public class ExpressionResult {
  protected ExpressionResult(Expression expression, String value, DataType valueType){
    this.expression = expression;
    this.value = value;
    this.valueType = valueType;
  }
  final Expression expression;
  public String value;
  public DataType valueType;
}
