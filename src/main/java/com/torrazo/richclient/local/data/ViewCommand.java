/*
 * Enumerates the data view command codes 0 to 20; each constant registers itself in a SparseArray
 * keyed by its code while it is being constructed.
 */
package com.torrazo.richclient.local.data;

import android.util.SparseArray;

public enum ViewCommand {

    INIT(0),
    CLEAR(1),
    PREPARE(2),
    FIRST_CHUNK(3),
    RECOMPUTE_UNIT(4),
    EXECUTE_LOCAL_UPDATES(5),
    INIT_DATA_CONTROL_VIEWS(6),
    FETCH_ALL(7),
    OPEN_TRANSACTION(8),
    CLOSE_TRANSACTION(9),
    SET_TRANSACTION_STATE(10),
    ADD_USER_RANGE(11),
    RESET_USER_RANGE(12),
    DB_DISCONNECT(13),
    ADD_USER_LOCATE(14),
    RESET_USER_LOCATE(15),
    ADD_USER_SORT(16),
    RESET_USER_SORT(17),
    DATAVIEW_TO_DATASOURCE(18),
    DB_DELETE(19),
    SQL_EXECUTE(20);

    private int value;
    private static SparseArray instances;
    
    private ViewCommand(int value) {
        this.value = value;
        getInstances().put(value, this);
    }
    
    /**
     * The array is created lazily because enum constants are built before other static fields are
     * initialized; a field initializer would run after them and replace the filled array.
     */
    private static SparseArray getInstances() {
        if (instances == null) {
            synchronized (ViewCommand.class) {
                if (instances == null) {
                    instances = new SparseArray();
                }
            }
        }
        return instances;
    }
}
