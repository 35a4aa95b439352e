/*
 * Tests SSID add, update and delete on the DWL-2100AP device by building a query with
 * DataFetcher.getQuery and running it with ConfigProcessor.configure. Results are checked as the
 * SNMP values the server holds afterwards. The bean helper sets radio mode 0 and an operation
 * type; by the test names, 1, 2 and 3 are add, update and delete. Refused changes are matched by
 * their MediationException message.
 */
package com.adventnet.wifi.mediation.dlink;

import static com.adventnet.wifi.mediation.TestDevices.DWL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.exception.MediationException;

import org.junit.Rule;
import org.junit.Test;


/**
 * SSIDs of the DWL-2100AP stand-in: main SSID dlink-main, guest in slot 2, slots 3 and 4 free.
 */
public class DLinkSSIDConfiguratorTest
{
	/**
	 * Values are read as SLOT + setting + ".1." + slot. For example, SLOT + "3.1.3" holds the SSID
	 * name of slot 3 and SLOT + "11.1.2" a setting of slot 2.
	 */
	private static final String SLOT = DWL + ".2.1.";

	@Rule
	public TestDevices stand = new TestDevices("dwl2100ap.txt", 8, 802);

	private static SSIDBean bean(String ssid, int operation)
	{
		SSIDBean bean = new SSIDBean();
		bean.setSSID(ssid);
		bean.setRadioMode(0);
		bean.setOperationType(operation);
		return bean;
	}

	private ConfigResult configure(SSIDBean bean) throws MediationException
	{
		// Builds the query for this device and runs it. Errors from either step go to the caller.
		return ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device);
	}

	private void assertRefused(SSIDBean bean, String message)
	{
		try
		{
			configure(bean);
			fail("configured");
		}
		catch (MediationException e)
		{
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void addTakesTheFirstFreeSlotAndReadsBackTheSame() throws Exception
	{
		SSIDBean lab = bean("lab", 1);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setWPAPSK("labsecret");
		lab.setAuthenticationDetails(auth);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableAESCCMP(true);
		lab.setEncryptionDetails(enc);
		assertEquals(0, configure(lab).getStatus());
		// Slots 1 and 2 are taken, so the new SSID and its PSK and AES settings are written into
		// slot 3.
		assertEquals("lab", stand.standIn.getValue(SLOT + "3.1.3"));
		assertEquals("1", stand.standIn.getValue(SLOT + "4.1.3"));
		assertEquals("6", stand.standIn.getValue(SLOT + "5.1.3"));
		assertEquals("3", stand.standIn.getValue(SLOT + "6.1.3"));

		// Reading back gives one bean per used slot. beans[1] is guest with VLAN 10, and beans[2]
		// carries the new slot's name, passphrase and cipher.
		AbstractBean[] beans = DataFetcher.getBeans(stand.device, 3);
		assertEquals(3, beans.length);
		assertEquals(10, ((SSIDBean) beans[1]).getVLANID());
		SSIDBean read = (SSIDBean) beans[2];
		assertEquals("lab", read.getSSID());
		assertEquals("labsecret", read.getAuthenticationDetails().getWPAPSK());
		assertTrue(read.getEncryptionDetails().isAESCCMPEnabled());
	}

	@Test
	public void openSsidIsAddedWithEncryptionOff() throws Exception
	{
		SSIDBean open = bean("open", 1);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setOpenAuthenticationType(2);
		open.setAuthenticationDetails(auth);
		assertEquals(0, configure(open).getStatus());
		assertEquals("open", stand.standIn.getValue(SLOT + "3.1.3"));
		// An open SSID leaves setting 7 of its slot at "0".
		assertEquals("0", stand.standIn.getValue(SLOT + "7.1.3"));
	}

	@Test
	public void updateChangesTheSlotOfThatSsid() throws Exception
	{
		SSIDBean guest = bean("guest", 2);
		guest.setBroadcast(false);
		guest.setVLANID(20);
		assertEquals(0, configure(guest).getStatus());
		// Only guest's slot 2 changes. Broadcast off is stored as "2" and VLAN 20 goes into
		// setting 10. The existing passphrase "guestpass" is left as it was.
		assertEquals("2", stand.standIn.getValue(SLOT + "11.1.2"));
		assertEquals("20", stand.standIn.getValue(SLOT + "10.1.2"));
		assertEquals("1", stand.standIn.getValue(DWL + ".4.1.2.1"));
		assertEquals("guestpass", stand.standIn.getValue(SLOT + "8.1.2"));
	}

	@Test
	public void deleteFreesTheSlot() throws Exception
	{
		assertEquals(0, configure(bean("guest", 3)).getStatus());
		// Deleting writes "0" into setting 4 of the freed slot.
		assertEquals("0", stand.standIn.getValue(SLOT + "4.1.2"));
		// A name that no slot holds is refused instead of being ignored.
		assertRefused(bean("nope", 3), "SSID nope not present,Deletion Operation not performed");
	}

	@Test
	public void mainSsidAndRadioLimitsAreKept() throws Exception
	{
		SSIDBean main = bean("dlink-main", 1);
		main.setMainSSID(true);
		// An SSID marked as main cannot be added, and radio mode 1 is refused for this model.
		assertRefused(main, "MainSSID dlink-main can not be added");
		SSIDBean radioA = bean("lab", 1);
		radioA.setRadioMode(1);
		assertRefused(radioA, "Radio A is not supported by DLink Model : DWL-2100AP");
	}

	@Test
	public void secondarySsidsOfTheDwl8200apRefuseWpa() throws Exception
	{
		// Keeps the same server and data but rebuilds the device with other arguments, so the
		// model-specific rule for secondary SSIDs applies.
		stand.device = TestDevices.device(stand.standIn, 8, 805);
		SSIDBean eap = bean("lab", 1);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setNetworkEAPType(13);
		eap.setAuthenticationDetails(auth);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableTKIP(true);
		eap.setEncryptionDetails(enc);
		assertRefused(eap, "WPA-EAP or WPA-PSK Authentication is not supported by Secondary ssid.");
	}
}
