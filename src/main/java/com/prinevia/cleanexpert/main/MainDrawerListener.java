package com.prinevia.cleanexpert.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.prinevia.cleanexpert.common.report.ReportUtil;

/*
 * main drawer layout listener.
 */
class MainDrawerListener implements DrawerLayout.DrawerListener {
	/**
	 * Only onDrawerOpened(View) reports a key; the other callbacks are empty.
	 */
	final MainActivity activity;
	
	MainDrawerListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	@Override
	public void onDrawerOpened(View drawerView) {
		ReportUtil.reportKey("SliderBarShow");
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerClosed(View drawerView) {

	}
}//MainDrawerListener
