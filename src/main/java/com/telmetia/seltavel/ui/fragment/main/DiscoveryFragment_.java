/*
 * Subclasses DiscoveryFragment to supply its layout, bind its view fields and attach click
 * listeners once the view exists. In onCreate this fragment registers itself as a listener on its
 * own OnViewChangedNotifier. onCreateView keeps the root view so findViewById can search it.
 * onViewCreated then fires the notifier, which runs onViewChanged: it looks up every field, wires
 * the listeners and finally calls init(). The fields hold views from the current root only, and
 * become stale after onDestroyView clears contentView_.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoveryFragment_
    extends DiscoveryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view of the current view lifecycle, used by findViewById; it is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onViewCreated fires it so that the listeners registered
     * during onCreate are called once per new view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ runs, so
        // registerOnViewChangedListener attaches to it and not to another component's notifier;
        // the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the saved notifier keeps any outer component that was registering listeners
        // from having later registrations sent to this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only the stored root view, so lookups made before onCreateView or after
     * onDestroyView return null and do not throw.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; the fragment_discovery layout is
        // inflated only when super returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_discovery, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root view here makes findViewById return null until the next onCreateView.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is only this fragment's own when
        // called from onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass runs first, then the notifier calls onViewChanged, which looks up the
        // fields in the view just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build() creates this subclass, not the plain DiscoveryFragment, so
     * the layout and bindings are present.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Called by the notifier with this fragment as hasViews, so every lookup goes through
     * findViewById on the current root view; an id missing from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        searchBtn =((TextView) hasViews.findViewById(R.id.searchBtn));
        swipRefresh =((SwipeRefreshLayout) hasViews.findViewById(R.id.swipRefresh));
        numView =((TextView) hasViews.findViewById(R.id.numView));
        dateView =((TextView) hasViews.findViewById(R.id.dateView));
        iv_lively_runner_four =((ImageView) hasViews.findViewById(R.id.iv_lively_runner_four));
        iv_lively_runner_three =((ImageView) hasViews.findViewById(R.id.iv_lively_runner_three));
        container =((LinearLayout) hasViews.findViewById(R.id.container));
        tv_lively_runner_four =((TextView) hasViews.findViewById(R.id.tv_lively_runner_four));
        iv_lively_runner_one =((ImageView) hasViews.findViewById(R.id.iv_lively_runner_one));
        tv_lively_runner_one =((TextView) hasViews.findViewById(R.id.tv_lively_runner_one));
        recommendBtn =((TextView) hasViews.findViewById(R.id.recommendBtn));
        lookupGroupdBtn =((TextView) hasViews.findViewById(R.id.lookupGroupdBtn));
        noGroupTipsLayout =((RelativeLayout) hasViews.findViewById(R.id.noGroupTipsLayout));
        allBtn =((TextView) hasViews.findViewById(R.id.allBtn));
        goalView =((TextView) hasViews.findViewById(R.id.goalView));
        // The field name differs from its view id; this field holds the lively_runner_getmore
        // view.
        tv_lively_runner_getmore =((TextView) hasViews.findViewById(R.id.lively_runner_getmore));
        iv_lively_runner_two =((ImageView) hasViews.findViewById(R.id.iv_lively_runner_two));
        liveNofication =((RelativeLayout) hasViews.findViewById(R.id.live_notification));
        tv_lively_runner_two =((TextView) hasViews.findViewById(R.id.tv_lively_runner_two));
        createGroupBtn =((TextView) hasViews.findViewById(R.id.createGroupBtn));
        tv_lively_runner_three =((TextView) hasViews.findViewById(R.id.tv_lively_runner_three));
        topImgLayout =((RelativeLayout) hasViews.findViewById(R.id.topImgLayout));
        {
            View view = hasViews.findViewById(R.id.searchBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.allBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.recommendBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.createGroupBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.topImgLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            // rank, pkgroup and runline have listeners but no field, so clicks on them reach
            // onClick only with the view itself.
            View view = hasViews.findViewById(R.id.rank);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.pkgroup);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.runline);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.lookupGroupdBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.lively_runner_getmore);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiscoveryFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.live_notification);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Unlike the other handlers, the live_notification view is sent to
                        // click(view), not onClick(view).
                        DiscoveryFragment_.this.click(view);
                    }

                }
                );
            }
        }
        // Runs after every field is assigned and every listener attached, so init() can use the
        // bound views.
        init();
    }

    /**
     * Builds the fragment through FragmentBuilder and hands over the arguments collected in args.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DiscoveryFragment>
    {


        @Override
        public DiscoveryFragment build() {
            DiscoveryFragment_ fragment_ = new DiscoveryFragment_();
            // Setting the arguments before returning lets getArguments() read them once the
            // fragment is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
