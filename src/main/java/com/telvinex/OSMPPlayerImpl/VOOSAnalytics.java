/*
 * Gathers app, device, memory, network and battery details and hands each one, tagged with an
 * event subtype, to the player's reportAnalyticsData through the private Report overloads. Init
 * must run first: it stores the player and context, saves the device UUID, and registers a
 * receiver whose battery and plug events keep m_battery current. FirstReport sends the one-off
 * facts (app label, device type, CPU, OS, screen size). start schedules a Timer that repeats
 * reportDeviceInfo2 every m_nInterval seconds while holding mMutex. Uninit stops the timer,
 * unregisters the receiver and clears the player under the same lock, after which Report returns
 * -1.
 */
package com.telvinex.OSMPPlayerImpl;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSUniqID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

/**
 * Collects app and device information and reports it to the player's analytics component.
 */
public class VOOSAnalytics {
    private static final String TAG = "@@@voOSAnalytics";

    /**
     * Target of every Report call; null before Init and after Uninit, and in both cases Report
     * returns -1 without sending anything.
     */
    private VOCommonPlayerJNI mPlayer = null;
    /**
     * Both timer fields are replaced on each startTimer and nulled by closeTimer, because a
     * cancelled Timer cannot schedule again.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Set by getmem_SELF to the pid of the process it matched.
     */
    private int pid = -1;  //for memory

    /**
     * Written by Init and by the broadcast receiver on the main thread, and read by the timer
     * thread when the power report is sent.
     */
    private BatteryInfo m_battery = new BatteryInfo();

    /**
     * Seconds between periodic reports; startTimer multiplies by 1000, so 3 gives a 3000 ms
     * period.
     */
    private int m_nInterval = 3;    //3s

    /**
     * Held for the whole of each periodic report and while Uninit clears mPlayer, so a report
     * already running finishes before the player is dropped.
     */
    private final ReentrantLock mMutex = new ReentrantLock();

    private Context mContext;

    /**
     * Static, so getUUID returns the UUID from the latest Init of any instance, and null before
     * any Init.
     */
    private static String m_uuid = null;
    public final static int VOAC_PID_CONFIG_FILE = 0x77880000;
    public final static int VOAC_PID_SERVER_NAME = 0x77880001;

    /**
     * Cached largest cpuinfo_max_freq across cores; -1 means no value was found yet, so the scan
     * repeats on each call until one is read.
     */
    private static long s_maxCPUFreq = -1l;


    /**
     * Event kinds passed as they are to reportAnalyticsData; each carries a fixed int code, with
     * 1xx for player info and 2xx for device info.
     */
    public enum VOAC_EVENT_SUBTYPE {
        /* Player Info Report */
        VOAC_Player_AppName(100),

        /* Device Info Report */
        VOAC_Device_Type(200),
        VOAC_Device_CPU(201),
        VOAC_Device_CPULoad(202),
        VOAC_Device_MemoryUsage(203),
        VOAC_Device_Threads(204),
        VOAC_Device_OS(205),
        VOAC_Device_Connection(206),

        @Deprecated
        VOAC_Device_Location(207),

        VOAC_Device_Power(208),
        VOAC_Device_ScreenResolution(209),

        VOAC_INVALID_SUBTYPE(-1);


        private int value;

        private VOAC_EVENT_SUBTYPE(int Value) {
            value = Value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum VOAC_MESSAGE_FORMAT {
        VOAC_MSGFMT_JSON,
        VOAC_MSGFMT_BSON,
    }

    /**
     * Connection kinds, sent by their int value as the first data item of VOAC_Device_Connection;
     * WWAN is the result for mobile subtypes not mapped to 2G, 3G or 4G.
     */
    enum VOAC_NETWORK_SUBTYPE {
        VOAC_NETWORK_NONE(0),
        VOAC_NETWORK_WIFI(1),
        VOAC_NETWORK_WWAN(2),
        VOAC_NETWORK_2G(3),
        VOAC_NETWORK_3G(4),
        VOAC_NETWORK_4G(5),
        VOAC_NETWORK_ETHERNET(6);
        private int value;

        private VOAC_NETWORK_SUBTYPE(
                int VALUE) {
            value = VALUE;
        }

        private int getValue() {
            return value;
        }
    }

    /**
     * Battery snapshot with the level as a percentage and the power state as one of the three
     * constants; it holds 50 and unknown until Init or a broadcast sets it.
     */
    private class BatteryInfo {
        private static final int VOANA_BATTERY_UNKNOWN = 0;
        private static final int VOANA_BATTERY_PLUGGED = 1;
        private static final int VOANA_BATTERY_UNPLUGGED = 2;

        public BatteryInfo() {
            m_level = 50;
            m_powerState = VOANA_BATTERY_UNKNOWN;
        }

        int m_level;
        int m_powerState;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int nScale = arg1.getIntExtra("scale", -1);
                int nLevel = arg1.getIntExtra("level", -1);
                // Scales the raw reading to a percentage, e.g. level 45 of scale 50 gives 45 * 100
                // / 50 = 90.
                m_battery.m_level = nLevel * 100 / nScale;
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_PLUGGED;
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNPLUGGED;
            }
        }
    };


    /**
     * Must be called before FirstReport or start, which both use mContext; returns 0.
     */
    public int Init(VOCommonPlayerJNI player, Context context) {
        mPlayer = player;
        // Get the device uuid
        m_uuid = new voOSUniqID(context).getDeviceUUIDString();
        mContext = context;

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        mIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED is sticky, so registering returns its latest intent, which seeds
        // m_battery without waiting for the next broadcast.
        Intent batteryIntent = mContext.registerReceiver(mBroadcastReceiver, mIntentFilter);

        // Get the battery current information.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int plugState = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // A negative value means the extra was absent, so the default level of 50 is kept.
        if (level >= 0 && scale >= 0)
            m_battery.m_level = level * 100 / scale;

        // EXTRA_PLUGGED is 0 on battery and a positive plug type otherwise, so any positive value
        // counts as plugged; -1 means the extra was absent.
        if (plugState < 0) {
            m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNKNOWN;
        } else if (plugState == 0) {
            m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNPLUGGED;
        } else {
            m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_PLUGGED;
        }
        return 0;
    }

    //report app info and device info
    public int FirstReport() {

        // Report the app name
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Falls back to the text (unknown) when the package lookup fails, so a label is sent
        // either way.
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

        // The label is sent with a null second data item.
        Report(VOAC_EVENT_SUBTYPE.VOAC_Player_AppName, applicationName, null);
        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "voOSAnalytics appname is %s ", applicationName);
        }

        // Report device related information
        reportDeviceInfo1();

        return 0;
    }

    /**
     * Only logs a message; nothing is registered or removed here or in disableLocation.
     */
    public void enableLocation(){
        voLog.i(TAG, "Location listeners are currently removed");
    }

    public void disableLocation(){
        voLog.i(TAG, "Location listeners are currently removed");
    }

    /**
     * Calling it again replaces the running schedule rather than adding a second one, since
     * startTimer closes the old timer first.
     */
    public int start() {
        startTimer();

        return 0;
    }

    public int stop() {
        closeTimer();

        return 0;
    }

    /**
     * Order matters: stop the timer so no new runs start, drop the receiver, then clear mPlayer
     * under mMutex so a run already inside reportDeviceInfo2 completes first.
     */
    public int Uninit() {
        closeTimer();
        disableLocation();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example on a second Uninit; that is caught and logged.
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            voLog.w(TAG, "Receiver might be unregistered by OS itself.");
        }

        mMutex.lock();
        try {
            mPlayer = null;
        } finally {
            mMutex.unlock();
        }

        return 0;
    }


    /**
     * Works when nothing is scheduled: each field is cancelled only if set and then nulled, so the
     * next startTimer builds a fresh Timer.
     */
    private boolean closeTimer() {
        if (null != timerTask)
            timerTask.cancel();
        timerTask = null;

        if (null != timer)
            timer.cancel();
        timer = null;

        return true;
    }

    /**
     * Reads cpu0, cpu1 and onward until getMaxCPUFreq returns -1 and keeps the largest; e.g. cores
     * reporting 1800000 and 2400000 give 2400000, which is then cached.
     */
    private static Long getMaxCpuFreq() {
        if (s_maxCPUFreq == -1l) {
            long maxCPUFreq = -1l;
            int i = 0;
            long next = 0;
            while (true) {
                if ((next = getMaxCPUFreq(i)) == -1l) {
                    break;
                } else {
                    maxCPUFreq = Math.max(maxCPUFreq, next);
                }
                i++;
            }
            s_maxCPUFreq = maxCPUFreq;
        }

        return s_maxCPUFreq;
    }

    public static long getMaxCPUFreq(int pos) {
        // The sysfs value is in kHz.
        String path = "/sys/devices/system/cpu/cpu" + pos + "/cpufreq/cpuinfo_max_freq";

        File file = new File(path);
        // -1 marks a missing core and ends the scan in getMaxCpuFreq.
        if (file.exists() == false) {
            return -1;
        }

        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            long freq = Long.parseLong(bufferedReader.readLine());
            bufferedReader.close();
            return freq;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    //get phone's memory infomation
    private static String getTotalMemory() {
        String str1 = "/proc/meminfo";
        String str2 = "";
        int nRtn;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    fr, 1024);
            // Only the first line, MemTotal, is read; e.g. "MemTotal:  2048000 kB" becomes "
            // 2048000 kB" after the colon, then cutting before the space ahead of k and trimming
            // leaves "2048000", in kB.
            if ((str2 = localBufferedReader.readLine()) != null) {
                nRtn = str2.indexOf(":");
                if (nRtn > 0) {
                    str2 = str2.substring(nRtn + 1);
                    nRtn = str2.indexOf("k");
                    if (nRtn > 0) {
                        str2 = str2.substring(0, nRtn - 1);
                        str2 = str2.trim();
                    }
                }
            }

            localBufferedReader.close();
        } catch (IOException e) {
            ;
        }

        // Returns the empty string when the file cannot be read, which reportDeviceInfo2 turns
        // into a total of 0.
        return str2;
    }

    //get player memory infomation
    private int getmem_SELF() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        //get process info use process id
        int[] self_pid = null;

        List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
        if (null != procInfo) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfo) {
                // Takes the first running process whose name contains the package name, which also
                // matches names with a suffix such as package:remote.
                if (runningAppProcessInfo.processName.indexOf(mContext.getPackageName()) != -1) {
                    // The pid is saved to the field and also passed to getProcessMemoryInfo as a
                    // one-element array.
                    self_pid = new int[]{runningAppProcessInfo.pid};
                    pid = runningAppProcessInfo.pid;

                    // get used memory by processID
                    Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(self_pid);
                    // Private dirty memory in kB, sent as the player usage figure; 0 is returned
                    // when no process matches.
                    return self_mi[0].getTotalPrivateDirty();
                }
            }
        } else {
            voLog.i(TAG, "there is no running process.");
        }

        return 0;
    }

    //get free memory
    private int getFreeMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives kB, the same unit as the MemTotal figure
        // it is subtracted from.
        return (int) (mi.availMem / 1024);
    }

    /**
     * Counts entries under /sys/devices/system/cpu named cpu followed by exactly one digit, so
     * cpufreq and cpuidle are skipped and at most 10 cores are counted; any exception, including
     * from a null listing, yields 1.
     */
    private static int getNumCores() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            //Return 1 if threw exception
            return 1;
        }
    }

    /**
     * The CPU report sends the ABI string plus a long[] of core count and max frequency, e.g. {8,
     * 2400000}.
     */
    private void reportDeviceInfo1() {
        // Report device type
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Type, Build.MANUFACTURER + "_" + Build.PRODUCT + "_" + Build.MODEL, null);

        // Report CPU type, CPU number and CPU clock
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_CPU, Build.CPU_ABI, new long[]{getNumCores(), getMaxCpuFreq().longValue()});

        // Report OS type, os version
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_OS, Build.VERSION.RELEASE, null);

        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        // Width and height are sent as the two data items of the screen-resolution report.
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Report screen resolution
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_ScreenResolution, screenWidth, screenHeight);
    }

    /**
     * Maps a TelephonyManager subtype to a VOAC_NETWORK_SUBTYPE int; e.g. NETWORK_TYPE_LTE gives
     * 5, HSPA gives 4, and any subtype not listed gives WWAN, 2.
     */
    private static int getMobileNetworkType(int subType) {
        VOAC_NETWORK_SUBTYPE networkType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WWAN;

        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_2G;
                break;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_3G;
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_4G;
                break;

            default:
                break;
        }

        return networkType.getValue();
    }


    /**
     * Returns the active network only when ACCESS_NETWORK_STATE is granted; null when the service
     * is missing, the permission is absent, or no network is active.
     */
    private static NetworkInfo getNetworkInfoIfHasPermission(Context context) {
        final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            voLog.e(TAG, "Fail to access connectivity manager");
            return null;
        }

        final String permission = Manifest.permission.ACCESS_NETWORK_STATE;
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
            return conMan.getActiveNetworkInfo();
        else
            voLog.e(TAG, "Fail to get network info. Missing permission : " + permission);

        return null;
    }

    /**
     * Same pattern for Wi-Fi: connection info only with ACCESS_WIFI_STATE, otherwise null.
     */
    private static WifiInfo getWifiInfoIfHasPermission(Context context) {
        final WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            voLog.e(TAG, "Fail to access wifi manager");
            return null;
        }

        final String permission = Manifest.permission.ACCESS_WIFI_STATE;
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
            return wifiMgr.getConnectionInfo();
        else
            voLog.e(TAG, "Fail to get wifi info. Missing permission : " + permission);
        return null;
    }


    /**
     * The cell list needs API 17 and ACCESS_COARSE_LOCATION; any failure returns null, which the
     * caller treats as no cell data.
     */
    private static List<CellInfo> getCellInfoListIfHasPermission(Context context, TelephonyManager telephonyMgr) {
        if (telephonyMgr == null) {
            voLog.e(TAG, "Fail to get telephony manager");
            return null;
        }

        final String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            voLog.w(TAG, "Fail to get cell info list. API level too low: " + Build.VERSION.SDK_INT);
        } else if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return telephonyMgr.getAllCellInfo();
        } else {
            voLog.e(TAG, "Fail to get cell info list. Missing permission : " + permission);
        }
        return null;
    }

    /**
     * Runs on the timer thread while holding mMutex and sends three reports per tick: memory,
     * connection and power.
     */
    private void reportDeviceInfo2() {
        // Report memory usage
        int nVOPlayerUsage = getmem_SELF();

        // Stays 0 when getTotalMemory returns text that is not an int, such as the empty string
        // after a read failure.
        int nTotalMemory = 0;
        try {
            nTotalMemory = Integer.parseInt(getTotalMemory());
        } catch (NumberFormatException e) {
            ;
        }

        int nTotalFree = getFreeMemory();
        voLog.v(TAG, "MemoryUsage : Report memory usage Player Usage: %d, Total Usage: %d, Free Memory: %d", nVOPlayerUsage,
                nTotalMemory - nTotalFree, nTotalFree);
        // All three values are in kB: player private dirty, total minus available, and available.
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_MemoryUsage, nVOPlayerUsage, (nTotalMemory - nTotalFree), nTotalFree);


        // Report network connectivity type, cellID and signal strength
        {
            // Values sent when no active network is known: type 0 (NONE), an empty id and strength
            // 0.
            int networkType = 0;
            String id = "";
            int strength = 0;
            final NetworkInfo networkInfo = getNetworkInfoIfHasPermission(mContext);
            final TelephonyManager telephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WIFI.getValue();
                    final WifiInfo wifiInfo = getWifiInfoIfHasPermission(mContext);
                    if (wifiInfo != null) {
                        id = wifiInfo.getSSID();
                        // Buckets the RSSI into 5 levels, 0 to 4.
                        strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = getMobileNetworkType(networkInfo.getSubtype());
                    final List<CellInfo> infoList = getCellInfoListIfHasPermission(mContext, telephonyMgr);

                    if (infoList != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // Each registered cell overwrites id and strength, so the last
                            // registered cell in the list is the one reported.
                            for (CellInfo info : infoList) {
                                if (!info.isRegistered())
                                    continue;

                                if (info instanceof CellInfoGsm) {
                                    final CellIdentityGsm cid = ((CellInfoGsm) info).getCellIdentity();
                                    final CellSignalStrengthGsm ss = ((CellInfoGsm) info).getCellSignalStrength();
                                    id = String.valueOf(cid.getCid());
                                    strength = ss.getLevel();
                                } else if (info instanceof CellInfoLte) {
                                    final CellIdentityLte cid = ((CellInfoLte) info).getCellIdentity();
                                    final CellSignalStrengthLte ss = ((CellInfoLte) info).getCellSignalStrength();
                                    id = String.valueOf(cid.getCi());
                                    strength = ss.getLevel();
                                } else if (info instanceof CellInfoCdma) {
                                    final CellIdentityCdma cid = ((CellInfoCdma) info).getCellIdentity();
                                    final CellSignalStrengthCdma ss = ((CellInfoCdma) info).getCellSignalStrength();
                                    // For CDMA the id is the network id rather than a base-station
                                    // id.
                                    id = String.valueOf(cid.getNetworkId());
                                    strength = ss.getLevel();
                                } else if (info instanceof CellInfoWcdma) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        final CellIdentityWcdma cid = ((CellInfoWcdma) info).getCellIdentity();
                                        final CellSignalStrengthWcdma ss = ((CellInfoWcdma) info).getCellSignalStrength();
                                        id = String.valueOf(cid.getCid());
                                        strength = ss.getLevel();
                                    } else {
                                        voLog.w(TAG, "Fail to get cell identity for WCDMA. API level too low : " + Build.VERSION.SDK_INT);
                                    }
                                }
                            }
                        } else {
                            voLog.w(TAG, "Fail to get cell identity. API level too low : " + Build.VERSION.SDK_INT);
                        }
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    networkType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_ETHERNET.getValue();
                }
            }

            if (telephonyMgr != null) {
                final String operator = telephonyMgr.getNetworkOperator();
                // A 5-character operator is split into a 3-digit MCC and a 2-digit MNC and put in
                // front of any cell or SSID id; e.g. operator 12345 with id 678 gives 123-45-678,
                // and with an empty id gives 123-45. Other non-empty lengths leave id unchanged.
                if (operator.length() == 5) {
                    final String mcc = operator.substring(0, 3);
                    final String mnc = operator.substring(3, 5);
                    id = String.format("%s-%s%s", mcc, mnc, (id.length() > 0 ? "-" : "") + id);
                } else if (operator.length() > 0) {
                    voLog.w(TAG, "Unknown format for network operator " + operator);
                }
            } else {
                voLog.e(TAG, "Fail to get network operator for unable to access telephony manager");
            }

            // Sent as networkType int, id string and strength level.
            Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Connection, networkType, id, strength);
        }


        // Report power - battery status and uptime in seconds
        int powerstate = (int) (SystemClock.uptimeMillis() / 1000);
        // The BatteryInfo object itself is passed as data1, with the uptime as data2.
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Power, m_battery, powerstate);
        return;
    }

    /**
     * Cancels any earlier schedule first; the task takes mMutex so it never overlaps Uninit
     * clearing mPlayer.
     */
    private boolean startTimer() {
        closeTimer();

        timerTask = new TimerTask() {
            public void run() {
                mMutex.lock();
                try {
                    reportDeviceInfo2();
                } finally {
                    mMutex.unlock();
                }
            }
        };

        if (null == timer)
            timer = new Timer();

        // Delay 0 runs the first report at once, then again every m_nInterval seconds, measured
        // from the start of the previous run.
        timer.schedule(timerTask, 0, m_nInterval * 1000);

        voLog.v(TAG, "Start Analyze!");
        return true;
    }

    /**
     * Null until Init has run.
     */
    public static String getUUID() {
        return m_uuid;
    }

    /**
     * Three-item form; data3 is passed as null.
     */
    private int Report(VOAC_EVENT_SUBTYPE subtype, Object data1, Object data2) {
        return Report(subtype, data1, data2, null);

    }

    private int Report(VOAC_EVENT_SUBTYPE subtype, Object data1, Object data2, Object data3) {
        // Reads mPlayer once into a local so an Uninit on another thread cannot null it between
        // the check and the call; returns -1 when no player is set, otherwise the player's result.
        VOCommonPlayerJNI player = mPlayer;
        if (player == null) {
            return -1;
        }

        return player.reportAnalyticsData(subtype, data1, data2, data3);
    }

}
