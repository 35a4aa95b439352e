/*
 * Describes one radio of a device by index, band mode, physical layer type and channel, and
 * renders these fields as text.
 */
package com.adventnet.wifi.mediation.config;

public  class RadioInfo
{
    public  static final  int PHY_FSSS = 0 ;
    public  static final  int PHY_DSSS = 1 ;
    public  static final  int PHY_OTHER = 2 ;
    private int index = -1;
    private int mode  = 0;
    private int phyType = 0;
    private int channel = 0;
    public RadioInfo(int index , int mode , int phyType , int channel)
    {
	this.index = index;
	this.mode  = mode;
	this.phyType = phyType;
	this.channel = channel;
    }
    /**
     * Derives the mode from the channel, e.g. channel 6 gives mode 0 and channel 36 gives mode 1.
     * phyType stays 0, which is PHY_FSSS.
     */
    public RadioInfo(int index, int channel)
    {
	this.index = index;
	this.channel = channel;
	// 1 is Radio-A, 0 is Radio-BG; channels below 15 are Radio-BG
	this.mode = 1;
	if( channel < 15 )
	{
	    this.mode = 0;
	}
    }
    public int getChannel()
    {
	return channel;
    }
    public int getIndex()
    {
	return index;
    }
    public int getMode() 
    {
	return this.mode;
    }
    public int getPhyType()
    {
	return this.phyType;
    }
    private String getPhyTypeName()
    {
	// Any phyType other than 0 or 1 prints as OTHER.
	switch( phyType )
	{
	    case PHY_FSSS:
		return "FSSS";
	    case PHY_DSSS:
		return "DSSS";
	    default:
		return "OTHER";
	}
    }
    public String toString()
    {
	StringBuffer sb = new StringBuffer(50);
	sb.append("Index: "+getIndex());
	// Any mode other than 1 prints as Radio-BG.
	sb.append(" Mode: "+ (mode == 1 ? "Radio-A" : "Radio-BG" ) );
	sb.append(" Phy Type: "+getPhyTypeName());
	sb.append(" Channel: "+getChannel());
	return sb.toString();
    }
}
