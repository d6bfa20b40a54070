/*
 * Related-record strategy linking an audit record to a ticket. The constructor sets the TICKET
 * relationship and the field mapping that PlusGFldRelatedRec installs. initValue shows the linked
 * ticket number, and validate checks for a duplicate link. After a ticket is chosen, action copies
 * the ticket's details onto the row and creates the matching reverse record under that ticket.
 * getAppLink chooses the application from the ticket's internal class and external class value.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

public class PlusGFldRelatedRecordAuditTicket extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface {

    public PlusGFldRelatedRecordAuditTicket() {
        super();
        // The :relatedrecnum bind is filled from the row being edited, so the related ticket is
        // the one whose ticketid equals the entered number.
        setRelationship("TICKET", "ticketid = :relatedrecnum"); //$NON-NLS-1$
        // PlusGFldRelatedRec reads this triple as field, value and where clause and passes it to
        // addConditionalListWhere.
        setConditionalCriteria("relatedrecclass", "1", "class = :relatedrecclass"); //$NON-NLS-1$
        addSourceField("ticketuid"); //$NON-NLS-1$
        addSourceField("ticketid"); //$NON-NLS-1$
        // ticketid is listed twice so that, pairing by position, it feeds two targets. The pairs
        // are ticketuid to relatedrecid, ticketid to relatedrecnum, ticketid to relatedreckey, and
        // class to relatedrecclass.
        addSourceField("ticketid"); //$NON-NLS-1$
        addSourceField("class"); //$NON-NLS-1$
        addTargetField("relatedrecid"); //$NON-NLS-1$
        addTargetField("relatedrecnum"); //$NON-NLS-1$
        addTargetField("relatedreckey"); //$NON-NLS-1$
        addTargetField("relatedrecclass"); //$NON-NLS-1$
        setNumberField("relatedrecnum"); //$NON-NLS-1$
    }

    @Override
    public void initValue(MboValue mbv) throws MXException, RemoteException {
        MboRemote mbo = mbv.getMbo();
        // Only saved rows with a stored relatedrecid are read back. New rows, and rows without
        // relatedrecid, keep the value they already have.
        if ((!mbo.toBeAdded()) && (!mbo.isNull("relatedrecid"))) { //$NON-NLS-1$
            MboSetRemote relatedrec = mbo.getMboSet("PLUSGRELATEDRECTK"); //$NON-NLS-1$
            // set value
            if (relatedrec.count() > 0) {
                // Shows the ticketid of the first ticket found through PLUSGRELATEDRECTK. When
                // none is found, the field is left unchanged.
                mbv.setValue(relatedrec.getMbo(0).getString("ticketid"), 11L); //$NON-NLS-1$
            }
        }
    }

    /**
     * Any MXException from the duplicate check reaches PlusGFldRelatedRec.validate, which clears
     * the related-record fields and rethrows.
     */
    @Override
    public void validate(MboValue mbv) throws MXException, RemoteException {
        // Check Duplication
        PlusGRelatedRecCommon.isDuplicatedInItsSet(mbv.getMbo());
    }

    @Override
    public void action(MboValue mbv) throws MXException, RemoteException {
        MboRemote mbo = mbv.getMbo();
        // Only rows of the PlusGRelatedRecRemote type are filled. Any other row is left untouched.
        if (mbo instanceof PlusGRelatedRecRemote) {
            mbo.setValue("class", "PLUSGAUDIT", 11L); //$NON-NLS-1$ //$NON-NLS-2$
            // Takes the first ticket that matches the entered number through PLUSGRELATEDRECTK.
            // Every value copied below comes from this ticket.
            MboRemote relRecMbo = mbo.getMboSet("PLUSGRELATEDRECTK").getMbo(0); //$NON-NLS-1$
            mbo.setValue("relatedreckey", relRecMbo.getString("ticketid"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
            mbo.setValue("relatedrecclass", relRecMbo.getString("class"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
            // The ticket id also goes into relatedrecwonum, which is one of the fields that
            // PlusGFldRelatedRec clears when a check fails.
            mbo.setValue("relatedrecwonum", relRecMbo.getString("ticketid"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
            mbo.setValue("relatedrecorgid", relRecMbo.getString("orgid"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
            mbo.setValue("relatedrecsiteid", relRecMbo.getString("siteid"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
            // Describes the ticket side of the reverse link: its key field ticketuid, the ticket's
            // own class, and ticketid as its number field.
            final Map<RelatedRecordKeyClass, String> relationshipTicketKeyRelationshipMap = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
            relationshipTicketKeyRelationshipMap.put(RelatedRecordKeyClass.KEY, "ticketuid"); //$NON-NLS-1$
            relationshipTicketKeyRelationshipMap.put(RelatedRecordKeyClass.CLASS, relRecMbo.getString("class")); //$NON-NLS-1$
            relationshipTicketKeyRelationshipMap.put(RelatedRecordKeyClass.RELKEY, "ticketid"); //$NON-NLS-1$
            // The row's owner is passed as the other end of the reverse link, and the PLUSGAUDIT
            // keys built next describe that end.
            final MboRemote relationshipTicket = mbo.getOwner();
            final Map<RelatedRecordKeyClass, String> relationshipWoKeyRelationshipMap = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
            relationshipWoKeyRelationshipMap.put(RelatedRecordKeyClass.KEY, "plusgauditid"); //$NON-NLS-1$
            relationshipWoKeyRelationshipMap.put(RelatedRecordKeyClass.CLASS, "PLUSGAUDIT"); //$NON-NLS-1$
            relationshipWoKeyRelationshipMap.put(RelatedRecordKeyClass.RELKEY, "auditnum"); //$NON-NLS-1$
            ((PlusGRelatedRecRemote) mbo).createRelatedRecord(relRecMbo.getMboSet("PLUSGRELATEDAUDIT"), relRecMbo, //$NON-NLS-1$
                    relationshipTicketKeyRelationshipMap,
                    relationshipTicket,
                    relationshipWoKeyRelationshipMap);
        }
    }

    @Override
    public String[] getAppLink(MboValue mbv) throws MXException, RemoteException {
        Mbo owner = mbv.getMbo();
        // Get class defect and investigation
        String defKey_PLUSGRelatedReci = PlusGUtil.getExternalValue("TKCLASS", "DEFECT", owner); //$NON-NLS-1$
        String invKey_PLUSGRelatedReci = PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", owner); //$NON-NLS-1$
        // Get external class value
        String class_PLUSGRelatedReci = owner.getString("relatedrecclass"); //$NON-NLS-1$

        // Example: a relatedrecclass whose internal class is PROBLEM and which equals the
        // INVESTIGATION external value gives plusginv, and any other PROBLEM value gives problem.
        // SR always gives sr.
        String internalClass = TicketWOUtility.getInternalTicketClass(owner, owner.getString("relatedrecclass")); //$NON-NLS-1$
        if (internalClass != null) {
            if ("PROBLEM".equals(internalClass)) {
                if (class_PLUSGRelatedReci.equals(invKey_PLUSGRelatedReci)) {
                    return new String[] {
                        "plusginv" //$NON-NLS-1$
                    };
                } else {
                    return new String[] {
                        "problem" //$NON-NLS-1$
                    };
                }
            } else if ("SR".equals(internalClass)) { //$NON-NLS-1$
                return new String[] {
                    "sr" //$NON-NLS-1$
                };
            } else if ("INCIDENT".equals(internalClass)) { //$NON-NLS-1$
                // An INCIDENT class equal to the DEFECT external value opens plusgdef. Any other
                // incident opens incident.
                if (class_PLUSGRelatedReci.equals(defKey_PLUSGRelatedReci)) {
                    return new String[] {
                        "plusgdef" //$NON-NLS-1$
                    };
                } else {
                    return new String[] {
                        "incident" //$NON-NLS-1$
                    };
                }
            }
        }
        // Reached when the internal class is null or is not PROBLEM, SR or INCIDENT. In that case
        // all five applications are offered.
        return new String[] {
            "problem", //$NON-NLS-1$
                "sr", //$NON-NLS-1$
                "incident", //$NON-NLS-1$
                "plusgdef", //$NON-NLS-1$
                "plusginv", //$NON-NLS-1$
        };

    }

    /**
     * Does nothing, so PlusGFldRelatedRec.setValueFromLookup accepts every chosen ticket.
     */
    @Override
    public void validateReturnFromLookup(MboRemote returnRemoteWo) throws MXException, RemoteException {
        // Do nothing
    }
}
