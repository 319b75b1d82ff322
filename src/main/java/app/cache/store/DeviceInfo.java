/*
 * Builds a newline-separated text summary of the device: brand, model, language, OS release, IP
 * address, MAC address and Wi-Fi SSID, in that order, with no newline after the SSID.
 * getDeviceInfo stores the context in static fields, and collectInfo appends each part to the
 * static deviceInfoText, starting from the reset in collectBrandAndModel. readInfo then returns
 * the text. Most getters are thin chains over Build, Locale and the network services. Several
 * methods read a context that an earlier caller stored statically instead of their own parameter,
 * and lookup failures end in decoded fallback strings rather than exceptions.
 */
package app.cache.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import app.res.Strings;

public class DeviceInfo {

    public static InetAddress inetAddress;
    public static WifiManager wifiService;
    public static WifiInfo wifiConnection;
    public static String ipAddress;
    public static int ipInt;
    public static String macAddress;
    public static StringBuffer macBuffer;
    public static NetworkInterface netInterface;
    public static byte[] macBytes;
    public static Context ssidContext;
    public static WifiManager ssidWifiManager;
    public static WifiInfo ssidWifiInfo;
    public static ConnectivityManager connectivity;
    public static NetworkInfo networkInfo;
    public static Context appContext;
    public static Context collectContext;
    public static String infoPrefix;
    public static Context snapshotContext;
    public static Context ipContext;
    public static NetworkInfo activeNetwork;
    public static NetworkInterface networkInterface;
    public static InetAddress lookupAddress;
    public static WifiManager wifiManager;
    public static WifiInfo wifiInfo;
    public static String ipText;
    public static int ipValue;
    public static String macText;
    public static StringBuffer macBufferAlt;
    public static NetworkInterface macInterface;
    public static byte[] macBytesAlt;
    public static Context wifiContext;
    public static WifiManager wifiManager1;
    public static WifiInfo wifiInfo1;
    public static ConnectivityManager connectivity1;
    public static NetworkInfo networkInfo1;
    public static Context deviceContext;
    public static String deviceInfoText;
    public static Context ipContextAlt;
    public static NetworkInfo activeNetworkAlt;
    public static NetworkInterface networkInterface1;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBrandInfo() {
        return getBrand();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceInfo(Context context) {
        appContext = context;
        // deviceContext must be set before collectInfo, because the IP and SSID steps read it
        // rather than the context passed down.
        deviceContext = context;
        collectInfo(context);
        return readInfo(deviceContext);
    }

    public static String readInfo(Context context) {
        snapshotContext = context;
        return getInfoSnapshot(context);
    }

    public static void collectBrandAndModel(Context context) {
        infoPrefix = "";
        // Resetting the text here keeps repeated calls from adding to the previous summary, so
        // collectInfo must call this first.
        deviceInfoText = "";
        deviceInfoText = deviceInfoText + getDeviceBrand() + "\n";
        deviceInfoText = deviceInfoText + getModelInfo() + "\n";
    }

    public static String getInfoSnapshot(Context context) {
        return deviceInfoText;
    }

    public static String readMacBytes(String mac, StringBuffer buffer) {
        // Writes into the buffer that readMacAddress just created in macBufferAlt. The mac and
        // buffer parameters are not read, so calling this alone reuses whatever macBufferAlt last
        // held.
        macBuffer = macBufferAlt;
        macInterface = null;
        netInterface = null;
        try {
            // Looks up an interface by one decoded name and falls back to a second decoded name.
            // If neither exists, or the interface has no hardware address, a decoded fallback is
            // returned.
            if ((netInterface = NetworkInterface.getByName(Strings.decode(""))) == null) {
                netInterface = NetworkInterface.getByName(Strings.decode(""));
            }
            if (netInterface == null) {
                return Strings.decode("");
            }
            byte[] hardwareAddress = netInterface.getHardwareAddress();
            if (hardwareAddress == null) {
                return Strings.decode("");
            }
            macBytesAlt = hardwareAddress;
            macBytes = hardwareAddress;
            for (byte b : hardwareAddress) {
                // Each byte is rendered with a decoded format pattern and appended in order.
                macBuffer.append(String.format(Strings.decode(""), b));
            }
            // 去掉最后一个分隔符
            if (macBuffer.length() > 0) {
                macBuffer.deleteCharAt(macBuffer.length() - 1);
            }
            // The finished text is also cached in macAddress.
            return macAddress = macBuffer.toString();
        } catch (SocketException socketException) {
            return Strings.decode("");
        }
    }

    public static String readMacAddress() {
        macText = null;
        macAddress = null;
        StringBuffer buffer = macBufferAlt = new StringBuffer();
        return readMacBytes(macText, buffer);
    }

    public static String getDeviceModel() {
        return getModelValue();
    }

    public static String getMac() {
        return getMacAddress();
    }

    public static String formatIp(int ip) {
        ipValue = ip;
        ipInt = ip;
        // Reads the int as four bytes, lowest byte first: for 0x0101A8C0 the parts are 192, 168,
        // 1, 1. Masking with 0xff after each arithmetic shift drops sign-extended bits, so a top
        // byte of 200 still prints as 200.
        return (ipInt & 0xff) + Strings.decode("") + (ipInt >> 8 & 0xff) + Strings.decode("")
                + (ipInt >> 16 & 0xff) + Strings.decode("") + (ipInt >> 24 & 0xff);
    }

    public static String getIpAddress(Context context) {
        ipContext = context;
        ipContextAlt = context;
        try {
            // A null or disconnected active network skips both branches and ends at the decoded
            // default below. Any exception, such as a missing service, does the same.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Strings.decode("")))
                    .getActiveNetworkInfo();
            activeNetwork = activeNetworkInfo;
            activeNetworkAlt = activeNetworkInfo;
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // 0: 移动网络, 1: Wi-Fi
                if (activeNetworkAlt.getType() == 0) {
                    try {
                        // Scans interfaces in the order the system lists them and returns the
                        // first IPv4 address that is not loopback; IPv6 addresses are passed over.
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        while (networkInterfaces.hasMoreElements()) {
                            NetworkInterface nextInterface = networkInterfaces.nextElement();
                            networkInterface = nextInterface;
                            networkInterface1 = nextInterface;
                            Enumeration<InetAddress> inetAddresses = nextInterface.getInetAddresses();
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress address = inetAddresses.nextElement();
                                lookupAddress = address;
                                inetAddress = address;
                                if (!address.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    } catch (SocketException socketException) {
                        // 忽略，返回默认值
                    }
                } else if (activeNetworkAlt.getType() == 1) {
                    WifiManager systemService = (WifiManager) ipContextAlt.getSystemService(Strings.decode(""));
                    wifiManager = systemService;
                    wifiService = systemService;
                    WifiInfo connectionInfo = systemService.getConnectionInfo();
                    wifiInfo = connectionInfo;
                    wifiConnection = connectionInfo;
                    // When connection info is present the result comes straight from formatIp, so
                    // an address of 0 yields four zeros joined by the decoded separators.
                    String ip = formatIp(connectionInfo.getIpAddress());
                    ipText = ip;
                    ipAddress = ip;
                    return ip;
                }
            }
        } catch (Exception exception) {
            // 忽略，返回默认值
        }
        // Reached for other network types, for no connection, for no usable IPv4 address on
        // mobile, or after a caught exception.
        return Strings.decode("");
    }

    public static String getOsVersionInfo() {
        return getOsVersion();
    }

    public static String getOsVersion() {
        return getOsReleaseValue();
    }

    public static void collectInfo(Context context) {
        collectContext = context;
        collectBrandAndModel(context);
        collectLanguage(collectContext);
        deviceInfoText = deviceInfoText + getOsVersionInfo() + "\n";
        // getIpAddress and appendSsid read deviceContext, which getDeviceInfo sets. Calling
        // collectInfo directly gives those steps whatever context was stored before.
        deviceInfoText = deviceInfoText + getIpAddress(deviceContext) + "\n";
        deviceInfoText = deviceInfoText + getMac() + "\n";
        appendSsid(collectContext);
    }

    public static void collectLanguage(Context context) {
        deviceInfoText = deviceInfoText + getLocale() + "\n";
    }

    public static String getDeviceBrand() {
        return getBrandInfo();
    }

    public static String getLocale() {
        return getLanguage();
    }

    public static String getModelInfo() {
        return getDeviceModel();
    }

    public static String getMacAddress() {
        return readMacAddress();
    }

    public static String getModelValue() {
        return getModel();
    }

    public static String getOsReleaseValue() {
        return getOsRelease();
    }

    public static void appendSsid(Context context) {
        deviceInfoText = deviceInfoText + getSsid(deviceContext);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSsid(Context context) {
        wifiContext = context;
        return getWifiSsid(context);
    }

    public static String getWifiSsid(Context context) {
        // Reads wifiContext, which getSsid stores, instead of the parameter.
        Context ssidSource = ssidContext = wifiContext;
        try {
            WifiManager systemService = (WifiManager) ssidSource.getApplicationContext()
                    .getSystemService(Strings.decode(""));
            wifiManager1 = systemService;
            ssidWifiManager = systemService;
            WifiInfo connectionInfo = systemService.getConnectionInfo();
            wifiInfo1 = connectionInfo;
            ssidWifiInfo = connectionInfo;
            String ssid;
            // A missing connection becomes an empty SSID before the check below.
            if (connectionInfo == null) {
                ssid = "";
            } else {
                ssid = connectionInfo.getSSID();
            }
            // When the SSID equals a decoded marker, ignoring case, the active network's extra
            // info is used instead. A null active network throws, and the catch turns that into
            // the decoded fallback.
            if (Strings.decode("").equalsIgnoreCase(ssid)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) ssidContext.getApplicationContext()
                        .getSystemService(Strings.decode(""));
                connectivity1 = connectivityManager;
                connectivity = connectivityManager;
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                networkInfo1 = activeNetworkInfo;
                networkInfo = activeNetworkInfo;
                ssid = activeNetworkInfo.getExtraInfo();
            }
            return ssid;
        } catch (Exception exception) {
            return Strings.decode("");
        }
    }
}
