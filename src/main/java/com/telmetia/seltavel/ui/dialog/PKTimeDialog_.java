/*
 * Subclass that inflates PKTimeDialog's layout, looks up every annotated view field, attaches a
 * click listener to each clickable view and then runs init. onCreate registers this fragment with
 * its own OnViewChangedNotifier, and onCreateView inflates the layout. onViewCreated then fires
 * the notifier, which calls onViewChanged. findViewById resolves only against the inflated view,
 * so the lookups in onViewChanged work once onCreateView has run.
 */
package com.telmetia.seltavel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmetia.seltavel.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PKTimeDialog_
    extends PKTimeDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered during onCreate land here and are fired once the
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout; it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ targets whichever notifier is current. This one is
        // therefore swapped in around init_, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of throwing while no view exists.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the superclass supplies no view. attachToRoot is false so
        // that the framework adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.pk_time_picker, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that later lookups no longer reach the destroyed view hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, so onViewChanged can find every view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * This builder passes only arguments and attaches no listeners.
     */
    public static PKTimeDialog_.FragmentBuilder_ builder() {
        return new PKTimeDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned by id. A view missing from the layout leaves its field null, and
        // that view then gets no click listener below.
        oneHundredTenty = ((TextView) hasViews.findViewById(R.id.oneHundredTenty));
        mTitle = ((TextView) hasViews.findViewById(R.id.title));
        sixty = ((TextView) hasViews.findViewById(R.id.sixty));
        ninety = ((TextView) hasViews.findViewById(R.id.ninety));
        mNegativeButton = ((Button) hasViews.findViewById(R.id.negative));
        oneHundredFivety = ((TextView) hasViews.findViewById(R.id.oneHundredFivety));
        seven = ((TextView) hasViews.findViewById(R.id.seven));
        thirty = ((TextView) hasViews.findViewById(R.id.thirty));
        oneHundredEighty = ((TextView) hasViews.findViewById(R.id.oneHundredEighty));
        mPositiveButton = ((Button) hasViews.findViewById(R.id.positive));
        inputDays = ((EditText) hasViews.findViewById(R.id.inputDays));
        if (mNegativeButton!= null) {
            // Every listener forwards to PKTimeDialog.onClick, whose switch tells the views apart
            // by id.
            mNegativeButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (mPositiveButton!= null) {
            mPositiveButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (seven!= null) {
            seven.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (thirty!= null) {
            thirty.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (sixty!= null) {
            sixty.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (ninety!= null) {
            ninety.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (oneHundredTenty!= null) {
            oneHundredTenty.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (oneHundredFivety!= null) {
            oneHundredFivety.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (oneHundredEighty!= null) {
            oneHundredEighty.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        if (inputDays!= null) {
            inputDays.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PKTimeDialog_.this.onClick(view);
                }

            }
            );
        }
        // init runs last because it uses mTitle, seven and the dialog window, and the view fields
        // are only set above.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PKTimeDialog_.FragmentBuilder_, PKTimeDialog>
    {


        @Override
        public PKTimeDialog build() {
            // Creates the subclass with the arguments collected by FragmentBuilder. Unlike
            // PKTimeDialogBuilder it sets no listeners, so OK and cancel only dismiss.
            PKTimeDialog_ fragment_ = new PKTimeDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
