/*
 * Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment is served only as an
 * Android archive): an Activity whose layouts may name fragments in <fragment> tags
 * (android:name and android:id). Each is built with its no-argument constructor and attached, and
 * its onCreateView runs while the layout is inflated.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final FragmentManager mFragmentManager = new FragmentManager();

    public FragmentManager getSupportFragmentManager() {
        return mFragmentManager;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(ANDROID_NS, "name");
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(className, true, getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
        fragment.mActivity = this;
        View view = fragment.onCreateView(LayoutInflater.from(context), (ViewGroup) parent, null);
        view.setId(attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID));
        fragment.mView = view;
        mFragmentManager.mFragments.add(fragment);
        return view;
    }
}
