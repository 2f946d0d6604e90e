/*
 * Tells the dataview layer whether a transaction is active, as a DataviewCommand tagged
 * SET_TRANSACTION_STATE; the flag defaults to false.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;

public class SetTransactionStateCommand extends DataviewCommand {

    private boolean transactionActive;

    public SetTransactionStateCommand() {
        super();

        setDataviewType(ViewCommand.SET_TRANSACTION_STATE);
    }

    public void setTransactionActive(boolean transactionActive) {
        this.transactionActive = transactionActive;
    }

    public boolean isTransactionActive() {
        return transactionActive;
    }
}
