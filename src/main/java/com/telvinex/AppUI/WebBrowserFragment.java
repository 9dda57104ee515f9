/*
 * Adds nothing to WebBrowserBaseFragment, so it behaves as its base does.
 */
package com.telvinex.AppUI;

public class WebBrowserFragment extends WebBrowserBaseFragment {
}
