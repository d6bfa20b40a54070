package psdi.plusg.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * @category FIELD
 * @business This class provides additional validations and behaviors to the pertypeid field, linked to the peritemcert
 *           MBO.
 */
public class PlusGFldPRItemCertPerTypeID extends MAXTableDomain {

    public PlusGFldPRItemCertPerTypeID(MboValue pr_mbo) {
        super(pr_mbo);
        // Binds this record's pertypeid to the PLUSGPERTYPE key, so both super.validate() and the
        // lookup of the type number below use this relationship.
        setRelationship("PLUSGPERTYPE", "plusgpertypeid = :pertypeid");
    }

    public void validate() throws MXException, RemoteException {
        MboRemote pr_mbo = getMboValue().getMbo();
        // This validation only needs to be done when the mbo is new. When the mbo is added we try to avoid duplicate
        // PLUSGPERTYPEID  values coexisting on the same set
        if (pr_mbo.toBeAdded()) {
            MboSetRemote peritemcertset = pr_mbo.getThisMboSet();
            // The set includes this record itself, so the id comparison below skips it. Only the
            // first other record with the same pertypeid raises the error.
            for (int i = 0; i < peritemcertset.count(); i++) {
                MboRemote peritemcert = peritemcertset.getMbo(i);
                if (peritemcert.getInt("plusgpritemcertid") != pr_mbo.getInt("plusgpritemcertid")
                        && peritemcert.getInt("pertypeid") == pr_mbo.getInt("pertypeid")) {
                    // The owner of a certificate record is its PR line, which supplies the line
                    // label and number for the message.
                    MboRemote prlineset = peritemcert.getOwner();
                    MboSetRemote pertypeset = pr_mbo.getMboSet("PLUSGPERTYPE");
                    // The order is type number, PR line label, PR line number and must match the
                    // placeholders of the alreadyAssociated message.
                    String[] parameters = new String[] {
                            pertypeset.getMbo(0).getString("pertypenum"),
                            prlineset.getMboValueInfoStatic("prlinenum").getTitle(), // PR line label
                            prlineset.getMboValueData("prlinenum").getData() }; // PR line number
                    if (BidiUtils.isBidiEnabled()) {
                        parameters[0] =
                                BidiUtils.buildAndPush(pertypeset.getMbo(0).getName(), "pertypenum", parameters[0],
                                        pertypeset.getMbo(0).getUserInfo().getLangCode());
                        parameters[1] =
                                BidiUtils.buildAndPush("", "", parameters[1],
                                        peritemcert.getUserInfo().getLangCode());
                        parameters[2] =
                                BidiUtils.buildAndPush(peritemcert.getName(), "itemnum", parameters[2],
                                        peritemcert.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgpertype", "alreadyAssociated", parameters);
                }
            }
        }
        // The domain check only runs when no duplicate was found.
        super.validate();
    }
}
