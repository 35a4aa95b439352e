/*
 * Converts radio settings between RadioBean values and rows of the RadioConfigurationTemplate. In
 * the write direction, buildRadioQuery copies a bean into a row, resolves its radio index, writes
 * the data rates into the columns that the device's vendor or model uses, and turns the transmit
 * power into a level index. In the read direction, getRadioBeans builds one row per radio,
 * replaces each stored power level index with the actual power read over SNMP, loads the remaining
 * columns from the template and maps every row back into a RadioBean. Power options -1 to -4 stand
 * for maximum, minimum, half and one fourth of the maximum power.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.DataRateSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.OidFilter;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper methods for radio configuration: data rates, transmit power
 * and radio beans.
 */
public class RadioConfigHelper
{			
	/**
	 * Writes the DataRateSettings held by the row into the vendor
	 * specific rate columns of the same row.
	 *@param device the device for which this applies
	 *@param row row with datarate as DataRateSettings
	 */
    public static void applyDataRate
    (
        Device device, Row row
    ) throws MediationException
  	{
    	DataRateSettings drs = 
    	(DataRateSettings) row.get("dataRateSettingsObj");
        // Rows without rate settings are left unchanged and need no vendor support.
        if(drs == null)
        {
            return;
        }
        
        int vendor = device.getVendor();
        int model = device.getModel();
        
		// Vendor is tested before model, so a vendor 3 or vendor 2 device takes its vendor's rate
		// form whatever its model. Models 601 and 901 of other vendors get one flag column per
		// rate, and anything else is rejected.
		if(device.getVendor() == 3)
		{
			applyOptimizedRate(device, row);
		}
		else if(device.getVendor() == 2)
		{
			applyCombinedRate(device, row);
		}
		else if(model == 601 ||
			model == 901)
		{
			applyBasicAndEnableRates(device, row);
		}
		else
		{
			throw new MediationException("DataRateSettings not handled for "
				+ TemplateParser.getInstance().getVendorName(vendor));
		}
    }    

    private static void applyBasicAndEnableRates
    (
        Device device, Row row
    ) throws MediationException
    {
        DataRateSettings drs = 
            (DataRateSettings) row.get("dataRateSettingsObj");
        
        float[] basic = drs.getBasicDataRate();
        float[] enable = drs.getEnableDataRate();
        
        // 3 marks a basic rate, 2 an enabled rate
        setRateFlags(basic, 3, row);
        // Enabled rates are written after basic ones, so a rate present in both arrays ends up
        // flagged 2.
        setRateFlags(enable, 2, row);
    }
    
    private static void setRateFlags
    (
        float[] rates, int flag, Row row
    )
    {
        if(rates == null)
        {
            return;
        }
        
        float[] baseRates = {1, 2, 5.5f, 11};
        String[] attrs = {"1MBRate", "2MBRate", "5.5MBRate", "11MBRate"};
        
        for(int j=0; j<rates.length; j++)
        {
            // binarySearch needs baseRates sorted ascending, which keeps each index aligned with
            // attrs; e.g. 5.5 finds index 2 and sets 5.5MBRate, while a rate such as 6 gives a
            // negative index and is ignored.
            int index = Arrays.binarySearch(baseRates, rates[j]);
            
            if(index < 0)
            {
                continue;
            }
            
            row.set(attrs[index], flag);
        }
    }

    private static void applyOptimizedRate
    (
        Device device, Row row
    ) throws MediationException
    {
        DataRateSettings drs = 
            (DataRateSettings) row.get("dataRateSettingsObj");
        
        float[] rates = drs.getBasicDataRate();
        
        // With optimization factor 1 the first basic rate is overwritten with 0, using a new
        // one-element array when there are no basic rates, so the device receives rate 0.
        if(drs.getDataRateOptimizationFactor() == 1)
        {
        	if(rates == null)
        	{
        		rates = new float[1];
        	}
            rates[0] = 0.0f;
        }
        
        // Only the first rate is sent; basic rates take precedence, and enabled rates are used
        // only when no basic rate exists.
        if(rates == null || rates.length == 0)
        {
            rates = drs.getEnableDataRate();
        }
        
        if(rates == null || rates.length == 0)
        {
            return;
        }
        
        // the device expects the rate in units of 500 kbit/s
        String rateStr = String.valueOf((int)(rates[0] * 2));
        row.set("rate", rateStr);
    }
    
    private static void applyCombinedRate
    (
        Device device, Row row
    ) throws MediationException
    {
        DataRateSettings drs = 
            (DataRateSettings) row.get("dataRateSettingsObj");
        
        float[] basic = drs.getBasicDataRate();
        float[] enable = drs.getEnableDataRate();
        
        String b = WifiStringUtil.floatArrayToString(basic);
        String e = WifiStringUtil.floatArrayToString(enable);
        
        // Both arrays go into one rate column; the read path in populateRateString splits that
        // column with parseRateSets.
        String rateStr = WifiStringUtil.buildRateString(b, e);
        
        row.set("rate", rateStr);
    }
	
    /**
     * Turns a power option into the divisor that pickPowerLevel applies to the maximum level: -4
     * gives 4 and -3 gives 2, while -1 and -2 map to 1 and 0 but are handled there before any
     * division. Any other value, including an actual power, gives -1, which callers read as not an
     * option.
     */
    public static int mapPowerOption(int given)
    {
    	switch(given)
    	{
    		case -1 : // maximum power
    			return 1;
    		
    		case -2 : // minimum power
    			return 0;
    		
    		case -4 : // one fourth of the maximum power
    			return 4;
    		
    		case -3 : // half of the maximum power
    			return 2;
    	}
    	return -1;
    }
    
	/**
	 * Replaces the transmitPower value of the row with the position of the
	 * matching supported power level.
	 *@param device the device for which this operation is being performed
	 *@param row the radio row whose transmitPower value is resolved. The
	 *value may be absent, a power option or an actual power value.
	 */
    public static void fetchTransmitPower
    (
        Device device, Row row
    ) throws MediationException
    {
        if(!row.isColumnPresent("transmitPower"))
        {
            return;
        }
        int given = row.getInt("transmitPower");
        int powerOption = mapPowerOption(given);
        
        // A value that is not a power option is treated as an actual power and converted by
        // resolveTransmitPower; if that fails, the error is printed and the row keeps its original
        // value.
        if(powerOption == -1)
        {
            try
            {
                resolveTransmitPower(device, row);
            }
            catch(Exception e)
            {
                System.err.println
                (
                    "Exception while fetching Transmit Power "+device
                );
                e.printStackTrace();
            }
            
            return;
        }
       
        // The levels come from the fetcher's related rows when it has any, otherwise straight from
        // the device; a failed device read leaves transmitPower unchanged.
        DataFetcher df = DataFetcher.getFetcher(device);
        List list = df.getRelatedRows(device, row);

        if(list == null || list.size() == 0)
        {
            try
            {
                list = fetchPowerLevels(device, row);
            }
            catch(Exception e)
            {
                System.err.println
                (
                    "Exception while fetching Transmit Power Levels "+device
                );
                e.printStackTrace();
                return;
            }
        }
        int index = df.findRowIndex(list, row);
        
        row.set("transmitPower", index);
    }
    
    /**
     * Returns the position, starting at 1, of the level in txPowerLevels
     * that is closest to the power option requested by the row.
     * @param txPowerLevels a List containing Integers representing the 
     * transmit power levels supported by the device.
     * <B> Note:</B> the returned position refers to the given ordering
     * of the txPowerLevels.
     * @param data the row holding the requested power option in its
     * transmitPower column
     * @return the position of the selected level, or 0 if it is not
     * in the list.
     */     
    public static int findPowerIndex
    (
        List txPowerLevels, Row data
    ) throws MediationException
    {
        // Expects transmitPower to hold one of the options -1 to -4. E.g. levels [5, 10, 20, 40]
        // with -3: the divisor 2 gives 20, which sits at list index 2, so 3 is returned; indexOf
        // yields -1 for an absent level, which makes the result 0.
        int given = data.getInt("transmitPower");
        int powerOption = mapPowerOption(given);
        
        Integer selectedLevel = 
        pickPowerLevel(txPowerLevels, given, powerOption);
        
        int index = txPowerLevels.indexOf(selectedLevel);
        
        return index + 1;
    }
    
    public static Integer pickPowerLevel
    (
        List txPowerLevels, int power, int powerOption
    ) throws MediationException
    {
        Boolean increment = null;
        
        // Only the first and last entries are compared, so the list must be ordered, either
        // ascending or descending; an empty list throws IndexOutOfBoundsException.
        Integer start = (Integer)txPowerLevels.get(0);
        Integer end = (Integer)txPowerLevels.get(txPowerLevels.size()-1);
        
        Integer min = null;
        Integer max = null;
        
        if(start.intValue() > end.intValue())
        {
            increment = Boolean.FALSE;
            min = end;
            max = start;
        }
        else
        {
            increment = Boolean.TRUE;
            min = start;
            max = end;
        }
        
        Integer selectedLevel = null;
        if(power == -1) // maximum power
		{
            selectedLevel = max;
        }
        else if(power == -2) // minimum power
        {
            selectedLevel = min;
        }
        else
        {
            // E.g. maximum 40 with option 4 asks for 10, and the nearest supported level is chosen
            // by walking the list in its own direction.
            int userPower = max.intValue()/powerOption;
            selectedLevel = findNearestPower
            (txPowerLevels, userPower, increment.booleanValue());
        }
        
        Util.printLog("TransmitPower is "+selectedLevel);
        return selectedLevel;
    }
    
    private static Integer findNearestPower(
        List levels, int given, boolean isIncrement)
    {
        // selectedLevel tracks the previous level visited. It starts at the list's first entry,
        // and an exact match on that entry or a one-element list returns at once.
        Integer selectedLevel = (Integer)levels.get(0);
        
        if(levels.size()==1 || selectedLevel.intValue() == given)
        {
            return selectedLevel;
        }
        
        int loopIndex = 0;
        int loopEnd = levels.size();
        int loopIncrement = 1;
        
        // A descending list is walked from its end, so an ordered list is always visited from
        // lowest to highest value.
        if(!isIncrement)
        {
            loopIndex = levels.size() - 1;
            loopEnd = -1;
            loopIncrement = -1;
        }
        
        for(int i=loopIndex; i!=loopEnd; i = i+loopIncrement)
        {
            Integer num = (Integer)levels.get(i);
            
            if(num.intValue() == given)
            {
                return num;
            }
            
            // When the target falls strictly between the previous and the current level, the
            // closer one wins and a tie goes to the higher level. E.g. with levels 5, 10, 20, 40
            // and target 13: at 20, 7 > 3, so 10 is returned; target 15 is 5 from both and returns
            // 20.
            if(given > selectedLevel.intValue() 
                && given < num.intValue())
            {
                if((num.intValue() - given) >
                    (given - selectedLevel.intValue()))
                {
                    return selectedLevel;
                }
                return num;
            }
            selectedLevel = num;
        }
        // A target outside the range yields the lowest level.
        if(isIncrement)
        {
            return (Integer) levels.get(0);
        }
        return (Integer)levels.get(levels.size() - 1);
    }

    /**
     * Replaces an actual transmit power value in the row with its
     * position, starting at 1, among the supported power levels.
     * @param device the device for which this operation is being performed
     * @param row the RadioRow that needs to be configured
     */
    public static void resolveTransmitPower
    (
        Device device, Row row
    ) throws MediationException
    {
        Integer txPower = (Integer) row.get("transmitPower");
        
        if(txPower == null)
        {
            return;
        }
        
        DataFetcher df = DataFetcher.getFetcher(device);
        List levels = null;
        levels = df.getRelatedRows(device, row);
            
        if(levels == null || levels.size() == 0)
        {
            levels = fetchPowerLevels(device, row);
        }
        
        // Stays -1 unless a match is found; -1 then raises an exception below.
        int index = -1;
        
        // For vendors other than 5, the row's value must equal a supported level and is replaced
        // by its position counted from 1, e.g. 20 in [5, 10, 20, 40] becomes 3.
        if(device.getVendor() != 5)
	{
	        for(int i=0; i<levels.size(); i++)
	        {	
	            Integer currentLevel = (Integer) levels.get(i);

	            if(txPower.equals(currentLevel))
	            {
	                index = i + 1;
	                break;
	            }
	        }
        }
        else
	    {
		// For vendor 5 the value is taken as the index itself and may not exceed the second entry
		// of the level list, so that list needs at least two entries.
		if(txPower.intValue() > (((Integer)levels.get(1)).intValue()))
                {
                    throw new MediationException("The given power : "+
                    txPower+" is not in the supported list ");
                }
		index = txPower.intValue();
    	    }
        
        if(index == -1)
        {
            throw new MediationException("The given power level : "+txPower+
            "  is not in the supported list : "+ levels);
        }
        
       
        row.set("transmitPower", index);
    }
    
    /**
     * Fetches the supported power levels of the row's radio from the device
     */
    public static List fetchPowerLevels
    (
        Device device, Row row
    ) throws MediationException
    {
        String radioIndex = row.getAsString("radioMode");
        
        final String POWER_OID = ".1.2.840.10036.4.3.1";
        final String LEVEL_COUNT_OID = POWER_OID + ".1";
        SnmpDeviceClient client = SessionManager.openSnmpSession(device);
        
        // radioMode holds the radio index here, as set by addRadioRows and buildRadioQuery, and
        // selects the table instance; the level count is read first because it fixes how many
        // level OIDs to request.
        String levelCountStr = client.getString(LEVEL_COUNT_OID +"." + radioIndex);
        client.throwIfError("Failed to get Maximum Power Level");
        // A non-numeric count throws NumberFormatException.
        int numLevels = Integer.parseInt(levelCountStr);
        
        String[] oids = new String[numLevels];
        for(int i=0; i<oids.length;i++)
        {
            // Levels sit at sub-identifiers 2 to count+1, e.g. count 3 on radio 1 gives
            // POWER_OID.2.1, .3.1 and .4.1.
            oids[i] = POWER_OID+"."+(i+2)+"."+radioIndex;
        }
        String[] levels = client.getList(oids);
        
        String errMsg = "Failed to get Supported Power Levels";
        client.throwIfError(errMsg);
        if(levels == null)
        {
            throw new MediationException(errMsg);
        }
        List allPowers = WifiStringUtil.toIntegerList(levels);
        return allPowers;
    }

	/**
	 * Utility that builds the RadioRows of a DataObject, using the
	 * information from the device
	 */
    public static void addRadioRows
    (
    	DataObject deviceData, Device device, String tableName
    ) throws MediationException
    {
    	List radioList = DataFetcher.fetchRadioList(device);
        int radioListCount = radioList.size(); 
        
        if(radioListCount == 0)
        {
            throw new MediationException("Failed to determine RadioInterface Index ");
        }
        
        // Each radio gives one row: its index goes into radioMode, its mode into radioType and its
        // channel into channel, the keys that populateRadioBean and fetchPowerLevels read later.
        for(int i=0; i<radioListCount; i++)
        {
            RadioInfo radioInfo = (RadioInfo) radioList.get(i);
            
            Row row = new Row(tableName);
            row.set("radioMode", new Integer(radioInfo.getIndex()));
            row.set("channel", new Integer(radioInfo.getChannel()));
            row.set("radioType", new Integer(radioInfo.getMode()));

            deviceData.addRow(row);
        }
    }
	
	/**
	 * Template and table shared by the read path, the write path and the transmit power lookups.
	 */
	private static final String templateName = "RadioConfigurationTemplate";
	private static final String tableName = "RadioConfigurationTable";

	/**
	 * The RadioConfigurationTemplate request for the bean: its row, indexed by the device radio
	 * (the bean's radio index, else the radio of its mode), with the vendor's rate columns and
	 * the transmit power as a level index.
	 */
	public static Template2 buildRadioQuery(Device device, RadioBean bean) throws MediationException
	{
		Row row = new Row(tableName);
		row.copyValues((Row) bean.getData());
		int radioIndex = bean.getRadioIndex();
		// -1 means the bean names no radio index, so the radio is looked up by the bean's radio
		// mode.
		if(radioIndex == -1)
		{
			radioIndex = DataFetcher.getRadioByMode(device, bean.getRadioMode()).getIndex();
		}
		// radioMode must be set before fetchTransmitPower, whose level lookups read the radio
		// index from this column.
		row.set("radioMode", radioIndex);
		applyDataRate(device, row);
		fetchTransmitPower(device, row);
		DataObject dataObject = new DataObject();
		dataObject.add(row);
		return new Template2(templateName, dataObject);
	}
	
	/* Loads the radio table of the device restricted to the transmitPower column */
	
	private static DataObject fetchTransmitPowerTable(Device device,DataObject firstPollDO)throws MediationException 
	{
		Util.printLog("Finding the Values for TransmitPower");
		// The include filter limits the load to the transmitPower column of each radio.
		OidFilter filter = new OidFilter();
		filter.addIncludedOid(tableName, "transmitPower");
		DataObject RadioTabledata = TemplateDataLoader.loadData(device, templateName, filter);
		Util.printLog("Transmit Power DO is "+ RadioTabledata);
		return RadioTabledata;
	}
	



	private static void fillTransmitPowerByRows(Device device,DataObject firstPollDO)throws MediationException
	{
		DataObject RadioTabledata = fetchTransmitPowerTable(device,firstPollDO);
		List rows = firstPollDO.getRows(tableName);
		Util.printLog("Rows ::: "+ rows);
		List txPowerRows = RadioTabledata.getRows(tableName);
		String[] radioIndices = new String[txPowerRows.size()];
		int[] txPowerIndices = new int[txPowerRows.size()];
		
		// Rows are paired by position: the i-th loaded power row is taken to belong to the radio
		// of the i-th row already in firstPollDO, whose radioMode is used.
		for(int i = 0; i < (txPowerRows.size()) ; i++)
		{
			Row r = (Row)txPowerRows.get(i);
			Row radioRow = (Row)rows.get(i);
			radioIndices[i] = radioRow.getAsString("radioMode");
			txPowerIndices[i] = r.getInt("transmitPower");
			
		}
		List transmitPowerList = fetchSupportedPowerLevels(device,radioIndices,txPowerIndices);
		// The fetched powers come back in radio order and overwrite the stored level index in each
		// row of firstPollDO.
		for( int iIndex = 0; iIndex < rows.size(); iIndex++)
		{
			Object txPowerValue = transmitPowerList.get(iIndex);
			Row desRow =(Row)rows.get(iIndex);
			desRow.set("transmitPower", txPowerValue);
		}
	}

	private static void fillTransmitPowerValues(Device device,DataObject firstPollDO)
	{
		try
		{
			// Vendors 6 and 9 match loaded power values to existing rows by position; other
			// vendors use the radio index carried in each loaded row and copy the results back
			// through getRow.
			if(device.getVendor() == 6 || device.getVendor() == 9)
			{
				fillTransmitPowerByRows(device,firstPollDO);
				return;
			}
			else 
			{
				DataObject RadioTabledata = fetchTransmitPowerTable(device,firstPollDO);
				List rows = RadioTabledata.getRows(tableName);
				// No radios loaded means nothing to convert, and firstPollDO is left as is.
				if(rows.isEmpty())
				{
					return;
				}
				String[] radioIndices = new String[rows.size()];
				int[] txPowerIndices = new int[rows.size()];
	
				for(int i = 0; i < (rows.size()) ; i++)
				{
					Row r = (Row)rows.get(i);
					radioIndices[i] = r.getAsString("radioMode");
					txPowerIndices[i] = r.getInt("transmitPower");

				}
				List transmitPowerList = fetchSupportedPowerLevels(device,radioIndices,txPowerIndices);
				for( int iIndex = 0; iIndex < transmitPowerList.size(); iIndex++)
				{
					Object txPowerValue = transmitPowerList.get(iIndex);
					Row desRow =(Row)rows.get(iIndex);
					desRow.set("transmitPower", txPowerValue);
				}
				// Loaded rows with no matching row in firstPollDO are dropped; matched rows take
				// the loaded row's values, including the converted power.
				for(int iIndex = 0; iIndex < rows.size(); iIndex++)
				{
					Row r = (Row)rows.get(iIndex);
					Row destRow = firstPollDO.getRow(tableName, r);
					if(destRow != null)
					{
						destRow.copyValues(r);
					}
				}
			}
		}
		catch(Exception e)
		{
			// A failure is only printed, which leaves transmitPower as previously loaded, so bean
			// building continues without it.
			System.err.println("Exception while fetching Transmit Power Values for "+device);
			e.printStackTrace();
		}
	}
    /**
     * Maps a transmit power value to the power option it is closest to:
     * -1 maximum, -2 minimum, -3 half, -4 one fourth, 0 none of these.
     */
    public static int powerLevelCode
    (
        List powerLevels, int currentPower
    )
    {		
        // Works on a sorted copy, so powerLevels keeps its own order.
        Integer[] sortedPowers = (Integer[]) powerLevels.toArray(
            new Integer[0]);
		Arrays.sort(sortedPowers);
        int search = Arrays.binarySearch(sortedPowers, 
            new Integer(currentPower));
		
		if(search < 0)
		{
			// A value not in the list has no position, so only the marks below place it.
			search = -1;
		}
        
		// The highest level is checked before the lowest, so a one-element list returns -1. E.g.
		// with levels [5, 10, 20, 40], 40 gives -1 and 5 gives -2.
		if(search == (sortedPowers.length-1))
        {
            return -1;
        }
        
        if(search == 0)
        {
            return -2;
        }
        
        int min = sortedPowers[0];
        int max = sortedPowers[sortedPowers.length - 1];
        
        // The quarter and half marks use integer division of the maximum: with maximum 40, 10
        // gives -4 and 20 gives -3.
        if(currentPower == (max/4))
        {
            return -4;
        }
        
        if(currentPower == (max/2))
        {
            return -3;
        }
        
        // Between two marks the nearer one is returned, and a tie goes to the higher mark; e.g. 13
        // lies 3 from 10 and 7 from 20, so it gives -4, while 30 is 10 from both 20 and 40, so it
        // gives -1. Values below the minimum or above the maximum fall through to 0.
        if(currentPower > min && currentPower < (max/4))
        {
            if((currentPower - min) < (max/4 - currentPower))
            {
                return -2;
            }
            return -4;
        }
        
        if(currentPower > (max/4) && currentPower < (max/2))
        {
            if((currentPower - max/4) < (max/2 - currentPower))
            {
                return -4;
            }
            return -3;
        }
        
        if(currentPower > (max/2) && currentPower < max)
        {
            if((currentPower - max/2) < (max - currentPower))
            {
                return -3;
            }
            return -1;
        }        
        return 0;
    }
    
    /**
     * Reads the actual power for each radio at the level its power index names and returns the
     * values in the order of radioIndices, e.g. index 2 on radio 1 reads POWER_OID.3.1.
     */
    private static List fetchSupportedPowerLevels(Device device,String[] radioIndices, int[] radioPowerIndices)throws MediationException {
        final String POWER_OID = ".1.2.840.10036.4.3.1";
	    SnmpDeviceClient client = SessionManager.openSnmpSession(device);
	    String[] oids = new String[radioIndices.length];
	    for(int i=0; i<oids.length;i++)
	    {
	        // The current level counts from 1, and level n sits at sub-identifier n+1 (sub-identifier
	        // 1 holds the number of levels).
	        oids[i] = POWER_OID+"."+(radioPowerIndices[i]+1)+"."+radioIndices[i];
	    }
	       
     	String[] levels = client.getList(oids);
    	String errMsg = "Failed to get supported Power Levels";
    	client.throwIfError(errMsg);
    	if (levels == null) 
    	{
        	throw new MediationException(errMsg);
    	}
    	List allPowers = WifiStringUtil.toIntegerList(levels);
		return allPowers;
	}
	
	public static List getRadioBeans(Device device, OidFilter oidsToSkip)
		throws MediationException
	{
		DataObject deviceData = new DataObject();
		addRadioRows(deviceData, device, tableName);
		return buildRadioBeans(device, oidsToSkip, deviceData);
	}
		
    public static List buildRadioBeans(Device device, OidFilter oidsToSkip, DataObject deviceData)
    throws MediationException
    {

				
		// Transmit power is converted first and then excluded from the template load, so the
		// loaded level index cannot overwrite the actual value; a filter passed in by the caller
		// is changed by this exclusion.
		fillTransmitPowerValues(device,deviceData);
        if(oidsToSkip == null)
        {
            oidsToSkip = new OidFilter();
        }
		oidsToSkip.addExcludedOid(tableName, "transmitPower");        
        TemplateDataLoader.loadData(device, templateName, deviceData, oidsToSkip);
        List radioRows = deviceData.getRows(tableName);
	    List radioBeans = new ArrayList(10);
        
        for(int i=0; i<radioRows.size(); i++)
        {
            Row row = (Row) radioRows.get(i);
            
            RadioBean bean = new RadioBean();
            populateRadioBean(device, bean, row);
            radioBeans.add(bean);
        }
        return radioBeans;
    }
    
    private static void populateRadioBean
    (
        Device device, RadioBean bean, Row row
    )throws MediationException
    {
        Object value = null;
		int dModel = device.getModel();
        
        // radioMode carries the radio index, which becomes the bean's radio index; a failed
        // conversion is ignored, and the bean's index is then not set.
        if(row.get("radioMode") != null)
        {   
            try
            {
                bean.setRadioIndex(row.getInt("radioMode"));
            }
            catch(Exception e)
            {
            }            
        }
        
        value = row.get("radioType");
        if(value != null)
        {
            bean.setRadioMode(((Integer) value).intValue());
        }
        
        value = row.get("shutdown");
        if(value != null)
        {
            int intVal = ((Integer) value).intValue();
            // Only shutdown value 2 disables the radio; every other value enables it.
            if(intVal == 2)
            {
                bean.setEnableRadio(false);
            }
            else
            {
                bean.setEnableRadio(true);
            }
        }
        
        int autoChannel = row.getInt("autoChannel");
        // Auto channel selection is on only for value 1.
        if(autoChannel == 1)
        {
            bean.setAutoChannelSelectionEnable(true);
        }
        else
        {
            bean.setAutoChannelSelectionEnable(false);
        }
        
        value = row.get("channel");
        if(value != null)
        {
            bean.setChannel(((Integer) value).intValue());
        }
        
        value = row.get("RTSThreshold");
        if(value != null)
        {
            bean.setRTSThreshold(((Integer) value).intValue());
        }
        
        value = row.get("fragmentThreshold");
        if(value != null)
        {
            bean.setFragmentationThreshold(((Integer) value).intValue());
        }
        
        value = row.get("beaconPeriod");
        if(value != null)
        {
            bean.setBeaconPeriod(((Integer) value).intValue());
        }
        
        value = row.get("DTIMPeriod");
        if(value != null)
        {
            bean.setDTIMPeriod(((Integer) value).intValue());
        }
        
        // Runs after setRadioMode because it checks the bean's radio mode.
        populatePreamble(bean, row, device);
        
        value = row.get("receiveAntenna");
        if(value != null)
        {
            bean.setReceiveAntenna
            (
                mapAntenna(((Integer) value).intValue())
            );
        }
        
        value = row.get("transmitAntenna");
        if(value != null)
        {
            bean.setTransmitAntenna
            (
                mapAntenna(((Integer) value).intValue())
            );
        }
        
        value = row.get("dataRetries");
        if(value != null)
        {
            bean.setDataRetries
            (
                ((Integer)value).intValue()
            );
        }
        
        value = row.get("RTSRetries");
        if(value != null)
        {
            bean.setRTSRetries
            (
                ((Integer)value).intValue()
            );
        }
		
        // The MAC address is copied only for models 601 and 901, and only when the column exists.
        if((dModel == 601 ||
			dModel == 901) && row.isColumnPresent("macAddress"))
        {
            bean.setRadioMac
            (
            row.getAsString("macAddress"));
        }
        
		// Data rate and transmit power come last; the power step reads the device and records the
		// power option code in the bean's data row.
		populateDataRate(device, bean, row);
		
		populateTransmitPower(device, bean, row);
    }
	
	private static void populateTransmitPower(Device device, RadioBean bean, Row row)
	{
        Object value = row.get("transmitPower");
        
        if(value == null)
        {
            return;
        }
        
		try
		{
			// The actual power is stored on the bean before the level read, so it survives a
			// failed SNMP request; the option code from powerLevelCode goes into the
			// transmitPowerLevel column of the bean's data row.
			bean.setTransmitPower 
				(((Integer) value).intValue());

        	List allLevels = fetchPowerLevels(device, row);
			
			int calculatedLevel = powerLevelCode
            	(allLevels, bean.getTransmitPower());
        
			Object actData = bean.getAllData();
			
			((Row) actData).set("transmitPowerLevel", calculatedLevel);
		}
		catch(Exception e)
		{
			System.err.println("Exception while fetching Transmit Power");
			e.printStackTrace();
		}
	}
    
    private static void populatePreamble(
        RadioBean bean, Row row, Device device)
    {
        // Radios of mode 1 keep the bean's preamble unchanged.
        if(bean.getRadioMode() == 1)
        {
            return;
        }
        
        Object value = row.get("preambleShort");
        if(value == null)
        {
            return;
        }
        
        // The device marks a short preamble with 1, or with 2 on models 601 and 901; the bean gets
        // 2 for short and 1 otherwise.
        int shortPreamble = 1;
        
        int model = device.getModel();
        
        if(model == 601 ||
			model == 901)
        {
            shortPreamble = 2;
        }
        
        if(((Integer) value).intValue() == shortPreamble)
        {
            bean.setPreamble(2);
        }
        else
        {
            bean.setPreamble(1);
        }
    }
    
    private static int mapAntenna(int given)
    {
        // Swaps the values 1 and 2 between the device and the bean, and keeps 3.
        if(given == 3)
        {
            return 3;
        }
        else if(given == 2)
        {
            return 1;
        }
        else if(given == 1)
        {
            return 2;
        }
        
        // Other antenna values are passed through unchanged
        return given;
    }
    
    private static void populateDataRate(
        Device device, RadioBean bean, Row row)
    {
        int vendor = device.getVendor();
        
        // Vendors 6 and 9 read the per-rate flag columns whatever the rate column holds; vendors 2
        // and 3 need a rate value and each parse it in their own form.
        if(vendor == 6 || vendor == 9)
        {
        	populateBasicRates(device, bean, row);
        }
        
        Object value = row.get("rate");
        if(value == null)
        {
            return;
        }
        
        if(vendor == 2)
        {
        	populateRateString(device, bean, row);
        }
        else if(vendor == 3)
		{
			populateLegacyRate(device, bean, row);
        }
    }
	
	private static void populateBasicRates(Device device, RadioBean bean, Row row)
	{
		DataRateSettings dataRateSettings = new DataRateSettings();
		
        bean.setDataRate(dataRateSettings);
		
		List basic = new ArrayList(5);
		List enable = new ArrayList(5);
		
		// Columns are visited from 11 down to 1, so the collected arrays are in descending order;
		// e.g. 11 flagged 3 with 2 and 1 flagged 2 gives basic [11] and enabled [2, 1]. Both stay
		// unset on the settings when empty.
		String[] rateColumns = {"11MBRate", "5.5MBRate", "2MBRate", "1MBRate"};
		float[] rates = {11, 5.5f, 2, 1};
		
		for(int i=0; i<rateColumns.length; i++)
		{
			int flag = row.getInt(rateColumns[i]);
			
			// 1 marks a disabled rate, 2 an enabled rate, 3 a basic rate
			if(flag == 1 || flag == -1)
			{
				continue;
			}
			else if(flag == 2)
			{
				enable.add(new Float(rates[i]));
			}
			else if(flag == 3)
			{
				basic.add(new Float(rates[i]));
			}
		}
		
		if(basic.size() != 0)
		{
			dataRateSettings.setBasicDataRate(WifiStringUtil.toFloatArray(basic));
		}
		
		if(enable.size() != 0)
		{
			dataRateSettings.setEnableDataRate(WifiStringUtil.toFloatArray(enable));
		}
	}
	
	private static void populateRateString(Device device, RadioBean bean, Row row)
	{
		String rate = row.getString("rate"); 
		
		Util.printLog("Data Rate is " + rate);
		
		List l = WifiStringUtil.parseRateSets(rate);
		DataRateSettings drs = new DataRateSettings();
		// parseRateSets returns the basic rates first and the enabled rates second.
		drs.setBasicDataRate((float[]) l.get(0));
		drs.setEnableDataRate((float[]) l.get(1));
		bean.setDataRate(drs);
	}
	
	private static void populateLegacyRate(Device device, RadioBean bean, Row row)
	{
		// Reverses the 500 kbit/s units written by applyOptimizedRate: 11 gives 5.5, and 0 calls
		// optimizeDataRate(1) with basic rate 0.
		float d = row.getInt("rate")/(float) 2;
		DataRateSettings drs = new DataRateSettings();
		if(d == 0)
		{
			drs.optimizeDataRate(1);
		}
		drs.setBasicDataRate(new float[] {d});
		bean.setDataRate(drs);
	}
}
