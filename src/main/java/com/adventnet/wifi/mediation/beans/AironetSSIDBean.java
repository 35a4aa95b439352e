package com.adventnet.wifi.mediation.beans;

/**
 * An SSID of an Aironet access point.
 */
public class AironetSSIDBean extends SSIDBean
{
}
