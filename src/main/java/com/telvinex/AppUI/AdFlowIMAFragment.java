package com.telvinex.AppUI;

import android.os.Bundle;
import android.view.View;

/** Ad flow fragment for IMA ad types.
 *<p>
 * The UI for Ads will be controlled by Google IMA SDK, so the
 * non-IMA skip ad and learn more buttons are hidden.
 */

public class AdFlowIMAFragment extends AdFlowFragment {
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs before the hiding below, so any visibility the base class gives these buttons is
		// overridden here.
		super.onViewCreated(view, savedInstanceState);
		
		/** Hide the non-IMA skip ad and learn more buttons */
		mBtnSkipAd.setVisibility(View.GONE);
		mBtnLearnMore.setVisibility(View.GONE);
	}
}
