/*
 * A dialog that shows an ads opt-out button; tapping it hands the hosting activity to the ad flow
 * manager's Nielsen opt-out. The button is looked up and wired right after the base constructor
 * returns, so it must be findable by then.
 */
package com.telvinex.AppUI;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.telvinex.AppPlayerCommonFeatures.CAdFlowManager;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.voLog;

public class SpecialDialog extends SpecialDialogBase {

    private static final String TAG = "@@@OSMP+SpecialDialog";

    // UI elements
    private Button              m_btnAdsOptOut      = null;

    // other vars
    private Context             m_ctx               = null;

    public SpecialDialog(final Context ctx) {
        // Theme 0 is passed on to the base dialog.
        this(ctx, 0);
    }

    public SpecialDialog(final Context ctx, final int theme) {
        super(ctx, theme);
        voLog.d(TAG, "+++ Create a new instance of special dialog +++");
        // Kept for the click handler, which casts it to Activity, so the dialog must be built with
        // an Activity context.
        m_ctx = ctx;

        initAdsV2Feature();
    }

    private void initAdsV2Feature() {
        m_btnAdsOptOut = (Button)findViewById(R.id.btnAdsOptOut);
        // Made visible here whatever visibility the layout gives it.
        m_btnAdsOptOut.setVisibility(View.VISIBLE);
        m_btnAdsOptOut.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == m_ctx) {
                    voLog.e(TAG, "null m_ctx");
                    return;
                }

                Activity act = (Activity)m_ctx;
                CAdFlowManager cAdFlowMgr = CommonFunc.getCAdFlowManager();
                // With no ad flow manager, a tap does nothing.
                if(null != cAdFlowMgr) {
                   cAdFlowMgr.NielsenOptOut(act);
                }

            }
        });
    }
}
