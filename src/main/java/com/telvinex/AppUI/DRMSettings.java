package com.telvinex.AppUI;

/**
 * Create and register supported DRMs
 */
class DRMSettings {
    /**
     * Runs from DRMFactory's static initialiser. Every supported DRM must be registered here.
     */
    static void init() {
        // Init TelviNex DRM
        DRMFactory.getInstance().addDRM(DRMAES128.DRM_INSTANCE);
    }
}
