/*
 * Builds a SearchView in onCreate and places it in the action bar as the only menu item; each
 * submitted query is wrapped in an ACTION_SEARCH Intent and passed to doSearchQuery, while typing
 * itself triggers nothing.
 */
package com.telmetia.seltavel.ui.activity.common;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

/**
 * 搜索界面基类：ActionBar上放搜索框，提交的关键字以ACTION_SEARCH的Intent交给doSearchQuery
 */
public abstract class BaseSearchActivity extends BaseActionBarActivity {

    protected SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the action bar's themed context so the view matches the bar's style.
        searchView = new SearchView(getActionBar().getThemedContext());
        // Shown expanded at once instead of as an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                intent.putExtra(SearchManager.QUERY, query);
                doSearchQuery(intent);
                // true marks the submit as handled so SearchView does not run its own default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, android.R.string.search_go);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The item only carries the SearchView, which onCreate has already built before the menu
        // is created.
        item.setActionView(searchView);
        return true;
    }

    public void setTitleVisable(boolean visable) {
        mTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * intent为ACTION_SEARCH时带SearchManager.QUERY
     */
    protected abstract void doSearchQuery(Intent intent);
}
