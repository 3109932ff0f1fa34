/*
 * Extends NumberPickerDialogFragment with the wiring its annotations call for. In onCreate it
 * copies each Bundle key that is present into the argument fields. It inflates number_picker when
 * the parent returns no view, and after onViewCreated it looks up the views, attaches the click
 * listeners and runs initView. The order is fixed: arguments are injected before super.onCreate,
 * views exist only between onCreateView and onDestroyView, and onViewChanged fires from
 * onViewCreated. FragmentBuilder_ is a second builder that writes the same keys but sets no
 * listeners.
 */
package com.telmetia.seltavel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telmetia.seltavel.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NumberPickerDialogFragment_
    extends NumberPickerDialogFragment
    implements HasViews, OnViewChangedListener
{

    public final static String MAX_ARG = "max";
    public final static String MIN_ARG = "min";
    public final static String INT_DEFAULT_ARG = "default";
    public final static String FRACTIONAL_MIN_ARG = "fractional_min";
    public final static String FRACTIONAL_MAX_ARG = "fractional_max";
    public final static String FRACTIONAL_DEFAULT_ARG = "fractional_default";
    public final static String POSITIVE_ARG = "positive";
    public final static String TITLE_ARG = "title";
    public final static String NEGATIVE_ARG = "negative";
    public final static String UNIT_ARG = "unit";
    /**
     * Per-instance notifier that holds this fragment's view listener, registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one, so registerOnViewChangedListener
        // in init_ attaches to it. The previous notifier is restored afterwards, so other
        // components being set up at the same time keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only the fragment's own content view, so it returns null before onCreateView and
     * after onDestroyView.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating number_picker when the parent supplies no view; attachToRoot is
        // false so the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.number_picker, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        // Clears the view reference before the parent's teardown, so findViewById returns null
        // from here on.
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
        // Triggers onViewChanged below, which is where the view fields are filled and initView
        // runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NumberPickerDialogFragment_.FragmentBuilder_ builder() {
        return new NumberPickerDialogFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each view field is assigned from the content view, and a missing id leaves its field
        // null. The null checks below then skip listener wiring for that button.
        mFractional = ((NumberPicker) hasViews.findViewById(R.id.number_fractional));
        mPositiveButton = ((Button) hasViews.findViewById(R.id.positive));
        mTitle = ((TextView) hasViews.findViewById(R.id.title));
        mUnit = ((TextView) hasViews.findViewById(R.id.unit));
        mInterger = ((NumberPicker) hasViews.findViewById(R.id.number_integer));
        mNegativeButton = ((Button) hasViews.findViewById(R.id.negative));
        if (mNegativeButton != null) {
            mNegativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NumberPickerDialogFragment_.this.onClick(view);
                }

            });
        }
        if (mPositiveButton != null) {
            mPositiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NumberPickerDialogFragment_.this.onClick(view);
                }

            });
        }
        // initView runs last, after every view field is set; the argument fields were already
        // filled in onCreate.
        initView();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the Bundle overwrite fields, so absent ones keep their 0 or null
        // defaults. With no arguments at all, every field keeps its default.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(MAX_ARG)) {
                max = args_.getInt(MAX_ARG);
            }
            if (args_.containsKey(INT_DEFAULT_ARG)) {
                intDefault = args_.getInt(INT_DEFAULT_ARG);
            }
            if (args_.containsKey(FRACTIONAL_MIN_ARG)) {
                fractionalMin = args_.getInt(FRACTIONAL_MIN_ARG);
            }
            if (args_.containsKey(FRACTIONAL_MAX_ARG)) {
                fractionalMax = args_.getInt(FRACTIONAL_MAX_ARG);
            }
            if (args_.containsKey(FRACTIONAL_DEFAULT_ARG)) {
                fractionalDefault = args_.getInt(FRACTIONAL_DEFAULT_ARG);
            }
            if (args_.containsKey(POSITIVE_ARG)) {
                positive = args_.getString(POSITIVE_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(NEGATIVE_ARG)) {
                negative = args_.getString(NEGATIVE_ARG);
            }
            if (args_.containsKey(UNIT_ARG)) {
                unit = args_.getString(UNIT_ARG);
            }
            if (args_.containsKey(MIN_ARG)) {
                min = args_.getInt(MIN_ARG);
            }
        }
    }

    /**
     * Alternative builder that writes the same keys into the inherited args Bundle. Unlike the
     * parent's builder it sets no listeners, so a dialog built this way only dismisses when
     * clicked.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NumberPickerDialogFragment_.FragmentBuilder_, NumberPickerDialogFragment>
    {


        @Override
        public NumberPickerDialogFragment build() {
            NumberPickerDialogFragment_ fragment_ = new NumberPickerDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value without checks; for example, min(5).max(3) reaches initView
         * unchanged.
         */
        public NumberPickerDialogFragment_.FragmentBuilder_ max(int max) {
            args.putInt(MAX_ARG, max);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ intDefault(int intDefault) {
            args.putInt(INT_DEFAULT_ARG, intDefault);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ fractionalMin(int fractionalMin) {
            args.putInt(FRACTIONAL_MIN_ARG, fractionalMin);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ fractionalMax(int fractionalMax) {
            args.putInt(FRACTIONAL_MAX_ARG, fractionalMax);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ fractionalDefault(int fractionalDefault) {
            args.putInt(FRACTIONAL_DEFAULT_ARG, fractionalDefault);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ positive(String positive) {
            args.putString(POSITIVE_ARG, positive);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ negative(String negative) {
            args.putString(NEGATIVE_ARG, negative);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ unit(String unit) {
            args.putString(UNIT_ARG, unit);
            return this;
        }
        public NumberPickerDialogFragment_.FragmentBuilder_ min(int min) {
            args.putInt(MIN_ARG, min);
            return this;
        }

    }

}
