/*
 * A DataView subclass that adds and overrides nothing.
 */
package com.torrazo.richclient.local.data.view;

public class EmptyRecordView extends DataView {

}
