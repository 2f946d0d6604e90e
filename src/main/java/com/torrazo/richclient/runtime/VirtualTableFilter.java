/*
 * Object filter used by LinksTable.hasVirtualTables that accepts data-table links whose table
 * index is zero or more; an object that is not a LinkElement fails the cast in accept.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.util.ObjectFilter;

class VirtualTableFilter implements ObjectFilter {
   final LinksTable links;

   VirtualTableFilter(LinksTable links) {
      this.links = links;
   }

   public boolean isVirtualTable(LinkElement itm) {
      return (itm instanceof DataTableRecord) && (((DataTableRecord) itm).getTableIndex() >= 0);
   }

   @Override
   public boolean accept(Object obj) {
      return isVirtualTable((LinkElement)obj);
   }

}
