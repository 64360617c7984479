/*
 * Help screen with a web view that loads the guide page on start. Two tab buttons switch between
 * the guide and rule pages, and the selected button is disabled to mark it. mHelpSelected holds
 * the id of the current tab, so pressing that tab again does nothing.
 */
package com.ralrevan.moga;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class WebContentActivity extends Game4uActivity implements View.OnClickListener {
	private WebView mWebView;
	private int mHelpSelected;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tb_activity_help);
		
		this.initAllButtons();
		this.initContent();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tb_help_button_back) {
			this.onBackPressed();
		} else if (id == R.id.tb_help_button_rule) {
			this.onRule(v);
		} else if (id == R.id.tb_help_button_qui_dinh) {
			this.onQuyDinh(v);
		}
	}
	
	/**
	 * Set tat ca cac button ve trang thai mac dinh
	 */
	private void setDefaultBackgroundButton() {
		this.findViewById(R.id.tb_help_button_rule).setEnabled(true);
		this.findViewById(R.id.tb_help_button_qui_dinh).setEnabled(true);
	}
	
	private void initAllButtons() {
		this.findViewById(R.id.tb_help_button_back).setOnClickListener(this);
		this.findViewById(R.id.tb_help_button_qui_dinh).setOnClickListener(this);
		View v = this.findViewById(R.id.tb_help_button_rule);
		v.setOnClickListener(this);
		// Starts disabled because initContent loads the guide page and marks this button as
		// selected.
		v.setEnabled(false);
	}
	
	private void initContent() {
		mWebView = (WebView) this.findViewById(R.id.tb_help_webview_content);
		mWebView.loadUrl("http://server.example/guide");
		mHelpSelected = R.id.tb_help_button_rule;
	}

	// ********** Cac ham xu ly su kien ve huong dan/ luat choi/ quy dinh ****************/
	
	private void onRule(View v) {
		// Pressing the tab that is already shown returns before any reload.
		if (mHelpSelected == v.getId()) {
			return;
		}
		
		mHelpSelected = v.getId();
		// Re-enables both tabs, then disables the pressed one, so exactly one tab is disabled at a
		// time.
		this.setDefaultBackgroundButton();
		v.setEnabled(false);
		if (mWebView != null) {
			mWebView.loadUrl("http://server.example/guide");
		}
	}
	
	/**
	 * Works the same way as onRule but loads the rule page.
	 */
	private void onQuyDinh(View v) {
		if (mHelpSelected == v.getId()) {
			return;
		}
		
		mHelpSelected = v.getId();
		this.setDefaultBackgroundButton();
		v.setEnabled(false);
		if (mWebView != null) {
			mWebView.loadUrl("http://server.example/rule");
		}
	}
}
