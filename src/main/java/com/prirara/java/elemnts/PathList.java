/*
 * Raw list of path items that also carries a cursor point.
 */
package com.prirara.java.elemnts;

import java.util.ArrayList;

public class PathList extends ArrayList {
    public Point2 cursor;
}
