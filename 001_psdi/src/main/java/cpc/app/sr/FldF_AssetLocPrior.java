/*
 * Reacts to changes of F_ASSETLOCPRIORITY by recomputing the matrix priority data. An empty
 * priority goes to resetWo, which locks and clears F_PLUSGMATRIXPRIOR and clears TARGETFINISH.
 * Otherwise, when F_PLUSGRFWNUM is also filled, a FldF_PlusgRFWNum built over that field supplies
 * the matrix index, matrix priority and finish date. Each result is written back to the request,
 * or cleared when it is missing.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.Ticket;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_AssetLocPrior extends MboValueAdapter {

    public FldF_AssetLocPrior(MboValue mbv) {
        super(mbv);
    }

    public void action() throws MXException, RemoteException  {
    	super.action();
    	SRRemote sr = (SRRemote)super.getMboValue().getMbo();
    	// The same record is used through both the Ticket and SRRemote types.
    	Ticket ticketRemote = (Ticket) getMboValue().getMbo();
    	//SRセット・イベント
    	setPlusgMatrixPrior(ticketRemote,sr);
    }
	
	private void setPlusgMatrixPrior(Ticket ticketRemote,SRRemote sr)throws RemoteException, MXException {
		String plusgRFWNum = sr.getString("F_PLUSGRFWNUM");
		String assetPrior = sr.getString("F_ASSETLOCPRIORITY");
		if(assetPrior==null || assetPrior.equals("")){
			resetWo(ticketRemote,sr);
			
			
		}else{
			sr.setFieldFlag("F_PLUSGMATRIXPRIOR", Mbo.READONLY ,false);
		}
		if(assetPrior!=null&&!assetPrior.equals("")){
			if(plusgRFWNum!=null&&!plusgRFWNum.equals("")){
				// This object is built only to reuse the FldF_PlusgRFWNum matrix lookups for the
				// current record.
				FldF_PlusgRFWNum rfw = new FldF_PlusgRFWNum(ticketRemote.getMboValue("F_PLUSGRFWNUM"));
				// The matrix priority stays locked while either stored value is null, and is
				// editable otherwise.
				if(getMboValue("F_PLUSGRFWNUM").isNull()||getMboValue("F_ASSETLOCPRIORITY").isNull()){
					sr.setFieldFlag("F_PLUSGMATRIXPRIOR", Mbo.READONLY ,true);
				}else{
					sr.setFieldFlag("F_PLUSGMATRIXPRIOR", Mbo.READONLY ,false);
				}
				
				Integer matrixIndex = rfw.getMatrixIndex(sr);
				if(matrixIndex != null){
					sr.setValue("F_PLUSGMATRIXINDEX", matrixIndex.intValue(), NOACCESSCHECK);
				}else{
					sr.setValueNull("F_PLUSGMATRIXINDEX", NOACCESSCHECK);	
				}
				Integer matrixPriority = rfw.getMatrixPriority(sr);
				// A found priority also resets TARGETFINISH and clears F_PLUSGTGTDATEMOD. No
				// priority clears it together with F_PLUSGMPOVERRIDE.
				if(matrixPriority != null){
					sr.setValue("F_PLUSGMATRIXPRIOR", matrixPriority.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
					sr.setValue("TARGETFINISH", rfw.getFinishDate(sr), 11L);
					sr.setValue("F_PLUSGTGTDATEMOD", false, 11L);
				}else{
					sr.setValueNull("F_PLUSGMATRIXPRIOR", NOACCESSCHECK);
					sr.setValue("F_PLUSGMPOVERRIDE", false, NOACCESSCHECK);
					
				}	
			}
		}
		
	}

	/**
	 * Locks the matrix priority before clearing it and the target finish date.
	 */
	public void resetWo(MboRemote ticketRemote, MboRemote srRemote) throws MXException, RemoteException {
		srRemote.setFieldFlag("F_PLUSGMATRIXPRIOR", Mbo.READONLY, true);
		srRemote.setValueNull("F_PLUSGMATRIXPRIOR", 11L);
		srRemote.setValueNull("TARGETFINISH", 11L);
	}
}
