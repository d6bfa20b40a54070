package com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Business Object Support library to add standard functionality to
 * existing MBOs.
 *
 */
public class PlusGBasicMboBO {

	/**
	 * Relationship names that delete() leaves in place. delete() upper-cases each child name
	 * before the lookup, so entries here must be upper case.
	 */
	private static Set<String> skipOnDelete = new HashSet<String>();
	
	static {
		skipOnDelete.add("CLASSSTRUCTURE");
	}

	/**
	 * Checks the "not duplicable" behavior of an attribute.
	 * @param bmoConfig Mbo Configuration
	 * @param attribute Attribute to check for
	 * @return True when the attribute has the NOT_DUPLICABLE behavior set in the columns
	 */
	public static boolean isAttributeDuplicable(PlusGBasicMboCharacteristics bmoConfig, String attribute)
	{
		// Returns true when the NOT_DUPLICABLE behavior is set, so true marks an attribute that
		// must not be copied.
		return bmoConfig.getColumns().isAttributeBehaviorSet(attribute, PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}
	
	/**
	 * Indicates if the MBO can be duplicated
	 * @param mbo Mbo to check
	 * @return True when not modified
	 * @throws RemoteException
	 */
	public static boolean canDuplicateMbo(MboRemote mbo) throws RemoteException
	{
		// Any pending change on the record blocks duplication.
		return !mbo.isModified();
	}
	
	/**
	 * Duplicates the mbo
	 * @param mbo Mbo to duplicate
	 * @param bmoConfig Mbo characteristics
	 * @return MboRemoteNew Mbo Copy
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static MboRemote duplicateMbo(MboRemote mbo, PlusGBasicMboCharacteristics bmoConfig) throws RemoteException, MXException
	{
		// Checked before copy() so that no new record is created when the source has unsaved
		// changes.
		if (!canDuplicateMbo(mbo))
			throw new MXApplicationException("plusgsystem", "mustSave");
		
		// Relationships from getDuplicableRelationships are copied onto this new record below.
		MboRemote mboNew = mbo.copy();
		
		// Take care of relationships as they may not be duplicated with mbo.copy()
		for (String rel : bmoConfig.getDuplicableRelationships()) 
		{
			MboSetRemote msrOrig = mbo.getMboSet(rel);
			
			// Flag 7 set on the set: copy the whole set at once
			if (msrOrig.isFlagSet(MboConstants.READONLY))
			{
				// Copy All
				msrOrig.copy(mboNew.getMboSet(rel));
			}
			else // Otherwise copy record by record
			{
				// This is the same relationship as msrOrig. The count is read once before the
				// loop.
				MboSetRemote msrDup = mbo.getMboSet(rel);
				int iMsrDupCount = msrDup.count();
				for (int idx=0; idx<iMsrDupCount; idx++)
				{
					MboRemote mboDup = msrDup.getMbo(idx);
					// Each record is copied into the set of the same relationship on the new mbo.
					mboDup.copy(mboNew.getMboSet(rel), 2L);
				}
			}
		}
		
		return mboNew;
	}
	
	
	/**
	 * This method validates if the MBO deletion is valid.
	 * The deletion is not allowed when the behavior does not allow
	 * changes on the MBO and a number field is configured.
	 * 
	 * It also verifies the forbid-deletion-if-record-exists relationships.
	 * If any of them holds records, the deletion is not allowed either.
	 * 
	 * @throws MXException, RemoteException
	 */
	public static void canDelete(PlusGBasicMboCharacteristics bmoConfig) throws MXException, RemoteException
	{
		/**
		 * Deletion is refused when changes on the mbo are not allowed.
		 */
		MboRemote mbo = bmoConfig.getMbo(); 
		// Deletion is refused here only when a number field is configured, because the message
		// names that field's title and value.
		if (bmoConfig.getBehavior().isChangeOnMboAllowed() == false && bmoConfig.getNumberField() != null)
		{
			// Message parameters: number field title and value
			String[] sParams = { mbo.getMboValueInfoStatic(bmoConfig.getNumberField()).getTitle(), mbo.getMboValueData(bmoConfig.getNumberField()).getData() };

			// With bidi enabled, both message parameters are wrapped for the user's language
			// before the error is built.
			if ( BidiUtils.isBidiEnabled() ) {
				sParams[0] = BidiUtils.buildAndPush( mbo.getName(), bmoConfig.getNumberField(), sParams[0], mbo.getUserInfo().getLangCode() );
				sParams[1] = BidiUtils.buildAndPush( mbo.getName(), bmoConfig.getNumberField(), sParams[1], mbo.getUserInfo().getLangCode() );	
			}
			
			throw new MXApplicationException("plusgsystem", "deletionNotPossible", sParams);
		}

		/**
		 * Check the forbidDeletionIfRecordExist map. Key is the
		 * relationship. Value is the message group and key.
		 */
		Map<String, String[]> map = bmoConfig.getForbidDeletionIfRecordExists();
		// A null or empty map means that no relationship blocks deletion.
		if (map != null && !map.isEmpty())
		{
			for (String rel : map.keySet())
			{
				// The first relationship that holds records stops the check, so the map's
				// iteration order decides which message is shown.
				if (!mbo.getMboSet(rel).isEmpty()) // There is data, so deletion is not allowed.
				{
					// message group and key
					String[] sParams = map.get(rel);
					// The value must hold the message group at index 0 and the key at index 1. A
					// shorter array throws ArrayIndexOutOfBoundsException.
					throw new MXApplicationException(sParams[0], sParams[1]);
				}
			}
		}
	}
	
	
	/**
	 * Handles the deletion of the Mbo. All children are deleted,
	 * except the relationships in the skip list.
	 * 
	 * @throws MXException, RemoteException
	 */
	public static void delete(MboRemote mbo, PlusGBasicMboCharacteristics bmoConfig, long option) throws MXException, RemoteException
	{

		Set<String> children = bmoConfig.getChildren();
		// Every child set is deleted with the caller's option unless its upper-cased name is in
		// skipOnDelete, such as CLASSSTRUCTURE.
		for (String relName : children) 
		{
			// Do not delete relationships in the skip list.
			if (skipOnDelete.size() > 0 && !skipOnDelete.contains(relName.toUpperCase()))
				mbo.getMboSet(relName).deleteAll(option);
		}
	}
	
	
	/**
	 * Utility API to 'Copy' Duplicate Selected Records on Main Object.
	 * 
	 * @param thisMsr Source MboSet
	 * @param addingMsr Target MboSet
	 * @param hierarchyId This is the attribute that links both tables
	 * @exception MXException, RemoteException
	 */
	
	public static void copySelectedRecord(MboSetRemote thisMsr, MboSetRemote addingMsr, String hierarchyId) 	throws RemoteException, MXException
	{
			// A null source attribute makes the link value the selected record's unique ID.
			copySelectedRecord(thisMsr, addingMsr, hierarchyId, null);
	}

	/**
	 * Utility API to 'Copy' Duplicate Selected Records on Main Object
	 * @param orgMboSet		Source MboSet
	 * @param targetMboSet	Target MboSet
	 * @param hierarchyId	This is the attribute that links both tables
	 * @param orgHierarchyId This is the attribute that links the source tables.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void copySelectedRecord(MboSetRemote orgMboSet, MboSetRemote targetMboSet, String hierarchyId, String orgHierarchyId) 
	throws RemoteException, MXException
	{
		// Records added so far are kept here so that a failure can remove all of them.
		Vector<MboRemote> addedMbos = new Vector<MboRemote>();

		// Only the selected source records are copied. An empty selection adds nothing.
		Vector<MboRemote> vecSelectedMbos = orgMboSet.getSelection();
		try
		{
			// Create a new record for every selected record of the source set
			for (MboRemote selectedMbo : vecSelectedMbos) 
			{
				MboRemote newMbo = targetMboSet.add();
				addedMbos.add(newMbo);
				newMbo.setFlag(1048576L, true);
				if (orgHierarchyId == null) {
					// The link value is the source record's unique ID.
					newMbo.setValue(hierarchyId, selectedMbo.getUniqueIDValue());
				} 
				else {
					// The link value is read from the named source attribute.
					newMbo.setValue(hierarchyId,selectedMbo.getString(orgHierarchyId));
				}
			}
		}
		// if things went wrong, roll back changes
		catch (MXException me)

		{
			// Remove all added Mbos, then propagate error
			for (MboRemote mboRemoveAdded : addedMbos) 
			{
				// Only an MXException triggers this removal. A RemoteException propagates with the
				// added records still in the target set.
				targetMboSet.remove(mboRemoveAdded);
			}
			throw me;
		}
		
	}
	
	/**
	 * This API validates all exclusive or attributes. Used in save for optimization.
	 */
	public static void validateExclusiveORAttributes(MboRemote mbo, PlusGBasicMboCharacteristics bmoConfig) throws RemoteException, MXException
	{
		// Validate that there is only one exclusive attribute set for each group
		Map<String, Set<String>> mapGroups = bmoConfig.getExlusiveORAttributeGroups();
		// The map must not be null, or isEmpty() throws. An empty map skips the validation.
		if (!mapGroups.isEmpty()) {
			for (String group : mapGroups.keySet()) {
				Set<String> setGroupAttrs = mapGroups.get(group);
				
				// For every group iterate through the attributes
				StringBuffer sbAttrs = new StringBuffer();
				int trueCount = 0;
				for (String attr : setGroupAttrs) {
					// An attribute counts as set only when its integer value is 1.
					if (mbo.getInt(attr) == 1) {
						trueCount++;
					}
					sbAttrs.append(", " + mbo.getMboValueInfoStatic(attr).getTitle() );
				}
				
				String[] paramArray = new String[3];
				paramArray[0] = mbo.getMboValueInfoStatic(bmoConfig.getNumberField()).getTitle();
				paramArray[1] = mbo.getString(bmoConfig.getNumberField());
				// Titles are joined as ", A, B". delete(0, 1) drops only the first comma, which
				// leaves " A, B".
				paramArray[2] = sbAttrs.delete(0, 1).toString();
				// Zero or one set attribute passes. Two or more raise an error that names the
				// record and the group's titles.
				if (trueCount > 1) {
					throw new MXApplicationException("plusgsystem", "exclusiveORAttributes", paramArray);
				}
			}
		}
	}
	
	
	/**
	 * This API resets all exclusive or attributes to false within the group if one
	 * attribute is set to true.
	 */
	public static void setExclusiveORAttribute(MboRemote mbo, PlusGBasicMboCharacteristics bmoConfig, String orgAttrName) throws RemoteException, MXException
	{
		// Reset the other attributes of every group containing the attribute
		Map<String, Set<String>> mapGroups = bmoConfig.getExlusiveORAttributeGroups();
		// An attribute that belongs to several groups clears the other members of each of those
		// groups.
		if (!mapGroups.isEmpty()) {
			for (String group : mapGroups.keySet()) {
				Set<String> setGroupAttrs = mapGroups.get(group);
				
				// check if the attribute is in the group
				if (setGroupAttrs.contains(orgAttrName))
				{
					// now iterate through the group and set all other attributes to false
					for (String groupAttrName : setGroupAttrs)
					{
						// Group membership above is matched case-sensitively, but this skip
						// ignores case.
						if (!orgAttrName.equalsIgnoreCase(groupAttrName))
						{
							// skip validation and action
							mbo.setValue(groupAttrName, false, MboConstants.NOVALIDATION_AND_NOACTION);
						}
					}
				}
			}
		}
	}
	
}
