/*
 * Opens the database behind the record through the gateway and counts its users with a
 * DataReference. An existing reference from the gateway context is reused. Only a reference that
 * is not yet open triggers the gateway call, and each successful pass acquires the reference once.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.DataReference;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;
import com.torrazo.util.AccessMode;
import com.torrazo.util.RepairMode;
import com.torrazo.util.ShareMode;

import java.io.FileNotFoundException;

public class OpenDatabaseCommand extends AbstractDataCommand {
  private String databaseName;
  private AccessMode lockType;

  /**
   * @param lockType
   *            the lockType to set
   */
  public final void setLockType(AccessMode lockType) {
    this.lockType = lockType;
  }

  /**
   * @param databaseName
   *            the databaseName to set
   */
  public final void setDatabaseName(String  databaseName) {
    this.databaseName = databaseName;
  }

  @Override
  public GatewayError execute() {
    beginExecute();
    GatewayError error = new GatewayError();
    // reuse the reference of a database that is already known to the gateway
    DataReference ref = getGateway().getRefCounter(getRecord());
    if (ref == null) {
      ref = new DataReference(getRecord());
      ref.setContext(getGateway());
    }

    // When the reference is already open, the error stays a fresh success, so the reference is
    // simply acquired again for one more user.
    if (!ref.isOpen())
      try {
        GatewayField record = (GatewayField) getTemplate().clone();
        prepareRecord(record);
        // Share and repair modes are fixed; setDatabaseName and setLockType must be called before
        // execute to supply the remaining arguments.
        error.setErrorCode(getGateway().getGateway().openDatabase(
            getRecord(),
            record,
            getDatabaseName(),
            getLockType(),
            ShareMode.WRITE,
            RepairMode.NORMAL,
            null))
            ;

      } catch (RuntimeException ex) {
        // Runtime failures from the gateway are wrapped, keeping the original exception as the
        // cause.
        throw new RuntimeException("The SQLite database couldn't be opened.", ex);
      }
    if (error.isRoot()) // successfully opened
      ref.acquire();
    applyResult(error);
    return error;
  }

  /**
   * @return the databaseName
   */
  public final  String getDatabaseName() {
    return databaseName;
  }

  /**
   * @return the lockType
   */
  public final AccessMode getLockType() {
    return lockType;
  }

}
