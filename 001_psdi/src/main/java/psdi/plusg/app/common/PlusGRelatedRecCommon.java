/*
 * Static checks shared by the related-record classes. Two scan the row's own set for another row
 * with the same relatedrecid, one of them only within the same class. The third rejects a row that
 * points at its own owner.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGRelatedRecCommon {
	
public static void isDuplicatedInItsSet( MboRemote moUnderChk)throws MXException,
RemoteException {
	// Walks every row of the set, skipping the row under check by identity.
	MboSetEnumeration relatedMboEnum = new MboSetEnumeration(moUnderChk.getThisMboSet());
	while(relatedMboEnum.hasMoreElements()){
		MboRemote relatedMboToChk = relatedMboEnum.nextMbo();
		if (moUnderChk != relatedMboToChk){
			// relatedrecid is compared as an int. For example, two rows both holding 57 raise
			// NoDupRelRecord, naming the checked row's relatedrecnum.
			if(moUnderChk.getInt("relatedrecid") == relatedMboToChk.getInt("relatedrecid"))
			{
				String aParam[] = {	moUnderChk.getString("relatedrecnum"),	""};
				if (BidiUtils.isBidiEnabled()) { 
				 aParam[0] = BidiUtils.buildAndPush(moUnderChk.getName(), "relatedrecnum", aParam[0], relatedMboToChk.getUserInfo().getLangCode());
				 aParam[1] = BidiUtils.buildAndPush("maxattribute", "title", aParam[1], relatedMboToChk.getUserInfo().getLangCode());			
				}
				throw new MXApplicationException("plusgsystem", "NoDupRelRecord",aParam);
			}
		}
	}
 }


public static void isDuplicatedInItsSubSet( MboRemote moUnderChk)throws MXException,
RemoteException {
	MboSetEnumeration relatedMboEnum = new MboSetEnumeration(moUnderChk.getThisMboSet());
	while(relatedMboEnum.hasMoreElements()){
		MboRemote relatedMboToChk = relatedMboEnum.nextMbo();
		if (moUnderChk != relatedMboToChk){
			if(moUnderChk.getInt("relatedrecid") == relatedMboToChk.getInt("relatedrecid"))
			{
				// Same scan as above, but a match counts only when the class also matches, so the
				// same record under two classes is allowed.
				if(moUnderChk.getString("class").equals(relatedMboToChk.getString("class"))){
				
					String aParam[] = {	moUnderChk.getString("relatedrecnum"),	""};
					if (BidiUtils.isBidiEnabled()) { 
					 aParam[0] = BidiUtils.buildAndPush(moUnderChk.getName(), "relatedrecnum", aParam[0], relatedMboToChk.getUserInfo().getLangCode());
					 aParam[1] = BidiUtils.buildAndPush("maxattribute", "title", aParam[1], relatedMboToChk.getUserInfo().getLangCode());			
					}
					throw new MXApplicationException("plusgsystem", "NoDupRelRecord",aParam);
				}
			}
		}
	}
 }

public static void checkOwnRelatedRec(MboRemote moUnderChk, String fldUnderChk) throws MXException, RemoteException{
	
	MboRemote parent = moUnderChk.getOwner();
	// Compares relatedrecid as a string with the owner's unique id. For example, an owner with id
	// 42 and a relatedrecid of 42 raises NoOwnParent, naming the given field's value.
	if(moUnderChk.getString("relatedrecid").equals(Long.toString(parent.getUniqueIDValue()))){
		Object[] oParam = {moUnderChk.getString(fldUnderChk)};
		throw new MXApplicationException("ticket", "NoOwnParent",oParam);
	}
}

}
