/*
 * Lists members in pinyin order, with a letter header at the start of each initial group and a
 * check box on each row. Selection is kept in mChecked, a static list indexed in parallel with
 * mItemList. Each add appends false flags, and sortWithChecks then reorders items and flags
 * together so every flag stays with its member. setViewHodler reads a row's flag by position and
 * shows the letter header when the row's initial differs from the previous row's. onItemClick
 * toggles the clicked row's box and stores its state at position minus one. getPositionForSection
 * maps an uppercase letter to the first row with that initial.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.UserCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class UserListAdapter extends  BaseListAdapter<UserListAdapter.ViewHolder,UserCommand> implements SectionIndexer, AdapterView.OnItemClickListener {
     /**
      * Because the list is static, every instance of this adapter shares it. Its indices match
      * mItemList only while items are added through addItem or addList.
      */
     public static  List<Boolean> mChecked = new ArrayList<>();


    public UserListAdapter(Context activity) {
        super(activity, R.layout.member_item);
    }

    @Override
    public void addItem(UserCommand object) {
        // The whole list is sorted again after each single add.
        mItemList.add(object);
        mChecked.add(false);
        //根据a-z进行排序
        sortWithChecks();
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<UserCommand> objects) {
        mItemList.addAll(objects);

        // One false entry per new item, appended before the sort, which moves each flag with its
        // member.
        for(UserCommand UserCommand:objects){
            mChecked.add(false);
        }
        //根据a-z进行排序源数据
        sortWithChecks();
        notifyDataSetChanged();
    }

    private void sortWithChecks() {
        // This snapshot is taken before mItemList is overwritten in place, so lookups by original
        // index stay valid.
        final List<UserCommand> items = new ArrayList<>(mItemList);
        final PinyinComparator comparator = new PinyinComparator();
        // Indices are sorted instead of items so the same permutation can be applied to the flags.
        // For example, pinyin "wang", "li", "zhao" give order [1,0,2], so slot 0 receives item 1
        // and item 1's flag.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return comparator.compare(items.get(a), items.get(b));
            }
        });
        List<Boolean> flags = new ArrayList<>(mChecked);
        // Flags are moved only when there are at least as many flags as items; otherwise only the
        // items are reordered.
        boolean moveFlags = flags.size() >= items.size();
        for (int i = 0; i < order.size(); i++) {
            int from = order.get(i);
            // mItemList keeps its size, and each slot is overwritten with the item the order
            // points to.
            mItemList.set(i, items.get(from));
            if (moveFlags) {
                mChecked.set(i, flags.get(from));
            }
        }
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, final int position) {
        final UserCommand mp = getItem(position);
        Log.d("test","search user:"+mp.getUserUUID());
        String name=mp.getName();
        if(TextUtils.isEmpty(name)){
            name=" ";
        }
        // The catalog letter is the first character of the pinyin of the name's first character.
        // An empty or null name is replaced by a single space so substring(0, 1) does not throw.
        String currentCatalog = PingYinUtil.getPingYin(name.substring(0, 1)).substring(0, 1);

        // The header shows on row 0 and wherever the initial differs from the previous row's;
        // other rows show the divider instead. For initials a, a, b, headers appear on rows 0 and
        // 2.
        if (position == 0) {
            viewHolder.catalogTextView.setVisibility(View.VISIBLE);
            viewHolder.catalogTextView.setText(currentCatalog);
            viewHolder.devider.setVisibility(View.GONE);
        } else {
            String prevName= getItem(position - 1).getName();
            if(TextUtils.isEmpty(prevName)){
                prevName=" ";
            }
            String prevCatalog = PingYinUtil.getPingYin(prevName.substring(0, 1)).substring(0, 1);
            if (currentCatalog.equals(prevCatalog)) {
                viewHolder.catalogTextView.setVisibility(View.GONE);
                viewHolder.devider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.catalogTextView.setVisibility(View.VISIBLE);
                viewHolder.catalogTextView.setText(currentCatalog);
                viewHolder.devider.setVisibility(View.GONE);
            }
        }

        if(!TextUtils.isEmpty ( mp.getImage() )) {
            ImageLoader.getInstance().displayImage(mp.getImage(),viewHolder.headImageView,BitMapUtils.getOptionsCircle());
        }
        viewHolder.nameTextView.setText(mp.getName());

        Log.d("tjy","------size="+mChecked.size());
        // This checks only that the list is not empty; a position at or past mChecked's size
        // throws here.
        if (mChecked.size() > 0) {
            Log.d("tjy","------ischeck="+mChecked.get(position));
            viewHolder.select.setChecked(mChecked.get(position));
        }

    }

    @Override
    public ViewHolder initViewHodler(View view) {

        ViewHolder viewHolder=new ViewHolder();
        viewHolder.catalogTextView = (TextView) view.findViewById(R.id.member_catalog);
        viewHolder.headImageView= (ImageView) view.findViewById(R.id.member_head);
        viewHolder.nameTextView = (TextView) view.findViewById(R.id.member_name);
        viewHolder.devider = (ImageView) view.findViewById(R.id.member_devider);
        viewHolder. select = (CheckBox) view.findViewById(R.id.member_select);
        // onItemClick reads this tag back to reach the row's check box.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public int getPositionForSection(int seactionIndex) {
        for (int i = 0; i < mItemList.size(); i++) {
            String name = mItemList.get(i).getName();
            if(TextUtils.isEmpty(name)){
                name=" ";
            }
            String l =PingYinUtil.getPingYin(name.substring(0, 1));
            char ch = l.toUpperCase(Locale.ENGLISH).charAt(0);
            if (ch == seactionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0; of these three methods, only getPositionForSection
        // computes its result.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    static class ViewHolder{
        TextView catalogTextView;// 目录
        ImageView headImageView;// 头像
        TextView nameTextView;// 姓名

        ImageView devider;
        CheckBox select;

    }

    static public class PinyinComparator implements Comparator<UserCommand> {

        public int compare(UserCommand o1, UserCommand o2) {
            // Full pinyin strings are compared with String.compareTo, which orders by character
            // code and is case-sensitive.
            String str1 = PingYinUtil.getPingYin(o1.getName());
            String str2 = PingYinUtil.getPingYin(o2.getName());

            return  str1.compareTo(str2);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag is written at position minus one, so list position 1 updates flag 0.
        // notifyDataSetChanged then rebinds the rows from mChecked.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.select.toggle();       //点击时置反
        Log.d("tjy","------");
        if(holder.select.isChecked()){
            mChecked.set(position-1,true);
        }else{
            mChecked.set(position-1,false);
        }
        notifyDataSetChanged();
    }
}
