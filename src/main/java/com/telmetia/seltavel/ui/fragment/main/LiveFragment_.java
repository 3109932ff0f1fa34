/*
 * Supplies the live screen's content view, finds its child views by id once that view exists, and
 * sends clicks on four text views to the inherited click method. In onCreate it makes its own
 * notifier the current one, so that init_ registers this fragment as a listener on it.
 * onViewCreated then fires that notifier, which calls onViewChanged to fill the view fields and
 * then the inherited init. Lookups go through contentView_, which is held from onCreateView until
 * onDestroyView.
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

public final class LiveFragment_ extends LiveFragment implements HasViews, OnViewChangedListener {

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only while this fragment initialises; the one that was current
        // before is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no content view is held, so lookups made then leave the fields null
        // instead of throwing.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; fragment_live is inflated only when it returns
        // null, and it is not attached because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_live, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that lookups after the view is destroyed return null instead of views from
        // the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast trusts the layout: a view with a matching id but a different class throws
        // ClassCastException here.
        liveTime = ((TextView) hasViews.findViewById(R.id.live_time));
        starLive = ((TextView) hasViews.findViewById(R.id.start_live));
        livingMoreLayout = ((RelativeLayout) hasViews.findViewById(R.id.living_more_layout));
        playbackMoreLayout = ((RelativeLayout) hasViews.findViewById(R.id.playback_more_layout));
        casterName = ((TextView) hasViews.findViewById(R.id.caster_name));
        playbackContainer = ((LinearLayout) hasViews.findViewById(R.id.playback_container));
        forecastType = ((TextView) hasViews.findViewById(R.id.live_forecast_type));
        swipRefresh = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipRefresh));
        livingmoreTv = ((TextView) hasViews.findViewById(R.id.living_more_tv));
        casterHeadImg = ((ImageView) hasViews.findViewById(R.id.caster_img));
        playbackmoreTv = ((TextView) hasViews.findViewById(R.id.playback_more_tv));
        moreForecastTv = ((TextView) hasViews.findViewById(R.id.more_forecast_tv));
        forecastBannerImg = ((ImageView) hasViews.findViewById(R.id.live_forecast_banner));
        liveContainer = ((LinearLayout) hasViews.findViewById(R.id.live_container));
        liveSubject = ((TextView) hasViews.findViewById(R.id.live_subject));
        casterLayout = ((RelativeLayout) hasViews.findViewById(R.id.caster_layout));
        // Listeners are attached only to views found in the layout; all four forward to the same
        // click(view), which must tell them apart by the view passed in.
        if (starLive != null) {
            starLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveFragment_.this.click(view);
                }
            });
        }
        if (playbackmoreTv != null) {
            playbackmoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveFragment_.this.click(view);
                }
            });
        }
        if (moreForecastTv != null) {
            moreForecastTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveFragment_.this.click(view);
                }
            });
        }
        if (livingmoreTv != null) {
            livingmoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveFragment_.this.click(view);
                }
            });
        }
        // Runs last, so init can rely on the fields and listeners set above.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source each time a view is created,
        // so the fields follow a recreated view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LiveFragment> {

        @Override
        public LiveFragment build() {
            // Building this subclass keeps the notifier wiring above; args is the bundle that the
            // inherited builder setters filled.
            LiveFragment_ fragment_ = new LiveFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
