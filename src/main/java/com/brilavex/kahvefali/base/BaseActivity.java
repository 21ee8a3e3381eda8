package com.brilavex.kahvefali.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

/**
 * The class every activity extends, the twin of {@link BaseFragment}. Each subclass names its
 * layout in {@link #getLayoutResId()}.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();

    /**
     * The layout is set here, so subclasses can look up their views right after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    /**
     * The layout the activity shows. Every subclass must give one.
     *
     * @return R.layout.layout_id
     */
    @LayoutRes
    public abstract int getLayoutResId();
}
