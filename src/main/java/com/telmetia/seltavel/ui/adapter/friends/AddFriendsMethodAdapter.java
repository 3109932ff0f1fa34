/*
 * Builds the list of ways to add friends and turns each row tap into that way's action.
 * createItems fills the rows for a scope: ALL_METHOD gives a WeChat share row, a QQ share row and
 * an SMS contacts row, USEFUL_METHOD gives only the SMS row, and any other scope gives no rows.
 * Each MethodItem pairs a title string resource and an icon drawable resource with an ItemClick
 * callback. Rows use the add_friends_method_item layout, filled through initViewHodler and
 * setViewHodler. When the adapter is set as a list's item click listener, onItemClick runs the
 * tapped row's callback.
 */
package com.telmetia.seltavel.ui.adapter.friends;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.friends.AddPhoneContactsActivity_;
import com.telmetia.seltavel.ui.activity.friends.RegisterPhoneActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsMethodAdapter extends BaseListAdapter<AddFriendsMethodAdapter.ViewHolder, AddFriendsMethodAdapter.MethodItem>
implements AdapterView.OnItemClickListener{
    /**
     * Scope values read by createItems and the scope constructor to choose which rows are built.
     */
    public static final int ALL_METHOD = 0;
    public static final int USEFUL_METHOD = 1;
    
    /**
     * One row of the list; title and icon hold resource ids rather than text or images, and a null
     * itemClick makes onClick do nothing.
     */
    public static class MethodItem{
        int title;
        int icon;
        ItemClick itemClick;

        public MethodItem(int title, int icon, ItemClick click) {
            this.title = title;
            this.icon = icon;
            this.itemClick = click;
        }

        public int getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }
        
        public void onClick(){
            if(itemClick != null){
                itemClick.click();
            }
        }
    }
    
    /**
     * Action for a row, written as anonymous classes in createItems that keep the Context so they
     * can start screens when tapped.
     */
    public interface ItemClick{
        public void click();
    }

    /**
     * Builds a new list on each call. The switch has no default branch, so an unknown scope
     * returns an empty list and the adapter shows no rows.
     */
    static List<MethodItem> createItems(int scope, Context context) {
        List<MethodItem> mutiItem = new ArrayList<MethodItem>();
        switch (scope) {
        case ALL_METHOD:
            // wechat
            mutiItem.add(new MethodItem(R.string.add_friends_method_wechat,
                    R.drawable.add_friends_method_wechat, new ItemClick() {
                        @Override
                        public void click() {
                        	// share to wechat
                            QQ.ShareParams sp = new QQ.ShareParams();
                            sp.setTitle("我在用约跑创建了一个跑团，快来加入我");
                            sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel");
                            sp.setText("约跑不私奔");
                            sp.setShareType(4);

                            Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
                            // If the WeChat client is not installed, nothing is shared and a short
                            // toast asks the user to install it.
                            if (qzone.isClientValid()) {
                            	qzone.share(sp);
                            } else {
                                ToastUtils.showToast(
                                        "没有安装微信，请安装",
                                                Toast.LENGTH_SHORT);
                            }
                        }

                    }));
            // qq
            mutiItem.add(new MethodItem(R.string.add_friends_method_qq,
                    R.drawable.add_friends_method_qq, new ItemClick() {
						@Override
                        public void click() {
                        	// share to qq
                            QQ.ShareParams sp = new QQ.ShareParams();
                            sp.setTitle("我在用约跑创建了一个跑团，快来加入我");
                            // Unlike the WeChat row, the QQ share sets its link as the title link
                            // rather than as the plain url.
                            sp.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel");
                            sp.setText("约跑不私奔");
                            Platform qq = ShareSDK.getPlatform(QQ.NAME);
                            qq.share(sp);
                        }
                    }));
            // SMS
            mutiItem.add(new MethodItem(R.string.add_friends_method_sms,
                    R.drawable.add_friends_method_contact, new ItemClick() {

                        @Override
                        public void click() {
                            // A user with no phone number on the profile is sent to register one
                            // first; only users with a number reach the phone contacts screen.
                            // TextUtils.isEmpty treats null and "" alike, so both count as
                            // missing.
                            if(TextUtils.isEmpty(UserManager.getInstance().getUser().getPhonenumber())){
                                context.startActivity(new Intent(context, RegisterPhoneActivity_.class));
                            }else{
                                context.startActivity(new Intent(context, AddPhoneContactsActivity_.class));
                            }
                        }
                    }));
            break;
        // The reduced scope offers just the SMS row, with the same phone number check as the full
        // list.
        case USEFUL_METHOD:
            // SMS
            mutiItem.add(new MethodItem(R.string.add_friends_method_sms,
                    R.drawable.add_friends_method_contact, new ItemClick() {

                        @Override
                        public void click() {
                            if(TextUtils.isEmpty(UserManager.getInstance().getUser().getPhonenumber())){
                                context.startActivity(new Intent(context, RegisterPhoneActivity_.class));
                            }else{
                                context.startActivity(new Intent(context, AddPhoneContactsActivity_.class));
                            }
                        }
                    }));
            break;
        }
        return mutiItem;
    }
    

    /**
     * Builds the rows from the scope and passes them to the base adapter with the row layout.
     */
    public AddFriendsMethodAdapter(Context context, int scope) {
        super(context, R.layout.add_friends_method_item,
                createItems(scope, context));
    }
    
	/**
	 * Lets a caller supply its own MethodItem rows with the same row layout.
	 */
	public AddFriendsMethodAdapter(Context context, List<MethodItem> items) {
		super(context, R.layout.add_friends_method_item, items);
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) convertView
				.findViewById(R.id.add_friends_icon);
		viewHolder.title = (TextView) convertView
				.findViewById(R.id.add_friends_title);
        viewHolder.devider = (ImageView) convertView
                .findViewById(R.id.add_friends_devider);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		MethodItem item = getItem(position);
		viewHolder.title.setText(item.title);
		// The icon is applied as the view's background resource, not as its image source.
		viewHolder.icon.setBackgroundResource(item.icon);
        // The first row hides its divider, so no line is drawn above the list; every later row
        // shows it. Both branches set visibility explicitly, so the result does not depend on the
        // view's earlier state.
        if(position == 0){
            viewHolder.devider.setVisibility(View.GONE);
        }else{
            viewHolder.devider.setVisibility(View.VISIBLE);
        }
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
        ImageView devider;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position is taken as an index into this adapter's own items. MutiTypeAdapter passes
        // it on only after removing header rows and the counts of earlier sub-adapters.
        getItem(position).onClick();
    }
}
