package com.torrazo.unipaas.management.gui;

/**
 * Makes the copies of the validation details of a field.
 */
public class Cloner {

  /**
   * @return a deep copy of the validation details (the copy is not validated yet)
   */
  public ValidationDetails copy(ValidationDetails original) {
    return original != null ? new ValidationDetails(original) : null;
  }
}
