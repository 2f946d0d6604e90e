/*
 * Holds one expression loaded from an XML exp element and evaluates it on request. fillData parses
 * the element's attributes through initElements, which stores the bytes, the id and the compute_by
 * flag and, for server-computed expressions, the pending-command queue. getResult, getNode and
 * getStringValue then either evaluate the bytes locally with SegmentFlagSwitchMap or run a cached
 * evaluate command and read the answer that the handle() callback stores in value and defaultType.
 */
package com.torrazo.richclient.exp;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.CommandQueue;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Base64Codec;
import com.torrazo.unipaas.management.data.BlobConverter;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.data.ValueTokenizer;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Expression implements ValueSetter {

  final static private String VAL_TAG = "val";
  final static private String ID_TAG = "id";
  final static private String COMPUTE_BY_TAG = "compute_by";

  /**
   * Stays -1 until an id attribute is read.
   */
  private int expId = -1;
  private char computeBy;
  private short[] bytes; // expression command
  /**
   * Pending-command queue used to execute evaluate commands; set only for expressions computed by
   * the server.
   */
  private CommandQueue owner;
  private Task task;
  /**
   * Cached evaluate command, rebuilt only when none exists yet or when the requested type or value
   * kind differs from the previous call's lastType and lastValueType.
   */
  private Command command;

  private DataType lastType = DataType.NONE;
  private int lastValueType = 0;
  private DataType defaultType = DataType.NONE;
  private String value;
  String label = null;

  protected Expression() {
  }

  // converts a hex string into the expression's byte array (two hex digits per value)
  private void buildByteArray(String s) {
    // Rejects null, empty and odd-length input, leaving bytes unchanged.
    if (s == null || s.length() == 0 || s.length() % 2 != 0) { // validate input
      AppLogger.getInstance().logErrorWithDump("in Expression.buildByteArray() expStr cannot be changed " + s);
      return;
    }

    bytes = new short[s.length() / 2];

    int offset = 0;
    // Each pair of hex digits becomes one entry, so "0A1F" gives two entries built from 10 and 31.
    for (int i = 0; i < s.length(); i += 2) {
      String hex = s.substring(i, i + 2);
      int intValue = StringUtils.parseWithRadix(hex, 16);

      bytes[offset++] = (short)KeyBuilder.toByteValue(intValue);
    }
  }

  /*
   * sets the expression's members according to the attribute names.
   */
  private void initElements(ArrayList aList) throws UnsupportedEncodingException {
    String val;

    // The list alternates attribute names and values, hence the step of 2 and the read at i + 1.
    for (int i = 0; i < aList.size(); i += 2) {
      val = (String)aList.get(i + 1); // read attribute value

      if (((String)aList.get(i)).equals(VAL_TAG)) {
        // Debug levels above 1 carry the bytes as hex text; otherwise they are Base64, and
        // ISO-8859-1 turns each decoded character into one byte.
        if (ClientApp.getInstance().getEnvironment().getDebug() > 1) {
          buildByteArray(val);
        } else {
          // convert string to short array
          bytes = SystemUtils.toShortArray(Base64Codec.decode(val).getBytes("ISO-8859-1"));
        }
      } else if (((String)aList.get(i)).equals(ID_TAG)) {
        expId = XmlParser.toInt(val);
      } else if (((String)aList.get(i)).equals(COMPUTE_BY_TAG)) {
        computeBy = val.charAt(0);
      } else {
        AppLogger.getInstance().logErrorWithDump("There is no such tag in Expression.initElements class. Insert case to Expression.initElements for "
            + ((String)aList.get(i)));
      }
    }

    // Needs this.task, which fillData sets before calling here.
    if (!isCompiled())
      owner = this.task.getDataFiller().getPendingCommands();
  }

  /*
   * Expressions computed by the server ('S') are not evaluated locally; all others are evaluated from their bytes.
   */
  private boolean isCompiled() {
    return (computeBy != 'S');
  }

  public final ExpressionResult getResult(int valueType) {
    DataType type = DataType.NONE;
    String value = "";
    
    if (isCompiled()) {
      ExpressionNode node;
      // Evaluated with type NONE, so the result's type comes from the node.
      node = SegmentFlagSwitchMap.evaluate(bytes, type, task);
      // A null node gives a null value except for DOTNET nodes.
      value = (node.isNull() && node.getType() != DataType.DOTNET) ? null : node.getValue();
      type = node.getType();
    } else {
      // getStringValue runs its server branch with type NONE, and the type reported through
      // handle() is used instead.
      value = getStringValue(type, valueType);
      type = defaultType;
    }
    return new ExpressionResult(this, value, type);
  }

  public final ExpressionNode getNode(DataType type) {
    ExpressionNode node;
    if (isCompiled()) {
      node = SegmentFlagSwitchMap.evaluate(bytes, type, task);
    } else {
      Event2 event = ClientApp.getInstance().getEventsManager().getCurrentEvent();
      Task parentTask = null;
      if (event != null)
        parentTask = event.getTask();

      // getNode always asks for value kind 0, so a command cached by getStringValue with another
      // value kind is rebuilt here.
      if (command == null || type != lastType || lastValueType != 0) {
        command = CommandFactory.createEvaluateCommand(task.getTaskId(), type, expId, 0, parentTask);
        lastValueType = 0;
      }

      ClientApp.getInstance().execute(owner, command, this, task);

      String nodeVal;
      if (type == DataType.BLOB || type == DataType.BLOB_VECTOR) {
        if (value != null && value.equals(" ")) {// a single space stands for an empty blob value
          nodeVal = "";
        } else {
          nodeVal = BlobConverter.convert(value);
        }
      } else {
        nodeVal = value;
      }

      boolean isNull = nodeVal == null;

      // NONE is replaced by the server-reported type before lastType is recorded, so when
      // defaultType is not NONE a later call with NONE differs from lastType and rebuilds the
      // command.
      if (type == DataType.NONE)
        type = defaultType;

      node = new ExpressionNode(type, isNull, nodeVal);
    }
    lastType = type;
    return node;
  }

  /**
   * 
   * @param type - data type.
   * @param valueType - kind of value requested from the server
   * @return the value as a string
   */
  public final String getStringValue(DataType type, int valueType) {
    String retval = null;
    Task parentTask = null;
    ExpressionNode node;

    if (isCompiled()) {
      node = SegmentFlagSwitchMap.evaluate(bytes, type, task);
      if (node.isNull()) {
        if (node.getType() == DataType.DOTNET)
          retval = node.getValue();
      } else {
        // When a vector is requested but the node is a plain blob, the value is returned only if
        // its text is a vector; otherwise null.
        if ((type == DataType.BLOB_VECTOR) && (node.getType() == DataType.BLOB)) {
          if (ValueTokenizer.isVector(node.getString()))
            retval = node.getValue();
        } else if ((node.getType() == DataType.BLOB_VECTOR) && (type != DataType.BLOB_VECTOR) && (type != DataType.BLOB)) {
          // a blob_vector node is returned only when a blob or blob_vector is requested
          retval = null;
        } else
          retval = node.getValue();
      }
    } else {
      Event2 event = ClientApp.getInstance().getEventsManager().getCurrentEvent();
      if (event != null)
        parentTask = event.getTask();

      if (command == null || type != lastType || lastValueType != valueType) {
        command = CommandFactory.createEvaluateCommand(task.getTaskId(), type, expId, valueType, parentTask);
        lastValueType = valueType;
      }

      ClientApp.getInstance().execute(owner, command, this, task);
      if (type == DataType.BLOB || type == DataType.BLOB_VECTOR) {
        if (value != null && value.equals(" ")) { // a single space stands for an empty blob value
          retval = "";
        } else {
          retval = BlobConverter.convert(value);
        }
      } else {
        retval = value;
      }
    }
    lastType = type;
    return retval;
  }

  /*
   * Fills the expression with its data taken from the XML file.
   * 
   * @param task
   */
  protected final void fillData(Task task) {
    XmlParser xmlParser = ClientApp.getInstance().getParser();

    String exp = xmlParser.getText();
    String expTag;
    // returns the end of the closing exp tag
    int endOfclosingTag = exp.indexOf("/>", xmlParser.getPosition());

    ArrayList aList;
    // The task is kept from the first call; initElements needs it to reach the pending commands.
    if (this.task == null) {
      this.task = task;
    }

    if (endOfclosingTag != -1 && endOfclosingTag < xmlParser.getText().length()) {
      expTag = xmlParser.substringFromPos(endOfclosingTag);
      ClientApp.getInstance().getParser().advance(expTag.indexOf("exp") + "exp".length());

      try {
        aList = XmlParser.tokenize(xmlParser.substringFromPos(endOfclosingTag), "\"");
        initElements(aList);
        // On success the parser is left just after "/>"; if parsing throws, the stack trace is
        // printed and this step is skipped.
        xmlParser.setPosition(endOfclosingTag + "/>".length());

      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      AppLogger.getInstance().logErrorWithDump("in Command.FillData() out of string bounds");
    }
  }

  @Override
  public void handle(String val, DataType type) {
    // ValueSetter callback: stores the answer that getNode and getStringValue read after execute.
    value = val;
    defaultType = type;
  }

  public boolean isValid() {
    return SegmentFlagSwitchMap.isValid(bytes, task);
  }

  public final int getId() {
    return expId;
  }

  protected boolean isStatic() {
    return computeBy == 'S';
  }

  public Task getTask() {
    return task;
  }

  @Override
  public String toString(){
    // With expId 5 this yields {{Expression #{5} of {T}}}, where T is the task's toString().
    return String.format("{{%s}}", String.format("Expression #{%d} of {%s}", expId, task));
  }
}
