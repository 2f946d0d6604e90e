/*
 * Holds a task's link elements keyed by id and answers queries over them. load reads the current
 * tag from the shared parser. For a links tag it cuts out the section through the closing tag,
 * hands it to LinksXmlHandler, which fills the entries table, and then moves the parser past that
 * section. Lookups scan the table's values, so results such as find follow the Hashtable's
 * unspecified iteration order.
 */
package com.torrazo.richclient.runtime;

import android.util.Xml;

import com.torrazo.richclient.ClientApp;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ObjectFilter;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

// holds the link elements of a task
public class LinksTable {
   

	private com.torrazo.richclient.tasks.Task taskManager;
	private Hashtable entries;
   
	public LinksTable(com.torrazo.richclient.tasks.Task taskManager) {
		this.taskManager = taskManager;
  		//links are stored respective to their Id (on XML they are referenced by index)
   		entries = new Hashtable();
	}
   
   /**
    * loadTag returns false on every path, so the loop in load handles only the tag it starts on.
    */
   private boolean loadTag(XmlParser parser, String tagName) {
      try {
         boolean res = false;
         if (tagName != null) {
            if (tagName.equals("links")) {
               // get the selected links section - including the links tag 
           	 String text = parser.getText();
           	 // Adding the length of "/links" lands on the closing '>' and the extra 1 steps past
           	 // it. For example, with "</links>" starting at 10, the '/' is at 11, so end is
           	 // 11+6+1=18, just past the '>' at 17.
           	 int end = text.indexOf("/links", parser
                        .getPosition())
                        + "/links".length() + 1;
               String linksSection = parser.substringFromPos(end);
               
               // parse the XML
               linksSection = XmlParser.escapeAmpersand(linksSection);
   			new LinksXmlHandler(taskManager, entries, linksSection
   					.getBytes("UTF-8"));

               // set the parser position to behind links section 
               parser.setPosition(end);
            } else {
               AppLogger.getInstance().logErrorWithDump(
                     "There is no such tag in LinksTable.initInnerObjects(): "
                           + tagName);
            }
         }
         return res;
      } catch (Throwable e) {
         // Checked exceptions, such as the unsupported-encoding one that getBytes declares, are
         // rethrown unchanged without being declared.
         throw sneakyThrow(e);
      }
   }
   
   /**
    * @return true when the data source is one of the task's links: its records are computed locally
    */
   public boolean canCompute(DataSource source) {
      // containsValue scans every value using equals. The null check comes first because
      // Hashtable.containsValue throws on null.
      return source != null && entries.containsValue(source);
   }

   public LinkElement getById(int id) {
      return (LinkElement )entries.get(id);
   }

   public LinkElement find(ObjectFilter f) {
      for(Iterator it = entries.values().iterator(); it.hasNext(); ) {
         LinkElement link = (LinkElement)it.next();
         if(f.accept(link)) {
            return link;
         }
      }
      return null;
   }
   
   public List getAllOf(Class cls) {
	   List ret = new ArrayList();
	   for(Iterator it = entries.values().iterator(); it.hasNext(); ) {
	      // Every value is cast to TaskDataSource, and it is kept when its runtime class is cls or
	      // a subtype of it.
	      TaskDataSource itm = (TaskDataSource )it.next();
	      if (cls.isAssignableFrom(itm.getClass())) ret.add(itm);
	   }
	   
      return ret;
   }
   
   public void load() {
      XmlParser parser = ClientApp.getInstance().getParser();
      String tagName = parser.getTagName();
      while (loadTag(parser, tagName))
         tagName = parser.getTagName();     
   }
   
   public String getNames() {
      // Returns null when there are no links. Otherwise each cached-table link adds "@" and its
      // table ident, closed by a final "@": idents A and B give "@A@B@", and a table with no
      // cached-table links gives just "@".
      if (entries.size() == 0) return null;
      StringBuilder image = new StringBuilder();
      for(Iterator it = entries.values().iterator(); it.hasNext(); ) {
         Object obj = it.next();
         CachedTableCommand itm = obj instanceof CachedTableCommand ? (CachedTableCommand)obj : null;

         if(itm != null) {
            String table = itm.getTableIdent();
            image.append("@");
            if (table != null) image.append(table);
         }
      }
      image.append("@");
      return image.toString();
   }
   
   public boolean hasVirtualTables() {
      return find(new VirtualTableFilter(this)) != null;
   }

   public boolean hasAfEntries() {
      return find(new AfEntryFilter(this)) != null;
   }

   // rethrows the given throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The generic cast lets a checked throwable escape as if it were unchecked; the
      // RuntimeException return type only lets callers write throw.
      throw (T) thrown;
   }
}
