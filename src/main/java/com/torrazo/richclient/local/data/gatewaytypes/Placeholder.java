/*
 * Empty type with no state or behaviour; RecordSet exposes one through its public marker field.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

public class Placeholder {
}
