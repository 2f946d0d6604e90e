/*
 * Parses task definition XML and reports task keys to a TaskListener. For each "taskDefinitionId"
 * element the attributes ctl_idx, programIsn, taskIsn and isPrg are read into a TaskKey that is
 * passed to the listener; other elements are ignored.
 */
package com.torrazo.unipaas.management.tasks;

import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.util.ElementListener;

public class TaskDefinitionParser implements ElementListener
{
   public TaskDefinitionParser( TaskListener listener )
   {
      _listener = listener;
   }
   
   
   public void parseXml(byte[] xml)
   {
     new com.torrazo.richclient.util.XmlHandler(this).parseBytes(xml);
   }

   private final TaskListener _listener;
   
   @Override
   public void onElement( String tag, String value, NamedValuesList values )
   {
	  if ("taskDefinitionId".equals(tag))
      {
          String name;
          // Absent attributes keep 0 or false, and isPrg counts as true only for the numeric value
          // 1.
          int taskIsn = 0, prgIsn = 0, ctlIdx = 0;
          boolean isPrg = false;
         
          for (NamedValues vals : (Iterable<NamedValues>) values)
          {
              name = vals.getName();
              if (name.equals("ctl_idx")) {
                  ctlIdx = Integer.parseInt(values.findValues(name));
              } else if (name.equals("programIsn")) {
                  prgIsn = Integer.parseInt(values.findValues(name));
              } else if (name.equals("taskIsn")) {
                  taskIsn = Integer.parseInt(values.findValues(name));
              } else if (name.equals("isPrg")) {
                  isPrg = Integer.parseInt(values.findValues(name)) == 1;
              } else {
                  // Unknown attribute names are only traced and then skipped.
                  com.torrazo.unipaas.EventHub.logTrace("There is no such tag in TaskDefinitionIdTable class. Insert case to TaskDefinitionIdTable.endElement() for: " + name);
              }
          }
          
          // TaskKey stores taskIsn as 0 when isPrg is true.
          TaskKey key = new TaskKey( ctlIdx, prgIsn, taskIsn, isPrg );
          _listener.onTaskKey( key );
      }
   }
}
