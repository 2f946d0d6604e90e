/*
 * Describes one form control: it stores the control's type, button and checkbox styles, name,
 * index and flags, and answers classification queries by comparing the stored type. The type must
 * be set once through setCtrlType before any query means anything. getCreateType turns the type
 * into the form operation that creates the control. Subclasses can override isDatePicker and set
 * displayMode, which changes what getCreateType and getDisplayMode report.
 */
package com.torrazo.richclient.gui;

import com.torrazo.unipaas.gui.ButtonType;
import com.torrazo.unipaas.gui.ButtonType2;
import com.torrazo.unipaas.gui.CheckboxStyle;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.management.gui.GuiContext;
import com.torrazo.util.DataType;
import com.torrazo.util.SystemUtils;

/**
 * Base class for controls, classified by their control type
 * 
 */
public abstract class Control
{

  /**
   * Starts as the type for code 0, which setCtrlType treats as the "not yet set" marker.
   */
  private ControlType ctrlType = ControlType.fromCode(0);
  private int         index;
  private ButtonType  buttonStyle;
  private CheckboxStyle checkboxStyle;
  private boolean     flag;
  private String name;
  private ButtonType2 buttonType;
  private ControlAttributes data;
  private boolean indexed;

  /**
   * Subclasses assign this; this class only exposes it through getDisplayMode, and it stays NONE
   * unless a subclass changes it.
   */
  protected DataType displayMode = DataType.NONE;
  
  public boolean isRichText() {
  	return (ctrlType == ControlType.CTRL_TYPE_RICH_TEXT);
  }
  
  public boolean isListLike() {
    return ctrlType == ControlType.CTRL_TYPE_COMBO || ctrlType == ControlType.CTRL_TYPE_LIST;
  }
  
  public boolean isItemContainer() {
    // Combo, list, tab and radio controls count as item containers, the same four types that
    // isChoiceControl accepts.
    return isListLike() || ctrlType == ControlType.CTRL_TYPE_TAB || ctrlType == ControlType.CTRL_TYPE_RADIO;    
  }
  
  public boolean isText() {
    return ctrlType == ControlType.CTRL_TYPE_TEXT;
  }
  
  public boolean isBrowser() {
    return ctrlType == ControlType.CTRL_TYPE_BROWSER;
  }
  
  public boolean isCheckbox() {
    return ctrlType == ControlType.CTRL_TYPE_CHECKBOX;
  }
  
  public boolean isColumn() {
    return ctrlType == ControlType.CTRL_TYPE_COLUMN;
  }
  
  public boolean isDatePicker()
  {
    return false; 
  }
  
  public boolean isChoiceControl()
  {  	
    // Starts false, so every type not listed in the switch falls through the empty default and
    // returns false.
    boolean isChoiceControl = false;
    
    switch (ctrlType)
    {
      case CTRL_TYPE_TAB:
      case CTRL_TYPE_COMBO:
      case CTRL_TYPE_LIST:
      case CTRL_TYPE_RADIO:
        isChoiceControl = true;
        break;
        
      default:
    }  
    
    return isChoiceControl;
  }

  public boolean isLayoutContainer ()
  {
    // Tab is the only type that is both a layout container here and a choice control in
    // isChoiceControl.
    boolean isContainer;
    
    switch (ctrlType)
    {
      case CTRL_TYPE_TAB:
      case CTRL_TYPE_TABLE:
      case CTRL_TYPE_GROUP:
      case CTRL_TYPE_CONTAINER:
        isContainer = true;
        break;
      default:
        isContainer = false;
    }
    return isContainer;
  }
  
  public boolean isClickable ()
  {
    // A checkbox counts only when it has the button style, and a radio only when its buttonStyle
    // is BUTTON. Plain checkboxes and radios are not clickable.
    return isButton() || isLabel() || isTab() || isGroup() || isCheckboxButtonStyle() || isRadioButtonStyle();
  }
  
  
  public boolean isImageButton()
  {
    return (isButton() && buttonType == ButtonType2.CTRL_BUTTON_IMAGE);
  }
  
  public boolean isPushButton()
  {
    return (isButton() && buttonType == ButtonType2.CTRL_BUTTON_PUSH );
  }
  
  public boolean isHypertextButton()
  {
    return (isButton() && buttonType == ButtonType2.CTRL_BUTTON_HYPERTEXT );
  }
  
  public boolean isCheckboxButtonStyle()
  {
    // Reads checkboxStyle, while isRadioButtonStyle reads buttonStyle, so the two setters affect
    // different queries.
    return (isCheckbox() && (checkboxStyle == CheckboxStyle.CHECKBOX_MAIN_STYLE_BUTTON));
  }  
  
  public boolean isRadioButtonStyle()
  {
    return (isRadio() && buttonStyle == ButtonType.BUTTON);
  }
  
  
  public CheckboxStyle getEffectiveCheckboxStyle()
  {
    // Returns the stored style unless the property check below overrides it with the two-state
    // button style.
    CheckboxStyle tmpCheckboxStyle = checkboxStyle;
    // Casts this to ComboRichEditor, so the method may only be called on instances of that class;
    // on any other subclass the cast throws ClassCastException.
    if (((ComboRichEditor) this).checkProperty(676))
    {
      tmpCheckboxStyle = CheckboxStyle.CHECKBOX_MAIN_STYLE_TWO_STATE_BUTTON;
    }
   
    return tmpCheckboxStyle;
  }
  
  public FormOperation getCreateType ()
  {
    // Starts at CREATE_EDIT, which is also what comes back if the default branch's
    // requireTrue(false) returns.
    FormOperation createType = FormOperation.CREATE_EDIT;
    
    switch (ctrlType)
    {
      case CTRL_TYPE_TAB:
        createType = FormOperation.CREATE_TAB;
        break;
        
      case CTRL_TYPE_COMBO:
        createType = FormOperation.CREATE_COMBO_BOX;
        break;
        
      case CTRL_TYPE_LIST:
        createType = FormOperation.CREATE_LIST_BOX;
        break;
        
      case CTRL_TYPE_RADIO:
        createType = FormOperation.CREATE_RADIO_CONTAINER;
        break;
        
      case CTRL_TYPE_TABLE:
        createType = FormOperation.CREATE_TABLE;
        break;
        
      case CTRL_TYPE_GROUP:
        createType = FormOperation.CREATE_GROUP;
        break;
        
      case CTRL_TYPE_CONTAINER:
        createType = FormOperation.CREATE_CONTAINER;
        break;
        
      case CTRL_TYPE_TREE:
        createType = FormOperation.CREATE_TREE;
        break;
        
      case CTRL_TYPE_BUTTON:
        createType = FormOperation.CREATE_BUTTON;
        break;
        
      case CTRL_TYPE_CHECKBOX:
        createType = FormOperation.CREATE_CHECK_BOX;
        break;
        
      case CTRL_TYPE_TEXT:
        
        // isDatePicker is always false in this class, so a text control gets CREATE_DATE_PICKER
        // only when a subclass overrides it to return true.
        if (isDatePicker())
        {
          createType = FormOperation.CREATE_DATE_PICKER;
        }
        else
        {
          createType =  FormOperation.CREATE_EDIT;
        }
        
        break;
        
      case CTRL_TYPE_COLUMN:
        createType = FormOperation.CREATE_COLUMN;
        break;
        
      case CTRL_TYPE_IMAGE:
        createType = FormOperation.CREATE_IMAGE;
        break;
        
      case CTRL_TYPE_SUBFORM:
        createType = FormOperation.CREATE_SUB_FORM;
        break;
        
      case CTRL_TYPE_FRAME_SET:
        createType = FormOperation.CREATE_FRAME_SET;
        break;
        
      case CTRL_TYPE_LABEL:
        createType =  FormOperation.CREATE_LABEL;
        break;

      case CTRL_TYPE_FRAME_FORM:
        createType = FormOperation.CREATE_FRAME_FORM;
        break;

      case CTRL_TYPE_BROWSER:
        createType = FormOperation.CREATE_BROWSER;
        break;
        
      case CTRL_TYPE_STATUS_BAR:
        createType = FormOperation.CREATE_STATUS_BAR;
        break;
        
      case CTRL_TYPE_SB_LABEL:
        createType = FormOperation.CREATE_SB_LABEL;
        break;

      case CTRL_TYPE_SB_IMAGE:
        createType = FormOperation.CREATE_SB_IMAGE;
        break;
        
      case CTRL_TYPE_RICH_EDIT:
        createType = FormOperation.CREATE_RICH_EDIT;
        break;
        
      case CTRL_TYPE_RICH_TEXT:
        createType = FormOperation.CREATE_RICH_TEXT;
        break;
        
      case CTRL_TYPE_LINE:
        createType = FormOperation.CREATE_LINE;
        break;

      case CTRL_TYPE_DOTNET:
        createType = FormOperation.CREATE_DOTNET;
        break;
        
      default:
      {
        // Any type not listed above, including the unset code-0 type, reaches this check.
        SystemUtils.requireTrue(false);
      }
    }

    return createType;
  }
  
  /**
   * @return the ctrlType
   */
  public final ControlType getCtrlType()
  {
    return ctrlType;
  }

  /**
   * 
   * @param index
   */
  public final void setIndex (int index)
  {
    this.index = index;    
  }
  

  /**
   * 
   * @param data
   */
  public final void setData(ControlAttributes data)
  {
    this.data = data;
  }

  /**
   * 
   * @param buttonStyle
   */
  public final void setButtonStyle(ButtonType buttonStyle)
  {
    this.buttonStyle = buttonStyle;
  }

  public final void setCheckboxStyle(CheckboxStyle checkboxStyle)
  {
    this.checkboxStyle = checkboxStyle;
  }

  /**
   * @param ctrlType the ctrlType to set; it may be set only once
   */
  public final void setCtrlType (ControlType ctrlType)
  {
    // The type can be assigned only while it still equals the code-0 marker; a second assignment
    // goes to requireTrue(false) and leaves the first type in place.
    if  (this.ctrlType == ControlType.fromCode(0))
      this.ctrlType = ctrlType;
    else
      SystemUtils.requireTrue (false);
    
  }

  public final void setButtonType(ButtonType2 buttonType)
  {
    this.buttonType = buttonType;
  }

  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final void setIndexed(boolean indexed)
  {
    this.indexed = indexed;
  }

  public final DataType getDisplayMode()
  {
    return displayMode;
  }

  public String getIndexedName(int index)
  {
    String indexedName; 
    // When indexed is false the name is returned unchanged, even if it is null.
    if (indexed)
    {
      // Integer.MIN_VALUE acts as a "no index" value and maps to suffix 0. For example, name "btn"
      // with index 3 gives "btn_3", and with Integer.MIN_VALUE gives "btn_0".
      if (index > Integer.MIN_VALUE)
      {
        // Uses the parameter, not the index field, so callers can build names for other rows; a
        // negative index such as -2 gives "btn_-2".
        indexedName = name + "_" + index; 
      }
      else
      {
        indexedName = name + "_0";        
      }
    }
    else
    {
      indexedName = name;
    }
    
    return indexedName;
  }
  
  public final void setFlag(boolean flag)
  {
    this.flag = flag;
  }
  
  
  public final ButtonType2 getButtonType()
  {
    return buttonType;
  }

  /**
   * @return the indexed
   */
  public final boolean isIndexed()
  {
    return indexed;
  }

  /**
   * @return the index
   */
  public final int getIndex()
  {
    return index;
  }

  /**
   * @return the flag
   */
  public final boolean isFlag()
  {
    return flag;
  }

  /**
   * @return the name
   */
  public final String getName()
  {
    return name;
  }

  
  /**
   * Matches only the CONTAINER type, unlike isLayoutContainer, which also accepts tab, table and
   * group.
   */
  public boolean isContainer()
  {
    return ctrlType == ControlType.CTRL_TYPE_CONTAINER;
  }


  public boolean isGroupLike()
  {
    // Columns, lines and the status-bar types count as group-like along with groups and tables,
    // though only groups and tables are layout containers.
    return ctrlType == ControlType.CTRL_TYPE_GROUP 
      || ctrlType == ControlType.CTRL_TYPE_TABLE 
      || ctrlType == ControlType.CTRL_TYPE_COLUMN  
      || ctrlType == ControlType.CTRL_TYPE_STATUS_BAR
      || ctrlType == ControlType.CTRL_TYPE_SB_IMAGE
      || ctrlType == ControlType.CTRL_TYPE_SB_LABEL
      || ctrlType == ControlType.CTRL_TYPE_LINE;
  }

  public boolean isFrameForm()
  {
    return ctrlType == ControlType.CTRL_TYPE_FRAME_FORM;
  }
  
  public boolean isTable()
  {
    return ctrlType == ControlType.CTRL_TYPE_TABLE;
  }
  
  public boolean isTab()
  {
    return ctrlType == ControlType.CTRL_TYPE_TAB;
  }
  
  public boolean isLine()
  {
    return ctrlType == ControlType.CTRL_TYPE_LINE;
  }

  public boolean isDotnet()
  {
    return ctrlType == ControlType.CTRL_TYPE_DOTNET;
  }

  public boolean isTree()
  {
    return (ctrlType == ControlType.CTRL_TYPE_TREE);
  }
  

  public boolean isTreeOrText()
  {
    // True for tree and text controls; the other type checks each test one type.
    return ctrlType == ControlType.CTRL_TYPE_TREE || ctrlType == ControlType.CTRL_TYPE_TEXT;
  }
  
  public boolean isRichEdit()
  {
    return (ctrlType == ControlType.CTRL_TYPE_RICH_EDIT);
  }
  
  public boolean isImage()
  {
    return (ctrlType == ControlType.CTRL_TYPE_IMAGE);
  }
  
  public boolean isSubform()
  {
    return (ctrlType == ControlType.CTRL_TYPE_SUBFORM);
  }
  
  public boolean isRadio()
  {
    return (ctrlType == ControlType.CTRL_TYPE_RADIO);
  }
  
  public boolean isCombo()
  {
    return (ctrlType == ControlType.CTRL_TYPE_COMBO);
  }

  public boolean isList()
  {
    return (ctrlType == ControlType.CTRL_TYPE_LIST);
  }

  public boolean isButton()
  {
    return (ctrlType == ControlType.CTRL_TYPE_BUTTON);
  }
  
  public boolean isLabel()
  {
    return (ctrlType == ControlType.CTRL_TYPE_LABEL);
  }
  
  public boolean isGroup()
  {
    return (ctrlType == ControlType.CTRL_TYPE_GROUP);
  }

  public boolean isFrameSet ()
  {
    return (ctrlType == ControlType.CTRL_TYPE_FRAME_SET);
  }
  
}
