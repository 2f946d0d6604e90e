/*
 * Holds a byte buffer that is read as US-ASCII text, together with a zero flag. When the flag is
 * set, equals, hashCode and toString ignore the bytes, so any two zero values compare equal
 * whatever their buffers hold.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.Xml;

import java.io.UnsupportedEncodingException;

public class AsciiValue {
	
	byte[] bytes;
	
	boolean zero;
	
	public AsciiValue() {
	}
	
	public AsciiValue(boolean zero) {
		if (zero)
			this.setZero();
	}
	
	public AsciiValue copy() {
		AsciiValue copy = new AsciiValue(zero);
		// A zero source copies only the flag, which leaves the copy's bytes null.
		if (!this.isZero())
			copy.setBytes(bytes);
			
		return copy;
	}
	
	public void allocate(int blobSize) {
		// allocate sizes the buffer but marks it zero, so it counts as empty until setBytes runs.
		bytes = new byte[blobSize];
		zero = true;
	}
	
	public void setBytes(byte[] buffer) {
		// The buffer is copied element by element, so later changes to the caller's array do not
		// show here; setting bytes also clears the zero flag.
		bytes = new byte[buffer.length];
		for (int i = 0; i < buffer.length; i++)
			bytes[i] = buffer[i];
		zero = false;
	}
	
	public byte[] getBytes() {
		return bytes;
	}
	
	public boolean isZero() {
		return zero;
	}
	
	public void setZero() {
		zero = true;
	}
	
	public boolean equals(Object another) {
		AsciiValue other = (AsciiValue)another;
		
		if (super.equals(another))
			return true;
		else if (zero != other.zero) 
			return false;
		else if (zero) 
			return true;
		else if (bytes.length != other.bytes.length)
			return false;
		else {
			for (int i = 0; i < bytes.length; i++)
				if (bytes[i] != other.bytes[i])
					return false;
			
			return true;
		}
	}

	public int hashCode() {
		return zero ? 0 : java.util.Arrays.hashCode(bytes);
	}

	public String toString() {
		String str = null;
		
		try {
			// A zero value prints the literal text Zero instead of decoding its bytes.
			str = zero ? "Zero" : new String(bytes, 0, bytes.length, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return str;
	}
}
