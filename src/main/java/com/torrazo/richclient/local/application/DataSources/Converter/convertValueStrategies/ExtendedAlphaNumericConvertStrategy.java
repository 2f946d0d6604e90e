/*
 * Behaves exactly as AlphaNumericConvertStrategy and adds no members of its own.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

public class ExtendedAlphaNumericConvertStrategy extends AlphaNumericConvertStrategy {

}
