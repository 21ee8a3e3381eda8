package com.brilavex.kahvefali.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilavex.kahvefali.application.BrilaVexApplication;

/**
 * Fragment ile çalışılacak durumlarda extend edilecek class.
 * layout id set etme işlemini {@link #setLayoutId()} metodu ile yapabilirsiniz.
 */
public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    private Toolbar toolbar;
    public BrilaVexApplication application;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Requires the app's Application class to be BrilaVexApplication, otherwise this cast
        // throws ClassCastException.
        application = (BrilaVexApplication) getActivity().getApplicationContext();
        // The container only supplies layout params here; the fragment manager attaches the
        // returned view itself, so attachToRoot must stay false.
        return inflater.inflate(setLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * XML layout ID seçimi yapar. Yapılması zorunlu bir metottur.
     *
     * @return R.layout.layout_id
     */
    @LayoutRes
    public abstract int setLayoutId();

    protected final Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Hooks for subclasses; the base gives no title, subtitle or logo (null, null, 0) and reports
     * no customization.
     */
    protected String getToolbarTitle() {
        return null;
    }

    protected String getToolbarSubtitle() {
        return null;
    }

    @DrawableRes
    protected int getToolbarLogoResId() {
        return 0;
    }

    protected boolean isToolbarCustomized() {
        return false;
    }

    /**
     * Uses the child fragment manager, so viewId must be a container inside this fragment's own
     * layout.
     */
    protected void replaceFragment(@IdRes int viewId, Fragment fragment){
        replaceFragment(viewId, fragment, false);
    }

    /**
     * Replace removes whatever is in the container; with addToBackStack, back press restores the
     * previous fragment.
     */
    protected void replaceFragment(@IdRes int viewId, Fragment fragment, boolean addToBackStack){
        /*
        viewId: replace yapılacak view ın
        fragment: replace yapacak fragment
        addToBackStack: back pressed ta replace etmeden önceki fragmente git istiyor musun?
         */
        if(addToBackStack)
            getChildFragmentManager().beginTransaction().replace(viewId, fragment).addToBackStack(null).commit();
        else
            getChildFragmentManager().beginTransaction().replace(viewId, fragment).commit();
    }

    /**
     * Always goes on the back stack, so back press removes the added fragment and earlier
     * fragments in the container stay underneath.
     */
    protected void addFragment(@IdRes int viewId, Fragment fragment){
        getChildFragmentManager().beginTransaction().add(viewId, fragment).addToBackStack(null).commit();
    }
}
