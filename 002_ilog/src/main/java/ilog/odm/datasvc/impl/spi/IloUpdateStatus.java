/*
 * Holds three optional version numbers and serializes them in a compact custom form. writeObject
 * writes one flag byte in which bits 0, 1 and 2 record whether workspaceVersion,
 * workspaceLockVersion and lastUpdatedScenarioVersion are non-null, then writes only the present
 * values as longs in that order. readObject reads the flag byte and then only the longs it marks,
 * so absent fields stay null. For example, with only the lock version set, the stream holds the
 * flag byte followed by a single long.
 */
package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.impl.spi.util.IloBitSetHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IloUpdateStatus implements Serializable {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  private static final long serialVersionUID = 3347774049901379872L;
  private Long workspaceVersion;
  private Long workspaceLockVersion;
  private Long lastUpdatedScenarioVersion;

  public IloUpdateStatus(Long workspace_version,
      Long workspace_lock_version, Long last_updated_scenario_version) {
    this.workspaceVersion = workspace_version;
    this.workspaceLockVersion = workspace_lock_version;
    this.lastUpdatedScenarioVersion = last_updated_scenario_version;
  }

  public Long getWorkspaceVersion() {
    return workspaceVersion;
  }

  public Long getWorkspaceLockVersion() {
    return workspaceLockVersion;
  }

  public Long getLastUpdatedScenarioVersion() {
    return lastUpdatedScenarioVersion;
  }

  /**
   * Must read in exactly the order writeObject wrote, because the longs carry no field tags and a
   * skipped flag shifts every later value.
   */
  private void readObject(ObjectInputStream is) throws IOException,
      ClassNotFoundException {
    byte[] bytes = new byte[1];
    bytes[0] = is.readByte();
    if (IloBitSetHelper.getBit(bytes, 0)) {
      this.workspaceVersion = is.readLong();
    }
    if (IloBitSetHelper.getBit(bytes, 1)) {
      this.workspaceLockVersion = is.readLong();
    }
    if (IloBitSetHelper.getBit(bytes, 2)) {
      this.lastUpdatedScenarioVersion = is.readLong();
    }
  }

  /**
   * No default field data is written, so the flag byte plus up to three longs is the whole
   * serialized state.
   */
  private void writeObject(ObjectOutputStream os) throws IOException {
    byte[] bytes = new byte[1];
    bytes[0] = (byte) 0;
    IloBitSetHelper.setBit(bytes, 0, this.workspaceVersion != null);
    IloBitSetHelper.setBit(bytes, 1, this.workspaceLockVersion != null);
    IloBitSetHelper.setBit(bytes, 2, this.lastUpdatedScenarioVersion != null);
    os.writeByte(bytes[0]);
    if (this.workspaceVersion != null) {
      os.writeLong(this.workspaceVersion);
    }
    if (this.workspaceLockVersion != null) {
      os.writeLong(this.workspaceLockVersion);
    }
    if (this.lastUpdatedScenarioVersion != null) {
      os.writeLong(this.lastUpdatedScenarioVersion);
    }
  }

}
