/*
 * Process-wide registry of DRM options, plus the currently selected type and the DRM type each
 * player object was last set up with. The static block fills the option list through
 * DRMSettings.init before any lookup. getDRM() turns the current type string into an option and
 * falls back to DRMNone. saveDRMTypeInfo and isDifferentDRM together let a caller tell whether the
 * selected DRM changed since a player was set up, holding players only weakly.
 */
package com.telvinex.AppUI;

import android.text.TextUtils;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DRMFactory {

    private static final String TAG = "@@@DRMFactory";
    private static final Object sFactoryLock = new Object();
    private static DRMFactory sFactory;
    private static ArrayList<DRMBase> sDRMList;
    private static ArrayList<DRMPlayerTypeInfo> sDRMPlayerTypeInfoList;
    /**
     * Starts as DRMNone's type, so getDRM() returns DRMNone until some option's select() runs.
     */
    private String sCurrentDRMType = DRMNone.DRM_INSTANCE.getType();

    static {
        sDRMList = new ArrayList<>();
        sDRMPlayerTypeInfoList = new ArrayList<>();
        // The lists must exist first, because DRMSettings.init calls getInstance and addDRM while
        // this class is still being initialised.
        DRMSettings.init();
    }

    public static DRMFactory getInstance() {
        if (sFactory == null) {
            synchronized (sFactoryLock) {
                if (sFactory == null) {
                    sFactory = new DRMFactory();
                }
            }
        }

        return sFactory;
    }

    synchronized void addDRM(DRMBase instance) {
        sDRMList.add(instance);
    }

    synchronized DRMBase getDRM() {
        return getDRM(getCurrentDRMType());
    }

    /**
     * Null or DRMNone's type maps to DRMNone without a search. Any other type must equal a
     * registered option's getType, or an IllegalArgumentException is thrown. The first match in
     * registration order wins.
     */
    private synchronized DRMBase getDRM(String type) {
        DRMBase ret;
        if (type == null || TextUtils.equals(type, DRMNone.DRM_INSTANCE.getType())) {
            ret = DRMNone.DRM_INSTANCE;
        } else {
            ret = null;
            for (DRMBase item : sDRMList) {
                if (TextUtils.equals(item.getType(), type)) {
                    ret = item;
                    break;
                }
            }
            if (ret == null) {
                throw new IllegalArgumentException("Unknown DRM type " + type +
                    " Please check if registered in the DRM factory");
            }
        }
        return ret;
    }

    synchronized List<DRMBase> getDRMList() {
        // Returns a new list so callers can iterate without holding the factory lock.
        return new ArrayList<>(sDRMList);
    }

    public synchronized String getCurrentDRMType() {
        return sCurrentDRMType;
    }

    synchronized void setCurrentDRMType(String type) {
        sCurrentDRMType = type;
    }

    public synchronized void saveDRMTypeInfo(Object player, String type) {
        // Any earlier entry for the same player is dropped first, so each player keeps one entry
        // holding its latest type.
        Iterator<DRMPlayerTypeInfo> iterator = sDRMPlayerTypeInfoList.iterator();
        while (iterator.hasNext()) {
            Object tmp = iterator.next().mPlayerWeakRef.get();
            if (tmp == player) {
                iterator.remove();
            }
        }

        sDRMPlayerTypeInfoList.add(new DRMPlayerTypeInfo(player, type));
        voLog.v(TAG, "Save player " + player + " with drm type " + type);
    }

    synchronized boolean isDifferentDRM(Object player, String type) {
        if (player == null) {
            voLog.e(TAG, "Should not be null");
            return false;
        }

        // Entries whose player was collected are pruned during the scan. Example: saved type A and
        // current type B return true. A player with no entry returns false.
        Iterator<DRMPlayerTypeInfo> iterator = sDRMPlayerTypeInfoList.iterator();
        while (iterator.hasNext()) {
            DRMPlayerTypeInfo info = iterator.next();
            Object tmp = info.mPlayerWeakRef.get();
            if (tmp == null) {
                iterator.remove();
            } else if (tmp == player) {
                return !TextUtils.equals(info.mDrmType, type);
            }
        }
        voLog.e(TAG, "Unable to find type for current player. Missed to save info?");
        return false;
    }

    /**
     * The weak reference keeps a record from holding its player in memory.
     */
    final class DRMPlayerTypeInfo {
        final WeakReference<Object> mPlayerWeakRef;
        final String mDrmType;

        DRMPlayerTypeInfo(Object player, String type) {
            mPlayerWeakRef = new WeakReference<Object>(player);
            mDrmType = type;
        }
    }
}
