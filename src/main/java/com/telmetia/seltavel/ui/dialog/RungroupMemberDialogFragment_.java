/*
 * Concrete subclass through which RungroupMemberDialogFragment is built and shown. Its builder
 * stores each value in a Bundle under the key constants, and onCreate copies the keys that are
 * present back into the parent's fields. onCreateView keeps the root view so findViewById can
 * search it. onViewCreated then fires onViewChanged, which binds the view fields, attaches click
 * listeners that forward to the parent's onClick, and finally calls onInit. Order matters:
 * arguments are read in onCreate, views are found only between onCreateView and onDestroyView, and
 * onInit needs every field bound first.
 */
package com.telmetia.seltavel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RungroupMemberDialogFragment_
    extends RungroupMemberDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder's setters and injectFragmentArguments_; each one equals
     * the name of the field it fills.
     */
    public final static String GROUP_UUID_ARG = "groupUUID";
    public final static String IS_CREATOR_ARG = "isCreator";
    public final static String USER_NAME_ARG = "userName";
    public final static String IS_MEMBER_ADMIN_ARG = "isMemberAdmin";
    public final static String USER_UUID_ARG = "userUUID";
    public final static String USER_URL_ARG = "userUrl";
    public final static String IS_MANAGER_ARG = "isManager";
    public final static String IS_MINE_MANAGER_ARG = "isMineManager";
    public final static String IS_MINE_ADMIN_ARG = "isMineAdmin";
    public final static String IS_MINE_CREATOR_ARG = "isMineCreator";
    /**
     * Per-instance notifier that this fragment registers with in onCreate and fires from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set from onCreateView to onDestroyView and null outside that span, so findViewById then
     * returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's while init_ and
        // super.onCreate run, so registerOnViewChangedListener attaches to onViewChangedNotifier_.
        // The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Implements HasViews by searching the kept root, so view binding only finds widgets after
        // onCreateView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as is. Otherwise member_dialog_fragment is
        // inflated without attaching it to container, which the fragment manager does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.member_dialog_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so lookups made during it return null instead of
        // views from the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading arguments here, before any view exists, means flags and ids are set by the time
        // onInit runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent handles view creation. It triggers onViewChanged, and through it
        // onInit, on each new view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Chain setters and then call build(). A setter left out leaves its key absent, so its field
     * keeps the Java default.
     */
    public static RungroupMemberDialogFragment_.FragmentBuilder_ builder() {
        return new RungroupMemberDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the widget type in the layout; an id that is not found leaves its
        // field null.
        personalChat = ((TextView) hasViews.findViewById(R.id.personal_chat));
        kickoutTextView = ((TextView) hasViews.findViewById(R.id.kickout));
        personalChatDivideLine = ((ImageView) hasViews.findViewById(R.id.personal_chat_divide_line));
        nicknameTextView = ((TextView) hasViews.findViewById(R.id.set_nickname));
        nicknameDevideTextView = ((ImageView) hasViews.findViewById(R.id.set_admin_nickname));
        setAdminDevideTextView = ((ImageView) hasViews.findViewById(R.id.set_admin_devide));
        kickoutDevideTextView = ((ImageView) hasViews.findViewById(R.id.kickout_devide));
        titleTextView = ((TextView) hasViews.findViewById(R.id.title));
        setAdminTextView = ((TextView) hasViews.findViewById(R.id.set_admin));
        {
            // Four rows get the listener on the bound field, and only when both the looked-up view
            // and the field are non-null. Personal and cancel have no field, so their listener
            // goes on the found view. Every listener forwards to onClick, which switches on the
            // view id.
            View view = hasViews.findViewById(R.id.set_admin);
            if (view!= null) {
                if (setAdminTextView!= null) {
                    setAdminTextView.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            RungroupMemberDialogFragment_.this.onClick(view);
                        }

                    });
                }
            }
        }
        {
            View view = hasViews.findViewById(R.id.kickout);
            if (view!= null) {
                if (kickoutTextView!= null) {
                    kickoutTextView.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            RungroupMemberDialogFragment_.this.onClick(view);
                        }

                    });
                }
            }
        }
        {
            View view = hasViews.findViewById(R.id.personal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RungroupMemberDialogFragment_.this.onClick(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RungroupMemberDialogFragment_.this.onClick(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.set_nickname);
            if (view!= null) {
                if (nicknameTextView!= null) {
                    nicknameTextView.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            RungroupMemberDialogFragment_.this.onClick(view);
                        }

                    });
                }
            }
        }
        {
            View view = hasViews.findViewById(R.id.personal_chat);
            if (view!= null) {
                if (personalChat!= null) {
                    personalChat.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            RungroupMemberDialogFragment_.this.onClick(view);
                        }

                    });
                }
            }
        }
        // Called last because onInit sets text and visibility on the fields bound above.
        onInit();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments every field keeps false or null. Example: building with only userName
        // and groupUUID leaves all six flags false, so onInit hides every action row because
        // isMemberAdmin is false.
        if (args_ != null) {
            // A key is copied only if present, but a key stored with a null String still sets its
            // field to null.
            if (args_.containsKey(IS_MANAGER_ARG)) {
                isManager = args_.getBoolean(IS_MANAGER_ARG);
            }
            if (args_.containsKey(IS_MEMBER_ADMIN_ARG)) {
                isMemberAdmin = args_.getBoolean(IS_MEMBER_ADMIN_ARG);
            }
            if (args_.containsKey(USER_NAME_ARG)) {
                userName = args_.getString(USER_NAME_ARG);
            }
            if (args_.containsKey(IS_MINE_MANAGER_ARG)) {
                isMineManager = args_.getBoolean(IS_MINE_MANAGER_ARG);
            }
            if (args_.containsKey(IS_CREATOR_ARG)) {
                isCreator = args_.getBoolean(IS_CREATOR_ARG);
            }
            if (args_.containsKey(IS_MINE_ADMIN_ARG)) {
                isMineAdmin = args_.getBoolean(IS_MINE_ADMIN_ARG);
            }
            if (args_.containsKey(USER_UUID_ARG)) {
                userUUID = args_.getString(USER_UUID_ARG);
            }
            if (args_.containsKey(GROUP_UUID_ARG)) {
                groupUUID = args_.getString(GROUP_UUID_ARG);
            }
            if (args_.containsKey(USER_URL_ARG)) {
                userUrl = args_.getString(USER_URL_ARG);
            }
            if (args_.containsKey(IS_MINE_CREATOR_ARG)) {
                isMineCreator = args_.getBoolean(IS_MINE_CREATOR_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RungroupMemberDialogFragment_.FragmentBuilder_, RungroupMemberDialogFragment>
    {


        @Override
        public RungroupMemberDialogFragment build() {
            // args is the bundle kept by FragmentBuilder. The subclass is returned typed as the
            // parent so callers never touch this class directly.
            RungroupMemberDialogFragment_ fragment_ = new RungroupMemberDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns this for chaining; setting a key again overwrites
         * the earlier value in the bundle.
         */
        public RungroupMemberDialogFragment_.FragmentBuilder_ isManager(boolean isManager) {
            args.putBoolean(IS_MANAGER_ARG, isManager);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ isMemberAdmin(boolean isMemberAdmin) {
            args.putBoolean(IS_MEMBER_ADMIN_ARG, isMemberAdmin);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ userName(String userName) {
            args.putString(USER_NAME_ARG, userName);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ isMineManager(boolean isMineManager) {
            args.putBoolean(IS_MINE_MANAGER_ARG, isMineManager);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ isCreator(boolean isCreator) {
            args.putBoolean(IS_CREATOR_ARG, isCreator);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ isMineAdmin(boolean isMineAdmin) {
            args.putBoolean(IS_MINE_ADMIN_ARG, isMineAdmin);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ userUUID(String userUUID) {
            args.putString(USER_UUID_ARG, userUUID);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ groupUUID(String groupUUID) {
            args.putString(GROUP_UUID_ARG, groupUUID);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ userUrl(String userUrl) {
            args.putString(USER_URL_ARG, userUrl);
            return this;
        }

        public RungroupMemberDialogFragment_.FragmentBuilder_ isMineCreator(boolean isMineCreator) {
            args.putBoolean(IS_MINE_CREATOR_ARG, isMineCreator);
            return this;
        }

    }

}
