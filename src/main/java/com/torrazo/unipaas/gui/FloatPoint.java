package com.torrazo.unipaas.gui;

/**
 * represents a point with float components
 */
public class FloatPoint {

  public float x;
  public float y;

  /**
   * Doubles are narrowed to float, so precision beyond about seven digits is lost.
   */
  public FloatPoint(double x, double y) {
    this.x = (float) x;
    this.y = (float) y;
  }
}
