package com.torrazo.util.Xml;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.ResizableList;

import java.util.ArrayList;

/**
 * A utility class for deconstructing & reconstructing XML strings.
 * XML is processed sequentially from the beginning.  All positional references are relative to the beginning of the string (not the current location).
 */

public class XmlParser
{
    /**
     * Holds saved states as flat triples of chars, pos and text.
     */
    private final ResizableList stack;
    private String text;
    private char[] chars; // characters of text
    private int pos;    // distance from start in # of characters

    public XmlParser()
    {
       this("");
    }

    public XmlParser(String source)
    {
    	pos = 0;
    	text="";
        stack = new ResizableList();
        // setText trims, so every position refers to the trimmed text, not the string passed in.
        setText(source);
        setPosition(0);
    }

    /**
     * This method replaces the escaped signs with normal characters
     * @param value
     * @return
     */
    public static String unescape(String value)
    {
        StringBuilder sb = new StringBuilder();
        // One-character buffer; each appended character goes through it.
        char buffer[] = new char[ 1 ];
        int startIndex = 0;

        for (int i= 0; i < value.length(); i++)
        {
            buffer[0] = value.charAt(i);
            if (buffer[0] != '\\')  
            {
                sb.append(buffer, startIndex, 1);
            }
            else
            {
                // A lone trailing backslash makes charAt throw StringIndexOutOfBoundsException.
                ++i;
                buffer[0] = value.charAt(i);
                if (buffer[0] == 'q')
                { // quote
                    buffer[0] = '"';
                }
                else if (buffer[0] == 'o')
                { // apos
                    buffer[0] = '\'';
                }
                else if (buffer[0] == 'l')
                { // lt
                    buffer[0] = '<';
                }
                else if (buffer[0] == 'g')
                { // gt
                    buffer[0] = '>';
                }
                else if (buffer[0] == 'e')
                { // equals
                    buffer[0] = '=';
                }
                else if (buffer[0] == 'r')
                { // carriage return
                  buffer[ 0 ] = '\r';
                }
                else if (buffer[0] == 'n')
                { // newline
                  buffer[ 0 ] = '\n';
                }
                // any other escaped character is kept as is
                sb.append(buffer, 0, 1);
            }
        }

        return sb.toString();
    }

    /**
     * This method removes the required tags from the given string.<br>
     * Multiple tokens are allowed and parsing is done case sensitive.<br>
     * <b>Important:</b> the right brace of a tag (&gt;) must be recognized.
     * @param input
     * @param tagNames
     * @return
     */
    public static String stripTags(String input, String ... tagNames)
    {
        String remaining = input;
        int idx;
        XmlParser parser = new XmlParser();
        int prevIdx;

        // Each tag is stripped from the result of the previous pass. Matching is a case-sensitive
        // prefix search, so tag a also matches <abbr.
        for ( String tag : tagNames )
        {
            StringBuilder sb = new StringBuilder();
            parser.setText(remaining);
            // Because setText trims, offset is the count of leading whitespace removed; for "
            // <a/>x" it is 2. It maps positions between remaining and the parser's text.
            int offset = remaining.indexOf(parser.getText());
            parser.setPosition( 0 );
            prevIdx = 0;

            while ( (idx = remaining.indexOf("<" + tag, prevIdx)) != -1 )
            {
                sb.append(remaining.substring(prevIdx, idx));
                parser.setPosition(idx - offset);
                parser.readElement();
                // Resume copying right after the element that readElement consumed.
                prevIdx = parser.getPosition() + offset;
            }
            sb.append(remaining.substring(prevIdx));
            remaining = sb.toString();
        }

        return remaining;
    }
    
    /**
     * Returns list of String tokens from the given string, parsed as name/value pairs.
     * @param text
     * @param delString
     * @return
     */
    public static ArrayList tokenize(String text, String delString)
    {
        return splitTokens(text, delString, true);
    }


    /**
     * Returns list of String tokens from the given string.
     * @param input
     * @param delString
     * @param parseComma if true is like the function 'tokenize', else returns the tokens in the string (blank fields also) 
     * @return
     * @throws Exception
     */
   protected static ArrayList splitTokens(String input, String delString, boolean parseComma)
   {
       ArrayList tokens = new ArrayList();

       // Empty quotes get a space first, so "" survives as a value.
       input = parseComma ? separateEmptyQuotes(input.trim()) : input;
       // A one-character delString is a regex and trailing empty fields are dropped; a longer one
       // is a set of delimiter characters and trailing empties are kept. Example: "a,b,," gives
       // [a, b] with "," but [a, b, "", ""] with ",;".
       String[] token = delString.length() == 1 ? input.split(delString) : input.split("[" + delString + "]", -1);
       for (int i = 0; i < token.length; i++)
       {
           // with parseComma, a trailing token without a pair is dropped
           if (parseComma && (i == token.length - 1) && (token.length % 2 == 1))
           {
               break;
           }
           String t = token[i];
           // even tokens are names: trim them and drop a trailing '='
           if (parseComma && i % 2 == 0)
           {
              t = t.trim();
              if (t.endsWith("="))
              {
                t= t.substring(0,t.length()-1);
              }    
           }
           else
           if (parseComma && i % 2 != 0) // odd
           {
               // replace empty values with single space
               if (t.equals(""))
               {
                   t = " ";
               }
           }
           if (t != null)
           {
               tokens.add(t);
           }
           else
           {
              XmlParser.<RuntimeException>throwUnchecked(new Exception("in ClientManager.Instance.XMLParser.getTokens() null token value"));
           }
       } // for i = token loop

       return tokens;
   }

    /**
     * Throws the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so a checked exception propagates without a
        // throws clause.
        throw (T) thrown;
    }

    /**
     * Replace ampersand with "&amp;"
     * @param text
     * @return
     */
    public static String escapeAmpersand(String text)
    {
       text = text.replace("&", "&amp;");
       return text;
    }

    /**
     * XML format can’t handle some special chars. This method is the opposite of
     * unescape, it replaces the special chars with their escaped sign.
     *
     * @param value
     * @return
     */
    public static String escape(String value)
    {
        // Each character becomes at most two, so twice the length is enough.
        StringBuilder sb = new StringBuilder(value.length() * 2);

        for (int i = 0; i < value.length(); i++)
        {
            if (value.charAt(i) == '\\')
            {
                // Backslash is doubled so unescape turns it back into one.
                sb.append("\\\\");
            }
            else
            {
                if (value.charAt(i) == '"')
                {
                        sb.append("\\q");
                }
                else if (value.charAt(i) == '\'')
                {
                        sb.append("\\o");
                }
                else if (value.charAt(i) == '<')
                {
                        sb.append("\\l");
                }
                else if (value.charAt(i) == '>')
                {
                        sb.append("\\g");
                }
                else if (value.charAt(i) == '=')
                {
                        sb.append("\\e");
                }
                else if (value.charAt(i) == '\r')
                {
                	// Carriage return and newline are written unchanged. Example: a="b" becomes
                	// a\e\qb\q.
                	sb.append("\r");
                }
                else if (value.charAt(i) == '\n')
                {
                	sb.append("\n");
                }
                else
                {
                	sb.append(value.charAt(i));
                }
            }
        }

        return sb.toString();
   }

   /**
    * Convert the given string to the corresponding int value
    * The given string can contain leading and trailing blanks
    * @param value
    * @return
    */
   public static int toInt(String value)
   {
      // Throws NumberFormatException if the trimmed text is not an int.
      return Integer.parseInt(value.trim());
   }

   /**
    * parse String and check if it represents the value 'true'
    * @param value
    * @return
    */
	public static boolean toBoolean(String value)
	{
		// Only a leading '1' counts as true; an empty string throws
		// StringIndexOutOfBoundsException.
		return value.charAt(0) == '1';
	}

	/**
	 * Replaces all "" with a space
	 * @param input
	 * @return
	 */
   private static String separateEmptyQuotes(String input)
   {
       String result = input;
       int fromIndex = 0;
       while ( (fromIndex = result.indexOf( "\"\"", fromIndex )) != -1 )
       {
          // The inserted space breaks the pair, so searching again from the same index moves on.
          // Example: a="" becomes a=" ".
          result = result.substring( 0, fromIndex + 1 ) + " " + result.substring( fromIndex + 1 );    
       }

       return result;
   }
   
	/**
	 * gets the next tag name
	 * 
	 * @return next tag
	 */
	public final String getTagName()
	{
		// making sure that the current string is not shorter then the current position
		if (text.length() - 1 - pos > 0)
		{
			int tagIdx = text.indexOf('>', pos);
			if (tagIdx == -1)
				return null;
			
			// Starts after pos, skipping the '<' expected there; a leading '/' is kept in the
			// name.
			for (int i = pos + 1; i < tagIdx; i++)
			{
				if (Character.isLetter(chars[i]) || (chars[i] == '/'))
				{
					int endIdx = i;
					// Only a space or '>' ends the name: <item id=1> gives item, while <a/> gives
					// a/.
					while ((chars[endIdx] != ' ') && (endIdx < tagIdx))
						endIdx++;
					return text.substring(i, endIdx);
				}
			}
		}

		return null;
	}
   
	/**
	 *
	 * @param endsAt position in string to calculate substring to
	 * @return substring from <code>pos</code> to <code>endsAt-1</code>
	 */
	public final String substringFromPos(int endsAt)
	{
		// Same as text.substring(pos, endsAt); throws if endsAt is before pos.
		return text.substring(pos, pos + (endsAt - pos));
	}

	/**
	 * reads the current tag, from the current position to its closing &gt; char, and advances the
	 * current position past it
	 *
	 * @return the text of the tag, with its name and attributes
	 */
	public final String getCurrentTagText()
	{
		int endPos = text.indexOf(">", pos) + 1;
		// With no '>' left, the tag runs to the end of the text.
		if (endPos == 0)
			endPos = text.length();
		String tagText = substringFromPos(endPos);
		setPosition(endPos);
		return tagText;
	}

	/**
	 * advances the current position to the character after the next &gt; char
	 */
	public final void skipPastTagEnd()
	{
		int end = text.indexOf(">", pos);
		pos = end == -1 ? text.length() : end + 1;
	}
	
	/**
	 * @param charCount advances current position by this many characters
	 */
	public final void advance(int charCount)
	{
		pos += charCount;
	}
	
	/**
	 *
	 * @return current position
	 */
	public final int getPosition()
	{
		return pos;
	}
	
	public final void setPosition(int index)
	{
		pos = index;
	}
	
	/**
	 *
	 * @return string which is being parsed
	 */
	public final String getText()
	{
		return text;
	}
	
	/**
	 * Stores current state (string being parsed and position in it) on the state stack
	 */
	public final void pushState()
	{
		// popState reads these back in reverse, so the order here must match it.
		stack.add(chars);
		stack.add(pos);
		stack.add(text);
	}
	
	/**
	 * Restores state from the previously pushed state.
	 */
	public final void popState()
	{
		int len = stack.size();
		text = (String)stack.get(len - 1);
		pos = (Integer)stack.get(len - 2);
		chars = (char[])stack.get(len - 3);
		stack.setSize(len - 3);
	}

	public final void setText(String value)
	{
		// A non-null text keeps the current position; callers reset it with setPosition(0).
		if (value != null)
		{
			text = value.trim();
			chars = text.toCharArray();
		}
		else
		{
			text = null;
			chars = null;
			setPosition (0);
		}
	}
	
	/**
	 * reads an element starting at the current position and advances the
	 * positions to the end of the element
	 *
	 * @return element string
	 */
	public String readElement()
	{
		String tag = getTagName();
		String element;
		int startPos = text.indexOf("<" + tag, getPosition());
		// The element can end no later than the next '<' after its start.
		int endPos = text.indexOf("<", startPos + 1);

		// endPos determined if we found another element start tag, otherwise there are no other elements and we are at the end of the str
		if (endPos == -1)
		{
			endPos = text.length();
		}

		// A '/>' counts as a self-close only between the current position and endPos.
		int elementEndPos = StringUtils.indexOfWithin(text, "/>", getPosition(), endPos - getPosition());

		if (elementEndPos == -1)
		{
			elementEndPos = text.indexOf("/" + tag, getPosition());
			if (elementEndPos == -1)
				elementEndPos = endPos;
			else
				elementEndPos += tag.length() + "/>".length();
		}
		else
		{
			elementEndPos += "/>".length();
		}

		element = substringFromPos(elementEndPos);
		setPosition(elementEndPos);
		return element;
	}
   
	public void load(String content)
	{
		setText(content);
		setPosition(0);
	}


	/**
	 * reads the content between the current element's start tag and its end tag,
	 * and advances the position past the end tag
	 *
	 * @return
	 */
	public String readContent()
	{
		String attribTagStart = "</";
		String attribTagEnd = ">";
		String tag;
		String element;
		int endPos;

		tag = getTagName();
		endPos = text.indexOf(attribTagStart + tag + attribTagEnd, getPosition());
		// Without an end tag nothing is read and the position stays unchanged.
		if (endPos == -1)
			return "";
		// Moves past the start tag so the content begins after its '>'. Example: "<a>hi</a>" gives
		// hi and leaves the position at 9.
		skipPastTagEnd();
		element = substringFromPos(endPos);
		setPosition(endPos);
		skipPastTagEnd();
		return element;
	}

   
	public final void parse(String source)
	{
		setText(source);
		setPosition(0);
	}
	
	

}
