package com.telvinex.AppUI;

import androidx.fragment.app.Fragment;

/**
 * Base of the web browser fragment; this version adds nothing to Fragment.
 */
public class WebBrowserBaseFragment extends Fragment {
}
