package com.adventnet.wifi.mediation.aironet;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.config.WifiStringUtil;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.OidFilter;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AironetSSIDDataBuilder{

    /**
     * Device that the instance methods read from while preparing rows; buildRequest's own device
     * argument is used only for the immediate delete in deleteSSID.
     */
    private Device device; 
    private SSIDBean ssidBean ; 
    /**
     * Collects the rows of the request being built; buildRequest wraps it in the returned
     * Template2, and deleteSSID swaps in a fresh one after sending its own delete so those rows
     * are not carried into the add or modify.
     */
    private DataObject dataObject; 
    /**
     * The bean's data cast to a Row; the columns present in it decide which optional fields (vlan,
     * TKIP, WEP, guestMode, associationLimit) a request writes.
     */
    private Row templateRow = null;
    private int radioIndex = 0; 
    /**
     * Auxiliary slot of the SSID, -1 until prepareDelete, prepareModify or addSSIDRow on an add
     * resolves it; every auxiliary row written afterwards is keyed by it.
     */
    private int ssidIndex = -1; 
    /**
     * True when the request targets the radio's main SSID; it routes rows to SSIDTable and
     * AuthenticationTable instead of the auxiliary tables, and it makes add and delete throw.
     */
    private boolean mainSSID=false;
    private int operationType = -1;
    /**
     * Needed only to build RADIUS server rows; setFetcher must be called before building a request
     * whose authentication lists RADIUS servers.
     */
    private AironetDOFetcher fetcher;

    /**
     * The bean's data must be a Row or the cast fails here; the operation type is copied once, so
     * a later change on the bean is not seen by this builder.
     */
    public AironetSSIDDataBuilder(Device device,SSIDBean bean,int radioIndex)
    {
        this.ssidBean = bean ; 
        this.templateRow = (Row)ssidBean.getData() ; 
        this.operationType = ssidBean.getOperationType();
        this.device = device ; 
        this.radioIndex = radioIndex;
  	    this.dataObject = new DataObject();
    }
	
    void setFetcher(AironetDOFetcher fetcher)
    {
        this.fetcher = fetcher;
    }
	
    /**
     * An operation type other than 1, 2 or 3 gets no preparation and returns the configuration
     * template over an empty data object.
     */
    public Template2 buildRequest(Device device) throws MediationException
    {
        String templateName = "SSIDConfigurationTemplate";
        // operation types: 1 = add, 2 = modify, 3 = delete
        if( operationType == 3)
        {                
            templateName = "SSIDDeleteTemplate";
            // Deleting the SSID that matches the radio's main SSID sets the flag that makes
            // prepareDelete throw.
            mainSSID = isExistingSSID(ssidBean.getSSID()); 
            prepareDelete();
        }  
        else if( operationType == 1)
        {
            // On an add, a same-named auxiliary SSID already on the radio is removed first so the
            // add takes a free slot; when none exists the lookup fails inside deleteSSID and is
            // only printed, and a name matching the main SSID skips this and is rejected by
            // prepareAdd.
            mainSSID = isExistingSSID(ssidBean.getSSID()); 
            if(!mainSSID)
                deleteSSID(device); 

            templateName = "SSIDConfigurationTemplate";
            prepareAdd() ; 
        }
        else if(operationType  == 2)
        {
            // When the bean is flagged main but its name differs from the radio's main SSID, an
            // auxiliary SSID of that name is deleted before the main SSID is rewritten with it.
            boolean isexist = isExistingSSID(ssidBean.getSSID()); 
            boolean ismain = false;
            if(ssidBean.isMainSSID())
	        ismain = true;
            if(!isexist && ismain)
                deleteSSID(device); 

            templateName = "SSIDConfigurationTemplate";
            prepareModify();
        }

        // Rows are only collected here; sending the returned template is left to the caller,
        // unlike deleteSSID, which configures at once.
        return new Template2(templateName,dataObject);
    }
    
    /**
     * Sends an immediate delete for the bean's auxiliary SSID through ConfigProcessor, ahead of
     * the request buildRequest returns. Failures, including an SSID that is not on the radio, are
     * printed and not rethrown, so buildRequest goes on with the add or modify.
     */
    private void deleteSSID(Device device)
    {
		String templateName = "SSIDDeleteTemplate"; 
		try
		{
			prepareDelete (); 
			ConfigProcessor.configure(new Template2(templateName,dataObject),device); 
			dataObject = new DataObject(); 
		}
		catch(Exception exp )
		{
			exp.printStackTrace(); 
		}
    }
    	
    private boolean isMainSSID()
    {
        return mainSSID;
    }
	
    /**
     * Builds the delete of an auxiliary SSID: it locates the slot by name among the radio's 24
     * auxiliary slots, queues removal of its VLAN, blanks the slot and resets its authentication.
     * A name not found on the radio throws from findSSIDRow.
     */
    private void prepareDelete() throws MediationException
    {
        String ssid = ssidBean.getSSID();

        if(isMainSSID())
            throw new MediationException("MainSSID "+ssid+"can not be deleted"); 
        Row row=findSSIDRow(device,ssid,radioIndex); 	
        Util.printLog(" SSID to delete is "+row);
        ssidIndex = row.getInt("auxSSIDIndex");	

        // Delete VLAN Row
        int vlanID = row.getInt("vlanID");
        // A VLAN id of 0 means no VLAN is bound. addVlanRow ignores 0 and -1 as well and, on a
        // delete request, skips the row when the VLAN is not found on the device.
        if( vlanID != 0 )
            addVlanRow(new VLANBean(vlanID), true); 

        // Delete SSID Row 
        row.set("ssid","");
        row.set("associationLimit",0);		
        // The fetched row already carries radioMode and auxSSIDIndex, so only the cleared fields
        // are set; an empty ssid is what matchSSIDRow treats as a free slot.
        dataObject.add(row);
        // Must run after ssidIndex is set above, since the reset authentication rows are keyed by
        // it.
        addAuxAuthDisable();
    }
        
    /**
     * Resets the slot's authentication to plain open: through addAuthTypeRows, open gets
     * enableAuth 1, enableEAP 2 and the ff-filled macAuth string, while shared and Network EAP are
     * turned off, all in AuxAuthenticationTable keyed by ssidIndex.
     */
    private void addAuxAuthDisable()
    {
        String tableName = "AuxAuthenticationTable";
        int[][] types = new int[3][];
        int[] open = new int[]{1,2,2};
        int[] shared = new int[]{2,2,2};
        int[] eap = new int[]{2,2,2};
        types[0] = open;
        types[1] = shared;
        types[2] = eap;
        addAuthTypeRows(tableName, types, false);
    }

    /**
     * Decides whether the modify targets the main SSID, either by the bean's flag or by its name
     * matching the radio's current main SSID, and otherwise resolves the auxiliary slot by name.
     * It then settles the VLAN id and checks TKIP before building rows.
     */
    private void prepareModify() throws MediationException
    {
        Row row = fetchMainSSID();

        if(ssidBean.isMainSSID()) {
            mainSSID=true;
        } 
        else
        {
            // A name differing from the main SSID discards the main row, so the auxiliary lookup
            // below runs.
            if(!isSameSSID(ssidBean.getSSID(),row)){
                row=null; 
            }
            if(row !=null){
                mainSSID=true;
            }
            else{
                Util.printLog("Fetching the SSID Index "); 
                // Throws when no auxiliary SSID of that name exists on the radio.
                row=findSSIDRow(device,ssidBean.getSSID(),radioIndex);
                ssidIndex = row.getInt("auxSSIDIndex");	
            }
        }
        boolean vlanFlag = templateRow.isColumnPresent("vlan");
        // For a main SSID this is the main row's vlanID, for an auxiliary one the slot's.
        int vlan_id = row.getInt("vlanID");
        if( !vlanFlag ) {
            // Without a vlan column the device's current VLAN is copied into the bean, because
            // addWepRows picks its tables and keys from the bean's VLAN id.
            ssidBean.setVLANID( vlan_id ); 
        }
        else 
        {
            vlan_id = ssidBean.getVLANID();
        }
        EncryptionSettings  bean = ssidBean.getEncryptionDetails();
        // Example: a request enabling TKIP with VLAN -1 or 0 is rejected before any rows are
        // built, since TKIP is set on the VLAN row.
        if(templateRow.isColumnPresent("TKIP") && bean.isTKIPEnabled())
        {
            if( vlan_id == -1 || vlan_id == 0 ) 
                throw new MediationException("VLAN needs to be associated for enabling TKIP");
        }

        buildRows(); 
    }
	
    /**
     * Rejects an add whose name matches the radio's main SSID, then builds the rows for a new
     * auxiliary SSID.
     */
    private void prepareAdd() throws MediationException
    {
        String ssid = ssidBean.getSSID();
        if(isMainSSID())
            throw new MediationException("MainSSID "+ssid+"can not be added"); 
        buildRows(); 
    }
	
    /**
     * The SSID row must come first, because on an add addSSIDRow picks the free slot that the
     * authentication rows are keyed by.
     */
    private void buildRows() throws MediationException
    {
        addSSIDRow(); 
        addVlanRows(); 
        addAuthRows(); 
    }
        
    /**
     * Builds one row for SSIDTable or AuxSSIDTable. Optional fields are written only when the
     * request's data row has the matching column, except ssid, which is written whenever non-null,
     * and radioMode, which is always written.
     */
    private void addSSIDRow() throws MediationException
    {
        String tableName = "SSIDTable";
        if(!isMainSSID())
            tableName = "AuxSSIDTable"; 

        Row row = new Row(tableName); 
        String ssid = ssidBean.getSSID(); 

        if(ssid != null)
            row.set("ssid",ssid);

        // guest mode: 1 = broadcast enabled, 2 = disabled
        int guestMode = 2; 
        if(ssidBean.isBroadcastEnabled())
            guestMode = 1; 

        if(templateRow.isColumnPresent("guestMode"))
            row.set("guestMode",guestMode); 

        int limit = ssidBean.getAssociationLimit(); 
        if(templateRow.isColumnPresent("associationLimit"))
            row.set("associationLimit",limit); 

        int vlanID = ssidBean.getVLANID(); 
        // -1 means no VLAN given and leaves the field out; 0 is still written, setting the SSID to
        // no VLAN.
        if( vlanID != -1 && templateRow.isColumnPresent("vlan") )
            row.set("vlanID",vlanID); 	

        row.set("radioMode",radioIndex);

        if(!isMainSSID())
        {
            // Only an add needs a new slot: the first auxiliary index with a blank ssid is taken,
            // or MediationException is thrown when all 24 are in use. A modify keeps the slot
            // found in prepareModify.
            if( operationType == 1 ) {
                ssidIndex=findFreeSSIDIndex(device,radioIndex);
            }
            row.set("auxSSIDIndex",ssidIndex);

        }

        dataObject.addRow(row);
    }
 
    /**
     * Writes one authentication row per configured type (1 open, 2 shared, 3 Network EAP) and then
     * the RADIUS rows; nothing is written when the bean has no authentication settings.
     */
    private void addAuthRows()
    {
        AuthenticationSettings authBean = ssidBean.getAuthenticationDetails(); 

        if(authBean == null)
            return ; 

        String tableName = "AuthenticationTable";
        if(!isMainSSID())
            tableName = "AuxAuthenticationTable"; 
		
        int[][] types = new int[3][];
        int[] open = getOpenAuthCodes();
        int[] shared = getSharedAuthCodes();
        int[] eap = getNetworkEAPAuthCodes();
        types[0] = open;
        types[1] = shared;
        types[2] = eap;

        addAuthTypeRows(tableName, types, isMainSSID());
        addRadiusRows();
    }
	
    /**
     * Each codes array holds enableAuth, enableEAP and a MAC flag, where -1 leaves a field out,
     * and the array's position plus 1 becomes authType. A type whose first two codes are both -1
     * produces no row; the MAC flag 1 writes the zero-filled macAuth string, 2 the ff-filled one,
     * and anything else leaves macAuth unset. Auxiliary rows also carry ssidIndex.
     */
    private void addAuthTypeRows(String tableName, int[][] types, boolean main)
    {
        for(int i=1,j=0;i<=3;i++,j++) 
        {
            int[] codes=types[j]; 
            if(codes[0]==-1 && codes[1]==-1)
                continue; 

            Row row = new Row(tableName); 
            row.set("radioMode",radioIndex); 
            row.set("authType",i); 

            if(codes[0] != -1)	
                row.set("enableAuth",codes[0]);

            if( codes[1] != -1)
                row.set("enableEAP",codes[1]);

            if(codes[2] == 1)
                row.set("macAuth","'00:00:00:00'");
            else if(codes[2] == 2)
                row.set("macAuth","'ff:ff:ff:ff'");

            if(!main)
                row.set("auxSSIDIndex",ssidIndex);	

            dataObject.addRow(row);
        }
    }

    /**
    *
    * <p> Returns the Aironet Authentication Codes of Network EAP <p>
    */
    private int[] getNetworkEAPAuthCodes()
    {
        int type = ssidBean.getAuthenticationDetails().getNetworkEAPAuthType();
        // -1 means the type was not given; all three codes at -1 make addAuthTypeRows write no row
        // for it.
        if(type==-1)
            return new int[]{-1,-1,-1};
        // Worked through: type 12 gives {2,2,2}, all off; 14 gives {1,1,1}; any other, such as 13,
        // gives {1,1,2}, EAP on with the MAC flag at 2.
        int result[] = new int[]{2,2,2};
        if(type==12)
            return result; 
        result[0]=1;
        result[1]=1;
        if(type == 14)
            result[2]=1;
        return result;
    }

    /**
    *
    * <p> Returns the Aironet Authentication Codes of Shared Authentication Type <p>
    */
    private int[] getSharedAuthCodes()
    {
        int type = ssidBean.getAuthenticationDetails().getSharedAuthenticationType();
        if(type==-1)
            return new int[]{-1,-1,-1};
        // Type 7 turns shared authentication off; otherwise enableAuth is 1 and the type picks the
        // rest: 9 gives {1,2,1}, 10 gives {1,1,2}, 11 gives {1,1,1}, and anything else, such as 8,
        // gives {1,2,2}.
        int result[] = new int[]{2,2,2};
        if(type == 7)
            return result; 	

        result[0]=1;
        if(type==9)
            result[2]=1;
        else if( type == 11)
        {
            result[1]=1; 
            result[2] = 1;
        }
        else if( type == 10)
            result[1] = 1;

        return result;
    }

    /**
    *
    * <p> Returns the Aironet Authentication Codes of Open Authentication Type <p>
    */
    private int[] getOpenAuthCodes()
    {
        int type = ssidBean.getAuthenticationDetails().getOpenAuthenticationType();
        if(type==-1)
            return new int[]{-1,-1,-1};
        // Type 1 turns open authentication off; otherwise 2 gives {1,2,2}, 3 gives {1,2,1}, 4
        // gives {1,1,2}, and 5 and 6 both give {1,1,1}, so parseAuthentication reads either back
        // as 5.
        int result[] = new int[]{2,2,2};
        if(type == 1)
            return result; 	

        result[0]=1;
        if(type==3)
            result[2]=1;
        else if( type == 5 || type == 6)
        {
            result[1]=1; 
            result[2] = 1;
        }
        else if( type == 4)
            result[1] = 1;

        return result;
    }

    /**
     * RADIUS rows are written only when at least one of the two server lists has entries; a null
     * list is replaced with an empty one so the merge can iterate both.
     */
    private void addRadiusRows()
    {	
        AuthenticationSettings authBean = ssidBean.getAuthenticationDetails(); 

        List macRadius = authBean.getMACRadiusServers(); 	
        List eapRadius = authBean.getEAPRadiusServers(); 

        if( (macRadius == null || macRadius.size()==0) && (eapRadius == null || eapRadius.size()== 0))
            return ; 

        addRadiusServerRows(nonNullList(macRadius), nonNullList(eapRadius)); 

    }
	
    private List nonNullList(List l )
    {
        if(l != null)
            return l ;
        return new ArrayList(1); 
    }
	
    /**
     * Merges the two lists into one numbered run of server rows: each EAP server first, flagged
     * for MAC too when the MAC list holds an equal bean, then each MAC-only server. Example: EAP
     * [A, B] and MAC [B, C] give A at index 1 (mac 2, eap 1), B at 2 (mac 1, eap 1) and C at 3
     * (mac 1, eap 2). The index is shared by both loops so numbers stay consecutive from 1.
     */
    private void addRadiusServerRows(List macRadius, List eapRadius)
    {
        // 1 = enabled, 2 = disabled
        int index = 0; 
        for(int i=0;i < eapRadius.size();i++)
        {
            RadiusBean radius = (RadiusBean) eapRadius.get(i);
            int macAuth = 2; 
            int eapAuth = 1; 
            if(macRadius.contains(radius))
                macAuth = 1; 

            Row row = fetcher.createRadiusServerRow(radius,++index);
            row.set("macAuth",macAuth); 
            row.set("eapAuth",eapAuth); 
            dataObject.addRow(row);
        }
        for(int i=0;i < macRadius.size();i++)
        {
            RadiusBean radius = (RadiusBean) macRadius.get(i);
            int macAuth = 1; 
            int eapAuth = 2; 
            if(eapRadius.contains(radius))
                continue ; 
            Row row = fetcher.createRadiusServerRow(radius,++index);
            row.set("macAuth",macAuth); 
            row.set("eapAuth",eapAuth); 
            dataObject.addRow(row);
        }
    }

    /**
     * Writes the bean's VLAN row before the WEP rows; both use the same VLAN id from the bean.
     */
    private void addVlanRows()
    {
        addVlanRow(ssidBean.getVLANBean(),false); 
        addWepRows();
    }
	
    /**
     * Writes the four WEP key slots and then the transmit-key row. A modify touches WEP only when
     * the request has a WEP column, and an add only when WEP is enabled.
     */
    private void addWepRows()
    {
        EncryptionSettings encBean = ssidBean.getEncryptionDetails(); 

        if(encBean == null)
            return ; 

        if(operationType == 2 && !templateRow.isColumnPresent("WEP"))
            return; 

        if(operationType == 1 && !encBean.isWEPEnabled())
            return;

        String tableName="EncryptionTable"; 
        String transTable = "WEPTransmitTable"; 
        int vlanID = ssidBean.getVLANID(); 

        // With a real VLAN bound (not 0 or -1), the keys belong to the VLAN, so the VLAN tables
        // keyed by vlanID are used instead of radioIndex.
        if( vlanID != -1 && vlanID != 0)
        {
            tableName="VLANEncryptionTable"; 
            transTable = "VLANWEPTransmitTable"; 
        }

        for(int i=0;i<4;i++)
        {
            int len = 0;
            String value = null;	

            Row row = new Row(tableName); 
            int wepLength = encBean.getWEPKeyLength(i); 	
            value = encBean.getWEPKeyValue(i);	

            // A length of -2, or WEP turned off, writes length 0 with no value, clearing the slot;
            // with no length or no value, a modify skips the slot while an add still writes it
            // with length 0.
            if(wepLength == -2 || !encBean.isWEPEnabled())
            {
                value = null; 
                len = 0;
            }
            else if( wepLength != -1  && value != null )
            {
                // Example: a length code of 0 or 3 writes a 5-byte key, any other code a 13-byte
                // key; parseWepKeys maps 5 back to code 0.
                if(wepLength == 0 || wepLength == 3 )
                    len = 5;
                else 
                    len = 13; 
            }
            else if(operationType == 2)
                continue ; 
			
            row.set("keyLength",len); 
            if(value != null)
                row.set("keyValue",WifiStringUtil.hexMacToBytes(value));
            // keyIndex is 1-based on the device while the bean's slots run from 0 to 3.
            row.set("keyIndex",i+1);

            // Each key row is keyed by vlanID on a VLAN, else by radioMode.
            if( vlanID != -1 && vlanID != 0)
            {
                row.set("vlanID",vlanID); 
            }
            else 
            {
                row.set("radioMode",radioIndex); 
            }

            dataObject.addRow(row); 
        }

        int transmitKey = encBean.getTransmitWEPKey(); 
        Row row = new Row(transTable); 

        row.set("radioMode",radioIndex); 
        // The bean's transmit key is a 0-based slot. On a VLAN, keyIndex names the slot plus 1 and
        // transmitWebKey becomes the flag 1; example: VLAN 10 with transmit key 2 gives keyIndex 3
        // and transmitWebKey 1. Without a VLAN, the slot number itself goes into transmitWebKey.
        if( vlanID != -1 && vlanID != 0 && transmitKey != -1)
        {
            row.set("vlanID",vlanID); 
            row.set("keyIndex",transmitKey+1); 
            transmitKey = 1 ; 
        }

        if( transmitKey != -1 ) {
            row.set("transmitWebKey",transmitKey); 
        }

        // The row is added even when no transmit key is set, then carrying only radioMode.
        dataObject.addRow(row);

    }

    /**
     * Queues a VLAN row built by AironetDOFetcher, with operation 3 for a delete and the request's
     * own operation otherwise; ids -1 and 0 are ignored. Each call past that check queries the
     * device, and the row is dropped only when the request is a delete and the query reports no
     * VLAN.
     */
    private void addVlanRow(VLANBean bean, boolean delete)
    {
        if(bean == null)
            return ;

        int vlanID = bean.getVLANID();
        if(vlanID == -1 || vlanID == 0 )
            return ; 

        Row row = null;

        if(delete)
            row = AironetDOFetcher.createVlanRow(bean,3);
        else 
            row = AironetDOFetcher.createVlanRow(bean,operationType);

        // vlanExists is false only when the VLAN fetch throws.
        boolean prevExist = vlanExists(device, bean);
        if(!prevExist && operationType == 3)
            return;
			
        // TKIP is set only on an add or modify that carries a TKIP column and is not a delete; the
        // addRow below runs regardless of this condition.
        if( (operationType != 3) && templateRow.isColumnPresent("TKIP") && !delete)
            setTkipFlag(row);
            dataObject.addRow(row);
    }

    /**
     * On the VLAN row 2 means TKIP on and 1 off, the opposite of the enable codes on
     * authentication rows; applyTkipFromVlan reads it the same way. Missing encryption settings
     * leave TKIP off.
     */
    private void setTkipFlag(Row row)
    {
        int tkip = 1;
        EncryptionSettings es = ssidBean.getEncryptionDetails();
        if( es != null && es.isTKIPEnabled())
            tkip = 2; 

        row.set("enableTKIP", tkip);
    }
	
    /**
    * Builds the SSID beans, with their authentication and RADIUS server details, from the discovered data.
    */
    static List loadSSIDBeans(Device device,DataObject dataObject) 
    {
        // Main SSIDs are collected before auxiliary ones, so the list starts with the SSIDTable
        // entries.
        List ssidDetails = new ArrayList(10); 

        collectSSIDs(device,dataObject,true,ssidDetails);
        collectSSIDs(device,dataObject,false,ssidDetails);

        List serverDetails = parseRadiusServers(dataObject); 

        for(int i=0,size=ssidDetails.size();i<size;i++)
        {
            // Every SSID with authentication settings is given the lists parsed from the one
            // RadiusServerTable, EAP at index 0 and MAC at index 1; SSIDs without authentication
            // rows get none.
            AuthenticationSettings authDetails = ((SSIDBean)ssidDetails.get(i)).getAuthenticationDetails(); 
            if(authDetails != null) {
                authDetails.setEAPRadiusServers((List)serverDetails.get(0));
                authDetails.setMACRadiusServers((List)serverDetails.get(1));
            }
        }
        return ssidDetails; 
    }
	
    /**
     * Reads each RadiusServerTable row with a non-blank host name into a RadiusBean and sorts it
     * by its flags: macAuth 1 adds it to the MAC list and eapAuth 1 to the EAP list, so one bean
     * can sit in both and a row with neither flag is dropped. Returns a two-element list, EAP
     * first, then MAC.
     */
    public static List parseRadiusServers(DataObject dataObject)
    {
        List eapServers = new ArrayList(2); 
        List macServers = new ArrayList(2);
        List serverList = new ArrayList(2); 	
            
        List rows = dataObject.getRows("RadiusServerTable");	
        for(int i=0;i <rows.size(); i++)
        {
            Row row = (Row) rows.get(i); 
            String hostName = row.getString("hostName"); 
            if( hostName == null || hostName.trim().length() == 0 ) 
                continue; 
		
            RadiusBean rb = new RadiusBean(); 
            rb.setIPAddress(hostName);		
            rb.setAuthPort(row.getInt("authPort")); 
            rb.setTimeout(row.getInt("timeOut")); 
            rb.setRetries(row.getInt("retries")); 
		
            int macAuth = row.getInt("macAuth"); 
            int eapAuth = row.getInt("eapAuth"); 

            if(macAuth == 1)
                macServers.add(rb); 			
            if(eapAuth == 1)
                eapServers.add(rb); 

        }	

        serverList.add(eapServers); 
        serverList.add(macServers); 
		
        return serverList; 	
    }

    /**
     * Turns each row of SSIDTable or AuxSSIDTable with a non-blank ssid into an SSIDBean appended
     * to ssidDetails. Main SSIDs take authentication from the given data object, while each
     * auxiliary SSID triggers a device fetch of its three authentication rows; an SSID on a VLAN
     * other than 0 or -1 also triggers fetches of its VLAN keys and of its VLAN row for TKIP.
     */
    private static void collectSSIDs(Device device,DataObject dataObject,boolean main,List ssidDetails)
    {
        String tableName = "AuxSSIDTable"; 
        if(main)
            tableName = "SSIDTable";
			
        List rows = dataObject.getRows(tableName);	
        for(int i=0;i <rows.size(); i++)
        {
            Row row = (Row) rows.get(i); 
            String ssid = row.getString("ssid");
            if(ssid == null || ssid.trim().length() == 0)
            {
                Util.printLog("SSID name is empty."); 
                continue;
            }

            SSIDBean bean = new SSIDBean();
            if(main)
                bean.setMainSSID(true);

            bean.setRadioIndex(row.getInt("radioMode")); 

            if(row.isColumnPresent("radioType"))
                bean.setRadioMode(row.getInt("radioType")); 

            ssidDetails.add(bean); 
            bean.setSSID(ssid); 	

            Integer limit = row.getInteger("associationLimit"); 	
            bean.setAssociationLimit(limit);

            // Broadcast is read only for main SSIDs; guestMode 1 means broadcast on, anything else
            // off.
            if(main && row.get("guestMode") != null )
            {			
                int mode = row.getInt("guestMode"); 
                if(mode == 1)
                    bean.setBroadcast(true);
                else
                    bean.setBroadcast(false);
            }

            if(row.get("vlanID") != null )
                bean.setVLANID(row.getInt("vlanID")); 	
			
            // Both default to the data object already read, and are replaced below by per-SSID
            // device fetches for auxiliary authentication and for VLAN keys.
            DataObject authData = dataObject; 
            DataObject vlanData = dataObject;

            if(!main)
            {
		        // When this fetch returns no rows, the bean ends up without authentication
		        // settings.
		        authData = fetchAuthentication(device,bean,row); 
            }
            if(bean.getVLANID() != -1 && bean.getVLANID() != 0){
                vlanData = fetchVlanEncryption(device,bean,row); 
            }

            parseAuthentication(authData,bean);

            parseWepKeys(vlanData,bean); 
            applyTkipFromVlan(device,bean,dataObject);	
        }	
    }
	
    /**
     * Maps each authentication row back to the type codes that the get...AuthCodes methods write,
     * the reverse of addAuthTypeRows; enableAuth 2 means the type is off. The MAC flag is
     * recognised by its read-back text, and a row whose authType is outside 1 to 3 is ignored; no
     * rows at all leave the bean's authentication details unset.
     */
    private static void parseAuthentication(DataObject dataObject,SSIDBean bean)
    {
        String tableName = "AuxAuthenticationTable";
        if(bean.isMainSSID())	
            tableName ="AuthenticationTable"; 

        List rows = dataObject.getRows(tableName);
        if( rows == null || rows.size()==0 )
            return ; 

        AuthenticationSettings authBean = new AuthenticationSettings(); 
        bean.setAuthenticationDetails(authBean); 	

        for(int i=0;i<rows.size();i++)
        {
            Row row = (Row) rows.get(i);

            int authType = row.getInt("authType"); 
            int authStatus = row.getInt("enableAuth"); 
            int eapStatus  = row.getInt("enableEAP");
            String macStatus = row.getString("macAuth");

            if(authType == 1 )
            {
                if(authStatus == 2)
                {
                    authBean.setOpenAuthenticationType(1);
                    continue;
                }
                // Example: enableAuth 1, enableEAP 1 and the matched MAC text give open type 5,
                // EAP alone gives 4, the MAC text alone 3, and neither 2.
                if(eapStatus == 1 && macStatus.equals("00 00 00 00")) {
                    authBean.setOpenAuthenticationType(5);
                }
                else if(eapStatus == 1) {
                    authBean.setOpenAuthenticationType(4);
                }
                else if( macStatus.equals("00 00 00 00") ) {
                    authBean.setOpenAuthenticationType(3);
                }
                else { 
                    authBean.setOpenAuthenticationType(2);
                }
            }
            if( authType == 2 ) 
            {
                if(  authStatus == 2)
                {   
                    authBean.setSharedAuthenticationType(7); 
                    continue;
                }
                if(eapStatus == 1  && macStatus.equals("00 00 00 00")) 
                    authBean.setSharedAuthenticationType(11); 
                else if(macStatus.equals("00 00 00 00"))
                    authBean.setSharedAuthenticationType(9);
                else if(eapStatus == 1) 
                    authBean.setSharedAuthenticationType(10); 
                else
                    authBean.setSharedAuthenticationType(8); 
            }				
            // Network EAP ignores enableEAP on read: enableAuth 2 gives 12, the MAC text gives 14,
            // anything else 13.
            if( authType == 3 )
            {
                if( authStatus == 2)
                    authBean.setNetworkEAPType(12); 
                else if( macStatus.equals("00 00 00 00"))
                    authBean.setNetworkEAPType(14);
                else
                    authBean.setNetworkEAPType(13);
            }	
        }
    }

    /**
     * Reads the VLAN's row from the device and sets the bean's TKIP flag from enableTKIP, creating
     * encryption settings if the bean has none; any value other than -1 or 1 counts as on. Skipped
     * for VLAN ids 0 and -1 and when the fetch throws.
     */
    private static void applyTkipFromVlan(Device device, SSIDBean bean, DataObject ssidData)
    {
        int vlanId = bean.getVLANID();
        if( vlanId == 0 || vlanId ==  -1)
            return;

        Row vlanRow = fetchVlanRow(device, vlanId);	
        if(vlanRow == null )
            return;

        int tkipStatus = vlanRow.getInt("enableTKIP");
        EncryptionSettings es = bean.getEncryptionDetails();
        if( es == null)
        {
            es = new EncryptionSettings();
            bean.setEncryptionDetails(es);
        }

        if( tkipStatus == -1 || tkipStatus == 1)
            es.enableTKIP(false);
        else 
            es.enableTKIP(true);
    }

    /**
     * Rebuilds WEP settings from the key rows in EncryptionTable, or in VLANEncryptionTable when
     * the bean is on a VLAN other than 0 or -1. Each slot from 1 to 4 with a positive length is
     * enabled with its size code; if none is, the bean gets settings with WEP disabled, and with
     * no key rows at all its encryption details are left as they are.
     */
    private static void parseWepKeys(DataObject dataObject,SSIDBean bean)
    {
        String tableName = "VLANEncryptionTable";
        if(bean.getVLANID() == 0 || bean.getVLANID() == -1)	
        {
            tableName = "EncryptionTable"; 
        }

        List rows = dataObject.getRows(tableName);
        EncryptionSettings encrypt = null;
		
        if( rows == null || rows.size()==0 )
            return ; 

        for(int i=0;i<rows.size();i++)
        {
            Row row = (Row) rows.get(i);
            int keyIndex = row.getInt("keyIndex");

            if(keyIndex < 1 || keyIndex > 4 )
                continue;

            int keyLength = row.getInt("keyLength");

            // Slots with length 0, or none read, are unset and are skipped. Key values are never
            // read back, so enabled slots get an empty string.
            if( keyLength <= 0)
            {
                // Various wep keys might not be set
            }
            else
            {
                if( encrypt == null )
                {
                    encrypt = new EncryptionSettings(); 
                    bean.setEncryptionDetails(encrypt); 
                }		

                // key length 5 is a 40 bit key (0), anything else a 128 bit key (1)
                int len = 1;
                if(keyLength == 5)	
                    len = 0; 
		
		        // The device's 1-based keyIndex becomes the bean's 0-based slot.
		        encrypt.enableWEPEncryption(keyIndex-1, "", len, false); 	
            }
        }
		
        if( encrypt == null )
        {
            encrypt = new EncryptionSettings(); 
            bean.setEncryptionDetails(encrypt); 
            encrypt.disableWEP();
        }		
        else
        {
            // The transmit key is read from the radio's WEPTransmitTable or, when the keys came
            // from the VLAN tables, from the VLAN's VLANWEPTransmitTable row flagged 1, whose
            // keyIndex is the slot plus 1.
            Row row = dataObject.getFirstRow("WEPTransmitTable");
            if( row != null ) {
                // Both sources may apply; a matching VLAN row is read last and so wins.
                encrypt.setTransmitWEPKey(row.getInt("transmitWebKey"));
            }
            List transmitRows = dataObject.getRows("VLANWEPTransmitTable");
            for(int i=0;i<transmitRows.size();i++)
            {
                row = (Row) transmitRows.get(i);
                if( row.getInt("vlanID") == bean.getVLANID() && row.getInt("transmitWebKey") == 1 )
                    encrypt.setTransmitWEPKey(row.getInt("keyIndex")-1);
            }
        }
    }
	
    /**
     * Seeds VLANEncryptionTable rows for keys 1 to 4 of the bean's VLAN and loads them, together
     * with VLANWEPTransmitTable, from the device through AuxSSIDFetchTemplate. A load failure is
     * swallowed, printed only in debug mode, and the data object is returned as it stands.
     */
    private static  DataObject fetchVlanEncryption(Device device,SSIDBean bean,Row row)
    {
        DataObject dataObject = new DataObject(); 	

        if(bean.getVLANID() == -1)
            return dataObject;
        if(bean.getVLANID() == 0)
            return dataObject;

        String includeTables[] = new String[]{"VLANEncryptionTable","VLANWEPTransmitTable"}; 	
        OidFilter oidFilter = new OidFilter(); 
        oidFilter.addInclude(includeTables[0]);
        oidFilter.addInclude(includeTables[1]); 

        try
        {
            for(int i=1;i<=4;i++)
            {
                Row keyRow = new Row(includeTables[0]); 
                keyRow.set("vlanID",bean.getVLANID()); 
                keyRow.set("keyIndex",new Integer(i)); 
                dataObject.add(keyRow);
            }
            TemplateDataLoader.loadData(device,"AuxSSIDFetchTemplate",dataObject,oidFilter); 
        }
        catch(Exception exp)
        {
            if( Util.isDebugEnabled()) {
                Util.printLog("** UnHarmful Exception,Ignore Please");
                exp.printStackTrace();
            }
        }

        return dataObject;
    }

    /**
     * Loads the slot's three authentication rows, one device request per authType 1 to 3, each
     * seeded with radioMode, auxSSIDIndex and authType, and gathers the results into one data
     * object. An exception ends the loop, so types after the failing one are missing from what is
     * returned.
     */
    private static DataObject fetchAuthentication(Device device, SSIDBean bean,Row authRow)
    {
        OidFilter oidFilter = new OidFilter(); 
        String tableName = "AuxAuthenticationTable"; 
        oidFilter.addInclude(tableName); 

        DataObject masterObj = new DataObject(); 
    
        try
        {
            for(int i=1;i<=3;i++)
            {
                DataObject dataObject = new DataObject(); 	

                Row row = new Row("AuxAuthenticationTable"); 
                row.set("radioMode",bean.getRadioIndex());
                row.set("auxSSIDIndex",authRow.get("auxSSIDIndex")); 
                row.set("authType",new Integer(i)); 

                dataObject.add(row);
                TemplateDataLoader.loadData(device,"AuxSSIDFetchTemplate",dataObject,oidFilter); 

                List rows = dataObject.getRows(tableName);
                if( rows != null ) 
                    masterObj.addRows(tableName,rows);
            }
        }
        catch(Exception exp)
        {
            if( Util.isDebugEnabled()) {
                Util.printLog("** UnHarmful Exception,Ignore Please");
                exp.printStackTrace();
            }
        }

        return masterObj;
    }

    /**
     * Seeds all 24 auxiliary slots of the radio, in index order 1 to 24, and loads only their ssid
     * and vlanID, the two fields that matchSSIDRow and the prepare methods read from these rows.
     */
    private static List fetchAllAuxSSIDs(Device device,int radioIndex) throws MediationException
    {
        String templateId  = "SSIDConfigurationTemplate";
        String tableName = "AuxSSIDTable";

        OidFilter oidFilter = new OidFilter();
        oidFilter.addInclude(tableName); 
        oidFilter.addIncludedOid(tableName,"ssid"); 
        oidFilter.addIncludedOid(tableName,"vlanID"); 

        DataObject dataObject = new DataObject(); 

        for(int i=1;i<=24;i++)
        {
            Row row = new Row(tableName); 
            row.set("radioMode",radioIndex);
            row.set("auxSSIDIndex",i); 
            dataObject.add(row); 
        }
        TemplateDataLoader.loadData(device,templateId,dataObject,oidFilter); 
        return dataObject.getRows(tableName);
    }
	
    /**
     * Returns the auxSSIDIndex of the first slot with a blank ssid; throws MediationException when
     * every slot is in use.
     */
    private static int findFreeSSIDIndex(Device device,int radioIndex) throws MediationException
    {
        Util.printLog("Finding the free SSID Index"); 
        List rows = fetchAllAuxSSIDs(device,radioIndex); 
        Row row = matchSSIDRow(rows,null); 

        int index = row.getInt("auxSSIDIndex");
        Util.printLog("Free SSID Index is "+index); 
        return index;
    }

    /**
     * Returns the slot row whose ssid equals the given name exactly, case included; throws
     * MediationException naming the SSID when none does.
     */
    private static Row findSSIDRow(Device device,String ssid,int radioIndex) throws MediationException
    {
        Util.printLog("Finding the Row for "+ssid); 
        List rows = fetchAllAuxSSIDs(device,radioIndex); 
        Row row = matchSSIDRow(rows,ssid); 
        Util.printLog("Matched Row is "+row); 
        return row;
    }
	
    /**
     * Loads the radio's SSIDTable row from the device. The seeded row itself is returned, not one
     * looked up in the data object afterwards, so the result holds whatever the loader set on it;
     * load errors propagate.
     */
    private Row fetchMainSSID() throws MediationException
    {
        Util.printLog("Fetching Main SSID details"); 

        String templateId = "SSIDConfigurationTemplate";
        String tableName = "SSIDTable";

        OidFilter oidFilter = new OidFilter();
        oidFilter.addInclude(tableName); 

        Row row = new Row(tableName); 
        row.set("radioMode",radioIndex); 

        DataObject dataObject = new DataObject(); 
        dataObject.add(row); 


        TemplateDataLoader.loadData(device,templateId,dataObject,oidFilter); 
        return row; 
    }
	
    /**
     * A null ssid looks for the first free slot, with a null or blank ssid, anything else for an
     * exact match; the first hit wins, so with duplicate names the earliest slot is chosen. Null
     * entries are skipped, and the exception text tells the two cases apart.
     */
    private static Row matchSSIDRow(List rows,String ssid) throws MediationException
    {
        for(int i=0;i< rows.size();i++)
        {
            Row row = (Row)rows.get(i); 
            if(row == null)
                continue; 
		
            String currSsid = row.getString("ssid");
            if(ssid == null )
            {
		        // This is a free ssid
		        if( currSsid == null || currSsid.trim().length() == 0 )
                {
		            return row;
		        }
            }
            else if(ssid.equals(currSsid))
            {
		        return row; 
            }
        }
        String msg = "Failed to determine free index for adding a new SSID";
        if(ssid != null ) 
            msg = "SSID "+ssid+" not present";
	
        throw new MediationException(msg);
    }

    /**
     * Exact, case-sensitive comparison with the row's ssid; a null row or name is never a match.
     */
    private boolean isSameSSID(String ssid,Row ssidRow)
    {
        if(ssidRow == null )
            return false;
        if(ssid == null )
            return false; 

        Object rowSsid = ssidRow.get("ssid"); 
        if(ssid.equals(rowSsid))
            return true;
	    return false;
    }
	
    /**
     * Checks the name against the radio's main SSID only, fetching it from the device on each
     * call; auxiliary SSIDs are not consulted.
     */
    private boolean isExistingSSID(String ssid) throws MediationException
    {
        Row ssidRow = fetchMainSSID(); 
        return isSameSSID(ssid,ssidRow); 
    }

    /**
     * Loads the VLANTable row for the given id through the VLANConfiguration template. It returns
     * null only when the load throws; otherwise the seeded row is returned whether or not the
     * loader filled it.
     */
    private static Row fetchVlanRow(Device device, int vlanId)
    {
        Row vlanRow = null;
        String tableName = "VLANTable";
        String includeTableNameArr[] = new String[]{"VLANTable"};

        OidFilter oidFilter = new OidFilter();
        for(int i=0 ; i < includeTableNameArr.length ; i++)
            oidFilter.addInclude(includeTableNameArr[i]);


        DataObject dataObject = new DataObject();
        try
        {
            vlanRow = new Row(tableName);
            vlanRow.set("vlanID", vlanId);
            dataObject.add(vlanRow);
            TemplateDataLoader.loadData(device, "VLANConfiguration", dataObject, oidFilter);
        }
        catch(Exception e)
        {
            Util.printLog("** UnHarmful Exception, Ignore Please");
            if(Util.isDebugEnabled())
                e.printStackTrace();
            return null;
        }
        return vlanRow;
    }
	
    /**
     * True whenever fetchVlanRow returns a row, so a fetch that completes without error counts as
     * an existing VLAN.
     */
    private static boolean vlanExists(Device device, VLANBean bean)
    {
        Row vlanRow = fetchVlanRow(device,bean.getVLANID()); 
        if( vlanRow == null )
            return false; 
        return true;
    }
}
