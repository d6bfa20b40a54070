/*
 * Holds one attribute mapping of a JSON merge. A new record copies the resource name, source and
 * target objects and sequence from its owner, and an edit also marks the owner modified.
 * validateTypeAndLength reads both attributes' metadata from the data dictionary, then runs
 * validateType for attribute sources and validateLength in every case. Both checks use the
 * yes/no/cancel prompt: the first call throws a question, and a later "no" answer clears the field
 * being checked.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class JSONMergeAttribute extends Mbo {

	public JSONMergeAttribute(MboSet ms) throws MXException,RemoteException{
		super(ms);
	}
	
	@Override
	public void init() throws MXException {
		super.init();
	}
	
	@Override
	public void add() throws MXException,RemoteException{
		MboRemote owner=getOwner();
		if (owner==null){
			return;
		}
		// Every copied value uses the same access flags, 11L. Sequence is copied as a string, so
		// the attribute shares its owner's sequence.
		setValue("resourcename",owner.getString("resourcename"),11L);
		setValue("sourceobject",owner.getString("sourceobject"),11L);
		setValue("targetobject",owner.getString("targetobject"),11L);
		setValue("sequence",owner.getString("sequence"),11L);
	}

	@Override 
	public void modify() throws MXException,RemoteException{
		// Marks the owning record changed as well, so saving the owner includes edits made only to
		// its attributes.
		if (getOwner() !=null){
			((Mbo)getOwner()).modify();
		}
	}
	

	/**
	 * Check source and target data types and length, throwing an application exception if validation fails
	 * @param	mv  		MboValue  		Attribute owner and field
	 * @throws	MXException, RemoteException
	 */
	public void validateTypeAndLength(MboValue mv) throws MXException, RemoteException{

		String sourceAttrName=getString("sourceattribute");
		// Keeps only the text after the first dot, so "ASSET.ASSETNUM" becomes "ASSETNUM" and
		// "A.B.C" becomes "B.C".
		if (sourceAttrName.indexOf(".")>-1){
			sourceAttrName=sourceAttrName.substring(sourceAttrName.indexOf(".")+1);
		}
		MboSetInfo sourceInfo=MXServer.getMXServer().getMaximoDD().getMboSetInfo(getString("sourceobject"));
		// Source metadata is null when the data dictionary does not know the source object. For
		// attribute sources, the check below then skips all validation.
		MboValueInfo sourceType=(sourceInfo==null)?null:sourceInfo.getMboValueInfo(sourceAttrName);
		MboValueInfo targetType=MXServer.getMXServer().getMaximoDD().getMboSetInfo(getString("targetobject")).getMboValueInfo(getString("targetattribute"));
		
		// Only validate if interactive
		if (!mv.getMbo().getUserInfo().isInteractive()){
			return;
		}
		// Type checks apply only to attribute sources. Other source types still get the length
		// check.
		if (getString("sourcetype").equals("ATTRIBUTE")){
			if (sourceType==null){
				return;
			}
			validateType(mv,sourceType,targetType);
		}
		validateLength(mv,sourceType,targetType);
	}
	
	/**
	 * Type validation
	 * @param  mv  			   MboValue       Attribute owner and field
	 * @param  sourceType, targetType MboValueInfo  Source and target attribute metadatas
	 * @throws MXException, RemoteException
	 */
	public void validateType(MboValue mv,MboValueInfo sourceType, MboValueInfo targetType) throws MXException, RemoteException{

		// Returns the stored answer for this prompt id, or NULL if the user has not answered yet.
		int userInput=MXApplicationYesNoCancelException.getUserInput("ValidateMapping",MXServer.getMXServer(),getUserInfo());
		switch (userInput){
		// No answer from the user yet
		case MXApplicationYesNoCancelException.NULL:
			// A mismatch is any pair that is not both strings, both dates, both doubles or both
			// longs. For example, a string source with a date target fails.
			if (!(ConversionUtil.isMaxTypeString(targetType.getTypeAsInt()) && ConversionUtil.isMaxTypeString(sourceType.getTypeAsInt()))
				&& !(ConversionUtil.isMaxTypeDate(targetType.getTypeAsInt()) && ConversionUtil.isMaxTypeDate(sourceType.getTypeAsInt()))
				&& !(ConversionUtil.isMaxTypeDouble(targetType.getTypeAsInt()) && ConversionUtil.isMaxTypeDouble(sourceType.getTypeAsInt()))
				&& !(ConversionUtil.isMaxTypeLong(targetType.getTypeAsInt()) && ConversionUtil.isMaxTypeLong(sourceType.getTypeAsInt()))){
				String[] params=new String[2];
				params[0]=targetType.getType();
				params[1]=sourceType.getType();
					
				throw new MXApplicationYesNoCancelException("ValidateMapping","fdmbo","MapTypeMismatch",params);
			}
			break;
		// User answered no
		case MXApplicationYesNoCancelException.NO:
			// A "no" clears the field being validated. A "yes" falls to the default branch and
			// keeps the value.
			mv.setValueNull();
			break;
		default:
			break;
		}
	}
		
	
	/**
	 * Length validation
	 * @param  mv  			   MboValue       Attribute owner and field
	 * @param  sourceType, targetType MboValueInfo  Source and target attribute metadatas
	 * @throws MXException, RemoteException
	 */
	public void validateLength(MboValue mv,MboValueInfo sourceType, MboValueInfo targetType) throws MXException, RemoteException{

		int sourceLength=0;
		// Length matters only for string targets, so any other target returns before a prompt.
		if (!ConversionUtil.isMaxTypeString(targetType.getTypeAsInt())){
			return;
		}
		
		int userInput=MXApplicationYesNoCancelException.getUserInput("ValidateMappingLength",MXServer.getMXServer(),getUserInfo());
		switch (userInput){
		// No answer from the user yet
		case MXApplicationYesNoCancelException.NULL:
			int targetLength=targetType.getLength();
			if (getString("sourcetype").equals("ATTRIBUTE")){
				sourceLength=sourceType.getLength();
			}
			else{
				// For non-attribute sources the text itself is measured. A 12-character value
				// against a target length of 10 gives parameters "12" and "10" and raises the
				// prompt.
				sourceLength=getString("sourceattribute").length();
			}
			if (sourceLength>targetLength){
				String[] params=new String[2];
				params[0]=(new Integer(sourceLength)).toString();
				params[1]=(new Integer(targetLength)).toString();
					
				throw new MXApplicationYesNoCancelException("ValidateMappingLength","fdmbo","LengthExceeedTarget",params);
			}
			break;
		// User answered no
		case MXApplicationYesNoCancelException.NO:
			mv.setValueNull();
			break;
		default:
			break;
		}
	}
	

}
