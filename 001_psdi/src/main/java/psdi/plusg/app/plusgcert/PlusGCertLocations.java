/*
 * Holds an extra location linked to a certificate. The constructor marks location as a number
 * field and uses the certificate behavior factory, driven by the main record's status, while
 * setAttributesBehavior keeps plusgcertid out of copies. validateKey rejects a locationsid that
 * equals the owner's own locationsid or is already used by another row in the same set. It builds
 * the error message from titles and values taken from both records.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCertLocations extends PlusGBasicStatelessMbo implements PlusGCertLocationsRemote
{

	public PlusGCertLocations(MboSet ms) throws RemoteException, MXException
	{
		super(ms);
		
		characteristics.setNumberField("location");

		setFactoryClass(new PlusGCertBehaviorFactory());
	
		setUseMainRecordStatusForBehavior(true);	
	}

	@Override
	protected void setAttributesBehavior() 
	{
		this.characteristics.getColumns().addBehavior("plusgcertid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	@Override
	protected void setDuplicableRelationships() 
	{		
	}

	@Override
	protected void setAttributeDependency() 
	{
	}

	@Override
    public void validateKey() throws MXException, RemoteException {
        MboValue changedMboVal = getMboValue("locationsid");

        // An empty key is not checked, so rows without a location pass.
        if(changedMboVal.isNull()) {
            return;
        }

        MboRemote parent = getOwner();

        // getOwner is used without a check here, so validateKey expects an owning record once a
        // key is set.
        if (changedMboVal.getString().equals(parent.getString("locationsid"))) {
            throw new MXApplicationException("plusgcert", "sameLocationAsCert");
        }

        // Only rows in this set are compared, and the current row is skipped so that it does not
        // match itself.
        for (MboSetEnumeration mcRs = new MboSetEnumeration(getThisMboSet()); mcRs.hasMoreElements();) {
            MboRemote mr = mcRs.nextMbo();

            if (mr == this) {
                continue;
            }

            String[] azKeyFlds = {"locationsid"};
            if (PlusGCommon.compareMbos(this, azKeyFlds, mr, azKeyFlds)) {
                // The message arguments are the location title, the clashing row's location, the
                // certnum title and the owner's certnum.
                String[] aInfo = {
                mr.getMboValueInfoStatic("location").getTitle(),
                mr.getString("location"),
                parent.getMboValueInfoStatic("certnum").getTitle(),
                parent.getString("certnum")
                };

                // When bidirectional text is enabled, each argument is wrapped for display
                // direction using the user's language code before the message is built.
                if(BidiUtils.isBidiEnabled()) {
                    aInfo[0] = BidiUtils.buildAndPush(
                            mr.getName(),
                            "location",
                            aInfo[0],
                            this.getUserInfo().getLangCode()
                    );

                    aInfo[1] = BidiUtils.buildAndPush(
                            mr.getName(),
                            "location",
                            aInfo[1],
                            parent.getUserInfo().getLangCode()
                    );

                    aInfo[2] = BidiUtils.buildAndPush(
                            parent.getName(),
                            "certnum",
                            aInfo[2],
                            parent.getUserInfo().getLangCode()
                    );

                    aInfo[3] = BidiUtils.buildAndPush(
                            parent.getName(),
                            "certnum",
                            aInfo[3],
                            parent.getUserInfo().getLangCode()
                    );
                }
                throw new MXApplicationException("plusgsystem", "alreadyAssociated", aInfo);
            }
        }
    }
}
