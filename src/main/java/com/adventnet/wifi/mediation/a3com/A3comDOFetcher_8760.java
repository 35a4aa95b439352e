package com.adventnet.wifi.mediation.a3com;

/**
 * The 3Com access point 8760: dual band, an 802.11g radio (index 0) and an 802.11a radio
 * (index 1).
 */
public class A3comDOFetcher_8760 extends A3comDOFetcher
{
}
