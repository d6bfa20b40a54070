/*
 * Stand-in for the maintenance host's attribute description as handed to clients: name, title,
 * type, length, scale and flags of one attribute, read from the host stand-in's metadata.
 */
package psdi.mbo;

import java.io.Serializable;

import psdi.util.MXFormat;

public class MboValueInfoStatic implements Serializable
{
	String objectName;
	String attributeName;
	String title;
	int type;
	int length = -1;
	int scale;
	boolean required;
	boolean persistent = true;
	String defaultValue;
	String domainId;

	public String getObjectName()
	{
		return objectName;
	}

	public String getName()
	{
		return attributeName;
	}

	public String getAttributeName()
	{
		return attributeName;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getTypeAsInt()
	{
		return type;
	}

	/** The type's name, e.g. "UPPER". */
	public String getMaxType()
	{
		return MXFormat.getMaxTypeAsString(type);
	}

	public void setMaxType(String maxType)
	{
		type = MXFormat.getMaxTypeAsInt(maxType);
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public int getScale()
	{
		return scale;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	public boolean isRequired()
	{
		return required;
	}

	public boolean isPersistent()
	{
		return persistent;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public String getDomainId()
	{
		return domainId;
	}

	/** The domain the metadata names for the attribute, or null; a synonym domain when SYNONYMDOMAIN holds its values. */
	public DomainInfo getDomainInfo()
	{
		if (domainId == null)
			return null;
		return Translate.isSynonymDomain(domainId) ? new SYNONYMDomainInfo(domainId) : new DomainInfo(domainId);
	}

	/** The attribute's remarks (its help text): the metadata keeps none, so its title. */
	public String getRemarks()
	{
		return title;
	}

	public boolean isNumeric()
	{
		return type >= 6 && type <= 11 || type == 19;
	}
}
