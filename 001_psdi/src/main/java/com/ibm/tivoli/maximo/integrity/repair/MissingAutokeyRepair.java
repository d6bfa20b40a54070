/*
 * Inserts autokey rows for one autokey name where they are missing, at the level given by
 * siteorgtype: a single system-wide row, one row per organization, or one row per company or item
 * set. For the per-org and per-set levels, a query first lists the organizations or sets that have
 * no row for that name, and then one insert is run per result. Every insert uses seed 1000, the
 * base language code and the next autokeyseq value. Each one is run through SQLUtility.doSql with
 * di's connection and SQL transform.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.util.List;

import psdi.util.StringUtility;

/**
 * Class MissingAutokeyRepair
 */
public class MissingAutokeyRepair implements Repair
{

	/** The di. */
	private DatabaseInformation di;
	
	private String autokeyname;
	
	private String object;
	
	private String attr;
	
	private String siteorgtype;
	
	/**
	 * The not-exists guard makes this insert add nothing when a row with null orgid, siteid and
	 * setid already exists for the name, so running it twice still leaves one row.
	 */
	private static final String INSERT_SYSTEM_AUTOKEY = "insert into autokey (seed, autokeyname, langcode, autokeyid) " +
		"select 1000, '<autokeyname>', '<langcode>', autokeyseq.nextval from dummy_table where not exists " +
		"(select 1 from autokey where autokeyname = '<autokeyname>' and orgid is null and siteid is null " +
		"and setid is null)";
	
	/**
	 * Returns only organizations that have no row for the name, so organizations already covered
	 * are skipped.
	 */
	private static final String QUERY_AUTOKEY_ORGS = "select orgid from organization o " +
		"where not exists (select 1 from autokey where autokeyname = '<autokeyname>' " +
		"and orgid = o.orgid)";
	
	private static final String INSERT_ORG_AUTOKEY =
		"insert into autokey (seed, autokeyname, langcode, autokeyid, orgid) " +
		" values (1000, '<autokeyname>', '<langcode>', autokeyseq.nextval, '<orgid>')";
	
	/**
	 * Limits the sets to those whose type maps to COMPANY in the SETTYPE synonym domain.
	 */
	private static final String QUERY_AUTOKEY_COMPANY = 
		"select setid from sets o " +
		"\twhere settype in (select value from synonymdomain where domainid='SETTYPE' and maxvalue = 'COMPANY') " +
		" \tand not exists (select 1 from autokey where autokeyname = '<autokeyname>' " +
		"and setid = o.setid)";
	
	private static final String INSERT_COMPANY_AUTOKEY =
		"insert into autokey (seed, autokeyname, langcode, autokeyid, setid) " +
		" values (1000, '<autokeyname>', '<langcode>', autokeyseq.nextval, '<setid>')";
	
	private static final String QUERY_AUTOKEY_ITEM = 
		"select setid from sets o " +
		"\twhere settype in (select value from synonymdomain where domainid='SETTYPE' and maxvalue = 'ITEM') " +
		" \tand not exists (select 1 from autokey where autokeyname = '<autokeyname>' " +
		"and setid = o.setid)";
	
	private static final String INSERT_ITEM_AUTOKEY =
		"insert into autokey (seed, autokeyname, langcode, autokeyid, setid) " +
		" values (1000, '<autokeyname>', '<langcode>', autokeyseq.nextval, '<setid>')";
	

	/**
	 * Instantiates a new missing autokey repair.
	 * 
	 * @param di
	 *            the di
	 * @param autokeyname
	 *            the autokey name
	 * @param object
	 *            the object
	 * @param attr
	 *            the attribute
	 * @param siteorgtype
	 *            the site/org type
	 */
	public MissingAutokeyRepair(DatabaseInformation di,
			String autokeyname, String object, String attr,
			String siteorgtype)
	{
		this.di = di;
		this.autokeyname = autokeyname;
		this.object = object;
		this.attr = attr;
		this.siteorgtype = siteorgtype;
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.tivoli.maximo.integrity.Repair#doRepair()
	 */
	public void doRepair() throws Exception
	{
		String autokeyname = escapeLiteral(this.autokeyname);

		// Prefixes are checked in order. Any value not starting with SYSTEM, ORG, SITE or
		// COMPANYSET falls into the item-set branch, and a null value throws NullPointerException.
		if (siteorgtype.startsWith("SYSTEM"))
		{
			String sql = StringUtility.replaceAll(INSERT_SYSTEM_AUTOKEY, "<autokeyname>", autokeyname, "<langcode>",
					escapeLiteral(di.getBaseLangCode()));			
			SQLUtility.doSql(di.getConnection(), di.getSQLTransform(), sql);
		} else if (siteorgtype.startsWith("ORG") || siteorgtype.startsWith("SITE"))
		{
			// ORG and SITE both produce org-level rows keyed by orgid. For example, with three
			// organizations of which one already has a row, two orgids come back and two inserts
			// run.
			String sql1 = StringUtility.replaceAll(QUERY_AUTOKEY_ORGS, "<autokeyname>", autokeyname);
			List<String> orgidList = SQLUtility.listAllStrings(di.getConnection(), sql1);
			for (String orgid : orgidList)
			{
				// Values read back from the database are also escaped before they are placed in
				// quotes.
				String sql2 = StringUtility.replaceAll(INSERT_ORG_AUTOKEY, "<autokeyname>", autokeyname,
						"<langcode>", escapeLiteral(di.getBaseLangCode()), "<orgid>", escapeLiteral(orgid));
				SQLUtility.doSql(di.getConnection(), di.getSQLTransform(), sql2);
			}
		} else if (siteorgtype.startsWith("COMPANYSET"))
		{
			String sql1 = StringUtility.replaceAll(QUERY_AUTOKEY_COMPANY, "<autokeyname>", autokeyname);
			List<String> setidList = SQLUtility.listAllStrings(di.getConnection(), sql1);
			for (String setid : setidList)
			{
				String sql2 = StringUtility.replaceAll(INSERT_COMPANY_AUTOKEY, "<autokeyname>", autokeyname,
						"<langcode>", escapeLiteral(di.getBaseLangCode()), "<setid>", escapeLiteral(setid));
				SQLUtility.doSql(di.getConnection(), di.getSQLTransform(), sql2);
			}
		} else
		{
			String sql1 = StringUtility.replaceAll(QUERY_AUTOKEY_ITEM, "<autokeyname>", autokeyname);
			List<String> setidList = SQLUtility.listAllStrings(di.getConnection(), sql1);
			for (String setid : setidList)
			{
				String sql2 = StringUtility.replaceAll(INSERT_ITEM_AUTOKEY, "<autokeyname>", autokeyname,
						"<langcode>", escapeLiteral(di.getBaseLangCode()), "<setid>", escapeLiteral(setid));
				SQLUtility.doSql(di.getConnection(), di.getSQLTransform(), sql2);
			}
		}
	}

	private static String escapeLiteral(String value)
	{
		// Doubles single quotes, e.g. A'B becomes A''B; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
