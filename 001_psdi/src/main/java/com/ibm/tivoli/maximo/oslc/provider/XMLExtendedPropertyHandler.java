/*
 * Writes single values of a business object as XML elements on a StAX writer, covering extended
 * properties as well as plain columns. setExtendedMboColumnElement opens an element named by the
 * alias or the property name and picks the value by the last dotted segment. It closes that
 * element on each path that returns normally. handleFormulas and handleScripts write an element
 * only when a formula or script yields a value. The two flags fixed at construction decide whether
 * hidden attributes and null values become empty elements.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.expression.Expression;
import com.ibm.tivoli.maximo.expression.ExpressionContext;
import com.ibm.tivoli.maximo.expression.FormulaUtils;
import com.ibm.tivoli.maximo.expression.ObjectFormulaCache;
import com.ibm.tivoli.maximo.expression.ObjectFormulaInfo;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptInfo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class XMLExtendedPropertyHandler {
	
	/**
	 * When false, a hidden attribute produces an empty element rather than its value.
	 */
	private boolean showHidden = false;
	/**
	 * When true, a null attribute produces an empty element instead of going through the type
	 * conversion below.
	 */
	private boolean dropNulls = false;
	
	
	public XMLExtendedPropertyHandler(boolean showHidden,boolean dropNulls) {
		this.showHidden = showHidden;
		this.dropNulls = dropNulls;		
	}

	/**
	 * Writes the boolean conversion of whether the set reached through the given relation path has
	 * any rows.
	 */
	private void setRelationExistsExtAttr(XMLStreamWriter writer,MboRemote mbo, String mboRel, String mboAttrName,String alias)
			throws RemoteException, MXException, XMLStreamException {
		boolean notExists = mbo.getMboSet(mboRel).notExist();
		writer.writeCharacters(ConversionUtil.booleanToString(!notExists));

	}
	
	/**
	 * Writes the row count of the related set, so a relation with 3 rows yields the text of
	 * intToString(3).
	 */
	private void setRelationDBCountExtAttr(XMLStreamWriter writer, MboRemote mbo, String mboRel, String mboAttrName,String alias)
			throws RemoteException, MXException, XMLStreamException {
		int count = mbo.getMboSet(mboRel).count();
		writer.writeCharacters(ConversionUtil.intToString(count));
	}


	
	/**
	 * Looks up a formula registered for this object's name and the uppercased property, evaluates
	 * it against the object, and writes the result as a double under the uppercased name.
	 */
	public  void  handleFormulas(XMLStreamWriter writer, MboRemote pmbo,String formulaProp) throws RemoteException, MXException, XMLStreamException {
		String fName = formulaProp.toUpperCase();
		String formulaExp = null;
		try {
			ObjectFormulaInfo formulaInfo = ObjectFormulaCache.getInstance().getFormulas(pmbo.getName(),fName);
			if(formulaInfo != null)
				formulaExp = FormulaUtils.getObjectFormulaForMbo(pmbo,formulaInfo);
		} catch (RemoteException | MXException ex) {
			ex.printStackTrace();
		}
		if(formulaExp==null) return;
		Expression e = new Expression(formulaExp, new ExpressionContext<MboRemote>(pmbo));
		writer.writeStartElement(fName);
		writer.writeCharacters(ConversionUtil.doubleToString(e.eval().doubleValue()));
		writer.writeEndElement();		
	}
	
	/**
	 * Runs the named automation script with the object bound as mbo. The script reports its output
	 * by putting evalresult into the same map, which is read back after the run.
	 */
	public  void  handleScripts(XMLStreamWriter writer, MboRemote mbo,String scriptProp) throws RemoteException, MXException, XMLStreamException {
			String scriptName = scriptProp.toUpperCase();
			ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
			if (scriptInfo == null)  {
				String[] params = { scriptName };
				throw new MXApplicationException("script", "nosuchscript", params);	        	
			}

			Map<String, Object> context = new HashMap<>();
			context.put("mbo", mbo);
			ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
			Object evalResult = context.get("evalresult");		
			// With no evalresult nothing is written, not even an empty element.
			if(evalResult==null) {
				return;
			}
			writer.writeStartElement(scriptName);
			writer.writeCharacters(evalResult.toString());
			writer.writeEndElement();		
	}

	
	public void getExtendedMboColumnTitle(String extAttrName, MboRemote mbo) throws RemoteException, MXException, XMLStreamException {
		return;
	}
	
	public void setExtendedMboColumnElement(XMLStreamWriter writer, String extAttrName, String alias, MboRemote mbo) throws RemoteException, MXException, XMLStreamException {
	
		// Attribute lookup uses the lowercased name, while the element name keeps the caller's
		// case.
		String mboAttrName = extAttrName.toLowerCase();
		MXServer.getMXServer().getProperty("mxe.int.xmlnamespace");

		if (alias!=null) {
			writer.writeStartElement(alias);
	
		}
		else {
			writer.writeStartElement(extAttrName);
		}
		
		// Splits on the last dot, so relation paths may themselves contain dots: for
		// poline._exists the leaf is _exists and the relation path is poline.
		int leafIndex = mboAttrName.lastIndexOf('.');
		String leafAttrName = mboAttrName.substring(leafIndex+1);
		String mboRelPath = mboAttrName.substring(0, leafIndex);
		if (leafAttrName.equals("_exists")) {
			setRelationExistsExtAttr(writer, mbo, mboRelPath, leafAttrName,alias);
			writer.writeEndElement();
			return;
		}
		
		if(leafAttrName.equals("_dbcount")) {
			setRelationDBCountExtAttr(writer, mbo, mboRelPath, leafAttrName,alias);
			writer.writeEndElement();
			return;
		}
		
		// Visibility and null checks come before the type switch, so hidden or dropped values
		// never reach the converters.
		MboValueData mboValData = mbo.getMboValueData(mboAttrName);		
		if (mboValData.isHidden() && !showHidden) {
			writer.writeEndElement();
			return;
		}
		
		if (mboValData.isNull() && dropNulls) {
			writer.writeEndElement();
			return;
		}
		
		
		int maxType = mboValData.getTypeAsInt();	
		// large object values are written empty
		if (maxType == 16) {
			writer.writeCharacters("");
			writer.writeEndElement();
			return;
		}
		
		// encrypted values are written as base64 of the cipher output
		if (maxType == 15) {
			String clearTextVal = mboValData.getData();
			// Null, empty or whitespace-only values skip encryption and give empty content.
			if (clearTextVal != null && clearTextVal.trim().length() > 0) {
				byte[] encData = MXServer.getMXServer().getMXCipher().encData(clearTextVal);
				String base64Data = DatatypeConverter.printBase64Binary(encData);
				writer.writeCharacters(base64Data);
			}
			else {
				writer.writeCharacters("");
			}
			writer.writeEndElement();
			return;
		}
		
		// Type codes are grouped by converter: these four use doubleToString, the next three
		// longToString, 12 booleanToString, and 3 to 5 dateToString. Any other code is written as
		// the raw string.
		if (maxType == 9 || maxType == 8 || maxType == 10
				|| maxType == 11) {
			
			double rawData = mboValData.getDataAsDouble();
			writer.writeCharacters(ConversionUtil.doubleToString(rawData));
			writer.writeEndElement();
		}
		else if (maxType == 6 || maxType == 7
				|| maxType == 19) {
			long rawData = mboValData.getDataAsLong();
			writer.writeCharacters(ConversionUtil.longToString(rawData));
			writer.writeEndElement();
		}
		else if (maxType == 12) {
			boolean  rawData= mboValData.getDataAsBoolean();
			writer.writeCharacters(ConversionUtil.booleanToString(rawData));
			writer.writeEndElement();
		}
		else if (maxType == 3 || maxType == 4
				|| maxType == 5) {
			Date rawData = mboValData.getDataAsDate();
			String jsonDate = ConversionUtil.dateToString(rawData);
			writer.writeCharacters(jsonDate);
			writer.writeEndElement();
		}
		else {

			String rawData = mboValData.getData();
			writer.writeCharacters(rawData);
			writer.writeEndElement();
		}
	}


}
