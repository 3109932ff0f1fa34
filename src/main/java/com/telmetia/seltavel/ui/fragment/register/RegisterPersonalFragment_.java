/*
 * Subclass that carries out RegisterPersonalFragment's annotations and is the class actually
 * instantiated, through FragmentBuilder_. During onCreate it registers itself for view-change
 * notices and copies the isThirdLogin and isModified arguments into their fields. onCreateView
 * inflates the layout, and onViewCreated triggers onViewChanged, which binds every view field,
 * routes each clickable view to the base onClick, and only then calls init. saveBitmap is
 * overridden so that the base version runs on a background thread.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterPersonalFragment_ extends RegisterPersonalFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_, so both must use the
     * same strings.
     */
    public static final String IS_THIRD_LOGIN_ARG = "isThirdLogin";

    public static final String IS_MODIFIED_ARG = "isModified";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while onCreate runs, so the registration in init_ is
        // made with onViewChangedNotifier_, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the flags are set before the base
        // lifecycle continues.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; the null checks in
        // onViewChanged allow for views that are not found.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the superclass did not already supply a view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.register_personal_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the reference so that findViewById stops returning views from the destroyed
        // layout.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base class has handled the new view, so views are rebound
        // and init runs again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds each view field by id and gives each clickable view a listener that forwards to the
     * base onClick, which then switches on the view id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        myGoal2 = ((TextView) hasViews.findViewById(R.id.myGoal2));
        mHeightLayout = ((RelativeLayout) hasViews.findViewById(R.id.height_layout));
        mHeadImageView = ((ImageView) hasViews.findViewById(R.id.head_icon));
        mNameLayout = ((RelativeLayout) hasViews.findViewById(R.id.nickname_layout));
        myGoal1 = ((TextView) hasViews.findViewById(R.id.myGoal1));
        ageView = ((TextView) hasViews.findViewById(R.id.age));
        mWeight = ((TextView) hasViews.findViewById(R.id.weight));
        myGoal3 = ((TextView) hasViews.findViewById(R.id.myGoal3));
        femailView = ((TextView) hasViews.findViewById(R.id.femail));
        mNickName = ((EditText) hasViews.findViewById(R.id.nickname));
        mailView = ((TextView) hasViews.findViewById(R.id.mail));
        mWeightLayout = ((RelativeLayout) hasViews.findViewById(R.id.weight_layout));
        mHeight = ((TextView) hasViews.findViewById(R.id.height));
        if (mHeight != null) {
            mHeight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        if (mWeight != null) {
            mWeight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        if (mHeadImageView != null) {
            mHeadImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        if (mailView != null) {
            mailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        if (femailView != null) {
            femailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        if (ageView != null) {
            ageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        if (myGoal1 != null) {
            myGoal1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        if (myGoal2 != null) {
            myGoal2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        if (myGoal3 != null) {
            myGoal3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPersonalFragment_.this.onClick(view);
                }
            });
        }
        // init runs last because it reads nearly every bound field.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its default of false.
        if (args_ != null) {
            if (args_.containsKey(IS_THIRD_LOGIN_ARG)) {
                isThirdLogin = args_.getBoolean(IS_THIRD_LOGIN_ARG);
            }
            if (args_.containsKey(IS_MODIFIED_ARG)) {
                isModified = args_.getBoolean(IS_MODIFIED_ARG);
            }
        }
    }

    @Override
    public void saveBitmap(final Bitmap bitmap) {
        // Runs the base saveBitmap on the BackgroundExecutor. Any throwable goes to the default
        // uncaught-exception handler, so it is reported as if uncaught on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RegisterPersonalFragment_.super.saveBitmap(bitmap);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the two flags into the argument bundle and always builds this subclass, so the
     * annotation wiring is present. For example, builder().isModified(true).build() opens the form
     * in edit mode.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RegisterPersonalFragment> {


        @Override
        public RegisterPersonalFragment build() {
            RegisterPersonalFragment_ fragment_ = new RegisterPersonalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isThirdLogin(boolean isThirdLogin) {
            args.putBoolean(IS_THIRD_LOGIN_ARG, isThirdLogin);
            return this;
        }

        public FragmentBuilder_ isModified(boolean isModified) {
            args.putBoolean(IS_MODIFIED_ARG, isModified);
            return this;
        }
    }
}
