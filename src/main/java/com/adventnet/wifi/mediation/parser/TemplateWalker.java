package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.xml.Attribute;
import com.adventnet.wifi.mediation.xml.BaseElement;
import com.adventnet.wifi.mediation.xml.Command;
import com.adventnet.wifi.mediation.xml.OID;
import com.adventnet.wifi.mediation.xml.Table;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds a Template to the rows of a DataObject. Each Table that has rows gives a TableNode with
 * one InstanceList per row, holding a node for each of the table's Commands.
 * <p>
 * A CLI Command (it has a command attribute) is sent as: the value of its prePlaceHolder column,
 * the command text with each ${column} replaced by the row's value, " " and the value of its
 * placeHolder column, then for each Attribute whose column the row has, " ", its prefix and the
 * value. The command is left out when the row has no value for a column of its text, its
 * placeHolder or its prePlaceHolder, or for all of its Attributes' columns. Command children of a
 * Command run after it, grouped by their type attribute.
 * <p>
 * An SNMP Command sets, for each OID whose value the row has (or whose value attribute gives
 * one), the Command's oid, "." and the OID's name, then "." and each Index value. An OID with an
 * action attribute gets a generated value (DataObjectCursor). A Format child maps a value to its
 * displayValue, the text the device takes.
 * <p>
 * When the DataObject has no rows at all, every table runs once over an empty row: a read that
 * takes no input.
 */
public class TemplateWalker
{
	/**
	 * Group 1 is the column name; for example, "show ${ssid}" refers to column ssid.
	 */
	private static final Pattern COLUMN_REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

	public TemplateParseContext parse(Template template, DataObjectCursor cursor, Device device) throws MediationException
	{
		TemplateParseContext ctx = new TemplateParseContext(template);
		ctx.setDevice(device);
		List tables = template.getTables();
		// A DataObject whose tables exist but hold no rows also counts as empty. Then one empty
		// row per table lets each table run once.
		if (cursor.getDataObject().isEmpty())
		{
			DataObject emptyRows = new DataObject();
			for (int i = 0; i < tables.size(); i++)
			{
				emptyRows.add(new Row(((Table) tables.get(i)).getName()));
			}
			cursor = new DataObjectCursor(emptyRows);
		}
		List tableNodes = new ArrayList(tables.size());
		for (int i = 0; i < tables.size(); i++)
		{
			Table table = (Table) tables.get(i);
			String name = table.getName();
			// A table without rows in the cursor gives no TableNode at all.
			if (!cursor.hasRows(name))
			{
				continue;
			}
			List definitions = TemplateDataLoader.getTableDefinitions(device, table);
			TableNode tableNode = new TableNode(table);
			while (cursor.hasNextRow(name, null))
			{
				cursor.advanceRow(name);
				InstanceList instance = new InstanceList();
				instance.setItems(new ArrayList(definitions.size()));
				for (int c = 0; c < definitions.size(); c++)
				{
					Command command = (Command) definitions.get(c);
					// A Command with a command attribute is CLI; every other Command is treated as
					// SNMP.
					ParseNode node = command.hasAttribute("command") ? cliNode(command, cursor.getRow())
						: oidNode(name, command, cursor, device);
					if (node != null)
					{
						instance.addItem(node);
					}
				}
				tableNode.addChild(instance);
			}
			cursor.resetIndex(name);
			tableNodes.add(tableNode);
		}
		ctx.setTableNodes(tableNodes);
		return ctx;
	}

	private static ExecutableCommandNode cliNode(Command command, Row row)
	{
		String text = commandText(command, row);
		if (text == null)
		{
			return null;
		}
		ExecutableCommandNode node = new ExecutableCommandNode(command, row, text);
		List children = command.getChildSubTagsByName("Command");
		for (int i = 0; i < children.size(); i++)
		{
			Command child = (Command) children.get(i);
			// A stop child gets empty text and is kept whatever the row holds. Other children are
			// left out by the same rules as their parent, and their own children nest under them.
			ExecutableCommandNode childNode = child.isStopCommand() ? new ExecutableCommandNode(child, row, "")
				: cliNode(child, row);
			if (childNode != null)
			{
				childList(node.getChildMap(), child).add(childNode);
			}
		}
		return node;
	}

	private static String commandText(Command command, Row row)
	{
		String text = command.getCommandText();
		Matcher reference = COLUMN_REFERENCE.matcher(text);
		StringBuffer substituted = new StringBuffer();
		while (reference.find())
		{
			// One missing column drops the whole command, not just that reference.
			String value = row.getAsString(reference.group(1));
			if (value == null)
			{
				return null;
			}
			// quoteReplacement keeps $ and \ in values literal. Without it, a value like "a$1"
			// would be read as a group reference.
			reference.appendReplacement(substituted, Matcher.quoteReplacement(value));
		}
		reference.appendTail(substituted);
		text = substituted.toString();
		String placeHolder = command.getAttribute("placeHolder");
		if (placeHolder != null)
		{
			if (row.getAsString(placeHolder) == null)
			{
				return null;
			}
			// For example, text "ssid" with placeholder value "Guest" gives "ssid Guest", after
			// any Format mapping.
			text = text + " " + deviceValue(command, row.getAsString(placeHolder));
		}
		String prePlaceHolder = command.getAttribute("prePlaceHolder");
		if (prePlaceHolder != null)
		{
			if (row.getAsString(prePlaceHolder) == null)
			{
				return null;
			}
			// No space is inserted here, so the prePlaceHolder value or the command text must
			// supply one.
			text = deviceValue(command, row.getAsString(prePlaceHolder)) + text;
		}
		List attributes = command.getAttributeList();
		boolean anyPresent = false;
		for (int i = 0; i < attributes.size(); i++)
		{
			Attribute attribute = (Attribute) attributes.get(i);
			String column = attribute.getColumnName();
			// An Attribute without a column, or whose column the row lacks, is skipped without
			// dropping the command.
			if (column == null || row.getAsString(column) == null)
			{
				continue;
			}
			anyPresent = true;
			String prefix = attribute.getAttribute("prefix");
			text = text + " " + (prefix == null ? "" : prefix) + deviceValue(attribute, row.getAsString(column));
		}
		// A command with Attributes but none present is dropped; a command with no Attributes at
		// all is kept.
		if (attributes.size() != 0 && !anyPresent)
		{
			return null;
		}
		return text;
	}

	private static OidCommandNode oidNode(String table, Command command, DataObjectCursor cursor, Device device) throws MediationException
	{
		// Every Index OID must resolve, or the whole command is dropped. The index values are
		// joined in order and appended to every OID name.
		String suffix = "";
		List indexOids = command.getIndexOids();
		for (int i = 0; i < indexOids.size(); i++)
		{
			OID oid = (OID) indexOids.get(i);
			String value = cursor.resolvePlaceHolder(table, oid.getPlaceHolder(), params(oid, device));
			if (value == null)
			{
				return null;
			}
			suffix = suffix + "." + encodeIndex(oid, value);
		}
		String base = command.getAttribute("oid");
		List elements = new ArrayList(5);
		List oids = command.getOids();
		for (int i = 0; i < oids.size(); i++)
		{
			OID oid = (OID) oids.get(i);
			// An OID with a placeholder takes the row's value, and any other OID takes its fixed
			// value. A null from either skips only that OID.
			String value = oid.hasPlaceHolder() ? cursor.resolvePlaceHolder(table, oid.getPlaceHolder(), params(oid, device))
				: oid.getValue();
			if (value == null)
			{
				continue;
			}
			String name = (base == null ? "" : base + ".") + oid.getOidString() + suffix;
			elements.add(new OidElement(oid, name, deviceValue(oid, value)));
		}
		if (elements.size() == 0)
		{
			return null;
		}
		OidCommandNode node = new OidCommandNode(command, elements);
		List children = command.getChildSubTagsByName("Command");
		for (int i = 0; i < children.size(); i++)
		{
			Command child = (Command) children.get(i);
			// SNMP children use the same cursor row and the same drop rules. There is no stop
			// command handling here.
			OidCommandNode childNode = oidNode(table, child, cursor, device);
			if (childNode != null)
			{
				childList(node.getOidMap(), child).add(childNode);
			}
		}
		return node;
	}

	private static List childList(HashMap childMap, Command child)
	{
		String type = child.getAttribute("type");
		if (type == null)
		{
			// Children without a type share the "default" list.
			type = "default";
		}
		List list = (List) childMap.get(type);
		if (list == null)
		{
			list = new ArrayList(5);
			childMap.put(type, list);
		}
		return list;
	}

	private static HashMap params(OID oid, Device device)
	{
		HashMap params = new HashMap(3);
		params.put("device", device);
		if (oid.hasAttribute("action"))
		{
			// The OID is passed only when it has an action attribute, whose value the cursor
			// generates.
			params.put("OID", oid);
		}
		return params;
	}

	/**
	 * An octet string index part goes into the OID as its length and then one number per byte,
	 * unless its typeQualifier is "absolute".
	 */
	private static String encodeIndex(OID oid, String value)
	{
		if (!oid.isDottedString() || "absolute".equals(oid.getAttribute("typeQualifier")))
		{
			return value;
		}
		// For example, "ab" becomes "2.97.98": the length first, then the code of each char. The
		// count is per UTF-16 char, not per encoded byte.
		StringBuffer encoded = new StringBuffer(String.valueOf(value.length()));
		for (int i = 0; i < value.length(); i++)
		{
			encoded.append(".").append((int) value.charAt(i));
		}
		return encoded.toString();
	}

	/**
	 * The device text for a value: the displayValue of the element's Format Value whose value it
	 * is, else the value itself.
	 */
	private static String deviceValue(BaseElement element, String value)
	{
		BaseElement format = element.getFirstChild("Format");
		if (format == null || value == null)
		{
			return value;
		}
		List values = format.getChildSubTagsByName("Value");
		for (int i = 0; i < values.size(); i++)
		{
			BaseElement mapping = (BaseElement) values.get(i);
			// The value match ignores case. A matching Value without a displayValue does not end
			// the search; a later one may still map it.
			if (value.equalsIgnoreCase(mapping.getAttribute("value")) && mapping.hasAttribute("displayValue"))
			{
				return mapping.getAttribute("displayValue");
			}
		}
		return value;
	}
}
