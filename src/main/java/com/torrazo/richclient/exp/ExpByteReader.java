/*
 * Reads an expression's byte stream, held as shorts in a private copy, through one cursor,
 * position, that every read method shares and advances, so fields must be read in stream order.
 * Multi-byte values and UTF-16 text follow the bigEndian flag taken from the environment's
 * isLowHigh(). skipRecord combines readOpcode, readWord, readInt and readByte to step over one
 * record together with the records nested under it.
 */
package com.torrazo.richclient.exp;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.AppLogger;

class ExpByteReader {

	private short[] data;
	private int position;
	private boolean skipping;
	private boolean enabled;
	private boolean bigEndian = true;
		
	/**
	 * Copied element by element, so later changes to the caller's array do not reach the reader.
	 */
	public ExpByteReader(short[] data, boolean enabled){
		this.data = new short[data.length];
		
		for(int i = 0; i < data.length; i++)
			this.data[i] = data[i];
		
		this.enabled = enabled;

	  bigEndian = ClientApp.getInstance().getEnvironment().isLowHigh();
	}
	
	private void skipHeader(){
		position += 4;
	}
	
	/**
	 * Wraps length bytes from position in a KeyBuilder; position moves only when skip is true, so
	 * the same bytes can be read again.
	 */
	public KeyBuilder readNumeric(int length, boolean skip){
		KeyBuilder segment = new KeyBuilder(data, position, length);
		
		if (skip)
			position += length;

		return segment;
	}

	public String readString(int length, boolean skip, boolean isUnicode) {
		String segment;
		byte[] str;
		
		if (!isUnicode){
			// Converts the whole stream, not just the requested range, mapping negative shorts to
			// 0..255 so each byte becomes one char.
			char[] tempstr = new char[data.length];
			
			for(int cnt=0; cnt < data.length; cnt++)
			  tempstr[cnt] = (char)(data[cnt] >= 0 ? data[cnt] : data[cnt] + 256);

			segment = new String(tempstr,position,length);
		}
    else{
      int len =  length * 2;  
      str = new byte[len];
      int ii =0;
      int incSize=1;
      
      // In big-endian mode bytes are copied in order one at a time; otherwise each pair is swapped
      // while stepping by two, so stream bytes 0x00 0x41 become 0x41 0x00, which decode as
      // UTF-16LE to "A".
      if (!bigEndian)
         incSize=2;
      for (int cnt = (position); cnt < position + len; cnt+=incSize)
      { 
    	  
        if (!bigEndian)
        {
          str[ii++] = (byte)data[cnt+1];
          str[ii++] = (byte)data[cnt];
        }
        else
        {
          str[cnt - position] = (byte)data[cnt]; 
        }
      }

      try
      {
        // str.length is twice length, so any nonzero length decodes as UTF-16LE; only length 0
        // takes the ISO_8859_1 branch, giving an empty string.
        if (str.length != length)
          segment = new String(str, 0, str.length, "UTF-16LE");
        else
          segment = new String(str, 0, str.length, "ISO_8859_1");
        length =len;
      }
      catch (Exception e)
      {
        AppLogger.getInstance().logException(e);
        length = len;
        segment = "";
      }
    }
    
    if (skip)
      position += length; 
  
    return segment;
  }
	
	public int getPosition(){
	  return position; }

	public void setPosition(int position){
	  this.position = position; }

	public boolean hasMore(){
	  return position < data.length; }

	protected void pause(){
	  if (this.enabled) this.skipping = true; }
	
	protected void resume(){
	  if (this.enabled) this.skipping = false; }
	
	protected boolean isPaused(){
	  return this.skipping; }
	
	public int readByte(){
		// Maps a signed stored byte to 0..255, e.g. -1 becomes 255.
		int retVal = data[position] >= 0 ? data[position] :data[position] + 256 ;
		position++;
		return retVal;
	}
	
  public int readWord()
  {
    short b0 = (short) (data[position] >= 0 ? data[position] :data[position] + 256);
    position++;
    
    short b1 = (short) (data[position] >= 0 ? data[position] :data[position] + 256);
    position++;
    
    if(bigEndian)
      return SegmentFlagSwitchMap.toWord(b1, b0);
    else
      return SegmentFlagSwitchMap.toWord(b0, b1);
  }
  
  public int readInt()
  {
    int b0 = data[position] >= 0 ? data[position] :data[position] + 256;
    position++;
    
    int b1 = data[position] >= 0 ? data[position] :data[position] + 256;
    position++;
    
    int b2 = data[position] >= 0 ? data[position] :data[position] + 256;
    position++;
    
    int b3 = data[position] >= 0 ? data[position] :data[position] + 256;
    position++;
    
    if(bigEndian)
      return SegmentFlagSwitchMap.toDWord(b3, b2, b1, b0);
    else
      return SegmentFlagSwitchMap.toDWord(b0, b1, b2, b3);
  }
	
  public int readOpcode()
  {
    short[] op = new short[2];
    op[0] = (short) (bigEndian ? data[position] : data[position+1]);
    op[1] = (short) (bigEndian ? data[position+1] : data[position]);
    // op[1] is the high byte and op[0] the low byte, so with bigEndian set the bytes 0x05 0x00
    // give 5.
    int retval = ((int) (op[1] >= 0 ? op[1] : op[1]+256) << 8 | (int) (op[0] >= 0 ? op[0] : op[0]+256));

       
    position += 2;
    
    // An opcode consumes 6 bytes in all: 2 for the code and 4 for the header skipped here.
    skipHeader();
    return retval;
  }
  
	public int readUnsignedShort(){
	  int retval;

    short op[] = new short[]{ (short)data[position + (bigEndian ? 0 : 1)], (short)data[position + (bigEndian ? 1 : 0)] };

    retval = (
          (int) (op[1] >= 0 ? op[1] : op[1] + 256) << 8 |
          (int) (op[0] >= 0 ? op[0] : op[0] + 256)
        );
    
		position += 2;

		return retval;
	}

	public void skipRecord(){
		// records counts records still to skip; each pass consumes one opcode, and table operators
		// add their argument count so nested arguments are skipped too, e.g. operand2 = 2 raises
		// records from 0 to 2.
		int records = 1;

		while (records > 0) {
			records--;
			int opcode = readOpcode();
			// skip the data of the opcode; other opcodes add their argument count to the records to skip
			switch (opcode){
			  case 1: position += 6; break;
			  case 2: position += 6; break;
			  case 3:
			  // The first int is doubled and added to position, then the second is added; each
			  // readInt also moves past its own 4 bytes.
			  case 4: position = readInt() * 2 + position; position = readInt() + position; break;
			  case 5:
			  case 6:
			  case 7:
			  case 10:
			  case 12:
			  case 243: position = readWord() + position; break;
			  case 8: position += 2; break;
			  case 9:
			  case 11: position = readWord() + position; position = readWord() + position; break;
			  case 165: position = readWord() + position; position = readWord() + position; break;
			  case 236: position += 6; break;
			  case 485: position = readWord() + position; break;
			  case 495: position = readWord() + position; break;
			  default:
			    ExpOperator operator =  FieldTypeTable.entries[opcode];

			    // A negative operand2 means the argument count is stored in the next byte.
			    if (operator.operand2 < 0){
				    records += readByte();
					} else{
						records += operator.operand2;
					}
			}
		}
	}
}
