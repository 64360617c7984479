/*
 * Wraps an untitled, transparent Dialog built from dialog_custom, with an OK and a cancel button,
 * a message text, a body slot for any view, and two tabs. Buttons stay hidden until they are given
 * a name, the message and the body view exclude each other, and the dialog cannot be cancelled
 * unless setCancelable allows it. Each click stores a code in result (1 OK, 0 cancel, 3 left tab,
 * 4 right tab) and calls the matching DialogInterface listener with a null dialog. Whether the
 * tabs show is decided in show().
 */
package com.ralrevan.moga.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevan.moga.R;
import com.ralrevan.moga.UserProfileActivity;

public class DialogCustom {
	Context context;
	Dialog dialog;
	LinearLayout viewContain;

	Button btnOk;
	Button btnCancel;
	TextView textMessage;
	
	LinearLayout headerView;
	Button leftTab;
	Button rightTab;

	View 	 view;
	/**
	 * Starts at 0, the same code as cancel, so 0 does not tell a cancel click apart from no click.
	 */
	public int result = 0;

	DialogInterface.OnClickListener 	listenerOk;
	DialogInterface.OnClickListener 	listenerCancel;
	DialogInterface.OnClickListener 	listenerLeftTab;
	DialogInterface.OnClickListener 	listenerRightTab;
	
	public DialogCustom(Context p_context) {
		context = p_context;
		dialog = new Dialog(context);
		// FEATURE_NO_TITLE has to be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setContentView(R.layout.dialog_custom);
		btnOk				= (Button)dialog.findViewById(R.id.id_button_ok);
		btnCancel			= (Button)dialog.findViewById(R.id.id_button_cancel);
		textMessage		= (TextView)dialog.findViewById(R.id.id_text_message);
		viewContain		= (LinearLayout)dialog.findViewById(R.id.id_body_view);
		headerView 		= (LinearLayout)dialog.findViewById(R.id.id_header_view);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, and the listener gets a
					// null dialog and BUTTON_POSITIVE.
					result = 1;
					dialog.dismiss();
					if(listenerOk != null)
						listenerOk.onClick(null, DialogInterface.BUTTON_POSITIVE);
				}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					result = 0;
					dialog.dismiss();
					if(listenerCancel!= null)
						listenerCancel.onClick(null, DialogInterface.BUTTON_NEGATIVE);
				}
		});
		// Both buttons start hidden; the name setters and the setPositiveButton or
		// setNegativeButton helpers make them visible.
		showBtnOk(false);
		showBtnCancel(false);
		
		dialog.setCancelable(false);
		
		leftTab = (Button)dialog.findViewById(R.id.id_button_left);
		leftTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result = 3;
				// After the listener runs, the left tab is disabled and the right enabled, so the
				// selected tab can't be pressed again; without a listener nothing but result
				// changes.
				if(listenerLeftTab != null) {
					listenerLeftTab.onClick(null, 0);
					setLeftTabEnable(true);
				}
			}
		});
		
		rightTab = (Button)dialog.findViewById(R.id.id_button_right);
		rightTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result = 4;
				// Mirror of the left tab: after its listener, the right tab is disabled and the
				// left enabled.
				if(listenerRightTab != null) {
					listenerRightTab.onClick(null,  0);
					setLeftTabEnable(false);
				}
			}
		});
	}

	public Dialog getDialog() {
		return dialog;
	}
	public void setButtonOkName(String name) {
		btnOk.setText(name);
		showBtnOk(true);
	}
	public void setButtonCancelName(String name) {
		btnCancel.setText(name);
		showBtnCancel(true);
	}
	public void setButtonOkEvent(DialogInterface.OnClickListener 	listener) {
		listenerOk = listener;
	}
	public void setButtonCancelEvent(DialogInterface.OnClickListener 	listener) {
		listenerCancel = listener;
	}
	public void setLeftTabEvent(DialogInterface.OnClickListener 	listener) {
		listenerLeftTab = listener;
	}
	public void setRightTabEvent(DialogInterface.OnClickListener 	listener) {
		listenerRightTab = listener;
	}
	public void setLeftTabName(String name) {
		leftTab.setText(name);
		showLeftTab(true);
	}
	public void setRightTabName(String name) {
		rightTab.setText(name);
		showRightTab(true);
	}
	public void showLeftTab(boolean show){
		if(show)
			leftTab.setVisibility(View.VISIBLE);
		else
			leftTab.setVisibility(View.GONE);
	}
	public void showRightTab(boolean show){
		if(show)
			rightTab.setVisibility(View.VISIBLE);
		else
			rightTab.setVisibility(View.GONE);
	}
	public void setLeftTab(String name,  DialogInterface.OnClickListener 	listener) {
		setLeftTabName(name);
		setLeftTabEvent(listener);
	}
	public void setRightTab(String name, DialogInterface.OnClickListener 	listener) {
		setRightTabName(name);
		setRightTabEvent(listener);
	}
	/**
	 * The argument gives the right tab's state: true disables the left tab and enables the right,
	 * false does the reverse.
	 */
	public void setLeftTabEnable(boolean isEnable) {
		leftTab.setEnabled(!isEnable);
		rightTab.setEnabled(isEnable);
	}
	public void setTitle(String title){
		dialog.setTitle(title);
	}
	public void setTitle(int idRes){
		String title = context.getString(idRes);
		dialog.setTitle(title);
	}
	public void setMessage(String mess) {
		showMessage_View(true, false);
		textMessage.setText(mess);
	}
	public void setMessage(int idRes){
		showMessage_View(true, false);
		String mess  = context.getString(idRes);
		textMessage.setText(mess);
	}
	/**
	 * Replaces any earlier body view and hides the message text; a later setMessage hides the body
	 * again.
	 */
	public void setView(View v) {
		showMessage_View(false, true);
		if(view != null){
			viewContain.removeViewInLayout(view);
			view = null;
		}
		view = v;
		viewContain.addView(view);
	}
	/**
	 * Tab visibility is set here from the context type, and both tabs show only in a
	 * UserProfileActivity, so earlier showLeftTab, showRightTab or tab name calls are overridden.
	 */
	public void show() {
		if (context instanceof UserProfileActivity) {
			showLeftTab(true);
			showRightTab(true);
		} else {
			showLeftTab(false);
			showRightTab(false);
		}
		dialog.show();
	}
	public View findViewById(int id){
		// Searches the whole dialog content, including any view passed to setView.
		return dialog==null?null:dialog.findViewById(id);
	}
	public void showBtnOk(boolean show){
		if(show == true)
			btnOk.setVisibility(View.VISIBLE);
		else
			btnOk.setVisibility(View.GONE);
	}
	public void showBtnCancel(boolean show){
		if(show == true)
			btnCancel.setVisibility(View.VISIBLE);
		else
			btnCancel.setVisibility(View.GONE);
	}
	public void showTitle(boolean show){
		if(show == true)
			headerView.setVisibility(View.VISIBLE);
		else
			headerView.setVisibility(View.GONE);
	}
	/**
	 * The two flags are set independently; the callers pass opposite values so that only one of
	 * message and body is visible.
	 */
	void showMessage_View(boolean showMess, boolean showView) {
		if (showMess)
			textMessage.setVisibility(View.VISIBLE);
		else
			textMessage.setVisibility(View.GONE);
		if (showView)
			viewContain.setVisibility(View.VISIBLE);
		else
			viewContain.setVisibility(View.GONE);
	}
	//Tương tự như trên.. nhưng khởi tạo tên và sự kiện cũng lúc.
	public  void setPositiveButton(String name, DialogInterface.OnClickListener listener) {
		setButtonOkName(name);
		setButtonOkEvent(listener);
	}
	public  void setNegativeButton(String name, DialogInterface.OnClickListener listener) {
		setButtonCancelName(name);
		setButtonCancelEvent(listener);
	}
	public  void setPositiveButton(int idRes, DialogInterface.OnClickListener listener) {
		String name = context.getString(idRes);
		setButtonOkName(name);
		setButtonOkEvent(listener);
	}
	public  void setNegativeButton(int idRes, DialogInterface.OnClickListener listener) {
		String name = context.getString(idRes);
		setButtonCancelName(name);
		setButtonCancelEvent(listener);
	}
	/**
	 * Also governs the back key; it stays false from the constructor until changed here.
	 */
	public void setCancelable(boolean flag) {

		dialog.setCancelable(flag);
		
	}
	public void dismiss() {
		dialog.dismiss();
	}
}
