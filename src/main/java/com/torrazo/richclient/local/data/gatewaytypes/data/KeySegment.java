/*
 * Ties one field into a key with a small flag mask. When bit 0x1 is set the segment is descending,
 * and when it is clear the segment is ascending. When bit 0x2 is set the segment is a length
 * holder, and when it is clear the segment reports SEG_LEN_CHANGED. setFlag writes these bits and
 * hasFlag reads them, so a new segment with flags 0 reports both ascending and SEG_LEN_CHANGED.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

public class KeySegment  implements Cloneable
{
   private int  id;

   private DbField field;          //  the field which this key consists of
   private int flags;           //  any key segment properties

   public int getId() {
      return this.id;
   }

   public void setId(int nSegmentId) {
      this.id = nSegmentId;

   }

   public void setField(DbField pDbField) {
      this.field = pDbField;

   }

   public void setFlag(SegmentFlag segmentFlag) {
      switch(segmentFlag) {
         case SEG_DIR_ASCENDING_MASK:
            this.flags &= ~1;
            break;
         case SEG_DIR_DESCENDING_MASK:
             this.flags |= 1;
            break;
         case SEG_LEN_FIELD_MASK:
            this.flags |= 2;
            break;
         case SEG_LEN_CHANGED:
            this.flags &= ~2;
            break;
      }

   }

   public DbField getField() {
      return this.field;
   }

   public void setFlags(int nFlagVals) {
      this.flags = nFlagVals;

   }

   public boolean hasFlag(SegmentFlag segmentFlag) {
      boolean canReturn = true;
      switch( segmentFlag) {
         case SEG_DIR_ASCENDING_MASK:
            if( (this.flags & 1) != 0 )
               canReturn = false;
            break;
         case SEG_DIR_DESCENDING_MASK:
            if( (this.flags & 1) == 0 )
               canReturn = false;
            break;
         case SEG_LEN_FIELD_MASK:
            if( (this.flags & 2) == 0 )
               canReturn = false;
            break;
         case SEG_LEN_CHANGED:
            if(  (this.flags &2) != 0 )
               canReturn = false;
            break;
         default :
            canReturn = false;
         break;
      }
      return canReturn;
   }

   public Object copy() throws CloneNotSupportedException	{
      KeySegment idf = (KeySegment)this.clone();
      // The copy drops its field so it never points at the source table's DbField; the caller must
      // relink it, as DataSourceDef.copy does by matching field ids.
      idf.setField(null);

      return idf;
   }
}
