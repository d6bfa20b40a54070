/*
 * Immutable key pairing an oid with a tcn; equality needs both parts to match, so it can key hash
 * maps and sets.
 */
package ilog.odm.datasvc.impl.persist;

public class IloOidTcnKey {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  private final Long oid;

  private final Long tcn;

  public IloOidTcnKey(Long oid, Long tcn) {
    this.oid = oid;
    this.tcn = tcn;
  }

  public Long getOid() {
    return oid;
  }

  public Long getTcn() {
    return tcn;
  }

  @Override
  public boolean equals(Object o) {
    boolean r;
    if (o instanceof IloOidTcnKey) {
      IloOidTcnKey k = (IloOidTcnKey) o;
      r = oid.equals(k.oid) && tcn.equals(k.tcn);
    } else {
      r = false;
    }
    return r;
  }

  @Override
  public int hashCode() {
    // Keeps only the low 32 bits of oid, so oid 4294967297 hashes to 1; tcn is ignored, so keys
    // differing only in tcn share a hash yet stay unequal.
    return (int) oid.longValue();
  }

  @Override
  public String toString() {
    return "[OID:" + oid + ", TCN:" + tcn + "]";
  }
}
