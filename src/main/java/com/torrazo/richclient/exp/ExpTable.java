package com.torrazo.richclient.exp;

import android.util.SparseArray;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

/**
 * Expressions table. Used to load, store and retrieve expressions for a task.
 * 
 */

public class ExpTable {

  /**
   * Keyed by expression id; a repeated id replaces the earlier expression.
   */
  final private SparseArray entries = new SparseArray();

  public ExpTable() {
  }

  /**
   * loads all Expressions of the task from the XML
   * 
   * @param task
   */
  public final void load(Task task) {
    XmlParser xmlParser = ClientApp.getInstance().getParser();
    String tag;

    // Loops until readTag returns false: on the closing tag, an unknown tag or no tag.
    for (tag = xmlParser.getTagName(); readTag(xmlParser, tag, task); tag = xmlParser.getTagName())
      ;
  }

  /**
   * read single tag of XML file
   * 
   * @param xmlParser
   * @param tag
   * @param task
   * @return true while there are more tags to read
   */
  private boolean readTag(XmlParser xmlParser, String tag, Task task) {
    boolean bContinue = false;
    Expression expression;

    // A null tag ends loading without logging.
    if (tag != null) {
      if (tag.equals("exp")) {
        // fillData() positions xmlParser to the end of current tag
        expression = new Expression();
        expression.fillData(task);
        entries.append(expression.getId(), expression);

      } else if (tag.equals("exptable")) {
        // e.g. <exptable> Positions xmlParser to the end of current tag, '>'
        // sign is located
        xmlParser.setPosition(xmlParser.getText().indexOf(">",
            xmlParser.getPosition())
            + 1);
      } else if (tag.equals("/exptable")) {
        // Positions xmlParser to the end of current tag, '>' sign is located
        xmlParser.skipPastTagEnd();
        return false;
      } else {
        AppLogger.getInstance().logErrorWithDump("There is no such tag in ExpTable.initInnerObjects(): " + tag);
        // An unknown tag is logged and loading stops, so later tags are not read.
        return false;
      }
      bContinue = true;
    }
    return bContinue;
  }

  public final Expression getExpression(int num) {
    // Returns null for an id that was not loaded.
    return (Expression) entries.get(num);
  }
}
