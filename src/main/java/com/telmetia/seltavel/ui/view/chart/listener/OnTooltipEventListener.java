/*
 * Callback pair, each given the chart view, for tooltip enter and exit.
 */
package com.telmetia.seltavel.ui.view.chart.listener;

import android.view.View;

public interface OnTooltipEventListener {
	public void onEnter(View chartView);
	public void onExit(View chartView);
}
