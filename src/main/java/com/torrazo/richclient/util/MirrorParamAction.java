/*
 * Four outcome values; parseParams in this package switches on OK, TOUPPER and DELETE.
 */
package com.torrazo.richclient.util;

public enum MirrorParamAction {

 OK,TOUPPER, DELETE,FAILED;

}
