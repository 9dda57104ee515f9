package com.telvinex.AppUI;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the special features. Its content holds the ads opt-out button, hidden until a
 * subclass shows it.
 */
public class SpecialDialogBase extends Dialog {

    public SpecialDialogBase(final Context ctx, final int theme) {
        super(ctx, theme);
        setTitle(R.string.special_title);
        setContentView(R.layout.special_dialog);
    }
}
