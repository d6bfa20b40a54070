/*
 * Sets the PR item certificate's type number from a lookup of PLUSGPERTYPE records. The
 * constructor limits the list to active, certificate-category records with materialcert set that
 * are global, belong to the owning PR line's organization, or match its organization and site. It
 * also maps the chosen record's pertypenum and plusgpertypeid into this record's pertypenum and
 * pertypeid. The two-argument lookup setter restores the field if the inherited set fails. The
 * one-argument lookup setter rejects records whose site or organization differs from the PR
 * line's. Clearing pertypenum in action() also clears pertypeid.
 */
package psdi.plusg.app.pr;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * @category FIELD
 * @business This class provides additional validations and behaviors to the pertypenum field, linked to the
 *           PLUSGPERTYPE MBO.
 * 
 *           A setValueFromLookup() action sets a new value that matches the given search criteria: pertypenum =
 *           pr.pertypenum and set value to pr.pertypeid.
 */
public class PlusGFldPRItemCertPerTypeNum extends MAXTableDomain {

    public PlusGFldPRItemCertPerTypeNum(MboValue pr_mboValue) throws MXException, RemoteException {
        super(pr_mboValue);
        setRelationship("PLUSGPERTYPE", "pertypenum = :pertypenum");
        // The owner is the PR line; its organization and site bind the :1 and :2 placeholders in
        // the list criteria.
        MboRemote pr_mbo = getMboValue().getMbo().getOwner();
        // toExternalList turns the internal value into the quoted list of its external synonyms,
        // so any synonym of ACTIVE or CERTIFICATE matches the in clause.
        String activestatus =
                getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE");
        String categorycert =
                getTranslator().toExternalList("PLUSGPERTYPECAT", "CERTIFICATE");

        SqlFormat sql =
                new SqlFormat("status in (" + activestatus + ") and category in (" + categorycert + ") "
                        + "and materialcert = :yes " + "and ((orgid is null and siteid is null) "
                        + "or (orgid = :1 and siteid is null) " + "or (orgid = :1 and siteid = :2))");
        // Placeholder :1 appears twice in the where clause, and this one call binds both.
        sql.setObject(1, "PLUSGPERTYPE", "orgid", pr_mbo.getString("orgid"));
        sql.setObject(2, "PLUSGPERTYPE", "siteid", pr_mbo.getString("siteid"));
        setListCriteria(sql.format());
        String[] l_definitionOrderedIn = new String[] { "pertypenum", "pertypeid" };
        String[] l_methodOrderedIn = new String[] { "pertypenum", "plusgpertypeid" };
        // The two arrays pair up by position: the target pertypenum takes the lookup's pertypenum,
        // and pertypeid takes plusgpertypeid.
        setLookupKeyMapInOrder(l_definitionOrderedIn, l_methodOrderedIn);
    }

    /*
     * This method overrides setValueFromLookup in MAXTableDomain: it performs a rollback if a MXException occurs
     */
    public void setValueFromLookup(MboRemote lookup_mbo, long extraspaceCheckpoint) throws MXException, RemoteException {
        MboRemote pr_mbo = getMboValue().getMbo();
        String attributeName = getMboValue().getAttributeName();

        try {
            MboValue mboValueOld = ((Mbo) pr_mbo).getMboValue(attributeName);
            // The checkpoint is taken before the inherited set, so a partly applied lookup can be
            // undone below.
            mboValueOld.takeCheckpoint();
            super.setValueFromLookup(lookup_mbo, extraspaceCheckpoint);
        } catch (MXException me) {
            MboValue mboValueOld = ((Mbo) pr_mbo).getMboValue(attributeName);
            // The field goes back to its pre-lookup value, and the same exception is thrown again
            // to the caller.
            mboValueOld.rollbackToCheckpoint();

            throw me;
        }
    }

    /*
     * This method overrides action() in MAXTableDomain: if pertypenum is being cleared, also pertypeid is cleared.
     */
    public void action() throws MXException, RemoteException {
        super.action();
        if (this.getMboValue().isNull()) {
            getMboValue().getMbo().setValueNull("pertypeid");
        }
    }

    /*
     * Rejects a looked-up type whose site or organization does not match the owning PR line's.
     */
    public void setValueFromLookup(MboRemote lookupMbo) throws MXException, RemoteException {

        String[] lookupMboSiteOrg = lookupMbo.getSiteOrg();
        String lookupMboSite = lookupMboSiteOrg[0];
        String lookupMboOrg = lookupMboSiteOrg[1];

        String[] prelementSiteOrg = getMboValue().getMbo().getOwner().getSiteOrg();
        String prelementOrg = prelementSiteOrg[1];

        // A record with a site passes only if both site and org equal the PR line's; one with an
        // org must match the line's org. For example, site empty and org A with line org A passes,
        // and a record with neither set always passes.
        if (((lookupMboSite != null && !lookupMboSite.equals("")) && !Arrays.equals(
                prelementSiteOrg, lookupMboSiteOrg))
                || ((lookupMboOrg != null && !lookupMboOrg.equals("")) && !lookupMboOrg
                        .equals(prelementOrg))) {

            // The message takes the pertypenum field title and the rejected value.
            String[] parameters =
                    new String[] { lookupMbo.getMboValueInfoStatic("pertypenum").getTitle(),
                            lookupMbo.getMboValueData("pertypenum").getData() };
            if (BidiUtils.isBidiEnabled()) {
                parameters[0] =
                        BidiUtils.buildAndPush("", "", parameters[0],
                                lookupMbo.getUserInfo().getLangCode());
                parameters[1] =
                        BidiUtils.buildAndPush(lookupMbo.getName(), "pertypenum", parameters[1], lookupMbo
                                .getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", parameters);
        }

        super.setValueFromLookup(lookupMbo);
    }

}
