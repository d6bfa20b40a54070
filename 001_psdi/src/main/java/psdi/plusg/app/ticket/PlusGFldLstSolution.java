/*
 * Restricts the lookup list for a solution field according to the relationship that opened the
 * owning set. One relationship gets active solutions that are not lessons learned. The other gets
 * active or draft lessons learned. getList then narrows the base list with a where clause built
 * from the owning set, sorts it by solution and requeries it.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

/**
 * List domain for solutions and lessons learned, restricted by the relationship the owning set was opened with.
 */
public class PlusGFldLstSolution extends MAXTableDomain {
  public PlusGFldLstSolution(MboValue mbv) throws MXException, RemoteException {
    super(mbv);
    final String attributeName = this.getMboValue().getAttributeName();
    this.setRelationship("SOLUTION", "solution=:" + attributeName);
    MboRemote mbo = this.getMboValue().getMbo();
    String relationName = mbo.getThisMboSet().getRelationName();
    // Stays empty when the relation name matches neither case, so setListCriteria receives an
    // empty string and no status or lesson filter is added.
    String where = "";
    if (relationName.equals("PLUSGSOLUTIONLST")) {
      String solutionList = this.getTranslator().toExternalList("SOLUTIONSTATUS", "ACTIVE", mbo);
      where = "status in (" + solutionList + ") and plusgislesslearned = :no";
      this.setErrorMessage("plusgtk", "NotValidSolution");
    } else if(relationName.equals("PLUSGSOLUTIONLST_LESSONLEARNED")){
      String solutionList = this.getTranslator().toExternalList("SOLUTIONSTATUS", new String[] { "ACTIVE", "DRAFT" });
      where = "status in (" + solutionList + ") and plusgislesslearned = :yes";
      this.setErrorMessage("plusgtk", "NotValidLessonLearned");
    }
    
    this.setListCriteria(where);
  }
  
  public MboSetRemote getList() throws MXException, RemoteException
  {
    MboSetRemote set = super.getList();
    String where = PlusGUtil.formatWhereClause("solution", "solution", this.getMboValue().getMbo().getThisMboSet());
    if (!where.equals("")) {
      set.setUserWhere(where);
    }
    set.setOrderBy("solution");
    // Requeries the set so the user where clause and the sort order take effect before it is
    // returned.
    set.reset();
    return set;
  }
}
