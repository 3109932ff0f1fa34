/*
 * Subclass of InviteMemberFragment that carries out the view binding, click wiring and argument
 * injection its annotations request, and offers a builder for creating it with arguments. In
 * onCreate it copies the Bundle arguments into fields and registers itself for view-change
 * notification. Once the layout exists, onViewCreated triggers onViewChanged, which looks up each
 * view, forwards clicks to the parent's onClick and finally calls init. So the arguments are in
 * place before any view exists, and init runs only after the fields are bound.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telmetia.seltavel.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteMemberFragment_
    extends InviteMemberFragment
    implements HasViews, OnViewChangedListener
{

    public final static String M_GROUP_TYPE_ARG = "type";
    public final static String M_GROUP_NAME_ARG = "group_name";
    public final static String M_GROUP_UUID_ARG = "group_uuid";
    public final static String M_GROUP_INTRO_ARG = "group_intro";
    public final static String M_GROUP_ICON_PATH_ARG = "group_icon_path";
    private View contentView_;
    /**
     * Per-instance notifier; listeners registered while it is installed are called when this
     * fragment's view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one, so that
        // registerOnViewChangedListener in init_ attaches here. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null and
        // the binding code's null checks skip those views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent is used as is; otherwise the invite_group_member layout is
        // inflated without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.invite_group_member, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listener registered in onCreate, binding the fields as soon
        // as the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops returning views from a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the argument fields are filled before the parent's
        // lifecycle code reads them.
        injectFragmentArguments_();
    }

    /**
     * The Fluent Builder is optional and will inject the fragments arguments in your fragment's fields (like @FragmentArg).
     * Using it, you won't have to call matching setter.
     * You can also create a fragment instance and use the setter.
     * The fluent builder instead avoid you to write the fragment instanciation yourself, but also avoid any mistake to call a setter twice for nothing.
     */
    public static InviteMemberFragment_.FragmentBuilder_ builder() {
        return new InviteMemberFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id; the listeners below are attached only
        // to views that were found.
        mContactInvite = ((Button) hasViews.findViewById(R.id.contact_invite));
        mAddMemberList = ((GridView) hasViews.findViewById(R.id.invite_member_gridview));
        mWechatInvite = ((Button) hasViews.findViewById(R.id.wechat_invite));
        mQQInvite = ((Button) hasViews.findViewById(R.id.qq_invite));
        mAddMemberTx = ((TextView) hasViews.findViewById(R.id.add_member));
        mGroupNameTx = ((TextView) hasViews.findViewById(R.id.group_name));
        if (mQQInvite!= null) {
            mQQInvite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // All four buttons go to the one onClick, which dispatches on the view id.
                    InviteMemberFragment_.this.onClick(view);
                }

            });
        }
        if (mAddMemberTx!= null) {
            mAddMemberTx.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteMemberFragment_.this.onClick(view);
                }

            });
        }
        if (mContactInvite!= null) {
            mContactInvite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteMemberFragment_.this.onClick(view);
                }

            });
        }
        if (mWechatInvite!= null) {
            mWechatInvite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteMemberFragment_.this.onClick(view);
                }

            });
        }
        // Called last so init can use mGroupNameTx and the other bound views.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys missing from the Bundle leave the field untouched, so a fragment built without
        // "group_name" keeps a null mGroupName.
        if (args_!= null) {
            if (args_.containsKey("type")) {
                mGroupType = args_.getString("type");
            }
            if (args_.containsKey("group_uuid")) {
                mGroupUuid = args_.getString("group_uuid");
            }
            if (args_.containsKey("group_intro")) {
                mGroupIntro = args_.getString("group_intro");
            }
            if (args_.containsKey("group_icon_path")) {
                mGroupIconPath = args_.getString("group_icon_path");
            }
            if (args_.containsKey("group_name")) {
                mGroupName = args_.getString("group_name");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <InviteMemberFragment_.FragmentBuilder_, InviteMemberFragment>
    {


        @Override
        public InviteMemberFragment build() {
            // The builder's collected args become the arguments of a subclass instance, whose
            // onCreate then injects them.
            InviteMemberFragment_ fragment_ = new InviteMemberFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InviteMemberFragment_.FragmentBuilder_ mGroupType(String mGroupType) {
            // Each setter writes one key and returns the builder for chaining; setting the same
            // one twice keeps the last value, because Bundle.putString overwrites.
            args.putString("type", mGroupType);
            return this;
        }

        public InviteMemberFragment_.FragmentBuilder_ mGroupUuid(String mGroupUuid) {
            args.putString("group_uuid", mGroupUuid);
            return this;
        }

        public InviteMemberFragment_.FragmentBuilder_ mGroupIntro(String mGroupIntro) {
            args.putString("group_intro", mGroupIntro);
            return this;
        }

        public InviteMemberFragment_.FragmentBuilder_ mGroupIconPath(String mGroupIconPath) {
            args.putString("group_icon_path", mGroupIconPath);
            return this;
        }

        public InviteMemberFragment_.FragmentBuilder_ mGroupName(String mGroupName) {
            args.putString("group_name", mGroupName);
            return this;
        }

    }

}
