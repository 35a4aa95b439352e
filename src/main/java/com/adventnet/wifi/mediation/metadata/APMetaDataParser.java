package com.adventnet.wifi.mediation.metadata;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the access point metadata, com/adventnet/wifi/mediation/APMetaData.xml on the class
 * path: the root's Definition and Table elements hold for every device; Vendor elements (id) and
 * their Model elements (id) hold their own, which replace those of the same name. Without the
 * file the metadata is empty.
 */
public class APMetaDataParser
{
	private static final String METADATA = "com/adventnet/wifi/mediation/APMetaData.xml";

	private static BaseElement root;

	private static HashMap cache = new HashMap(10);

	/**
	 * Synchronized so the cache and the lazy root are filled by one thread at a time.
	 */
	public static synchronized APMetaData getAPMetaData(Device device) throws MediationException
	{
		// Vendor 7, model 701 give the key "7/701". An entry is cached for good, even when it is
		// empty because the file is missing.
		String key = device.getVendor() + "/" + device.getModel();
		APMetaData metaData = (APMetaData) cache.get(key);
		if (metaData != null)
		{
			return metaData;
		}
		metaData = new APMetaData();
		// Root, then vendor, then model: each load replaces same-named entries, so the model's
		// entries win.
		if (getRoot() != null)
		{
			metaData.load(getRoot());
		}
		// findById returns null for a null root, so no file means no vendor either.
		BaseElement vendor = findById(getRoot(), "Vendor", device.getVendor());
		if (vendor != null)
		{
			metaData.load(vendor);
			BaseElement model = findById(vendor, "Model", device.getModel());
			if (model != null)
			{
				metaData.load(model);
			}
		}
		cache.put(key, metaData);
		return metaData;
	}

	private static BaseElement getRoot() throws MediationException
	{
		// While the file is missing, the resource is looked up again on every uncached call.
		if (root == null && Util.class.getClassLoader().getResource(METADATA) != null)
		{
			try
			{
				root = TemplateParser.getBaseElement(METADATA);
			}
			catch (Exception e)
			{
				Util.throwSpecificException(e);
			}
		}
		return root;
	}

	private static BaseElement findById(BaseElement parent, String tag, int id)
	{
		if (parent == null)
		{
			return null;
		}
		List elements = parent.getChildSubTagsByName(tag);
		for (int i = 0; i < elements.size(); i++)
		{
			BaseElement element = (BaseElement) elements.get(i);
			// Ids are compared as decimal text, so "07" does not match 7; the first matching
			// element wins.
			if (String.valueOf(id).equals(element.getAttribute("id")))
			{
				return element;
			}
		}
		return null;
	}
}
