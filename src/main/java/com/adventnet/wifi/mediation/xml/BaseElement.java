package com.adventnet.wifi.mediation.xml;

import com.adventnet.wifi.mediation.outputparser.Column;
import com.adventnet.wifi.mediation.outputparser.DataFormatter;
import com.adventnet.wifi.mediation.outputparser.Format;
import com.adventnet.wifi.mediation.outputparser.Parser;
import com.adventnet.wifi.mediation.outputparser.Property;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one element of a template document or of an output parser file (root Parser). Each DOM
 * element has a single wrapper, of the class its tag names in that kind of document, so wrappers
 * can be compared by reference.
 */
public class BaseElement
{
	private static final String WRAPPER = "wrapper";

	private Element element;

	public BaseElement(Element element)
	{
		this.element = element;
		// Registering here is what lets wrap return this same object later. A second wrapper built
		// for the same element replaces the first.
		element.setUserData(WRAPPER, this, null);
	}

	/**
	 * The wrapper of the element, made on first use.
	 */
	public static BaseElement wrap(Element element)
	{
		// The cached wrapper wins. An element keeps the class of its first wrapper for as long as
		// it lives.
		BaseElement wrapper = (BaseElement) element.getUserData(WRAPPER);
		if (wrapper != null)
		{
			return wrapper;
		}
		String tag = element.getTagName();
		// The kind of document is decided by its root tag, not by this element's tag. A Command in
		// a Parser file therefore becomes an outputparser Command.
		if ("Parser".equals(element.getOwnerDocument().getDocumentElement().getTagName()))
		{
			return wrapOutputParser(element, tag);
		}
		if ("Template".equals(tag))
		{
			return new Template(element);
		}
		if ("Table".equals(tag))
		{
			return new Table(element);
		}
		if ("Command".equals(tag))
		{
			return new Command(element);
		}
		if ("OID".equals(tag))
		{
			return new OID(element);
		}
		if ("Attribute".equals(tag))
		{
			return new Attribute(element);
		}
		if ("Result".equals(tag))
		{
			return new Result(element);
		}
		// Tags not listed here, such as Index and PromptAction, get a plain BaseElement.
		return new BaseElement(element);
	}

	/**
	 * The wrapper of an element of an output parser file.
	 */
	private static BaseElement wrapOutputParser(Element element, String tag)
	{
		if ("Parser".equals(tag))
		{
			return new Parser(element);
		}
		if ("Command".equals(tag))
		{
			return new com.adventnet.wifi.mediation.outputparser.Command(element);
		}
		if ("Table".equals(tag))
		{
			return new com.adventnet.wifi.mediation.outputparser.Table(element);
		}
		if ("Property".equals(tag))
		{
			return new Property(element);
		}
		if ("Column".equals(tag))
		{
			return new Column(element);
		}
		if ("DataFormatter".equals(tag))
		{
			return new DataFormatter(element);
		}
		if ("Format".equals(tag))
		{
			return new Format(element);
		}
		return new BaseElement(element);
	}

	public Element getElement()
	{
		return element;
	}

	/**
	 * The attribute's value, or null when the element does not have it.
	 */
	public String getAttribute(String name)
	{
		// DOM getAttribute returns an empty string for a missing attribute. The check keeps absent
		// (null) apart from empty.
		if (!element.hasAttribute(name))
		{
			return null;
		}
		return element.getAttribute(name);
	}

	public boolean hasAttribute(String name)
	{
		return element.hasAttribute(name);
	}

	public boolean isTrue(String name)
	{
		// A missing attribute counts as false. "TRUE" and "True" count as true.
		return "true".equalsIgnoreCase(getAttribute(name));
	}

	/**
	 * The wrappers of the direct children with the tag, in document order; empty when none.
	 */
	public List getChildSubTagsByName(String tagName)
	{
		List children = new ArrayList(5);
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// Only direct children count. Text and comment nodes are skipped, and the tag must
			// equal the node name exactly.
			if (node instanceof Element && tagName.equals(node.getNodeName()))
			{
				// wrap, not a constructor, so repeated calls hand back the same objects.
				children.add(wrap((Element) node));
			}
		}
		return children;
	}

	/**
	 * The first direct child with the tag, or null.
	 */
	public BaseElement getFirstChild(String tagName)
	{
		List children = getChildSubTagsByName(tagName);
		if (children.size() == 0)
		{
			return null;
		}
		return (BaseElement) children.get(0);
	}

	public String toString()
	{
		StringBuffer rep = new StringBuffer("<" + element.getTagName());
		// Attributes appear in the order of the DOM attribute map, with their stored values.
		for (int i = 0; i < element.getAttributes().getLength(); i++)
		{
			Node attr = element.getAttributes().item(i);
			rep.append(" " + attr.getNodeName() + "=\"" + attr.getNodeValue() + "\"");
		}
		return rep.append(">").toString();
	}
}
