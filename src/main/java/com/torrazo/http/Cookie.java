/*
 * Name-value pair with no setters, tied to the HttpClient2 that created it; HttpClient2 joins
 * these into its outgoing Cookie header.
 */
package com.torrazo.http;

public final class Cookie
{
	
	
    public Cookie(HttpClient2 owner)
    {
        this.owner = owner;
    }

    public Cookie(HttpClient2 owner, String name, String value)
    {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    final HttpClient2 owner;
    private String name;
    private String value;
        

	public String getName()
    {
    	return name;
    }
       
	public String getValue()
    {
    	return value;
    }
      
	/**
	 * The copy shares the owner reference and takes the same name and value; clone delegates here
	 * instead of calling Object.clone, so Cloneable is not needed.
	 */
	public Cookie copy()
    {
    	Cookie cookie = new Cookie(owner);
        cookie.name = name;
        cookie.value = value;
        return cookie;
    }

	@Override
	public Object clone() {
		return copy();
	}
}
