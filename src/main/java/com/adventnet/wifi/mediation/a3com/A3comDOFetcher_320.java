package com.adventnet.wifi.mediation.a3com;

/**
 * The 3Com access point 320: two virtual access points (VAP 1 and 2), each with its own SSID, on
 * every wireless interface.
 */
public class A3comDOFetcher_320 extends A3comDOFetcher
{
}
