package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.FirmwareVersionResolver;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.validator.Validator;
import com.adventnet.wifi.mediation.xml.BaseElement;
import com.adventnet.wifi.mediation.xml.Template;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads com/adventnet/wifi/mediation/Templates.xml once from the class path. Its Vendor elements
 * (id, name) hold Model elements (id, name), which may hold Firmware elements (id); each of them
 * may hold Templates and carry the attributes doFetcher, outputParser, validator, fwType,
 * baseFWVersion and fwVersionPattern. A device's template or attribute is taken from the Firmware
 * of its compatible firmware version, else its Model, else its Vendor.
 */
public class TemplateParser
{
	private static final String TEMPLATES = "com/adventnet/wifi/mediation/Templates.xml";

	/**
	 * Built on first use under the class lock. A failed load leaves this null, so the next call
	 * reads the file again.
	 */
	private static TemplateParser instance;

	private BaseElement root;

	/**
	 * Maps a doFetcher class name to its single shared instance. Access is guarded because
	 * getDOFetcher is synchronized.
	 */
	private HashMap fetchers = new HashMap(10);

	private TemplateParser(BaseElement root)
	{
		this.root = root;
	}

	public static synchronized TemplateParser getInstance() throws MediationException
	{
		if (instance == null)
		{
			try
			{
				instance = new TemplateParser(getBaseElement(TEMPLATES));
			}
			catch (Exception e)
			{
				Util.throwSpecificException(e);
			}
		}
		return instance;
	}

	/**
	 * The root element of an XML document: src is the document's text when it starts with "<",
	 * else its class path resource.
	 */
	public static BaseElement getBaseElement(String src) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document;
		// The test ignores leading whitespace, but the parser is given src as it stands,
		// untrimmed.
		if (src.trim().startsWith("<"))
		{
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(src)));
		}
		else
		{
			// The path goes through a class loader, so it takes no leading slash and is relative
			// to the class path root.
			InputStream in = Util.class.getClassLoader().getResourceAsStream(src);
			if (in == null)
			{
				throw new MediationException("Resource " + src + " not found");
			}
			try
			{
				document = factory.newDocumentBuilder().parse(in);
			}
			finally
			{
				// The stream is closed even when parsing throws.
				in.close();
			}
		}
		return BaseElement.wrap(document.getDocumentElement());
	}

	public BaseElement getVendor(int vendorId) throws MediationException
	{
		// Ids compare as text: id "7" matches vendorId 7, but "07" does not.
		return findById(root.getChildSubTagsByName("Vendor"), String.valueOf(vendorId));
	}

	public String getVendorName(int vendorId) throws MediationException
	{
		BaseElement vendor = getVendor(vendorId);
		// Falls back to the number itself, so messages can still name a vendor that is not
		// defined.
		return vendor == null ? String.valueOf(vendorId) : vendor.getAttribute("name");
	}

	/**
	 * The device's Model element, or null when its vendor or model is not defined.
	 */
	public BaseElement getModel(Device device) throws MediationException
	{
		BaseElement vendor = getVendor(device.getVendor());
		if (vendor == null)
		{
			return null;
		}
		return findById(vendor.getChildSubTagsByName("Model"), String.valueOf(device.getModel()));
	}

	public String getModelAsString(Device device) throws MediationException
	{
		BaseElement model = getModel(device);
		return model == null ? String.valueOf(device.getModel()) : model.getAttribute("name");
	}

	/**
	 * The named Template for the device; MediationException when it has none.
	 */
	public Template getTemplate(Device device, String name) throws MediationException
	{
		if (device.getCompatibleFirmwareVersion() == null)
		{
			// The Firmware scope depends on the compatible version, so it is resolved before the
			// lookup. While it stays null, only Model, Vendor and root are searched.
			FirmwareVersionResolver.determineFirmwareVersion(device);
		}
		BaseElement[] scopes = getScopes(device);
		for (int i = 0; i < scopes.length; i++)
		{
			// Absent scopes are skipped. The first Template with the name wins, taking the most
			// specific scope first.
			if (scopes[i] == null)
			{
				continue;
			}
			List templates = scopes[i].getChildSubTagsByName("Template");
			for (int t = 0; t < templates.size(); t++)
			{
				Template template = (Template) templates.get(t);
				if (name.equals(template.getTemplateName()))
				{
					return template;
				}
			}
		}
		throw new MediationException("Vendor " + getVendorName(device.getVendor()) + " Template " + name + " not defined ");
	}

	/**
	 * The most specific of the device's Firmware, Model and Vendor elements that has the
	 * attribute, or dflt.
	 */
	public Object getObject(Device device, String attrName, Object dflt) throws MediationException
	{
		// This does not resolve the firmware version. While none is known, the Firmware scope is
		// skipped.
		BaseElement[] scopes = getScopes(device);
		for (int i = 0; i < scopes.length; i++)
		{
			if (scopes[i] != null && scopes[i].hasAttribute(attrName))
			{
				// Returns the element, not the attribute's value; getDeviceAttr reads the value
				// from it.
				return scopes[i];
			}
		}
		return dflt;
	}

	public String getDeviceAttr(Device device, String attrName) throws MediationException
	{
		BaseElement element = (BaseElement) getObject(device, attrName, null);
		return element == null ? null : element.getAttribute(attrName);
	}

	/**
	 * The fetcher the device's doFetcher attribute names; one instance per class.
	 */
	public synchronized DataFetcher getDOFetcher(Device device) throws MediationException
	{
		if (device.getCompatibleFirmwareVersion() == null)
		{
			FirmwareVersionResolver.determineFirmwareVersion(device);
		}
		String className = getDeviceAttr(device, "doFetcher");
		if (className == null)
		{
			throw new MediationException("No DOFetcher defined for " + device);
		}
		// Instances are cached by class name, so every device naming the same class shares one
		// fetcher and its state.
		DataFetcher fetcher = (DataFetcher) fetchers.get(className);
		if (fetcher == null)
		{
			fetcher = (DataFetcher) newInstance(className);
			fetchers.put(className, fetcher);
		}
		return fetcher;
	}

	/**
	 * The validator the device's validator attribute names, or null when it names none.
	 */
	public Validator getBaseValidator(Device device) throws MediationException
	{
		String className = getDeviceAttr(device, "validator");
		// Unlike fetchers, a new validator is created on every call.
		return className == null ? null : (Validator) newInstance(className);
	}

	private static Object newInstance(String className) throws MediationException
	{
		try
		{
			// Needs an accessible no-argument constructor. A missing class, a missing constructor
			// or a constructor that throws becomes a MediationException naming the class.
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new MediationException("Failed to create " + className, e);
		}
	}

	/**
	 * Firmware, Model, Vendor and root elements of the device, most specific first; absent ones
	 * are null.
	 */
	private BaseElement[] getScopes(Device device) throws MediationException
	{
		BaseElement model = getModel(device);
		BaseElement firmware = null;
		String cfv = device.getCompatibleFirmwareVersion();
		// When the version is "BASE" or there is no Model, no Firmware element is looked up.
		if (model != null && cfv != null && !"BASE".equals(cfv))
		{
			firmware = findById(model.getChildSubTagsByName("Firmware"), cfv);
		}
		// root comes last, so a Template or attribute placed at the document root applies to every
		// device.
		return new BaseElement[] {firmware, model, getVendor(device.getVendor()), root};
	}

	private static BaseElement findById(List elements, String id)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			BaseElement element = (BaseElement) elements.get(i);
			// id is never null here, so elements without an id attribute never match.
			if (id.equals(element.getAttribute("id")))
			{
				return element;
			}
		}
		return null;
	}
}
