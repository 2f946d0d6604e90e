package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.gui.Property;
import com.torrazo.util.DataType;

/**
 * Interface shared by GUI elements that own properties.
 */
public interface GuiContext
{
  /**
   * Formats a data string.
   * 
   * @param dataPtr Data pointer
   * @param sourceType Data type
   * @param sourceLength Data length
   * @param sourceSigned False if it's unsigned
   * @param destinationType Data type
   * @param destinationSigned False if it's unsigned
   */
  public abstract String formatValue(int dataPtr, DataType sourceType, int sourceLength,
                                boolean sourceSigned, DataType destinationType,
                                boolean destinationSigned, Holder buffer);

  /**
   * ControlDefaults.evaluate uses this length to size numeric defaults.
   */
  public abstract int getLength();

  /**
   * @param id Property index
   * @return Property
   */
  public Property getProperty(int id);

  public boolean isInitialized();

  /** Form of this element */
  public BaseForm getGuiTask();
}
