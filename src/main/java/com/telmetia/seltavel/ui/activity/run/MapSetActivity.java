/*
 * Lets the user choose between two map display types, kept as the integer preference "mapType",
 * where 1 selects the street row and any other value the normal row. On setup and after each row
 * click, initView reads the preference, posts an EventSetMapType carrying 0 or 1 on the default
 * EventBus, and shows only the chosen row's check icon. The activity joins the bus once its views
 * are bound and leaves it when destroyed.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.event.EventSetMapType;
import com.telmetia.seltavel.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.map_set_ui)
public class MapSetActivity extends BaseActionBarActivity
{

    @ViewById(R.id.streetSIcon)
    ImageView streetSIcon;

    @ViewById(R.id.normalSIcon)
    ImageView normalSIcon;

    @ViewById(R.id.streetMap)
    TextView streetMap;

    @ViewById(R.id.normalMap)
    TextView normalMap;

    @AfterViews
    protected void init()
    {
        // Checking first keeps the same instance from being registered twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        setActionBarTitle(R.string.map_set_title);
        initView();

    }

    private void initView()
    {
        int mapType = PreferencesUtils.getInt("mapType");
        // Any stored value other than 1, including 0, takes the normal-map branch and posts 0.
        if (mapType == 1)
        {
            EventBus.getDefault().post(new EventSetMapType(1));
            /* Group:设置地图显示样式 */
            normalSIcon.setVisibility(View.GONE);
            streetSIcon.setVisibility(View.VISIBLE);
        } else
        {
            EventBus.getDefault().post(new EventSetMapType(0));
            /* Group:设置地图显示样式 */
            normalSIcon.setVisibility(View.VISIBLE);
            streetSIcon.setVisibility(View.GONE);
        }
    }

    @Click({ R.id.normalLayout, R.id.streetLayout })
    protected void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.normalLayout:
            // The preference is saved before initView so that initView reads the new value and
            // posts the matching event.
            PreferencesUtils.saveInt(0, "mapType");
            initView();
            break;

        case R.id.streetLayout:
            PreferencesUtils.saveInt(1, "mapType");
            initView();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters without a check; init registered this instance once the views were bound.
        EventBus.getDefault().unregister(this);
    }

}
