/*
 * Groups the integer-backed enums used by the ad manager: return codes, engine notifications,
 * creative types, ad call types, app notifications and SDK ids. Each constant stores an int code,
 * and each enum's static valueOf(int) maps a code back to a constant, logging the code in hex and
 * returning a catch-all constant when nothing matches. These int overloads sit beside the
 * compiler-generated valueOf(String), which still looks up constants by name.
 */
package com.telvinex.OSMPAdMgr;

import com.telvinex.AppPlayerCommonFeatures.voLog;

/**
 * VOOSMPAdType is a class to define all enumerator types used by
 * VOOSMPAd.
 * 
 *
 */
public class VOOSMPAdType {
	private static final String TAG = "@@@VOOSMPAdType";

    /**
     * Codes such as 0X80000101 are larger than Integer.MAX_VALUE when read as unsigned, so Java
     * stores them as negative ints; VO_OSMP_AD_RETURN_CODE_MAX is 0XFFFFFFFF, which is -1.
     */
    public enum VO_OSMP_AD_RETURN_CODE {
        VO_OSMP_AD_ERR_NONE             (0X00000000),
        VO_OSMP_AD_ERR_UNINITIALIZE     (0X80000101),
        VO_OSMP_AD_ERR_UNKNOWN          (0X8000000E),
        VO_OSMP_AD_ERR_JNI              (0X8000000F),
        VO_OSMP_AD_ERR_LICENSE_FAIL     (0X80000011),
        VO_OSMP_AD_RETURN_CODE_MAX      (0XFFFFFFFF);

        private int     value;

        private VO_OSMP_AD_RETURN_CODE(int id) {
            this.value = id;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Searches linearly by int value: valueOf(0X8000000F) returns VO_OSMP_AD_ERR_JNI, and an
         * unlisted code such as 1 is logged and mapped to VO_OSMP_AD_RETURN_CODE_MAX.
         */
        public static VO_OSMP_AD_RETURN_CODE valueOf(int value) {
            for (int i = 0; i < VO_OSMP_AD_RETURN_CODE.values().length; i++) {
                if (VO_OSMP_AD_RETURN_CODE.values()[i].getValue() == value)
                    return VO_OSMP_AD_RETURN_CODE.values()[i];
            }
            // Integer.toHexString prints the two's-complement bits, so a negative code is logged
            // as eight hex digits, for example 80000101.
            voLog.e(TAG, "VO_OSMP_AD_RETURN_CODE does not match. id = " + Integer.toHexString(value));
            return VO_OSMP_AD_RETURN_CODE_MAX;
        }
    };

	public enum VO_OSMP_AD_ENGINE_NOTIFY_ID {
		/** Ad engine request content url after CAdCallLoader loaded the ad url. */
		VO_OSMP_AD_ENGINE_NT_CONTENTURL                  (0X00000000),		
		/**
		 * The value 0XFFFFFFFF, which is -1, serves as the no-match result of valueOf.
		 */
		VO_OSMP_AD_ENGINE_NT_ID_MAX                      (0XFFFFFFFF);

	    private int mValue;
	    VO_OSMP_AD_ENGINE_NOTIFY_ID(int id) {
			mValue = id;
		}
	    public int getValue() {
			return mValue;
		}
	    public static VO_OSMP_AD_ENGINE_NOTIFY_ID valueOf(int id){
	    	for (int i= 0; i < VO_OSMP_AD_ENGINE_NOTIFY_ID.values().length ; i++) {
				if (VO_OSMP_AD_ENGINE_NOTIFY_ID.values()[i].getValue() == id)	return VO_OSMP_AD_ENGINE_NOTIFY_ID.values()[i];
			}
			voLog.e(TAG, "VO_OSMP_AD_ENGINE_NOTIFY_ID does not match. id = " + Integer.toHexString(id));
			return VO_OSMP_AD_ENGINE_NT_ID_MAX;
	    }
	}

	public enum VO_OSMP_AD_CREATIVE_TYPE {
		VO_OSMP_AD_CREATIVE_LINEAR                  (0X00000000),		
		VO_OSMP_AD_CREATIVE_NONLINEAR               (0X00000001),		
		VO_OSMP_AD_CREATIVE_COMPANION               (0X00000002),		
		VO_OSMP_AD_CREATIVE_NONE                    (0X7FFFFFFF);

	    private int mValue;
	    VO_OSMP_AD_CREATIVE_TYPE(int id) {
			mValue = id;
		}
	    public int getValue() {
			return mValue;
		}
	    public static VO_OSMP_AD_CREATIVE_TYPE valueOf(int id){
	    	
	    	VO_OSMP_AD_CREATIVE_TYPE[] values = VO_OSMP_AD_CREATIVE_TYPE.values();
	        int size = values.length;
	        // This is the fast path for codes that equal their constant's ordinal: id 2 reads
	        // values[2], VO_OSMP_AD_CREATIVE_COMPANION, whose value is 2. The bounds check keeps a
	        // negative or too-large id from indexing outside the array.
	        if(id >= 0 && id < size && values[id].getValue() == id) {
	            return values[id];
	        }
	        // Fallback scan: id 0X7FFFFFFF reaches VO_OSMP_AD_CREATIVE_NONE only here, and an
	        // unmatched id such as 3 is logged and also mapped to VO_OSMP_AD_CREATIVE_NONE.
	        for(VO_OSMP_AD_CREATIVE_TYPE type : values) {
	            if(type.getValue() == id) {
	                return type;
	            }
	        }
			voLog.e(TAG, "VO_OSMP_AD_CREATIVE_TYPE does not match. id = " + Integer.toHexString(id));
			return VO_OSMP_AD_CREATIVE_NONE;
	    }
	}
	
	public enum VO_OSMP_AD_CALL_TYPE {
		VO_OSMP_AD_CALL_VAST            (0X00000000),		
		VO_OSMP_AD_CALL_VMAP            (0X00000001),		
		VO_OSMP_AD_CALL_ADSXML          (0X00000002),
		VO_OSMP_AD_CALL_IMA             (0X00000003),
		VO_OSMP_AD_CALL_IMADAI          (0X00000004),
		VO_OSMP_AD_CALL_MANIFEST        (0X00000005),
		/**
		 * VO_OSMP_AD_CALL_MANIFEST and VO_OSMP_AD_CALL_NONE share the value 5, so valueOf(5)
		 * returns VO_OSMP_AD_CALL_MANIFEST, the earlier constant, and never VO_OSMP_AD_CALL_NONE.
		 */
		VO_OSMP_AD_CALL_NONE        	(0X00000005),
		VO_OSMP_AD_CALL_MEDIATAILOR     (0X00000006),
		VO_OSMP_AD_CALL_TYPE_MAX        (0X7FFFFFFF);

	    private int mValue;
	    VO_OSMP_AD_CALL_TYPE(int id) {
			mValue = id;
		}
	    public int getValue() {
			return mValue;
		}
	    public static VO_OSMP_AD_CALL_TYPE valueOf(int id){
	    	for (int i= 0; i < VO_OSMP_AD_CALL_TYPE.values().length ; i++) {
				if (VO_OSMP_AD_CALL_TYPE.values()[i].getValue() == id)	return VO_OSMP_AD_CALL_TYPE.values()[i];
			}
			// Unknown ids are logged and mapped to VO_OSMP_AD_CALL_TYPE_MAX, whose value is
			// 0X7FFFFFFF.
			voLog.e(TAG, "VO_OSMP_AD_CALL_TYPE does not match. id = " + Integer.toHexString(id));
			return VO_OSMP_AD_CALL_TYPE_MAX;
	    }
	}

    public enum VO_OSMP_APP_NOTIFICATION_ID {
    	VO_OSMP_APP_NOTIFICATION_MUTE           	(0X00000000),
    	VO_OSMP_APP_NOTIFICATION_UNMUTE             (0X00000001),
    	VO_OSMP_APP_NOTIFICATION_FULLSCREEN         (0X00000002),
    	VO_OSMP_APP_NOTIFICATION_EXIT_FULLSCREEN    (0X00000003),
    	VO_OSMP_APP_NOTIFICATION_CLICK_THROUGH      (0X00000004),
    	VO_OSMP_APP_NOTIFICATION_VIEW_SIZE_CHANGE   (0X00000005),
    	VO_OSMP_APP_NOTIFICATION_ID_MAX             (0X7fffffff);

        private int mValue;
        VO_OSMP_APP_NOTIFICATION_ID(int id) {
			mValue = id;
		}
	    public int getValue() {
			return mValue;
		}
	    public static VO_OSMP_APP_NOTIFICATION_ID valueOf(int id){
	    	
	    	VO_OSMP_APP_NOTIFICATION_ID[] values = VO_OSMP_APP_NOTIFICATION_ID.values();
	        int size = values.length;
	        // Codes 0 to 5 equal their ordinals, so all of them take the direct index path;
	        // 0X7fffffff is found by the scan without logging, and any other id is logged and
	        // becomes VO_OSMP_APP_NOTIFICATION_ID_MAX.
	        if(id >= 0 && id < size && values[id].getValue() == id) {
	            return values[id];
	        }
	        for(VO_OSMP_APP_NOTIFICATION_ID type : values) {
	            if(type.getValue() == id) {
	                return type;
	            }
	        }
			voLog.e(TAG, "VO_OSMP_APP_NOTIFICATION_ID does not match. id = " + Integer.toHexString(id));
			return VO_OSMP_APP_NOTIFICATION_ID_MAX;
	    }
	}
	
	public enum VO_OSMP_SDK_ID {
		VO_OSMP_SDK_ADOBE_HEARTBEAT                  (0X00000000),
		VO_OSMP_SDK_COMSCORE                         (0X00000001),
		VO_OSMP_SDK_NIELSEN                          (0X00000002),
		VO_OSMP_SDK_DW                               (0X00000003),
		VO_OSMP_SDK_IMADAI                           (0X00000004),
		VO_OSMP_SDK_MEDIATAILOR                      (0X00000005),
		VO_OSMP_SDK_NONE                             (0X7FFFFFFF);

	    private int mValue;
	    VO_OSMP_SDK_ID(int id) {
			mValue = id;
		}
	    public int getValue() {
			return mValue;
		}
	    public static VO_OSMP_SDK_ID valueOf(int id){
	    	
	    	VO_OSMP_SDK_ID[] values = VO_OSMP_SDK_ID.values();
	        int size = values.length;
	        // As with the notification ids, codes 0 to 5 hit the direct index and 0X7FFFFFFF is
	        // found by the scan; anything else is logged and yields VO_OSMP_SDK_NONE.
	        if(id >= 0 && id < size && values[id].getValue() == id) {
	            return values[id];
	        }
	        for(VO_OSMP_SDK_ID type : values) {
	            if(type.getValue() == id) {
	                return type;
	            }
	        }
			voLog.e(TAG, "VO_OSMP_SDK_ID does not match. id = " + Integer.toHexString(id));
			return VO_OSMP_SDK_NONE;
	    }
	}
	
	/**
	 * The class serves only as a namespace for the nested enums, and an instance holds no state.
	 */
	public VOOSMPAdType() {
	}
}
