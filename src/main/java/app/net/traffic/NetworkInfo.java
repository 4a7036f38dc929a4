package app.net.traffic;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Enumeration;

public class NetworkInfo
{
  private static int rssi;
  
  // method to get the ip address of the wifi connection, falling back to the network interfaces
  public static String getIpAddress(Context context) throws SocketException
  {
    String ipaddress = null;
    WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo winfo = wm.getConnectionInfo();
    int ip = winfo.getIpAddress();

    if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) ip = Integer.reverseBytes(ip);

    // An address whose leading bytes are zero, such as 0 when not connected, gives fewer than 4
    // bytes. getByAddress then throws, and the interface scan is used instead.
    byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();

    try { 
      InetAddress inetAddress = InetAddress.getByAddress(ipByteArray);

      if (inetAddress instanceof Inet4Address) ipaddress = inetAddress.getHostAddress();
    } catch (UnknownHostException ex) {
      // We have an invalid ip address. return null
    }
    
    if (ipaddress == null) ipaddress = getFallbackIpAddress();
    
    return ipaddress;
  }
  
  // fallback method to get the ip address from the network interfaces, preferring ipv4 over ipv6
  private static String getFallbackIpAddress() throws SocketException
  {
    String ip4addr = "", ip6addr = "";
    Enumeration <NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  // get all the network interfaces
    NetworkInterface intf;
    Enumeration <InetAddress> enumIpAddr;

    // The last IPv4 and the last IPv6 address seen win. Loopback addresses and any whose text
    // contains "dummy" are skipped.
    while (en.hasMoreElements()) {
      intf = en.nextElement();
      enumIpAddr = intf.getInetAddresses();  // get all the ip addresses for this network interfaces

      while (enumIpAddr.hasMoreElements()) {
        InetAddress inetAddress = enumIpAddr.nextElement();
        String ipaddr = inetAddress.getHostAddress().toLowerCase();
        
        if (inetAddress.isLoopbackAddress() || ipaddr.contains("dummy"))
          continue;
        else if (inetAddress instanceof Inet4Address)
          ip4addr = inetAddress.getHostAddress();
        else if (inetAddress instanceof Inet6Address)
          ip6addr = inetAddress.getHostAddress();
      }
    }

    // Returns an empty string when neither kind was found.
    return (ip4addr.length() > 0 ? ip4addr : ip6addr);
  }
  
  // get signal level 1 - 4
  public static int getSignalLevel()
  {
    // calculateSignalLevel with 4 levels gives 0 to 3, so the result is 1 to 4. rssi stays 0 until
    // setRssi is called.
    return WifiManager.calculateSignalLevel(rssi, 4) + 1;
  }
  
  public static void setRssi(int rssi) {
    NetworkInfo.rssi = rssi;
  }
  
}
