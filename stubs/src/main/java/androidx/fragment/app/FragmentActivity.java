/*
 * Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment is served only as an
 * Android archive): an Activity whose layouts may name fragments in <fragment> tags
 * (android:name or class, and android:id). Each is built with its no-argument constructor and
 * attached, and its onCreate and onCreateView run while the layout is inflated; onActivityCreated
 * follows when the activity starts.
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
        if (className == null) {
            className = attrs.getAttributeValue(null, "class");
        }
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(className, true, getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
        fragment.mActivity = this;
        fragment.onCreate(null);
        View view = fragment.onCreateView(LayoutInflater.from(context), (ViewGroup) parent, null);
        if (view == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        view.setId(attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID));
        fragment.mView = view;
        mFragmentManager.mFragments.add(fragment);
        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Fragment fragment : mFragmentManager.mFragments) {
            if (!fragment.mActivityCreated) {
                fragment.mActivityCreated = true;
                fragment.onActivityCreated(null);
            }
        }
    }
}
