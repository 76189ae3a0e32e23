/*
 * Wraps one Android Dialog that shows a tip text with OK and Cancel buttons, built in full by the
 * constructor and then reused between shows. Callers set the texts, margins and an
 * InvitedDialogListener, then call onShown to display it and dismiss to close it. Each button
 * click goes to an InvitedOkClickListener or InvitedCancelClickListener object that is built with
 * this wrapper.
 */
package com.prinevia.cleanexpert.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.DensityUtil;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

public class InvitedDialog {

	/**
	 * Package-private so InvitedOkClickListener and InvitedCancelClickListener can dismiss it
	 * directly.
	 */
	Dialog dialog = null;
	private Context context = null;
	/**
	 * Package-private and null until setListener is called; no method of this class reads it.
	 */
	InvitedDialogListener listener = null;
	private TextView tipsLabel;
	private View okButton;
	private TextView okLabel;
	private View cancelButton;
	private TextView cancelLabel;
	
	public InvitedDialog(Context context) {
		super();
		this.context = context;
	    // Window setup comes before setContentView, because requestWindowFeature fails once
	    // content has been set.
	    dialog = new Dialog(context);		
		// remove title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);						
		
		final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);				
		
		// make background transparent
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		
		dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni); // set
														// animation
	
		dialog.setContentView(R.layout.custom_dialog_rateinvited);
		// Back presses and outside touches close the dialog directly, without going through either
		// button's click listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);	
		
		tipsLabel = (TextView) dialog.findViewById(R.id.commonTips);		
		View rootLayout = dialog.findViewById(R.id.container);
		// The shared typeface is handed to TypefaceUtil for the whole container here. setTips and
		// the two text setters set it again on their own label each time the text changes.
		TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), (ViewGroup)rootLayout);
		
		okButton = dialog.findViewById(R.id.rlBtnOk);
		okLabel = (TextView) dialog.findViewById(R.id.commonOkBtn);				
		okButton.setOnClickListener(new InvitedOkClickListener(this));	
		
		cancelButton = dialog.findViewById(R.id.rlBtnCancel);
		cancelLabel= (TextView) dialog.findViewById(R.id.commonCancelBtn);				
		cancelButton.setOnClickListener(new InvitedCancelClickListener(this));						
	}		
	
	
	public void onShown() {
		dialog.show();
	}
	
	
	
	/**
	 * Margins come in dp and are converted to pixels with DensityUtil. tipsLabel's layout params
	 * must be RelativeLayout.LayoutParams, or the cast throws ClassCastException. Calling
	 * setLayoutParams again makes the label apply the changed margins.
	 */
	public void setTipsMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipsLabel.getLayoutParams();
		lp.leftMargin = DensityUtil.dpToPx(context, leftMargin);
		lp.topMargin = DensityUtil.dpToPx(context, topMargin);
		lp.rightMargin= DensityUtil.dpToPx(context, rightMargin);
		lp.bottomMargin = DensityUtil.dpToPx(context, bottomMargin);
		tipsLabel.setLayoutParams(lp);
	}
	
	public void setListener(InvitedDialogListener listener) {
		this.listener = listener;
	}
	
	public void setTips(String tips) {
		tipsLabel.setText(tips);
		tipsLabel.setTypeface(TypefaceUtil.getTypeface());
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	/**
	 * Forces the OK label visible, whatever visibility the layout gives it.
	 */
	public void setOkText(String okText) {
		okLabel.setVisibility(View.VISIBLE);
		okLabel.setText(okText);
		okLabel.setTypeface(TypefaceUtil.getTypeface());
	}
	
	/**
	 * Like setOkText, this makes the label visible whatever the layout set.
	 */
	public void setCancelText(String cancelText) {
		cancelLabel.setText(cancelText);
		cancelLabel.setVisibility(View.VISIBLE);
		cancelLabel.setTypeface(TypefaceUtil.getTypeface());
	}
	
}
