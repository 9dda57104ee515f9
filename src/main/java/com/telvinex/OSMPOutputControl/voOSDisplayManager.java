/*
 * Tracks external displays through DisplayManager, keeping the ids of the current wireless (wifi
 * or virtual) display and the current HDMI or external presentation display, and reports their
 * arrival and removal to a listener. start registers the display callback, rescans, and reports
 * displays already present. Each add or remove rescans so the two ids follow the system's list,
 * and stop clears them. After closeMiracast, each added display also triggers a pass that selects
 * local media routes for live video. Static helpers measure a display's physical size, and display
 * types come from Display.getType by reflection on API 30+ or from parsing the display's string
 * form before that.
 */
package com.telvinex.OSMPOutputControl;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class voOSDisplayManager {
    /**
     * voOSExternalDisplayListener
     * <p>
     * External Video Output Listener
     */
    public interface voOSExternalDisplayListener {
        /**
         * onExternalDisplayConnected
         * <p>
         * Invoked when the external display device is connected
         *
         * @param vidOutType type of external device
         */
        public void onExternalDisplayConnected(voOSType.VOOSMP_OUTPUT_CONTROL_TYPE vidOutType);

        /**
         * onExternalDisplayDisconnected
         * <p>
         * Invoked when the external display device is disconnected
         *
         * @param vidOutType type of external device
         */
        public void onExternalDisplayDisconnected(voOSType.VOOSMP_OUTPUT_CONTROL_TYPE vidOutType);

        /**
         * onMiracastOpened
         * <p>
         * Invoked when a Miracast display is opened
         */
        public void onMiracastOpened();

        /**
         * onMiracastClosed
         * <p>
         * Invoked when the Miracast is closed
         */
        public void onMiracastClosed();
    }

    /**
     *  TAG for log
    */
    private static final String TAG="@@@voOSDisplayManager";

    private DisplayManager mDisplayManager;
    /**
     * Callbacks run on the handler given to setHandler before start, and each add or remove
     * refreshes the stored ids through listDisplay.
     */
    private final DisplayManager.DisplayListener mDisplayListener =
            new DisplayManager.DisplayListener() {

                @Override
                public void onDisplayAdded(int displayId) {
                    if (voLog.enablePrintLog()) {
                        voLog.d(TAG, "Output Control, Display #" + displayId + " added.");
                    }
                    // The scan must come first, so the ids already include the new display before
                    // they are compared with displayId.
                    listDisplay();

                    if(mMiracastListener != null &&
                            mWifiDisplayId == displayId){
                        mMiracastListener.onMiracastOpened();
                    }

                    if(mMiracastListener != null &&
                            mHDMIDisplayId == displayId ){
                        mMiracastListener.onExternalDisplayConnected(voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDMI);
                    }
                    // This acts only while mbForbidMiracast is set, so after closeMiracast every
                    // newly added wireless display is suppressed until stop.
                    forbidMiracast();
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    if (voLog.enablePrintLog()) {
                        voLog.d(TAG, "Output Control, Display #" + displayId + " changed.");
                    }
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    if (voLog.enablePrintLog()) {
                        voLog.d(TAG, "Output Control, Display #" + displayId + " removed.");
                    }

                    // These checks use the ids from before the removal. Rescanning first would
                    // already have reset them to -1, and the closed and disconnected callbacks
                    // would never fire.
                    if(displayId == mWifiDisplayId
                                && mMiracastListener != null){
                        mMiracastListener.onMiracastClosed();
                    }

                    if(mMiracastListener != null &&
                            mHDMIDisplayId == displayId ){
                        mMiracastListener.onExternalDisplayDisconnected(voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDMI);
                    }

                    listDisplay();

                }
            };

    /**
     * setHandler
     *
     * @param eventHandler handler on which display events are delivered
     */
    public void setHandler(Handler eventHandler) {
        // The handler only takes effect for a later start, because that is where it is passed to
        // registerDisplayListener.
        this.mEventHandler = eventHandler;
    }

    private Handler mEventHandler;

    private Context mContext;

    private voOSExternalDisplayListener mMiracastListener;

    /**
     * -1 means the last scan found no wireless display. Otherwise this holds the id of the last
     * matching display in the list.
     */
    private int mWifiDisplayId;

    /**
     * Uses the same convention as mWifiDisplayId, for the HDMI or external presentation display.
     */
    private int mHDMIDisplayId;

    /**
     * Set by closeMiracast and cleared by stop; forbidMiracast does nothing while it is false.
     */
    private boolean mbForbidMiracast;

    /**
     * voOSDisplayManager
     *
     * @param context Application Context
     */
    public voOSDisplayManager(Context context) {
        mContext = context;

        mbForbidMiracast = false;

        mMiracastListener = null;

        mWifiDisplayId = -1;

        mHDMIDisplayId = -1;

        mDisplayManager =
                (DisplayManager)mContext.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * setOnExternalDisplayListener
     *
     * @param externalDisListener listener for external display events
     */
    public void setOnExternalDisplayListener(voOSExternalDisplayListener externalDisListener) {
        mMiracastListener = externalDisListener;
    }

    /**
     * start
     */
    public void start() {

        // The listener is registered first, then the initial scan fills the ids so that displays
        // connected before start can be reported below.
        mDisplayManager.registerDisplayListener(mDisplayListener, mEventHandler);
        listDisplay();

        // Displays already present get the same opened and connected callbacks a later addition
        // would produce, so the listener learns the current state without waiting for an event.
        if(mMiracastListener != null && mWifiDisplayId>= 0){
            mMiracastListener.onMiracastOpened();
        }

        if(mMiracastListener != null && mHDMIDisplayId >= 0){
            mMiracastListener.onExternalDisplayConnected(voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDMI);
        }
    }

    /**
     * closeMiracast
     *
     * @return 0
     */
    public int closeMiracast(){
        // The flag persists, so besides this immediate pass, each later onDisplayAdded repeats the
        // route selection.
        mbForbidMiracast = true;
        forbidMiracast();
        return 0;
    }

    /**
     * stop
     */
    public void stop() {
        // Clearing the ids makes isMiracast return false until the next start.
        mbForbidMiracast = false;
        mWifiDisplayId = -1;
        mHDMIDisplayId = -1;
        mDisplayManager.unregisterDisplayListener(mDisplayListener);
    }

    /**
     * A build that reports N_MR1 but whose codename starts with 'O' is treated as API 26, so the
     * version checks below treat it as O.
     */
    static public final int SDK_INT = (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
            && Build.VERSION.CODENAME.charAt(0) == 'O'
            ? Build.VERSION_CODES.O : Build.VERSION.SDK_INT);

    /**
     * Retrieves an indication of the default
     * display's physical size.
     * This does not consider window manager UI rotation.
     */
    static public Point getPhysicalDisplaySize(Context context) {

        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return getPhysicalDisplaySize(context, windowManager.getDefaultDisplay());
    }

    /**
     * Retrieves an indication of a display's physical size.
     * This does not consider window manager UI rotation.
     */
    static public Point getPhysicalDisplaySize(Context context, Display display) {

        voLog.i(TAG, "display information: " + display.toString());

        // Vendor-specific overrides apply only below N_MR1 (by SDK_INT) and only to the default
        // display; other cases go straight to the generic path.
        if (SDK_INT < Build.VERSION_CODES.N_MR1 && display.getDisplayId() == Display.DEFAULT_DISPLAY) {

            // Android TV specific hacks.
            if ("Sony".equals(Build.MANUFACTURER)
                    && Build.MODEL.startsWith("BRAVIA")
                    && context.getPackageManager().hasSystemFeature(
                    "com.sony.dtv.hardware.panel.qfhd")) {
                // This device family with the named panel feature is reported as 3840x2160
                // whatever Display itself returns.
                return new Point(3840, 2160);
            }
            if (("NVIDIA".equals(Build.MANUFACTURER) && Build.MODEL.contains("SHIELD"))
                    || ("philips".equals(toLowerInvariant(Build.MANUFACTURER))
                    && (Build.MODEL.startsWith("QM1")
                    || Build.MODEL.equals("QV151E") || Build.MODEL.equals("TPM171E")))) {
                String sysDisplaySize = null;
                try {
                    // android.os.SystemProperties is a hidden platform class, so it is reached by
                    // reflection. Any failure leaves sysDisplaySize null, and the code falls
                    // through to the generic path.
                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    Method getMethod = systemProperties.getMethod("get", String.class);
                    sysDisplaySize = (String) getMethod.invoke(systemProperties, "sys.display-size");
                } catch (Exception e) {
                    voLog.e(TAG, "Failed to read sys.display-size", e);
                }

                if (!TextUtils.isEmpty(sysDisplaySize)) {
                    try {
                        // The property is read as WIDTHxHEIGHT, so "3840x2160" splits into "3840"
                        // and "2160" and returns Point(3840, 2160). "3840x", a non-number, or a
                        // zero or negative side logs the value and falls through.
                        String[] sysDisplaySizeParts = sysDisplaySize.trim().split("x");
                        if (sysDisplaySizeParts.length == 2) {
                            int width = Integer.parseInt(sysDisplaySizeParts[0]);
                            int height = Integer.parseInt(sysDisplaySizeParts[1]);
                            if (width > 0 && height > 0) {
                                return new Point(width, height);
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Ignored
                    }
                    voLog.e(TAG, "Invalid sys.display-size: " + sysDisplaySize);
                }

                // Otherwise fall through to the generic code.
            }
        }

        Point displaySize = new Point();
        // Uses the richest API the level offers: the mode list from 23, the real size including
        // system decoration from 17, the usable size from 16, and plain width and height before
        // that.
        if (SDK_INT >= Build.VERSION_CODES.M) {
            getDisplaySizeV23(display, displaySize);
        } else if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getDisplaySizeV17(display, displaySize);
        } else if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getDisplaySizeV16(display, displaySize);
        } else {
            getDisplaySizeV9(display, displaySize);
        }

        voLog.i(TAG,"get display size is " + displaySize.x + " " + displaySize.y );

        return displaySize;
    }

    /**
     * Starts from the current mode and switches to any supported mode that is strictly wider. With
     * a current 1920x1080 and a supported 3840x2160 mode, the result is 3840x2160. Only width is
     * compared, so among modes of equal width the one reached first, or the current one, is kept.
     */
    private static void getDisplaySizeV23(Display display, Point outSize) {
        Display.Mode mode = display.getMode();
        outSize.x = mode.getPhysicalWidth();
        outSize.y = mode.getPhysicalHeight();

        // Prefer the widest supported mode
        Display.Mode[] modes = display.getSupportedModes();
        for (Display.Mode md: modes ) {

            voLog.i(TAG, md.toString());

            if(md.getPhysicalWidth() > outSize.x) {
                outSize.x = md.getPhysicalWidth();
                outSize.y = md.getPhysicalHeight();
            }
        }
    }

    private static void getDisplaySizeV17(Display display, Point outSize) {
        display.getRealSize(outSize);
    }

    private static void getDisplaySizeV16(Display display, Point outSize) {
        display.getSize(outSize);
    }

    private static void getDisplaySizeV9(Display display, Point outSize) {
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();
    }

    /**
     * toLowerInvariant
     * @param text Please input the text.
     */
    public static String toLowerInvariant(String text) {
        // Locale.US keeps case folding independent of the device locale, so manufacturer
        // comparisons behave the same on every device. A null input comes back as null.
        return text == null ? null : text.toLowerCase(Locale.US);
    }

    /**
     * listDisplay
     */
    private void listDisplay()
    {
        // Both ids are reset before the scan, so a display that has vanished leaves -1. When
        // several displays match, the later one in the array wins.
        Display[] displays = mDisplayManager.getDisplays(null);
        mWifiDisplayId = -1;
        mHDMIDisplayId = -1;
        for (int i = 0; i < displays.length; i++) {
            try{
                if (voLog.enablePrintLog()) {
                    voLog.i(TAG, "Output Control, Displays View, id is %d, name is %s, type is %s."
                            , displays[i].getDisplayId(), displays[i].getName(), getDisplayType(displays[i]));
                }

                // Virtual displays count as wireless too, so isMiracast is true for either type.
                if (getDisplayType(displays[i]).equalsIgnoreCase("wifi")
                        || getDisplayType(displays[i]).equalsIgnoreCase("virtual")) {
                    mWifiDisplayId = displays[i].getDisplayId();
                }

                // Before API 30 an external display is recognised by the parsed type name hdmi,
                // and from 30 by the EXTERNAL name from typeToString. In both cases the
                // presentation flag is not required below KitKat.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                    if (getDisplayType(displays[i]).equalsIgnoreCase("hdmi")
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                            || (displays[i].getFlags() & Display.FLAG_PRESENTATION) == Display.FLAG_PRESENTATION)) {
                        mHDMIDisplayId = displays[i].getDisplayId();
                    }

                } else {
                    if (getDisplayType(displays[i]).equalsIgnoreCase("EXTERNAL")
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                            || (displays[i].getFlags() & Display.FLAG_PRESENTATION) == Display.FLAG_PRESENTATION)) {
                        mHDMIDisplayId = displays[i].getDisplayId();
                    }
                }
            } catch(StringIndexOutOfBoundsException ex){
                // A display whose type cannot be read is logged and skipped, and the remaining
                // displays are still scanned.
                voLog.e(TAG, "Can get proper display type. Display is " +
                        displays[i].getName());
            }
        }
    }

    /**
     * forbidMiracast
     */
    private void forbidMiracast()
    {
        Display[] displays = mDisplayManager.getDisplays(null);

        for (int i = 0; i < displays.length; i++)
        {
            try{
                // Only displays typed wifi trigger the pass, not virtual ones, and nothing happens
                // unless closeMiracast has set the flag.
                if (getDisplayType(displays[i]).equalsIgnoreCase("wifi") && mbForbidMiracast)
                // anti-mirroring
                {
                    MediaRouter mMediaRouter = (MediaRouter)mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);

                    for (int j=0; j < mMediaRouter.getRouteCount(); j++)
                    {

                        MediaRouter.RouteInfo rInfo = mMediaRouter.getRouteAt(j);
                        if (voLog.enablePrintLog()) {
                            voLog.i(TAG, "Output Control," +
                                            " RouteInfo, name is %s, type is %d, status is %s, SupportTypes is %d. ",
                                    rInfo.getName(), rInfo.getPlaybackType(), rInfo.getStatus(),
                                    rInfo.getSupportedTypes());
                        }

                        // Every route whose playback type is local is selected for live video in
                        // turn, so the last local route in the list ends up selected. With several
                        // wifi displays, the route list is walked once per display.
                        if (rInfo.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL)
                        {
                            mMediaRouter.selectRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, rInfo);
                            if (voLog.enablePrintLog()) {
                                voLog.i(TAG, "Output Control, selectRoute,"
                                        + " forbid miracast, close %s", rInfo.getName());
                            }
                        }

                    }

                }
            } catch( StringIndexOutOfBoundsException ex){
                voLog.e(TAG, "Can get proper display type. Display is " +
                        displays[i].getName());
            }
        }
    }

    /**
     * getDisplayType
     * @param display display to inspect
     * @return type name of the display
     */
    private String getDisplayType(Display display) throws StringIndexOutOfBoundsException
    {
        // From API 30 the integer type comes from Display.getType through reflection and is turned
        // into a name by typeToString.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Object returnValue = null;
            try {
                Method method = display.getClass().getMethod("getType");
                returnValue = method.invoke(display);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return typeToString((Integer) returnValue);
        } else {
            String type;
            int start , end;

            // Parse the type from the display's string form, e.g. "..., type HDMI, ..."
            String HideApiStr= String.valueOf(display);

            // start first points at "type ", then at the space after it, and end is the next comma
            // after that space. trim then drops the leading space, so "type HDMI," gives "HDMI". A
            // missing "type ", space or comma gives "UNKNOWN".
            if ( 0 <= (start=HideApiStr.indexOf("type ")))
                if ( (0 <= (start=HideApiStr.indexOf(" ", start))) && (0 <=(end=HideApiStr.indexOf(",", start))))
                    type = HideApiStr.substring(start, end);
                else
                    type = "UNKNOWN";
            else
                type = "UNKNOWN";

            return type.trim();
        }

    }

    /**
     * Known codes map to fixed names, and any other value comes back as its decimal string. For
     * example 7 gives "7", which never matches the names tested elsewhere.
     */
    private static String typeToString(int type) {
        // @formatter:off
        switch (type) {
            case 0:                                 return "UNKNOWN";
            case 1:                                 return "INTERNAL";
            case 2:                                 return "EXTERNAL";
            case 3:                                 return "WIFI";
            case 4:                                 return "OVERLAY";
            case 5:                                 return "VIRTUAL";
            default:                                return Integer.toString(type);
        }
        // @formatter:on
    }

    /**
     * isMiracast
     * @return true if a Miracast display is present
     */
    public boolean isMiracast()
    {
        // This reflects only the last listDisplay scan, so it is false before start and after
        // stop.
        return mWifiDisplayId == -1 ? false:true;
    }

    /**
     * isHDCPForHDMI
     * @return true if the HDMI display is secure
     */
    public boolean isHDCPForHDMI()
    {
        Display[] displays = mDisplayManager.getDisplays(null);
        for (int i = 0; i < displays.length; i++)
        {
            try {
                // Reports the secure flag of the first display typed "hdmi" (EXTERNAL from R on);
                // false when none is listed.
                if (getDisplayType(displays[i])!= null && getDisplayType(displays[i]).equalsIgnoreCase(
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? "hdmi" : "EXTERNAL"))
                {
                    if (voLog.enablePrintLog()) {
                        voLog.i(TAG, "Output control, id is %d, name is %s, flags is %d, " +
                                        "SecureFlag is %s."
                                , displays[i].getDisplayId()
                                , displays[i].getName()
                                , displays[i].getFlags()
                                , ((displays[i].getFlags() & Display.FLAG_SECURE) > 0 ? "on"
                                        : "off"));
                    }

                    // Unlike listDisplay, the presentation flag is not required here; the answer
                    // depends only on whether FLAG_SECURE is set on this display.
                    return ((displays[i].getFlags() & Display.FLAG_SECURE) > 0 ? true : false);
                }
            } catch(StringIndexOutOfBoundsException ex){
                voLog.e(TAG, "Can get proper display type. Display is " +
                        displays[i].getName());
            }
        }

        voLog.i(TAG, "Output control, Don't find HDMI connection.");
        return false;
    }

    /**
     * isHDCPForMiracast
     * @return true if the Miracast display is secure
     */
    public boolean isHDCPForMiracast()
    {
        Display[] displays = mDisplayManager.getDisplays(null);
        for (int i = 0; i < displays.length; i++)
        {
            try {
                // Only the wifi type counts here, so a virtual display that makes isMiracast true
                // still yields false. The first wifi display in the list decides the result.
                if (getDisplayType(displays[i]).equalsIgnoreCase("wifi"))
                {
                    if (voLog.enablePrintLog()) {
                        voLog.i(TAG, "Output control, id is %d, name is %s, flags is %d, " +
                                        "SecureFlag is %s."
                                , displays[i].getDisplayId()
                                , displays[i].getName()
                                , displays[i].getFlags()
                                , ((displays[i].getFlags() & Display.FLAG_SECURE) > 0 ? "on"
                                        : "off"));
                    }

                    return ((displays[i].getFlags() & Display.FLAG_SECURE) > 0 ? true : false);
                }
            } catch(StringIndexOutOfBoundsException ex){
                voLog.e(TAG, "Can get proper display type. Display is " +
                        displays[i].getName());
            }
        }

        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "Output control, Don't find Micrcast and Anti_Mirroring connection.");
        }
        return false;
    }

}
