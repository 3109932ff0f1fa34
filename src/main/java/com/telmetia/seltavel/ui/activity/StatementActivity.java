/*
 * Shows a notice screen by loading a bundled HTML page from the app's assets into the injected
 * WebView once views are bound, after the action bar title is set.
 */
package com.telmetia.seltavel.ui.activity;

import android.webkit.WebView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.statement_activity)
public class StatementActivity extends BaseActionBarActivity {
    @ViewById
    WebView state;
    @AfterViews
    void  init(){
        setActionBarTitle("用户须知");
        state.loadUrl("file:///android_asset/state.html");
    }
}
