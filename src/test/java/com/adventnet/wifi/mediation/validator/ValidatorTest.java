/*
 * Checks bean validation on two devices: aironet, built in place, and dwl, provided by a JUnit
 * rule. demoBean reaches MediationDemo's factory methods by reflection. assertCodes expects one
 * InvalidInputsException that lists every error code. assertMetadataRefuses expects a
 * MediationException whose message names the refused column.
 */
package com.adventnet.wifi.mediation.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AironetSSIDBean;
import com.adventnet.wifi.mediation.beans.ExpressBean;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.util.MediationDemo;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

/**
 * Validation of beans before configuring: the validators by bean type, and the access point
 * metadata of the device's model.
 */
public class ValidatorTest
{
	private final Device aironet = new Device("127.0.0.1", 2, 201);

	@Rule
	public TestDevices dwl = new TestDevices("dwl2100ap.txt", 8, 802);

	/**
	 * Looks a method up by name only and calls it statically. setAccessible lets private factories
	 * run. With overloads, the first method listed wins. An unknown name fails with that name.
	 */
	private static AbstractBean demoBean(String name, Object... args) throws Exception
	{
		for (Method method : MediationDemo.class.getDeclaredMethods())
		{
			if (method.getName().equals(name))
			{
				method.setAccessible(true);
				return (AbstractBean) method.invoke(null, args);
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * fail() sits inside the try, but the AssertionError it throws is not caught here. So a bean
	 * that passes still fails the test. The error list must match the codes in number and order.
	 */
	private void assertCodes(AbstractBean bean, Integer... codes) throws Exception
	{
		try
		{
			Validator.getValidator(aironet).validate(bean);
			fail();
		}
		catch (InvalidInputsException e)
		{
			assertEquals(Arrays.asList(codes), e.getErrList());
		}
	}

	private void assertMetadataRefuses(Device device, AbstractBean bean, String column) throws Exception
	{
		try
		{
			MetadataValidator.validate(device, bean);
			fail();
		}
		catch (MediationException e)
		{
			// The message must begin with "Prop Name ", then the column and a space. Putting the
			// message first makes a failing assertion show it.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Prop Name " + column + " "));
		}
	}

	@Test
	public void demoBeansOfEveryTypePass() throws Exception
	{
		String[] names = {"createRadioBean", "createAclBean", "createRadiusBeanList", "createPrimaryRadiusBean", "createWpaSsidBean",
			"createWepSsidBean", "createVLANBean"};
		for (int i = 0; i < names.length; i++)
		{
			// These factories take no arguments. createSSIDBean below needs "lab" and 0.
			Validator.getValidator(aironet).validate(demoBean(names[i]));
		}
		Validator.getValidator(aironet).validate(demoBean("createSSIDBean", "lab", 0));
		Validator.getValidator(aironet).validate(new ExpressBean());
	}

	@Test
	public void everyFaultOfABeanComesBackAtOnce() throws Exception
	{
		RadioBean radio = new RadioBean();
		radio.setRadioMode(0);
		radio.setRTSThreshold(5000);
		radio.setBeaconPeriod(5);
		radio.setPreamble(7);
		// The faulty settings give three codes together in this order, not one per call. Radio
		// mode 2 yields the same list as 0.
		assertCodes(radio, 146, 143, 141);
		radio.setRadioMode(2);
		assertCodes(radio, 146, 143, 141);
		SSIDBean ssid = new SSIDBean();
		ssid.setOperationType(1);
		ssid.setSSID("lab");
		ssid.setRadioMode(0);
		ssid.setVLANID(5000);
		ssid.setAssociationLimit(300);
		assertCodes(ssid, 120, 123);
		RadiusBean radius = new RadiusBean();
		radius.setOperationType(1);
		radius.setIPAddress("10.0.0.5");
		radius.setSecretKey("k");
		radius.setAuthPort(70000);
		radius.setTimeout(0);
		assertCodes(radius, 161, 164);
		ACLBean acl = new ACLBean();
		acl.setOperationType(2);
		acl.setAllowedMACList(Arrays.asList("0012.3456.7890", "00-12-34"));
		// An allowed-MAC list with one entry in a different form still yields only code 1.
		assertCodes(acl, 1);
	}

	@Test
	public void metadataOfTheModelBoundsItsColumns() throws Exception
	{
		RadioBean radio = new RadioBean();
		radio.setRadioMode(0);
		radio.setChannel(11);
		// Channel 11 passes dwl's metadata. Channel 36 passes aironet's but is refused for dwl
		// under column "channel", so limits depend on the device's model.
		MetadataValidator.validate(dwl.device, radio);
		radio.setChannel(36);
		MetadataValidator.validate(aironet, radio);
		assertMetadataRefuses(dwl.device, radio, "channel");
		AironetSSIDBean ssid = new AironetSSIDBean();
		ssid.setAssociationLimit(200);
		ssid.setOperationType(2);
		ssid.setVLANID(0);
		MetadataValidator.validate(aironet, ssid);
		// 200 passes on aironet and 300 is refused under "associationLimit".
		ssid.setAssociationLimit(300);
		assertMetadataRefuses(aironet, ssid, "associationLimit");
	}

	@Test
	public void queryCarriesItsBean() throws Exception
	{
		SSIDBean update = new SSIDBean();
		update.setOperationType(2);
		update.setSSID("dlink-main");
		update.setRadioMode(0);
		update.setBroadcast(false);
		// assertSame requires the query to hold this very bean instance, not an equal copy.
		assertSame(update, DataFetcher.getQuery(update, dwl.device).getBean());
	}
}
