/*
 * Describes one key of a table: a name, an id, an ordered list of segments and a bitmask of mode
 * flags. setFlag and hasFlag map each KeyMode to a fixed bit of modeFlags, while setModeFlags
 * replaces the whole mask. copy duplicates the segments but leaves each copied segment without a
 * field, so whoever copies a key must relink its segments, as DataSourceDef.copy does by field id.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import java.util.ArrayList;

public class KeyDef implements Cloneable
{
   private String name;          //  a human-readable name of the key
   /**
    * Public and mutable; segments keep the order in which callers add them.
    */
   public ArrayList<KeySegment> segments;
   /**
    * DataSourceDef.getPrimaryKey selects the key whose id equals the table's id.
    */
   private int id; 		//	a unique identifier of the key
   private int modeFlags; //  key mode flags for this key.

   public KeyDef()
   {
      segments = new ArrayList<KeySegment>();
   }

   public String getName() {
      return this.name;
   }

   public void setId(int nKeyId) {
      this.id = nKeyId;

   }

   /**
    * Four pairs share a bit, with the first mode setting it and the second clearing it:
    * DUPLICATE/UNIQUE on 0x1, ONE_WAY/TWO_WAY on 0x2, RANGE_FULL/RANGE_QUICK on 0x4 and
    * TYPE_VIRTUAL/TYPE_REAL on 0x8. The other modes only set their bit, from 0x10 for
    * KEY_CLUSTERED_MASK up to 0x1000 for MAGIC_KEY_MASK, so clearing them needs setModeFlags. On a
    * new key, DUPLICATE_KEY_MODE_MASK followed by KEY_PRIMARY_MASK gives 0x401.
    */
   public void setFlag(KeyMode keyMode) {
      switch ( keyMode)   {
         case DUPLICATE_KEY_MODE_MASK:
            this.modeFlags |= 1;
            break;
         case UNIQUE_KEY_MODE_MASK:
            this.modeFlags &= ~1;
            break;
         case ONE_WAY_KEY_MASK:
            this.modeFlags |= 2;
            break;
         case TWO_WAY_KEY_MASK:
            this.modeFlags &= ~2;
            break;
         case KEY_RANGE_FULL:
            this.modeFlags |= 4;
            break;
         case KEY_RANGE_QUICK:
            this.modeFlags &= ~4;
            break;
         case KEY_TYPE_VIRTUAL:
            this.modeFlags |= 8;
            break;
         case KEY_TYPE_REAL:
            this.modeFlags &= ~8;
            break;
         case KEY_CLUSTERED_MASK:
            this.modeFlags |= 0x10;
            break;
         case KEY_DROP_REINDEX:
            this.modeFlags |= 0x20;
            break;
         case KEY_HINT_MASK:
            this.modeFlags |= 0x40;
            break;
         case KEY_SORT_MAGIC_MASK:
            this.modeFlags |= 0x80;
            break;
         case KEY_VALID_MASK:
            this.modeFlags |= 0x100;
            break;
         case KEY_SORT_MASK:
            this.modeFlags |= 0x200;
            break;
         case KEY_PRIMARY_MASK:
            this.modeFlags |= 0x400;
            break;
         case KEY_SYSTEM_PRIMARY_MASK:
            this.modeFlags |= 0x800;
            break;
         case MAGIC_KEY_MASK:
            this.modeFlags |= 0x1000;
            break;
      }
   }

   public void setName(String cName) {
      this.name = cName;

   }

   public int getId() {
      return this.id;
   }

   public void setModeFlags(int cKeyModeFlags) {
      this.modeFlags = cKeyModeFlags;

   }

   /**
    * Reads the bits setFlag writes, and the clearing half of each pair reports true when its bit
    * is 0. A new key with modeFlags 0 therefore reports UNIQUE_KEY_MODE_MASK, TWO_WAY_KEY_MASK,
    * KEY_RANGE_QUICK and KEY_TYPE_REAL.
    */
   public boolean hasFlag(KeyMode keyMode) {
      boolean canReturn = true;
      switch( keyMode) {
         case DUPLICATE_KEY_MODE_MASK:
            if(   (this.modeFlags & 1 )== 0 )
            canReturn = false;
            break;
         case UNIQUE_KEY_MODE_MASK:
            if(   (this.modeFlags & 1)  != 0 )
            canReturn = false;
            break;
         case ONE_WAY_KEY_MASK:
            if( (this.modeFlags & 2)    == 0 )
            canReturn = false;
            break;
         case TWO_WAY_KEY_MASK:
            if( (this.modeFlags & 2)    != 0 )
            canReturn = false;
            break;
         case KEY_RANGE_FULL:
            if( (this.modeFlags & 4)    == 0 )
            canReturn = false;
            break;
         case KEY_RANGE_QUICK:
            if( (this.modeFlags & 4)    != 0 )
            canReturn = false;
            break;
         case KEY_TYPE_VIRTUAL:
            if( (this.modeFlags & 8)    == 0 )
            canReturn = false;
            break;
         case KEY_TYPE_REAL:
            if( (this.modeFlags & 8)    != 0 )
            canReturn = false;
            break;
         case KEY_CLUSTERED_MASK:
            if((this.modeFlags & 0x10)    == 0 )
            canReturn = false;
            break;
         case KEY_DROP_REINDEX:
            if( (this.modeFlags & 0x20) == 0 )
            canReturn = false;
            break;
         case KEY_HINT_MASK:
            if( (this.modeFlags & 0x40) == 0 )
            canReturn = false;
            break;
         case KEY_SORT_MAGIC_MASK:
            if( (this.modeFlags & 0x80) == 0 )
            canReturn = false;
            break;
         case KEY_VALID_MASK:
            if( (this.modeFlags &   0x100) == 0 )
            canReturn = false;
            break;
         case KEY_SORT_MASK:
            if( (this.modeFlags &   0x200) == 0 )
            canReturn = false;
            break;
         case KEY_PRIMARY_MASK:
            if( (this.modeFlags &   0x400) == 0 )
            canReturn = false;
            break;
         case KEY_SYSTEM_PRIMARY_MASK:
            if( (this.modeFlags &   0x800) == 0 )
            canReturn = false;
            break;
         case MAGIC_KEY_MASK:
            if( (this.modeFlags &   0x1000) == 0 )
            canReturn = false;
            break;
         default :
            canReturn =false;
            break;
      }
     return canReturn;
   }

   public Object copy() throws CloneNotSupportedException	{
      // The shallow clone would share the segments list with the original, so a new list is built;
      // after KeySegment.copy, each segment in it has a null field.
      KeyDef  idf = (KeyDef)this.clone();

     //  deep copy of the segments
      idf.segments = new ArrayList<KeySegment>();
      for (int i=0; i<segments.size(); i++)
      {
        KeySegment newKeySegment = (KeySegment)segments.get(i).copy();
        idf.segments.add(newKeySegment);
      }

      return idf;
   }

}
