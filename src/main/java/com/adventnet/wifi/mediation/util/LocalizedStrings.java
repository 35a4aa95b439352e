/*
 * Loads a translation properties file from the conf directory under the working directory, picked
 * by the default locale, and maps strings through it, returning the input whenever no translation
 * applies. initBundle has to run first; until a bundle is loaded, translate returns its argument
 * unchanged.
 */
package com.adventnet.wifi.mediation.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

public class LocalizedStrings
{

    /**
     * Shared by every caller; stays null when no file exists or loading fails, and once set a
     * later initBundle call never replaces it.
     */
    private static PropertyResourceBundle bundle = null;

    public static void initBundle()
    {
	Locale locale = Locale.getDefault();
	String country = locale.getCountry();
	String lang = locale.getLanguage();
	StringBuffer sb = new StringBuffer();
	sb.append("EnglishToNative");
	// Locale getters return empty strings rather than null; a locale without a country gives a
	// name like EnglishToNative_en.properties.
	if ((country != null) && (lang != null))
	{
	    // For language en and country US the name becomes EnglishToNative_en_US.properties.
	    sb.append("_").append(lang.trim()).append(country.trim().length() == 0 ? "" : "_" + country.trim());
	}
	sb.append(".properties");

	FileInputStream bundleFile = null;
	boolean fileFound = false;
	try
	{
	    String path = "." + File.separator + "conf";
	    File localeFile = new File(path, sb.toString());
	    if (localeFile.exists())
	    {
		bundleFile = new FileInputStream(localeFile);
		fileFound = true;
	    }
	    if (!fileFound)
	    {
		// Falls back to the file with no locale suffix.
		localeFile = new File(path, "EnglishToNative" + ".properties");
		if (localeFile.exists())
		{
		    bundleFile = new FileInputStream(localeFile);
		    fileFound = true;
		}
	    }
	    if ((bundleFile != null) && (bundle == null))
	    {
		bundle = new PropertyResourceBundle(bundleFile);
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	finally
	{
	    try
	    {
		// When neither file exists bundleFile is still null, and the NullPointerException thrown
		// here is swallowed.
		bundleFile.close();
	    }
	    catch (Exception e)
	    {
		//ignore
	    }
	}
    }

    public static String translate(String orig)
    {
	if (bundle == null)
	{
	    return orig;
	}
	try
	{
	    String trans = bundle.getString(orig);

	    // A key mapped to blank text counts as untranslated.
	    if (trans.trim().equals(""))
	    {
		return orig;
	    }
	    else
	    {
		return trans;
	    }
	}
	catch (MissingResourceException mre)
	{
	    return orig;
	}
	catch (NullPointerException nlptr)
	{
	    return orig;
	}
    }
}
