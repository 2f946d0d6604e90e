package com.torrazo.unipaas.env;

import com.prirara.java.elemnts.StringUtils;

/**
 * A font entry. fontId and charSet take no part in equals or hashCode.
 */
public class Font
{
    private int fontId; 
    public int charSet; 
    
    private String faceName;
    public int height;
    public int style;
    public Font(int id, String face_name, int height, int style) 
    {
        this.fontId = id; 
        this.faceName = face_name;
        this.height = height;
        this.style = style;
    }

    public String getFaceName()
    {
        return (faceName);
    }

    public void update(final String faceName, final int height, final int style, final int charSet) {
        // faceName must not be null here. A blank name keeps the current face name, while height,
        // style and charSet are always replaced.
        final String trimmedFaceName = faceName.trim();
        if (!StringUtils.isNullOrEmpty(trimmedFaceName)){
            this.faceName = trimmedFaceName;
        }
        this.height = height;
        this.style = style;
        this.charSet = charSet;
    }

    public int getHeight()
    {
        return (height);
    }

    public int getStyle() 
    {
        return (style);
    }
    /**
     * Compares this object to the specified object. The result is <code>true</code>
     * if and only if the argument is not <code>null</code> and is a
     * <code>Font</code> object that has the same values for the height, style and face name.
     * @param obj - the object to compare this <code>Font</code> against
     * @return <code>true</code> if the objects are the same; <code>false</code> otherwise
     **/
    @Override
    public boolean equals(Object obj)
    {
    	
        if( (obj == null) || !(obj instanceof Font) )
        {
            return false;
        }

        Font font2 = (Font)obj;

        if ( this == font2 )
        {
            return true;
        }

        // A null face name equals only another null face name.
        if ( (height == font2.height) &&
             (style == font2.style) &&
             ( ((faceName == null) && (font2.faceName == null)) ||
               (faceName != null && faceName.equals(font2.faceName)) ) )
        {
            return true;
        }

        return false;
    }
    /**
     * Returns the hash code for this <code>Font</code>. The hash code
     * for a <code>Font</code> object is computed as
     * <blockquote><pre>
     * ((faceName.hashCode() + 851) * 37 + height) * 37 + style
     * </pre></blockquote>
     * @return a hash code for this <code>Font</code>.
     */
    @Override
    public int hashCode()
    {
        // Example: a null face name, height 8 and style 0 give ((0 + 851) * 37 + 8) * 37 + 0 =
        // 1165315. update() changes height and style, and with them the hash.
        int hash = ( faceName != null ? faceName.hashCode() : 0 ) + 851;
        hash = (hash*37) + height;
        hash = (hash*37) + style;

        return hash;
    }


}
