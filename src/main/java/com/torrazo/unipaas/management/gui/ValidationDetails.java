package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.unipaas.EventHub;
import com.torrazo.util.DataType;
import com.torrazo.util.StringUtil;

import java.util.ArrayList;

/**
 * contains the temporary data to validate the current field
 */
public class ValidationDetails {
  
  /** create cloner object to manage the copy method **/
  private Cloner cloner = new Cloner();
  
  /** caption of the field, used in errors messages */
  private String caption;

  /** display value */
  private String displayValue;

  /** string containing all the picture/range/value */
  private String pattern;

  /** owner control of the validated field */
  private Control owner;

  /** for Picture and ZoneControl - the symbols that make the picture **/
  private StringBuilder symbols;

  /** for Picture and ZoneControl - the digit flags matching the symbols **/
  private StringBuilder digits;

  /** for value list - values that must be exactly matched **/
  private ArrayList allowedValues;

  /** for value range - range bounds in pairs **/
  private ArrayList rangeBounds;
  

  /** output format of the control */
  private DisplayFormat fieldInfo;

  private boolean valid;
  
  private boolean optional;

  /**
   * for cloning - create validation only with basic members
   */
  private ValidationDetails() {

  }
  
  /**
   * Copy constructor
   * @param valDetails
   */
  public ValidationDetails(ValidationDetails valDetails) {
    this();
    this.caption = valDetails.getCaption();
    this.displayValue = valDetails.displayValue;
    this.pattern = valDetails.getPattern();
    this.owner = valDetails.getOwner();
    this.valid = false; // validity is reset on copying
    
    // Perform deep copy for members
    if (valDetails.symbols != null)
      this.symbols = new StringBuilder(valDetails.symbols.toString());
    if (valDetails.digits != null)
      this.digits = new StringBuilder(valDetails.digits.toString());
    if (valDetails.getAllowedValues() != null)
      this.allowedValues = valDetails.copyAllowedValues();
    if (valDetails.getRangeBounds() != null)
      this.rangeBounds = valDetails.copyRangeBounds();
    
    // Just copy the reference since it is the same object
    this.fieldInfo = valDetails.getFieldInfo();
    
    this.optional = valDetails.isOptional();
  }
  
  /** form controls validation */
  public ValidationDetails(String argPattern) {
    this();

    pattern = argPattern;
    if (pattern != null)
      parseValues();
  }

  /*
   * argFieldInfo: output format of the control argCaption: control's caption displayValue: the display
   * value that check its data type
   */
  public ValidationDetails(String argCaption, String displayValue, String argPattern, DisplayFormat argFieldInfo,
                           Control argOwner) {
    this();

    fieldInfo = argFieldInfo;
    caption = argCaption;
    this.displayValue = displayValue;
    pattern = argPattern;
    owner = argOwner;

    switch (fieldInfo.getDataType()) {
      case NUMERIC:
        symbols = new StringBuilder(fieldInfo.getLength());
        digits = new StringBuilder(fieldInfo.getLength());

        buildDisplayPattern();
        break;

      case BOOLEAN: // default range for logical values
        if (pattern == null)
          pattern = "True,False";
        break;
      
      case DATE:
      case TIME:
      case ALPHA:
      case BLOB:
      case BLOB_VECTOR:
      case UNICODE:
        break;
      
      default:
        EventHub.logWarning("ValidationDetails.ValidationDetails: " + 
            "There is no type " + fieldInfo.getDataType());
        break;
    }
    if (pattern != null)
      parseValues();
  }

  /*
   * scan 's' from index (start) and return index of first appearance of character 'c' which is not
   * marked as escaping a-la C, or -1 in case of not found
   */
  private int indexOfUnescaped(int start, String c, String s) {
    int index = s.indexOf(c, start);

    while (index < s.length() && index > 0 && s.charAt(index - 1) == '\\')
      index = s.indexOf(c, ++index);
    return index;
  }

  private String removeOccurrences(String searchString , String source )
  {
    String res = source;
    int stringLength = searchString.length();
    int index = 0;

    for(;;)
      {
      index = res.indexOf(searchString, index);
      if( index == -1 )
          break;
      String left = res.substring(0, index);
      String right = res.substring( index + stringLength);
      res = left + right;
      }

     return res;
  }

  private void appendPattern(char symbol, char digit) {
    digits.append(digit);
    symbols.append(symbol);
  }

  private void parseEntry(String entry) {

    String res = StringUtils.trimStart(entry, (Character[]) null);
    int minusPos = indexOfUnescaped(0, "-", res);
    if (minusPos == -1) {
      int offset = 0;
      // the entry is a single allowed value, remove the unescaped escape chars
      while (offset < res.length()) {
        int pos = indexOfUnescaped(offset, "\\", res);
        if (pos == -1)
          break;
        String str = res.substring(0, pos);
        str += res.substring(pos + 1);
        res = str;
        offset = pos + 1;
      }
      if (allowedValues == null) {
        allowedValues = new ArrayList();
      }
      allowedValues.add(res);
    }
    else {
      // the entry is a range (-)
      for (int i = 0; i < 2; i++) {
        String entryRes;
        if (i == 0) {
          entryRes = res.substring(0, minusPos);
        }
        else {

          // if there are spaces after the "-" then skip them
          ++minusPos;
          while (minusPos < res.length() && res.charAt(minusPos) == ' ') {
            ++minusPos;
          }
          entryRes = res.substring(minusPos);
        }

        // remove the escape char "\" and add the value to the collection
        entryRes = removeOccurrences("\\", entryRes);

        if (rangeBounds == null)
          rangeBounds = new ArrayList();
        rangeBounds.add(entryRes);
      }
    }
  }

  /*
   * build the symbols and the digits that make the picture for validation from the current
   * control output format
   */
  private void buildDisplayPattern() {
    // Get the mask
    String mask = fieldInfo.getMask();
    int intDigits = fieldInfo.getIntegerDigits();
    int decDigits = fieldInfo.getDecimalDigits();
    boolean leadingZero = fieldInfo.isLeadingZero();
    boolean decimalPoint = fieldInfo.isDecimalEnabled();
    boolean allowsNegative = fieldInfo.allowsNegative();

    boolean first = true, fallingPoint = false;
    for (int i = 0; i < fieldInfo.getLength(); i++) {
      char ch = mask.charAt(i);

      switch (ch) {
        case '\u0004':
          if (first) {
            if (allowsNegative) {
              appendPattern('-', '0');
            }
            if (decimalPoint) {
              appendPattern('.', '1');
              fallingPoint = true;
            }
            else if (decDigits > 0) {
              appendPattern('#', '0');
              decDigits--;
            }
            first = false;
          }
          else if (leadingZero) {
            if (decDigits > 0) {
              appendPattern('#', '0');
              decDigits--;
            }
            else if (decDigits == 0 && !fallingPoint) {
              appendPattern('.', '1');
              fallingPoint = true;
            }
            else if (intDigits > 0) {
              appendPattern('#', '0');
              intDigits--;
            }
          }
          else {
            if (decDigits > 0) {
              appendPattern('#', '0');
              decDigits--;
            }
          }
          break;
        default:
          appendPattern(ch, '1');
          break;
      }
    }
  }

  private void parseValues() {
    int start = 0;

    pattern = StringUtil.replaceMarker(pattern, (char) 0x2);
    int pos = 0;
    while (true) {
      int charIndex = indexOfUnescaped(pos, ",", pattern);
      if (charIndex == -1 || start >= pattern.length()) {
        break;
      }
      parseEntry(pattern.substring(start, charIndex));
      pos = charIndex + 1;
      start = charIndex + 1;
    }
    if (start < pattern.length())
      parseEntry(pattern.substring(start));

    if (allowedValues != null) {
      StringUtil.replaceMarkers(allowedValues, (char) 0x2);
    }
    if (rangeBounds != null) {
      StringUtil.replaceMarkers(rangeBounds, (char) 0x2);
    }
  }

  private ArrayList copyAllowedValues() {
    ArrayList copy = new ArrayList();
    copy.addAll(allowedValues);
    return copy;
  }
  
  private ArrayList copyRangeBounds() {
    ArrayList copy = new ArrayList();
    copy.addAll(rangeBounds);
    return copy;
  }
  
  // -Setters-----------------------------------------------------------------

  public void setDisplayValue(String displayValue) {
    this.displayValue = displayValue;
  }

  protected void setValid(boolean isValid) {
    this.valid = isValid;
  }

  // -Accessors---------------------------------------------------------------

  public boolean getValid() {
    return this.valid;
  }

  /**
   * returns the display value; the part beyond the maximum length of the field is normalized.
   */
  public String getDisplayValue() {
    int maxLengthIgnoreSpaces = fieldInfo.getMaxLength();
    if (displayValue.length() > maxLengthIgnoreSpaces) {
      String tmpSpacesAtTheEnd = displayValue.substring(maxLengthIgnoreSpaces);
      displayValue = displayValue.substring(0, maxLengthIgnoreSpaces);
      displayValue += com.torrazo.util.StringUtil.normalize(tmpSpacesAtTheEnd);

    }
    return displayValue;
  }
  
  public void setCaption(String caption) {
	    this.caption = caption;
  }
  
  protected void setOptional(boolean isOptional) {
	this.optional = isOptional;
  }

  /**
   * @return the caption
   */
  protected String getCaption() {
    return caption;
  }

  /**
   * @return the type of the field
   */
  protected DataType getType() {
    return fieldInfo.getDataType();
  }

  /**
   * @return the symbols
   */
  protected String getSymbols() {
    return symbols.toString();
  }

  /**
   * @return the digits
   */
  protected String getDigits() {
    return digits.toString();
  }

  /**
   * is the negative sign allowed
   */
  protected boolean isNegativeAllowed() {
    return fieldInfo.allowsNegative();
  }

  /**
   * is the decimal point allowed
   */
  protected boolean hasDecimalPoint() {
    return fieldInfo.hasDecimalPoint();
  }

  protected char getDecimalChar() {
    return fieldInfo.getDecimalChar();
  }

  protected boolean isZeroFill() {
    return fieldInfo.isZeroFill();
  }

  protected char getThousandsSep() {
    return fieldInfo.getThousandsSep();
  }

  protected String getFormatText() {
    return fieldInfo.getFormatText();
  }

  /**
   * @return the allowedValues
   */
  public ArrayList getAllowedValues() {
    return allowedValues;
  }

  /**
   * @return the rangeBounds
   */
  public ArrayList getRangeBounds() {
    return rangeBounds;
  }

  /**
   * @return the pattern
   */
  protected String getPattern() {
    return pattern;
  }

  protected Control getOwner() {
    return owner;
  }

  protected DisplayFormat getFieldInfo() {
    return fieldInfo;
  }

  public boolean isOptional() {
    return optional;
  }
  
  public ValidationDetails copy() {
    return this.cloner.copy(this);
  }
}
