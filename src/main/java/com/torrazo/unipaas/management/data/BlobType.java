package com.torrazo.unipaas.management.data;

import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.util.StringUtil;
import com.torrazo.util.SystemUtils;

public class BlobType {
  public static char ISO_CODE     = '0';
  public static char UTF8_CODE    = '1';
  public static char UTF16_CODE   = '2';
  public static char OTHER_CODE   = '3';
  public static char getContentType(String blob) throws Exception
  { 
    try
    {
      return StringUtil.tokenize(blob, ",;")[4].charAt(0);
    }
    catch (RuntimeException e)
    {
      throw new Exception(" in BlobType.getContentType blob is in invalid format");
    }
  }
  public static String createPrefix(char contentType)
  {
    String retVal;
    
    retVal = contentType + "," + "0";
    
    return retVal;
  }
  /*return a header for a blob of the given length: <len><NUL>,<ISO content type>;*/
  public static String createHeader(int valLen)
  {
    String retVal;
    
    retVal = valLen + "";
    retVal = retVal + "\u0000" + ",";
    retVal = retVal + ISO_CODE + ";";
    return retVal;
  }
  public static String encode(String value, char blobType)
  {
    char charsetType;
    if (blobType == UTF16_CODE)
      charsetType = UTF16_CODE;
    else
      charsetType = UTF8_CODE;
    
    String retStr = null;    
    try
    {
      byte[] bytes = value.getBytes(BlobType.charsetName(charsetType));
      retStr = toBlobString(bytes, blobType);
    }
    catch (Exception e)
    {
    }
    return retStr;
  }
  /**
   * convert the value to the content type of the original value
   * @param originalValue the current value of the column or parameter
   * @param value the value to convert
   * @return the converted value, "" if the conversion failed
   */
  public static String convert(String originalValue, String value)
  {
    if (value==null)
    { 
      value = null;
    }
    else if (originalValue != null)
    {
      byte[] bytes = getRawBytes(value);      
      char origType;
      try
      {
        origType = BlobType.getContentType(originalValue);        
        char valueType = BlobType.getContentType(value);
        if ((valueType == UTF8_CODE) && (origType == UTF16_CODE))
        { 
          bytes = new String(bytes, charsetName(valueType)).getBytes(charsetName(origType));
        }
        else if ((valueType == UTF16_CODE) && (origType == UTF8_CODE))
        {
          bytes = new String(bytes, charsetName(valueType)).getBytes(charsetName(origType));
        }
        value = toBlobString(bytes, origType);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        value = "";
      }      
    }
    return value;    
  }
  /**
   * convert bytes array into the blob format, containing prefix & value
   * @param bytes
   * @param blobType
   * @return
   */
  public static String toBlobString(byte[] bytes, char blobType)
  {
    String prefix = bytes.length + ",0,0,0," + createSuffix(blobType);
    String value = null;
    try
    {
      value = new String(bytes, 0, bytes.length, "ISO-8859-1");
    }
    catch (Exception e)
    {
    }
    return prefix + value;
  }
  /**
   * get the raw bytes of the encoded blob string, as being stored in DB
   * @param value
   * @return
   */
  public static byte[] getRawBytes(String value)
  {
    value = stripPrefix(value);
    byte[] bytes = null;
    try
    {
      bytes = value.getBytes("ISO-8859-1");
    }
    catch (Exception e)
    {
    }
    return bytes;
  }  
  /**
   * reencode given bytes into utf8, and return them in a byte array
   * @param bytes
   * @return
   */
  private static byte[] reencodeToUtf8(byte[] bytes)
  {
    byte[] retBytes = null;
    try
    {
      // first decode to string (form the database format)
      String s = new String(bytes, 0, bytes.length, DateTimeFormats.getInstance().getEncoding());
      // then encode to the new format (utf-8)
      retBytes = s.getBytes("UTF-8");    
    }
    catch (Exception ex)
    {    
    }
    return retBytes;
  }
  /**
   * get blob type according to given code; the code range is
   * <0 - 3>, for any other code it will return " "
   * @param code
   * @return
   */
  public static char typeFromCode(int code)
  {
    char type = ' ';
    switch (code)
    {
      case 0:
        type = ISO_CODE;
        break;
      case 1:
        type = UTF8_CODE;
        break;
      case 2:
        type = UTF16_CODE;
        break;
      case 3:
        type = OTHER_CODE;
        break;
      default:
        break;
    }
    return type;
  }
  public static String createSuffix(char blobType)
  {
    return blobType + ";";
  }
  public static String getPrefix(String value)
  {
    return value.substring(0, value.indexOf(';') + 1);
  }
  /* sample value: 1,1000,11,0,1;abcd
   * @param value
   * @param contentType
   * @return
   * @throws Exception
   */
  public static String setContentType(String value, char contentType) throws Exception
  {
    try
    {
      int len = value.indexOf(";");
      String str1 = value.substring(0, len);
      len = len + 1;
     
      String rest = value.substring(len, len + (value.length() - str1.length() - 1));
        String prefixVals[] = StringUtil.tokenize(str1, ",;");
        String str = "";
        for(int i=0; i < 5; i++)
        {
          if(i == 4)
            str = str + contentType + ",";
          else
            str = str + prefixVals[i] + ",";
        }

        str = str.substring(0, str.length() - 1);
        str = str + ";" + rest;
        return str;
    }
    catch (RuntimeException e)
    {
      throw new Exception(" in BlobType.setContentType : invalid format");
    }
  }   
  private static byte[] reencodeFromUtf16(byte[] bytes)
  {
    byte[] retBytes = null;
    try
    {
      // first decode to string
      String s = new String(bytes, 0, bytes.length, "UTF-16LE");
      // then encode to the new format
      retBytes = s.getBytes(DateTimeFormats.getInstance().getEncoding());  
    }
    catch (Exception ex)
    {
    }
    return retBytes;
  }  
  private static String charsetName(char blobType)
  {
    if (blobType == UTF16_CODE)
    {
      return "UTF-16LE";
    }
    else if (blobType == UTF8_CODE)
    {
      return "UTF-8";
    }
    return "ISO-8859-1";
  }
    
  /**
   * decode string into unicode string(utf-8), according to string len
   * @param valueStr
   * @return
   */
  public static String decode(String valueStr)
  {
    String decodedBlobAsString = "";
    if (BlobType.isBlob(valueStr))
    {
      try
      {
        char contentType = BlobType.getContentType(valueStr);
        char charsetType;
        if (contentType == UTF16_CODE)
          charsetType = UTF16_CODE;
        else
          charsetType = UTF8_CODE;   
        byte[] bytes = getRawBytes(valueStr);
        decodedBlobAsString = new String(bytes, 0, bytes.length, charsetName(charsetType));        
        // return only the characters before the first 0x00 character
        int index = decodedBlobAsString.indexOf(0);
        if (index != -1)
        {
          decodedBlobAsString = decodedBlobAsString.substring(0, index);
        }

      }
      catch (Exception e) 
      {
        decodedBlobAsString = null;
      }
    }
    else
    {      
      SystemUtils.requireTrue(false);
      decodedBlobAsString = null;
    }
    return decodedBlobAsString;
  }

  /**
   * get the encoded value, without the prefix data
   * @param value
   * @return
   */
  public static String stripPrefix(String value)
  {
    String retValue = null;      
    if (value != null)
    {
      // get the prefix length
      int index = value.indexOf(';');
      if (index < 0)
      {
        System.out.println("Error: invalid blob prefix");
        
      }
      // cut it from the string
      retValue = value.substring(index + 1);
    }
    return retValue;
  }
  public static boolean isBlob(String value)
  {
    boolean ret = (value != null) && (value.indexOf(';') >= 0);
    if (ret)
    {
      try
      {
        char contentType = getContentType(value);
        ret = (contentType == UTF8_CODE) || (contentType == OTHER_CODE) || (contentType == UTF16_CODE) || (contentType == ISO_CODE);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
        return ret;
    }
    return ret;
  }
  public static int prefixLength(String s) throws Exception {
    try
    {
        int i = s.indexOf(';') + 1;  
        String s1 = s.substring(0, i);
        if(i > 0)
        { 
          if( StringUtil.tokenize(s1, ",").length == 5)
              return i;
        }
    }
    catch(RuntimeException _ex) { }
    throw new Exception(" in XMLparser.blobPrefixLength invalid format");
  }
  public static int getStoredLength(String value)
  {
    int retVal = 0;
    // get the prefix array 
    String[] prefix = StringUtil.tokenize(value, ",;");
    if (prefix.length > 5) //assuming that the fifth index is blob type so must be 5 strs
    {
        try{
            // get the blob real length (the first item)
            String lenVal; lenVal = prefix[0];
            retVal = Integer.parseInt(lenVal);
        }
        catch(RuntimeException _ex) { }

    }
    return retVal;
  }
  /**
   * plain values are not detected: the result is always false
   * @param value
   * @return
   */
  public static boolean isPlainValue(String value)
  {
    boolean retVal = false;
    if (value.indexOf(';') < 0)
      return false;
    return retVal;
  }
  
  /**
   * get the length of the value that follows the blob's header (i.e. length, xref... blob type)
   * @param value the blob string, including its header
   * @return
   */
  public static int getHeaderLength(String value)
  {
    int headerLen = 0;
    try
    {
      String[] prefix = StringUtil.tokenize(value, ",;");
      if (prefix.length > 5) //assuming that the fifth index is blob type so 5 strs including the blob type
      {
        headerLen = value.length();
        for (int i = 0; i < 5; i++)
        {
          headerLen = headerLen - prefix[i].length() - 1;
        }
      }
    } catch (RuntimeException e) {
    }
    return headerLen;
    
  }

}
