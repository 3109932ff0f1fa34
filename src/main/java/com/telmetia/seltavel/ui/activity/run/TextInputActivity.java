/*
 * Edits one line of text for the caller. The edit extra prefills the field, and the menu's confirm
 * item returns the trimmed text under the editText extra with RESULT_OK and closes the screen; any
 * other item makes onOptionsItemSelected return false.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.text_input_activity)
public class TextInputActivity extends BaseActionBarActivity {
	@ViewById
    EditText editText;
	@Extra
	String edit;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the finish_record_ok menu, whose submit_ok item is the only one handled below.
		getMenuInflater().inflate(R.menu.finish_record_ok, menu);
		return true;
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean showed = true;
		switch (item.getItemId()) {
		case R.id.submit_ok:
			if (editText.getText().toString().trim() != null) {
				Intent intent = new Intent();
				intent.putExtra("editText", editText.getText().toString().trim());
				setResult(RESULT_OK,intent);
				finish();
			}
			break;

		default:
			showed = false;	
			break;
		}

		return showed;
	}
	
	@AfterViews
	void init(){
		if(edit!=""){
			editText.setText(edit);
		}
	}

}
