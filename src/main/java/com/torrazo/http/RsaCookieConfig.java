/*
 * Reads three required settings, InitialCookieName, AuthenticationCookieName and DomainName, out
 * of one configuration string of name=value pairs. The constructor looks up each one through
 * getPropertyValue. That method finds the pair with extractNameValuePair and then takes the text
 * after '=' with extractValue. If any of the three comes back null or empty, the constructor
 * throws a RuntimeException, so a built object always has all three set.
 */
package com.torrazo.http;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.util.AppLogger;

/**
 * 
 *Parses the RSA cookie configuration
 */
public class RsaCookieConfig {

    private String          authenticationCookieName;
    private String          initialCookieName;
    private String          domainName;
    private boolean         secure = false;
    private boolean         debug = false;
    private String		    defaultValue = "";
    /**
    *  CTOR RsaCookieConfig()
    */
    public RsaCookieConfig() {
    }
    /**
    *  CTOR RsaCookieConfig(String rsaCookieConfiguration)
    *  @param rsaCookieConfiguration the cookie names and the domain name as name=value pairs
    */
    public RsaCookieConfig(String rsaCookieConfiguration) {
        this();
        // rsaCookieConfiguration must not be null, because the lookup calls indexOf on it.
        this.initialCookieName = getPropertyValue(rsaCookieConfiguration, "InitialCookieName");
        this.authenticationCookieName = getPropertyValue(rsaCookieConfiguration, "AuthenticationCookieName");
        this.domainName = getPropertyValue(rsaCookieConfiguration, "DomainName");
        // For example, "InitialCookieName=a;DomainName=d" leaves authenticationCookieName null,
        // and construction fails.
        if (StringUtils.isNullOrEmpty(this.initialCookieName) || StringUtils.isNullOrEmpty(this.authenticationCookieName)
                || StringUtils.isNullOrEmpty(this.domainName)) {
            throw new RuntimeException(
                    "One or more of the following sub-properties are not set: InitialCookieName, AuthenticationCookieName, DomainName. They have to be defined inside a value string of the property RSACookies in execution.properties");
        }
    }

    private String extractValue(String nameValuePair) {
        int firstDelimiterIndex = -1;
        String value = null;
        // Only the first '=' splits the pair, so a value may itself contain '='. The value is
        // trimmed, and a pair with no '=' gives null.
        firstDelimiterIndex = nameValuePair.indexOf('=');
        if (firstDelimiterIndex > -1) {
            value = nameValuePair.substring(firstDelimiterIndex + 1).trim();
        }
        return value;
    }
    /**
     * extracts the name and its value
     * @param nameValuePairs
     * @param nameOfPairToExtract
     * @return null if the name isnt found
     * @return name and its value as one string otherwise
     */
    private String extractNameValuePair(String nameValuePairs, String nameOfPairToExtract) {
        String pairToReturn = null;
        int indexOfFirstDelimiter = -1;
        int indexOfLastDelimiter = -1;

        AppLogger.getInstance().logServer("RSAAuthenticationHandler.ExtractNameValuePair() started. nameValuePairs=" + nameValuePairs
                + ", nameOfPairToExtract=" + nameOfPairToExtract);

        // This is a plain substring search, so the first place the name appears wins, even if that
        // place is inside another pair's name or value.
        indexOfFirstDelimiter = nameValuePairs.indexOf(nameOfPairToExtract);
        if (indexOfFirstDelimiter > -1) {
            // ';' is tried first. ',' is used only when no ';' follows the name at all, so for A
            // in "A=1,B=2;C=3" the pair runs to the ';' and is "A=1,B=2".
            indexOfLastDelimiter = nameValuePairs.indexOf(';', indexOfFirstDelimiter);
            if (indexOfLastDelimiter <= -1) {
                indexOfLastDelimiter = nameValuePairs.indexOf(',', indexOfFirstDelimiter);
            }

            if (indexOfLastDelimiter <= -1) {
                indexOfLastDelimiter = nameValuePairs.length();
            }
            // The index terms cancel, so the substring runs from the start of the name up to the
            // delimiter. For A in "A=1;B=2" this gives "A=1".
            pairToReturn = nameValuePairs.substring(indexOfFirstDelimiter, indexOfLastDelimiter - indexOfFirstDelimiter
                    + indexOfFirstDelimiter);
        }

        AppLogger.getInstance().logServer("RSAAuthenticationHandler.ExtractNameValuePair() finished, pairToReturn = " + pairToReturn);

        return pairToReturn;
    }

    private String getPropertyValue(String rsaCookieConfigurationAttr, String nameOfAttrToExtract) {
        String propertyValue = null;
        String nameValuePair = extractNameValuePair(rsaCookieConfigurationAttr, nameOfAttrToExtract);
        if (!StringUtils.isNullOrEmpty(nameValuePair)) {
            propertyValue = extractValue(nameValuePair);
        }
        return propertyValue;
    }
}
