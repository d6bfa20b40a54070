/*
 * Carries one request for the persistence service: which manager it targets, a method name and its
 * arguments. Its fields are transient and written by hand, so the serialized form is one byte for
 * the manager type, then the method name in modified UTF-8, then the argument array as a single
 * object.
 */
package ilog.odms.dataserver.persistence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IloPersistenceCommand implements Serializable {
  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  public enum ManagerType {
    PERSISTENCE,
    USER,
    WORKSPACE,
    SCENARIO
  }

  private static final long serialVersionUID = 5985808253553976985L;

  private transient ManagerType type;
  private transient String method;
  private transient Object[] args;

  public IloPersistenceCommand(ManagerType type, String method, Object... args) {
    this.type = type;
    this.method = method;
    this.args = args;
  }

  public ManagerType getType() {
    return type;
  }

  public String getMethod() {
    return method;
  }

  public Object[] getArgs() {
    return args;
  }

  /**
   * Writes 0 to 3 in the order PERSISTENCE, USER, WORKSPACE, SCENARIO; readObject must map the
   * same bytes back in the same order.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    if (type == ManagerType.PERSISTENCE)
      oos.writeByte(0);
    else if (type == ManagerType.USER)
      oos.writeByte(1);
    else if (type == ManagerType.WORKSPACE)
      oos.writeByte(2);
    else if (type == ManagerType.SCENARIO)
      oos.writeByte(3);
    oos.writeUTF(method);
    oos.writeObject(args);
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    byte val = ois.readByte();
    // A byte outside 0 to 3 leaves type null, and reading continues with the method name.
    if (val == 0)
      type = ManagerType.PERSISTENCE;
    else if (val == 1)
      type = ManagerType.USER;
    else if (val == 2)
      type = ManagerType.WORKSPACE;
    else if (val == 3)
      type = ManagerType.SCENARIO;
    method = ois.readUTF();
    args = (Object[])ois.readObject();
  }
}
