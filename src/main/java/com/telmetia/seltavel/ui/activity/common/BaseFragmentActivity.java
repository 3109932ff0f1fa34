/*
 * Calls the subclass's toFirstFragment at the end of onCreate and routes the back key to a
 * listener when one is set.
 */
package com.telmetia.seltavel.ui.activity.common;

import android.os.Bundle;

/**
 * 承载fragment的Activity基类：创建时由子类放入第一个fragment，返回键可交给当前fragment处理
 */
public abstract class BaseFragmentActivity extends BaseActionBarActivity {

    /**
     * 设置后返回键只交给它处理
     */
    protected BackPressListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base has set up the action bar and EventBus, so the first fragment can
        // use them.
        toFirstFragment();
    }

    /**
     * 放入第一个fragment；此时@Extra已注入
     */
    public abstract void toFirstFragment();

    public void setOnBackPressedListener(BackPressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // When set, the listener fully replaces the default back handling; setting null restores
        // it.
        if (listener != null) {
            listener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public interface BackPressListener {
        void onBackPressed();
    }
}
