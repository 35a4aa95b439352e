package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.config.HierarchicalResult;
import com.adventnet.wifi.mediation.xml.BaseElement;
import com.adventnet.wifi.mediation.xml.Result;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Judges a CLI command's response by the Result rules of the Command, then of its Table, its
 * Template and the elements above (Model, Vendor): the first Result whose valueRegex is found in
 * the response sets the record's status, message and rootCause from its attributes of those
 * names.
 */
public class ResultParserFacade
{
	public static void execute(Device device, ExecutableCommandNode node, HierarchicalResult result) throws Exception
	{
		// Walks from the Command up through each ancestor element, and stops at the Document node,
		// which is not an Element. The rules of a nearer scope are tried before those above it.
		for (Node scope = node.getCommand().getElement(); scope instanceof Element; scope = scope.getParentNode())
		{
			List rules = BaseElement.wrap((Element) scope).getChildSubTagsByName("Result");
			for (int i = 0; i < rules.size(); i++)
			{
				Result rule = (Result) rules.get(i);
				if (ResultMatcher.matchesPattern(result.getStatusText(), rule.getValueRegex()))
				{
					apply(rule, result);
					// Only the first matching rule applies. When no rule matches, the record is
					// left unchanged.
					return;
				}
			}
		}
	}

	private static void apply(Result rule, HierarchicalResult result)
	{
		if (rule.hasAttribute("status"))
		{
			// A non-numeric status or rootCause throws NumberFormatException out of execute.
			result.setStatus(Integer.parseInt(rule.getAttribute("status")));
		}
		if (rule.hasAttribute("message"))
		{
			result.setMessage(rule.getAttribute("message"));
		}
		if (rule.hasAttribute("rootCause"))
		{
			result.setRootCauseId(Integer.parseInt(rule.getAttribute("rootCause")));
		}
	}
}
