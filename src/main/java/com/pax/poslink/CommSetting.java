/*
 * Holds one connection's communication settings as strings: host, connection type, timeout, serial
 * port, baud rate, destination IP and port, MAC address and a proxy flag. Most setters check their
 * input and return false on rejection, leaving the earlier value in place. Getters return whatever
 * the last accepted setter stored, starting from empty strings. Both constructors turn the proxy
 * flag on when the device model name contains "E500".
 */
package com.pax.poslink;

import android.os.Build;

public class CommSetting {
    private String host = "";
    private String type = "";
    private String timeOut = "";
    private String serialPort = "";
    private String baudRate = "";

    public static final String HOST_TRANS_IT = "TransIT";
    public static final String HOST_VANTIV = "Vantiv";
    public static final String HOST_NATIVE_BRIDGE_COMM = "BridgeComm";
    public static final String HOST_NATIVE_RAPID_CONNECT = "RapidConnect";
    public static final String HOST_FULL_INTEGRATION = "FullIntegration";

    private String destIp = "";
    private String destPort = "";
    private String macAddr = "";

    public static final String UART = "UART";
    public static final String TCP = "TCP";
    public static final String SSL = "SSL";
    public static final String HTTP = "HTTP";
    public static final String HTTPS = "HTTPS";
    public static final String BT = "BLUETOOTH";
    public static final String USB = "USB";
    public static final String AIDL = "AIDL";

    /**
     * Lists the eight connection type constants; setType does not check its argument against this
     * list.
     */
    public static String[] commTypeList = {UART, TCP, SSL, HTTP, HTTPS, BT, USB, AIDL};

    private boolean enableProxy;

    /**
     * These public fields are separate from the private ones; no setter or getter here reads or
     * writes them.
     */
    public String CommType;
    public String TimeOut;
    public String SerialPort;
    public String DestIP;
    public String DestPort;
    public String MacAddr;

    /**
     * setBaudRate accepts only an exact string match from this list, so "9600" passes but "09600"
     * or "9600 " is rejected.
     */
    private static final String[] baudRates = {"1200", "2400", "4800", "9600", "14400", "19600", "38400", "115200"};

    public CommSetting() {
        // Build.MODEL is the device's model string; any model containing "E500" as a substring
        // gets the proxy enabled.
        if (Build.MODEL.contains("E500")) {
            enableProxy = true;
        }
    }

    // The argument is ignored.
    public CommSetting(String s) {
        this();
    }

    private static boolean isBaudRateValid(String br)
    {
        for(String rate : baudRates) {
            if(br.equals(rate))
                return true;
        }
        return false;
    }


    public int SaveCommSettingFile()
    {
        return 0;
    }

    public boolean setType(String type)
    {
        if(type.isEmpty()) {
            return false;
        }

        this.type = type;
        return true;

    }

    public String getType()
    {
        return this.type;
    }


    public boolean setTimeOut(String timeout)
    {
        int t;

        try{
            t = Integer.parseInt(timeout);
        }catch(NumberFormatException e) {
            Log.exceptionLog(e);
            return false;
        }

        // -1 is the lowest accepted value, so "-1" and "0" pass and "-2" fails. The original
        // string is stored rather than the parsed int, so "007" stays "007".
        if(t < -1) {
            return false;
        }

        this.timeOut = timeout;

        return true;

    }

    public String getTimeOut()
    {
        return this.timeOut;
    }


    
    public boolean setSerialPort(String s)
    {
    	if(s.isEmpty())
    		return false;
    	
    	// The prefix check is case-sensitive, so "com1" and "COM1" pass while "Com1" fails.
    	if(!(s.startsWith("com") || s.startsWith("COM")))
    		return false;

        serialPort = s;

        return true;
    }
    
    public String getSerialPort() {
    	return this.serialPort;
    }
    
    public boolean setBaudRate(String baudRate) {
    	
    	if(baudRate.isEmpty())
    		return false;
    	
    	if(!isBaudRateValid(baudRate))
    		return false;

        this.baudRate = baudRate;

        return true;
    }
    
    public String getBaudRate() {
    	return this.baudRate;
    }
    
    
    /**
     * No validation is done here: any string is stored and true is returned.
     */
    public boolean setDestIP(String destIp) {

        this.destIp = destIp;

        return true;
    }

    public String getDestIP() {
        return this.destIp;
    }
    
    public boolean setDestPort(String destPort)
    {
    	if(destPort.isEmpty())
    		return false;
    	
    	int p;
    	try{
    		p = Integer.parseInt(destPort);
    	}catch(NumberFormatException e)
    	{
            Log.exceptionLog(e);
    		return false;
    	}
    	    	
    	if(p < 1 || p > 65565)
    		return false;

        // The caller's string is stored only after it parses as an int within the range checked
        // above.
        this.destPort = destPort;

        return true;
    }   
    
    public String getDestPort()
    {
        return this.destPort;
    }
    
    public boolean setMacAddr(String macAddr) {
    	if(macAddr.isEmpty() && !macAddr.matches("([0-9a-fA-F]{2}:){3}([0-9a-fA-F]{2})"))
    		return false;

        this.macAddr = macAddr;

        return true;
    }
    
    public String getMacAddr() {
    	return this.macAddr;
    }

    /**
     * Stored without checks; the HOST_ constants above are the named values available for it.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setEnableProxy(boolean enableProxy) {
        this.enableProxy = enableProxy;
    }

    public boolean isEnableProxy() {
        return enableProxy;
    }
}
