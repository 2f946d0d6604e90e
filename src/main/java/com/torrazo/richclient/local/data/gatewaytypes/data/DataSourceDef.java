/*
 * Holds the definition of one table: its names, numeric identifiers, single-character codes, a
 * bitmask of flags, and lists of fields, keys and table-level key segments. Flags are written
 * either wholesale with setFlags or bit by bit through setFlag, and read with hasFlag; both map
 * each GatewayMask to a fixed bit. The primary key is resolved lazily from the key list and
 * cached. copy produces a table whose keys and segments point at the copy's own fields, matched by
 * field id, so the copy's key graph never reaches into the original's DbField objects.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import java.util.ArrayList;
import java.util.Iterator;

public class DataSourceDef implements Cloneable
{
   private String name,      //  The table name
                  fileName,  //  The file name
                  description;  //  Human-readable description (optional)

   /**
    * Public and mutable, so callers add to these lists directly; the segments list here belongs to
    * the table itself, apart from the segments each KeyDef holds.
    */
   public  ArrayList<DbField> fields;
   public  ArrayList<KeyDef> keys;
   public  ArrayList<KeySegment> segments;
   private DataSourceId dataSourceId;

   private int   id,        //  Identifier of the table
                 number,    //  Table number
                 flags;     //  Table-specific flags

   private char kind,        //  The kind of the table
                mode,        //  Table mode
                category;    //  A category of the table

   private KeyDef primaryKey;  //  The primary key, looked up lazily
                               //  among the table's keys.

   public  DataSourceDef()
   {
      fields = new ArrayList<DbField>();
      keys = new ArrayList<KeyDef>();
      primaryKey = null;
      segments = new ArrayList<KeySegment>();

      //  Identifies the data source
      dataSourceId = new DataSourceId();
   }

   public DataSourceId getDataSourceId() {
      return dataSourceId;
   }

   public void setKind(char cKind) {
      this.kind = cKind;
   }

   public void setFlags(int nFlags) {
      this.flags = nFlags;
   }

   /**
    * Two mask pairs share one bit each: ACCESS_READ_ONLY_MASK sets 0x1 and ACCESS_READ_WRITE_MASK
    * clears it, and FILE_TYPE_TABLE_MASK sets 0x400 and FILE_TYPE_VIEW_MASK clears it. Every other
    * mask only sets its bit, so clearing one needs setFlags. For example, starting from 0,
    * setFlag(BINARY_TABLE_MASK) then setFlag(ACCESS_READ_ONLY_MASK) gives 0x801. A mask with no
    * case leaves flags unchanged.
    */
   public void setFlag(GatewayMask gatewayMask) {
      switch (gatewayMask)    {
         case ACCESS_READ_ONLY_MASK:
            this.flags |= 1;
            break;
         case ACCESS_READ_WRITE_MASK:
            this.flags &= ~1;
            break;
         case BINARY_TABLE_MASK:
            this.flags |= 0x800;
            break;
         case CHECK_EXIST_MASK:
            this.flags |= 0x4;
            break;
         case DEFAULT_NAME_MASK:
            this.flags |= 2;
            break;
         case FILE_TYPE_TABLE_MASK:
            this.flags |= 0x400;
            break;
         case FILE_TYPE_VIEW_MASK:
            this.flags &= ~0x400;
            break;
         case GT_PED_MASK:
            this.flags |= 0x40;
            break;
         case HINT_MASK:
            this.flags |= 0x200;
            break;
         case MODIFIED_MASK:
            this.flags |= 0x100;
            break;
         case UNIQUE_KEY_MASK:
            this.flags |= 0x010;
            break;
         case UNUSABLE_MASK:
            this.flags |= 0x020;
            break;
         case VIRTUAL_MASK:
            this.flags |= 0x080;
            break;
      }
   }

   public void setName(String cName) {
      this.name = cName;
   }

   public String getName() {
      return name;
   }

   public void setMode(char mode) {
      this.mode = mode;
   }

   public void setId(int nTableId) {
      this.id = nTableId;
   }

   public void setFileName(String cFileName) {
      this.fileName = cFileName;
   }

   /**
    * Reads the bits exactly as setFlag writes them, with paired masks reading one bit in opposite
    * senses, so with flags 0 both ACCESS_READ_WRITE_MASK and FILE_TYPE_VIEW_MASK report true; any
    * mask without a case returns false.
    */
   public boolean hasFlag(GatewayMask gatewayMask) {
      boolean canReturn = true;
      switch( gatewayMask) {
         case ACCESS_READ_ONLY_MASK:
            if( (this.flags & 1)  == 0 )
               canReturn = false;
            break;
         case ACCESS_READ_WRITE_MASK:
            if( (this.flags & 1)  == 1 )
               canReturn = false;
            break;
         case BINARY_TABLE_MASK:
            if( (this.flags & 0x800) == 0 )
               canReturn = false;
            break;
         case CHECK_EXIST_MASK:
            if( (this.flags & 0x4)  == 0 )
               canReturn = false;
            break;
         case DEFAULT_NAME_MASK:
            if( (this.flags & 2)  == 0 )
               canReturn = false;
            break;
         case FILE_TYPE_TABLE_MASK:
            if( (this.flags & 0x400) == 0 )
               canReturn = false;
            break;
         case FILE_TYPE_VIEW_MASK:
            if( (this.flags &0x400) != 0 )
               canReturn = false;
            break;
         case GT_PED_MASK:
            if( (this.flags &0x40) == 0 )
               canReturn = false;
            break;
         case HINT_MASK:
            if( (this.flags &0x200) == 0 )
               canReturn = false;
            break;
          case MODIFIED_MASK:
             if( (this.flags & 0x100)  == 0 )
                canReturn = false;
             break;
          case UNIQUE_KEY_MASK:
             if( (this.flags & 0x010)  == 0 )
                canReturn = false;
             break;
          case UNUSABLE_MASK:
             if( (this.flags & 0x020)  == 0 )
                canReturn = false;
             break;
          case VIRTUAL_MASK:
             if( (this.flags & 0x080)  == 0 )
                canReturn = false;
             break;
          default:
        	 canReturn = false;
             break;
      }
      return canReturn;
   }

   public String getFileName(){
     return this.fileName;
   }

  public void setCategory(char cCategory) {
   this.category = cCategory;
  }

  public void setNumber(int nTableNumber) {
   this.number = nTableNumber;
  }

  public void setDescription(String cDescription) {
   this.description = cDescription;
  }

  public int getId() {
   return this.id;
  }

  /**
   * An index below zero or at or past keys.size() yields null instead of throwing; with three
   * keys, getKey(3) returns null.
   */
  public KeyDef getKey(int nKey) {
   KeyDef pIDef = null;
   if(nKey >=0 && nKey < keys.size() )
      pIDef = keys.get(nKey);
   return pIDef;
  }

  public int getNumber() {
   return this.number;
  }

  public char getKind() {
   return this.kind;
  }

  public char getMode() {
   return this.mode;
  }

  public String getDescription() {
   return this.description;
  }

  /**
   * On a cache miss, scans keys in list order and takes the first whose id equals this table's own
   * id, not a key carrying a primary flag. If none matches, the result is null and the next call
   * scans again. Once found, the key stays cached even if keys later changes.
   */
  public KeyDef getPrimaryKey() {
	  if(primaryKey == null)
	  {
	     Iterator<KeyDef> it = keys.iterator();
	      while(it.hasNext())
	      {

	    	  KeyDef key = it.next();
	  	      if(getId() == key.getId())
	  	      {
      			primaryKey = key;
      			break;
	  	      }
	      }
	  }

      return primaryKey;
  }

   /**
    * Object.clone copies references, so the three lists are rebuilt below; name, fileName and
    * dataSourceId stay shared with the original, and the primitives are copied by value.
    */
   public Object copy() throws CloneNotSupportedException	{
      DataSourceDef dsi = (DataSourceDef)this.clone();
      // Cleared so the copy resolves its primary key among its own copied keys instead of
      // returning the original's KeyDef.
      dsi.primaryKey = null;

      dsi.fields = new ArrayList<DbField>();
      for (int i=0; i<fields.size(); i++)
      {
        DbField newdbField = (DbField)((DbField)fields.get(i)).copy();
        dsi.fields.add(newdbField);
      }

      dsi.keys = new ArrayList<KeyDef>();
      for (int i=0; i<keys.size(); i++)
      {
        //  Deep-copy the key
        KeyDef newKeyDef = (KeyDef)((KeyDef)keys.get(i)).copy();
        //  Relink each copied segment to the copied field with the same id,
        //  since copying a segment drops its field.
        for (int j=0; j<newKeyDef.segments.size(); j++)
        {
          KeySegment keySegment = newKeyDef.segments.get(j);
          for( DbField f : dsi.fields)
          {
             // Matching uses the original key's segment at the same index j, because the copied
             // segment's field is already null; each original segment must therefore have a field.
             // If no copied field has that id, the copied segment keeps a null field.
             if( f.getId() == keys.get(i).segments.get(j).getField().getId() )
             {
            	keySegment.setField(f);
            	break;
             }
          }
        }
        dsi.keys.add(newKeyDef);
      }

      //  Duplicate the table's segments array...
      dsi.segments = new ArrayList<KeySegment>();
      // Table-level segments are copied and relinked the same way: each copy gets the first copied
      // field whose id equals the original segment's field id, or stays null if none matches.
      for (int j=0; j<segments.size(); j++)
      {
         KeySegment keySegment = (KeySegment)((KeySegment)segments.get(j)).copy();
         for( DbField f : dsi.fields)
         {
            if( f.getId() == segments.get(j).getField().getId()   )
            {
               keySegment.setField(f);
               break;
            }
         }
        dsi.segments.add(keySegment);
      }

    return dsi;

   }

   public String toString()
   {
     return
       "{Data Source Def: \"" + name + "\" on \"" + fileName + "\" (" +
       dataSourceId.getSourceId() + "," + dataSourceId.getTableId() + ")}";
   }



}
