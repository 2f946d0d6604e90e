/*
 * Object filter used by LinksTable.hasAfEntries that accepts link elements which are cached table
 * commands; an object that is not a LinkElement fails the cast in accept.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.util.ObjectFilter;

class AfEntryFilter implements ObjectFilter {
   final LinksTable links;

   AfEntryFilter(LinksTable links) {
      this.links = links;
   }

   public boolean isAfEntry(LinkElement itm) {
      return itm instanceof CachedTableCommand;
   }

   @Override
   public boolean accept(Object obj) {
      return isAfEntry((LinkElement)obj);
   }


}
