/*
 * Checks how the bean classes turn their setters into Row and DataObject data. An SSIDBean's row
 * carries only the columns its caller set, including changes made to a settings object after it
 * was attached, and a bean rebuilt from a cloned DataObject reads back the same values. It also
 * pins the authentication flag codes, shows a RadioBean keeps its radio mode apart from its row,
 * and checks ACL lists and RADIUS list membership.
 */
package com.adventnet.wifi.mediation.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;

import java.util.Arrays;

import org.junit.Test;

/**
 * A bean's data Row holds exactly what its caller set, under the template column names.
 */
public class BeanDataTest
{
	/**
	 * The settings object is attached before setWPAPSK is called, yet the wpapsk column still
	 * appears, so getData reads the settings object when the row is built. guestMode appearing
	 * after setBroadcast(true) shows the broadcast flag is stored under that column name.
	 */
	@Test
	public void ssidRowNamesOnlyWhatWasSetIncludingLaterSettingsChanges()
	{
		SSIDBean bean = new SSIDBean();
		bean.setSSID("corp");
		bean.setBroadcast(true);
		AuthenticationSettings auth = new AuthenticationSettings();
		bean.setAuthenticationDetails(auth);
		auth.setWPAPSK("12345678");
		Row row = (Row) bean.getData();
		assertTrue(row.isColumnPresent("guestMode"));
		assertTrue(row.isColumnPresent("wpapsk"));
		assertFalse(row.isColumnPresent("vlan"));
		assertFalse(row.isColumnPresent("openAuth"));
		assertFalse(row.isColumnPresent("TKIP"));

		// enableWEPEncryption(1, key, 0, true) fills wep2 and leaves wep1 absent, so the first
		// argument is a zero-based key slot. TKIP is present as FALSE because it was set
		// explicitly, while AES, never touched, stays absent.
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableTKIP(false);
		enc.enableWEPEncryption(1, "0102030405", 0, true);
		bean.setEncryptionDetails(enc);
		bean.setVLANID(20);
		row = (Row) bean.getData();
		assertEquals(Boolean.FALSE, row.get("TKIP"));
		assertEquals("0102030405", row.get("wep2"));
		assertFalse(row.isColumnPresent("wep1"));
		assertFalse(row.isColumnPresent("AES"));
		// setVLANID also builds a VLAN bean and a VLANTable row in getAllData, not only a column
		// in the SSID row.
		assertEquals(20, bean.getVLANBean().getVLANID());
		assertEquals(20, ((DataObject) bean.getAllData()).getFirstRow("VLANTable").getInt("VLANID"));
	}

	@Test
	public void ssidBeanRebuiltFromACopyOfItsDataReadsTheSame()
	{
		SSIDBean bean = new SSIDBean();
		bean.setSSID("guest");
		bean.setBroadcast(true);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setSharedAuthenticationType(8);
		bean.setAuthenticationDetails(auth);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableAESCCMP(true);
		bean.setEncryptionDetails(enc);

		// The DataObject is cloned before the copy is built, and the test shows setRadioIndex(3)
		// on the copy leaves the original at -1, the unset value also seen for the VLAN ID that
		// was never set.
		SSIDBean copy = new SSIDBean((DataObject) ((DataObject) bean.getAllData()).clone());
		copy.setRadioIndex(3);
		assertEquals("guest", copy.getSSID());
		assertTrue(copy.isBroadcastEnabled());
		assertTrue(copy.getAuthenticationDetails().isSharedAuthEnabled());
		assertTrue(copy.getEncryptionDetails().isAESCCMPEnabled());
		assertEquals(-1, bean.getRadioIndex());
		assertEquals(-1, copy.getVLANID());
	}

	@Test
	public void authenticationFlagsFollowTheTypeCodes()
	{
		// A fresh AuthenticationSettings reports every flag off. Type code 5 turns on the open,
		// network EAP and MAC flags together, while code 1 turns none of them on; network EAP
		// comes back once setNetworkEAPType(13) is called. An empty pre-shared key still reports
		// WPA-PSK as enabled.
		AuthenticationSettings auth = new AuthenticationSettings();
		assertFalse(auth.isOpenAuthEnabled() || auth.isNetworkEAPEnabled() || auth.isMACAuthEnabled() || auth.isWPAPSKEnabled());
		auth.setOpenAuthenticationType(5);
		assertTrue(auth.isOpenAuthEnabled() && auth.isNetworkEAPEnabled() && auth.isMACAuthEnabled());
		auth.setOpenAuthenticationType(1);
		auth.setNetworkEAPType(13);
		assertTrue(auth.isNetworkEAPEnabled());
		assertFalse(auth.isOpenAuthEnabled() || auth.isMACAuthEnabled());
		auth.setWPAPSK("");
		assertTrue(auth.isWPAPSKEnabled());
	}

	@Test
	public void radioBeanKeepsItsModeApartFromTheDeviceRadioNumber()
	{
		// Writing radioMode 2 straight into the row from getData leaves getRadioMode at 1, so
		// getRadioMode does not read that row; channel reads -1 because it was never set.
		RadioBean bean = new RadioBean();
		bean.setRadioMode(1);
		bean.setEnableRadio(false);
		Row row = (Row) bean.getData();
		row.set("radioMode", 2);
		assertEquals(1, bean.getRadioMode());
		assertFalse(bean.isRadioEnabled());
		assertEquals(-1, bean.getChannel());

		// A bean built from a device row keeps that very Row as its getAllData and parses its
		// string columns: radioType "0" gives mode 0, shutdown "false" gives an enabled radio,
		// channel "6" gives 6.
		Row deviceRow = new Row("Radio");
		deviceRow.set("radioType", "0");
		deviceRow.set("shutdown", "false");
		deviceRow.set("channel", "6");
		RadioBean fetched = new RadioBean(deviceRow);
		assertSame(deviceRow, fetched.getAllData());
		assertEquals(0, fetched.getRadioMode());
		assertTrue(fetched.isRadioEnabled());
		assertEquals(6, fetched.getChannel());
	}

	@Test
	public void aclListsAndRadiusListsStayOnTheBean()
	{
		// getDisallowedMACList returns the bean's own list, so adding to it changes the bean; the
		// allowed list stays separate and empty.
		ACLBean acl = new ACLBean();
		acl.getDisallowedMACList().add("0012.3456.7890");
		assertEquals(Arrays.asList("0012.3456.7890"), acl.getDisallowedMACList());
		assertEquals(0, acl.getAllowedMACList().size());

		RadiusBean primary = new RadiusBean();
		primary.setIPAddress("10.0.0.5");
		primary.setAuthPort(1812);
		// same differs from primary only in its secret key, yet contains finds it, so RadiusBean
		// equality does not depend on the key.
		RadiusBean same = new RadiusBean();
		same.setIPAddress("10.0.0.5");
		same.setAuthPort(1812);
		same.setSecretKey("other");
		RadiusBeanList list = new RadiusBeanList();
		list.addRadiusBean(primary);
		assertTrue(list.getRadiusBeanList().contains(same));
		// Adding a server also puts a RadiusServerTable row into the list's data.
		assertNotNull(((DataObject) list.getData()).getFirstRow("RadiusServerTable"));
	}
}
