package com.adventnet.wifi.mediation.beans;

/**
 * The main SSID of a radio.
 */
public class MainSSIDBean extends SSIDBean
{
}
