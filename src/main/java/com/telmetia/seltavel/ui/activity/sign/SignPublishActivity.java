/*
 * Hosts a SignPublishFragment_ in the R.id.fragment container and swallows the back key until that
 * fragment reports that signing is done.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.os.Bundle;
import android.view.KeyEvent;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.sign.SignPublishFragment;
import com.telmetia.seltavel.ui.fragment.sign.SignPublishFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity
(R.layout.sign_publish_activity)
public class SignPublishActivity extends BaseFragmentActivity {
    // Set in toFirstFragment; onKeyDown dereferences it, so it must run before any key event
    // arrives.
    SignPublishFragment fragment;
    @Override
    public void toFirstFragment(){
        fragment = new SignPublishFragment_();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment,fragment,null).commit();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back while getIsSigned() is false; all other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment.getIsSigned()) {
				return super.onKeyDown(keyCode, event);
			} else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
