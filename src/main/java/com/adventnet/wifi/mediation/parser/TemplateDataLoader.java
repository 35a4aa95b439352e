package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.xml.BaseElement;
import com.adventnet.wifi.mediation.xml.Table;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.List;

/**
 * 
 * This class is the main class for fetching data using templates. The method
 * {@link #evaluateTemplate(Device, Template)} tells whether a template is of
 * SNMP type, command type or both.
 * <p>
 * The <code>loadData</code> methods fetch data using the named template and
 * return it in a {@link DataObject}.
 * </p>
 * 
 */

public class TemplateDataLoader {

	/**
	 * Evaluates the type of the template. The return value is one of the
	 * following,
	 * <p>
	 * 0 - all tables of the template are of command type
	 * <p>
	 * 1 - all tables of the template are of SNMP type
	 * <p>
	 * 2 - the template has tables of both types
	 * <p>
	 * -1 - the template has no tables
	 * 
	 * @param device
	 *            <code>Device</code> used to look up imported templates
	 * 
	 * @param template
	 */

	public static int evaluateTemplate(Device device, Template template)
			throws MediationException {

		// Codes: 1 is SNMP, 0 is command, 2 is mixed, and -1 is no tables. Tables whose
		// definitions are empty count as command type.
		List tables = template.getTables();

		int snmpType = -1;

		int commandType = -1;

		for (int i = 0; i < tables.size(); i++) {
			Table table = (Table) tables.get(i);

			if (isSnmpTable(device, table))
				snmpType = 1;
			else
				commandType = 0;

			// tables of both types found
			if (snmpType != -1 && commandType != -1) {
				return 2;
			}

		}

		return snmpType != -1 ? snmpType : commandType;
	}

	/**
	 * A table is SNMP only when it has definitions and the first one has no command attribute.
	 * Only that first definition is checked.
	 */
	public static boolean isSnmpTable(Device device, Table table)
			throws MediationException {

		List tableDefns = getTableDefinitions(device, table);

		if (tableDefns == null || tableDefns.size() == 0)
			return false;

		if (((BaseElement) tableDefns.get(0)).hasAttribute("command")) {
			return false;
		}
		return true;

	}

	/**
	 * An importing table takes the definitions of the named table in the other template. When
	 * importFromTable is missing or empty, the table's own name is used.
	 */
	public static List getTableDefinitions(Device device, Table table)
			throws MediationException {

		String importTemplate = null;
		String importTable = null;

		if (!table.hasAttribute("importFromTemplate"))
			return table.getDefinitions();

		importTemplate = table.getAttribute("importFromTemplate");
		importTable = table.getAttribute("importFromTable");

		if (importTable == null || importTable.equals(""))
			importTable = table.getAttribute("name");

		if (importTemplate == null || importTable == null)
			throw new MediationException(
					"Attribute importFromTemplate/name not defined");

		table = TemplateParser.getInstance().getTemplate(device, importTemplate)
				.getTable(importTable);

		if (table == null)
			throw new MediationException("Table: " + importTable
					+ " Not defined in Template " + importTemplate);

		return table.getDefinitions();
	}

	/**
	 * 
	 * Loads data using the templateName specified. The Method returns
	 * {@link DataObject} containing all the values fetched using the template.
	 * 
	 * @param templateName
	 *            Template name to fetch data.
	 * 
	 * @param device
	 *            {@link Device}
	 * 
	 * @return {@link DataObject}
	 * 
	 * @throws MediationException
	 *             if the template is not defined.
	 */

	public static DataObject loadData(Device device, String templateName)
			throws MediationException {
		return loadData(device, templateName, null);
	}

	/**
	 * 
	 * Loads data using the template specified. The Method returns
	 * {@link DataObject} containing all the values fetched using the template
	 * which match the {@link OidFilter} provided.
	 * 
	 * @param templateName
	 *            Template name to fetch data.
	 * 
	 * @param device
	 *            {@link Device}
	 * 
	 * @param snmpFilter
	 *            {@link OidFilter}
	 * 
	 * @return {@link DataObject}
	 * 
	 * @throws MediationException
	 *             if the template is not defined.
	 */

	public static DataObject loadData(Device device, String templateName,
			OidFilter snmpFilter) throws MediationException {

		return loadData(device, templateName, new DataObject(), snmpFilter);

	}

	public static DataObject loadData(Device device, String templateName,
			DataObject dataObject, OidFilter snmpFilter)
			throws MediationException {

		return loadData(device, templateName, dataObject, snmpFilter, true);
	}

	/**
	 * Fills the given dataObject in place and returns the same instance.
	 */
	public static DataObject loadData(Device device, String templateName,
			DataObject dataObject, OidFilter snmpFilter, boolean all)
			throws MediationException {

		Template template = TemplateParser.getInstance().getTemplate(device,
				templateName);
		TableValueFetcher fetcher = new TableValueFetcher(device,
				dataObject, template, all, snmpFilter);
		fetcher.fetchValues();

		return dataObject;
	}

}
