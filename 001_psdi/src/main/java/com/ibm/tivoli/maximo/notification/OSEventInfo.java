/*
 * Decides whether a configured event on an object structure fires for a given root record. It
 * holds the event's settings: which operations it reacts to, an apply-to condition, a filter
 * expression, and a list of attribute conditions joined by AND or OR. isFireEvent checks these in
 * that order. For each attribute condition it finds the target record through an optional relation
 * path and requires the attribute to be modified. It then reads the current or initial value
 * according to the attribute's type code, converts the configured value to the same type and
 * compares the two. Conditions are added through addCondition before evaluation.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ConversionUtil;
import psdi.mbo.DomainInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SYNONYMDomainInfo;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class OSEventInfo {
	private String osName;
	private String eventName;
	private String eventFilter;
	/**
	 * The only constructor assigns this field and every other initialized scalar field here, so
	 * these initial values never survive construction.
	 */
	private boolean eventConditionAnded = true;
	private String applyTo;
	/**
	 * Conditions are evaluated in insertion order and are added only through the package-private
	 * addCondition.
	 */
	private List<OSEventConditionInfo> list = new ArrayList<OSEventConditionInfo>();
	private boolean onAdd = false;
	private boolean onDelete = false;
	private boolean onUpdate = true;
	private String msgTemplate = "*";
	private String useWith;
	private boolean enfOSRelations = true;

	public OSEventInfo(String osName, String eventName, String eventFilter,
			boolean eventConditionAnded, String applyTo, boolean onAdd,
			boolean onUpdate, boolean onDelete, String msgTemplate,
			String useWith, boolean enfOSRelations) {
		this.osName = osName;
		this.eventName = eventName;
		this.eventFilter = eventFilter;
		this.eventConditionAnded = eventConditionAnded;
		this.applyTo = applyTo;
		this.onAdd = onAdd;
		this.onUpdate = onUpdate;
		this.onDelete = onDelete;
		this.useWith = useWith;
		this.msgTemplate = msgTemplate;
		this.enfOSRelations = enfOSRelations;
	}

	public String getUseWith() {
		return this.useWith;
	}

	public boolean isEnforceOSRelations() {
		return enfOSRelations;
	}

	public String getMessageTemplate() {
		return this.msgTemplate;
	}

	/**
	 * Looks up the template by name in MessageTemplateCache on every call rather than holding the
	 * result.
	 */
	public MessageTemplateInfo getMessageTemplateInfo() {
		return MessageTemplateCache.getInstance().getMessageTemplate(
				this.msgTemplate);
	}

	public boolean isOnAdd() {
		return this.onAdd;
	}

	public boolean isOnDelete() {
		return this.onDelete;
	}

	public boolean isOnUpdate() {
		return this.onUpdate;
	}

	public String getApplyTo() {
		return this.applyTo;
	}

	public boolean isEventConditionAnded() {
		return this.eventConditionAnded;
	}

	public String getOSName() {
		return osName;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventFilter() {
		return eventFilter;
	}

	void addCondition(OSEventConditionInfo cond) {
		this.list.add(cond);
	}

	/**
	 * Returns the live list, so a caller that changes it changes what isFireEvent evaluates.
	 */
	public List<OSEventConditionInfo> getConditions() {
		return this.list;
	}

	/**
	 * With no relation path, the condition applies to the root record itself. Otherwise the first
	 * related record is used, or null when there is none, which fails the condition under AND and
	 * skips it under OR.
	 */
	private MboRemote getMbo(MboRemote mmbo, String relationPath)
			throws RemoteException, MXException {
		if (relationPath == null) {
			return mmbo;
		}
		List<MboRemote> list;
		list = mmbo.getMboList(relationPath);
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	/**
	 * Starts true and stops at the first failing condition, so an empty list fires. A condition
	 * with a null operator passes as soon as its attribute is modified, and an operator outside
	 * the six handled ones also passes.
	 */
	boolean eventConditionAnd(MboRemote mmbo) throws RemoteException,
			MXException {
		boolean fireEvent = true;
		if (list != null) {
			for (OSEventConditionInfo osec : list) {
				String attrName = osec.getAttrName();
				String operator = osec.getOperator();
				String value = osec.getValue();
				String valueType = osec.getValueType();
				String relationPath = osec.getRelationPath();
				MboRemote mbo = getMbo(mmbo, relationPath);
				if (mbo != null) {
					// Under AND, an unmodified attribute fails the whole event whatever the
					// operator and value.
					if (mbo.isModified(attrName) == true) {
						if (operator != null) {
							MboValueInfo mbv = mbo.getThisMboSet()
									.getMboSetInfo().getMboValueInfo(attrName);
							int maxType = mbv.getTypeAsInt();
							Comparable attrValue = null;

							if (operator != null) {
								MboValue mboValue = ((Mbo) mbo)
										.getMboValue(attrName);
								String domainId = mbv.getDomainId();
								DomainInfo domainInfo = mbv.getDomainInfo();
								// For a synonym domain with value type "internal", the current
								// stored value is translated to its internal form, so one
								// configured internal value matches every synonym of it. This
								// branch never reads the initial value.
								if (domainId != null
										&& domainInfo instanceof SYNONYMDomainInfo
										&& valueType
												.equalsIgnoreCase("internal")) {
									Translate translate = MXServer
											.getMXServer().getMaximoDD()
											.getTranslator();
									attrValue = translate.toInternalString(
											domainId, mbo.getString(attrName),
											mbo);
								} else {
									// Type codes 8-11 are read as Double, 3-5 as Date, 6, 7 and 19
									// as Long, 12 as Boolean and all others as String. Value type
									// "initial" reads the value held before modification instead
									// of the current one.
									switch (maxType) {
									// decimal types
									case 8:
									case 9:
									case 10:
									case 11:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? mboValue
												.getInitialValue().asDouble()
												: mboValue.getDouble();
										break;
									// date and time types
									case 3:
									case 4:
									case 5:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? mboValue
												.getInitialValue().asDate()
												: mboValue.getDate();
										break;
									// integer types
									case 6:
									case 7:
									case 19:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? mboValue
												.getInitialValue().asLong()
												: mboValue.getLong();
										break;
									// yes/no
									case 12:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? getInitialBooleanValue(mboValue)
												: mboValue.getBoolean();
										break;
									default:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? mboValue
												.getInitialValue().asString()
												: mboValue.getString();
										break;
									}
								}

								// The configured value is converted with the same type code, so
								// equals and compareTo compare like classes. For "in" the result
								// is a Set.
								Object compareTo = getCompareToValue(maxType,
										value, valueType, operator);

								// If the attribute was read as a String but the configured value
								// is numeric, the string is parsed to that number class. For
								// example, a String attribute "5" against literal:int 5 becomes
								// Integer 5 and matches.
								attrValue = adjustMboAttrValue(attrValue,
										(Comparable) compareTo);
								// For "=", a null on exactly one side fails, while two nulls pass.
								if (operator.equals("=")) {
									if ((attrValue == null && compareTo != null)
											|| (attrValue != null && compareTo == null)) {
										fireEvent = false;
										break;
									} else if (attrValue != null
											&& !attrValue.equals(compareTo)) {
										fireEvent = false;
										break;
									}
								} else if (operator.equals("in")) {
									@SuppressWarnings("unchecked")
									Set<Comparable> set = (Set<Comparable>) compareTo;
									// contains relies on equals, so the classes must match
									// exactly: a Long 3 read from the record does not match an
									// Integer 3 from a literal:int value.
									if (!set.contains(attrValue)) {
										fireEvent = false;
										break;
									}
								} else if (operator.equals(">")) {
									// Strict ">" and "<" fail whenever either side is null,
									// including both. ">=" and "<=" fail on a single null but pass
									// when both are null, because null is not an instance of
									// Comparable.
									if ((attrValue == null && compareTo != null)
											|| (attrValue != null && compareTo == null)
											|| (attrValue == null && compareTo == null)) {
										fireEvent = false;
										break;
									} else if (attrValue instanceof Comparable) {
										// check attr value vs. compare value
										if (attrValue
												.compareTo((Comparable) compareTo) <= 0) {
											fireEvent = false;
											break;
										}
									}
								} else if (operator.equals(">=")) {
									if ((attrValue == null && compareTo != null)
											|| (attrValue != null && compareTo == null)) {
										fireEvent = false;
										break;
									} else if (attrValue instanceof Comparable) {
										if (attrValue != null
												&& attrValue
														.compareTo((Comparable) compareTo) < 0) {
											fireEvent = false;
											break;
										}
									}
								} else if (operator.equals("<=")) {
									if ((attrValue == null && compareTo != null)
											|| (attrValue != null && compareTo == null)) {
										fireEvent = false;
										break;
									} else if (attrValue instanceof Comparable) {
										if (attrValue != null
												&& attrValue
														.compareTo((Comparable) compareTo) > 0) {
											fireEvent = false;
											break;
										}
									}
								} else if (operator.equals("<")) {
									if ((attrValue == null && compareTo != null)
											|| (attrValue != null && compareTo == null)
											|| (attrValue == null && compareTo == null)) {
										fireEvent = false;
										break;
									} else if (attrValue instanceof Comparable) {
										if (attrValue != null
												&& attrValue
														.compareTo((Comparable) compareTo) >= 0) {
											fireEvent = false;
											break;
										}
									}
								}
							}
						}
					} else {
						fireEvent = false;
						break;
					}
				} else {
					fireEvent = false;
					break;
				}
			}
		}
		return fireEvent;
	}

	/**
	 * Starts false and fires at the first satisfied condition, so an empty list never fires. A
	 * missing related record or an unmodified attribute only skips that condition.
	 */
	boolean eventConditionOr(MboRemote mmbo) throws RemoteException, MXException {
		boolean fireEvent = false;
		if (list != null) {
			for (OSEventConditionInfo osec : list) {
				String attrName = osec.getAttrName();
				String operator = osec.getOperator();
				String value = osec.getValue();
				String valueType = osec.getValueType();
				String relationPath = osec.getRelationPath();
				MboRemote mbo = getMbo(mmbo, relationPath);
				if (mbo != null) {
					if (mbo.isModified(attrName) == true) {
						// A null operator fires as soon as the attribute is modified.
						if (operator == null) {
							fireEvent = true;
							break;
						} else if (operator != null) {
							MboValueInfo mbv = mbo.getThisMboSet()
									.getMboSetInfo().getMboValueInfo(attrName);
							int maxType = mbv.getTypeAsInt();
							Comparable attrValue = null;

							if (operator != null) {
								MboValue mboValue = ((Mbo) mbo)
										.getMboValue(attrName);
								String domainId = mbv.getDomainId();
								DomainInfo domainInfo = mbv.getDomainInfo();
								if (domainId != null
										&& domainInfo instanceof SYNONYMDomainInfo
										&& valueType
												.equalsIgnoreCase("internal")) {
									Translate translate = MXServer
											.getMXServer().getMaximoDD()
											.getTranslator();
									attrValue = translate.toInternalString(
											domainId, mbo.getString(attrName),
											mbo);
								} else {
									switch (maxType) {
									// decimal types
									case 8:
									case 9:
									case 10:
									case 11:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? mboValue
												.getInitialValue().asDouble()
												: mboValue.getDouble();
										break;
									// date and time types
									case 3:
									case 4:
									case 5:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? mboValue
												.getInitialValue().asDate()
												: mboValue.getDate();
										break;
									// integer types
									case 6:
									case 7:
									case 19:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? mboValue
												.getInitialValue().asLong()
												: mboValue.getLong();
										break;
									// yes/no
									case 12:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? getInitialBooleanValue(mboValue)
												: mboValue.getBoolean();
										break;
									default:
										attrValue = (valueType != null && valueType
												.equalsIgnoreCase("initial")) ? mboValue
												.getInitialValue().asString()
												: mboValue.getString();
										break;
									}
								}

								Object compareTo = getCompareToValue(maxType,
										value, valueType, operator);
								attrValue = adjustMboAttrValue(attrValue,
										(Comparable) compareTo);

								if (operator.equals("=")) {
									// Under OR, two nulls count as equal and fire.
									if (attrValue == null && compareTo == null) {
										fireEvent = true;
										break;
									} else if (attrValue != null
											&& attrValue.equals(compareTo)) {
										fireEvent = true;
										break;
									}
								} else if (operator.equals("in")) {
									@SuppressWarnings("unchecked")
									Set<Comparable> set = (Set<Comparable>) compareTo;
									if (set.contains(attrValue)) {
										fireEvent = true;
										break;
									}
								} else if (operator.equals(">")) {
									// The ordering operators fire only for a non-null attribute
									// value; a null attribute never satisfies them.
									if (attrValue != null
											&& attrValue instanceof Comparable) {
										if (attrValue != null
												&& attrValue
														.compareTo((Comparable) compareTo) > 0) {
											fireEvent = true;
											break;
										}
									}
								} else if (operator.equals(">=")) {
									if (attrValue != null
											&& attrValue instanceof Comparable) {
										if (attrValue != null
												&& attrValue
														.compareTo((Comparable) compareTo) >= 0) {
											fireEvent = true;
											break;
										}
									}
								} else if (operator.equals("<=")) {
									if (attrValue != null
											&& attrValue instanceof Comparable) {
										if (attrValue != null
												&& attrValue
														.compareTo((Comparable) compareTo) <= 0) {
											fireEvent = true;
											break;
										}
									}
								} else if (operator.equals("<")) {
									if (attrValue != null
											&& attrValue instanceof Comparable) {
										// check attr value vs. compare value
										if (attrValue != null
												&& attrValue
														.compareTo((Comparable) compareTo) < 0) {
											fireEvent = true;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return fireEvent;
	}

	/**
	 * The checks run in a fixed order and each returns false early: operation flags, then applyTo,
	 * then eventFilter, then the attribute conditions. Later checks therefore only see records
	 * that passed the earlier ones.
	 */
	public boolean isFireEvent(MboRemote mmbo) throws RemoteException,
			MXException {
		boolean fireEvent = true;
		// check add, update and delete
		if ((mmbo.toBeAdded() && isOnAdd())
				|| (mmbo.toBeUpdated() && isOnUpdate())
				|| (mmbo.toBeDeleted() && isOnDelete())) {
			fireEvent = true;
		} else {
			fireEvent = false;
		}
		if (!fireEvent) {
			return false;
		}
		// check apply to
		if (applyTo != null) {
			// applyTo and eventFilter are condition expressions evaluated against the root record
			// by MicUtil.parseCondition; a null value skips that check.
			fireEvent = MicUtil.parseCondition(applyTo, mmbo);
		}
		if (!fireEvent) {
			return false;
		}
		// check event filter
		if (eventFilter != null) {
			fireEvent = MicUtil.parseCondition(eventFilter, mmbo);
		}
		if (!fireEvent) {
			return false;
		}

		if (eventConditionAnded == true) {
			fireEvent = eventConditionAnd(mmbo);
		} else {
			fireEvent = eventConditionOr(mmbo);
		}

		return fireEvent;
	}

	/**
	 * If the initial value is empty, the data dictionary default, parsed in the user's locale,
	 * stands in for the initial value.
	 */
	private boolean getInitialBooleanValue(MboValue mboValue)
			throws MXException, RemoteException {
		String defaultValue = MXServer.getMXServer()
				.getMaximoDD()
				.getMboSetInfo(mboValue.getMbo().getName())
				.getAttribute(mboValue.getAttributeName()).getDefaultValue();
		// The default is looked up before this test, so it is fetched even when a non-null initial
		// value is used.
		if (mboValue.getInitialValue().isNull()) {
			return MXFormat.stringToBoolean(defaultValue, mboValue.getMbo()
					.getUserInfo().getLocale());
		} else {
			return mboValue.getInitialValue().asBoolean();
		}
	}

	/**
	 * Returns attrValue unchanged unless the compare value is a Number and the attribute is a
	 * String. A non-numeric string then raises NumberFormatException out of the evaluation.
	 */
	private Comparable adjustMboAttrValue(Comparable attrValue,
			Comparable compareValue) {
		if ((compareValue == null) || (attrValue == null)) {
			return attrValue;
		}
		if ((compareValue instanceof Number) && (attrValue instanceof String)) {
			if (compareValue instanceof Double) {
				return Double.parseDouble((String) attrValue);
			} else if (compareValue instanceof Float) {
				return Float.parseFloat((String) attrValue);
			} else if (compareValue instanceof Integer) {
				return Integer.parseInt((String) attrValue);
			} else if (compareValue instanceof Long) {
				return Long.parseLong((String) attrValue);
			} else if (compareValue instanceof Short) {
				return Short.parseShort((String) attrValue);
			} else {
				return attrValue;
			}
		} else {
			return attrValue;
		}
	}

	/**
	 * With value type "property", the value is first replaced by the property of that name from
	 * MicUtil.getProperty.
	 */
	private Object getCompareToValue(int maxType, String value,
			String valueType, String operator) throws MXException {
		String[] inValues = null;

		if (valueType.equalsIgnoreCase("property")) {
			value = MicUtil.getProperty(value);
		}

		if (operator.equalsIgnoreCase("in")) {
			// Splits only when the first comma is past position 0 and does not trim. "A,B" gives
			// {"A","B"}, "A, B" gives {"A"," B"}, and ",A" stays the single element ",A".
			if (value != null && value.indexOf(',') > 0) {
				inValues = value.split(",");
			} else {
				inValues = new String[1];
				inValues[0] = value;
			}

			Set<Comparable> set = new HashSet<Comparable>();
			for (String val : inValues) {
				set.add(toComparable(val, maxType, valueType));
			}
			return set;
		} else {
			return toComparable(value, maxType, valueType);
		}
	}

	/**
	 * A value type of "literal:int", "long", "double", "float" or "short" returns exactly that
	 * Java class and ignores the type code, for example "7" with literal:long gives Long 7. Any
	 * other literal suffix falls through to the normal conversion.
	 */
	private Comparable toComparable(String value, int maxType, String valueType)
			throws MXException {
		Comparable oVal = null;
		// literal:type is used as value type, the type indicates the
		// java type of the value.
		if (valueType.indexOf(':') > 0
				&& valueType.toLowerCase().startsWith("literal:")) {
			String type = valueType.substring("literal:".length());
			if (type.equalsIgnoreCase("int")) {
				return Integer.parseInt(value);
			} else if (type.equalsIgnoreCase("long")) {
				return Long.parseLong(value);
			} else if (type.equalsIgnoreCase("double")) {
				return Double.parseDouble(value);
			} else if (type.equalsIgnoreCase("float")) {
				return Float.parseFloat(value);
			} else if (type.equalsIgnoreCase("short")) {
				return Short.parseShort(value);
			}
		}

		// The token "~null~", in any case, yields null, so "=" can test for an empty value. This
		// is checked after the literal branch, so "~null~" with a literal type is parsed as a
		// number.
		if (value.equalsIgnoreCase("~null~")) {
			return null;
		}

		// This mapping mirrors the read switch in the condition methods, so both sides of a
		// comparison end up as the same class.
		switch (maxType) {
		// decimal types
		case 8:
		case 9:
		case 10:
		case 11:
			oVal = ConversionUtil.stringToDouble(value);
			break;
		// date and time types
		case 3:
		case 4:
		case 5:
			oVal = ConversionUtil.stringToDate(value);
			break;
		// integer types
		case 6:
		case 7:
		case 19:
			oVal = ConversionUtil.stringToLong(value);
			break;
		// yes/no
		case 12:
			oVal = ConversionUtil.stringToBoolean(value);
			break;
		default:
			oVal = value;
			break;
		}

		return oVal;

	}
}
