/*
 * Builds and shows a new centered, transparent, animated Dialog on every call, using a layout the
 * caller supplies, and fills in a title and optionally a comments text. No reference to the dialog
 * is stored or returned, so callers cannot dismiss it themselves; the user closes it with back or
 * an outside touch.
 */
package com.prinevia.cleanexpert.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

public class TitleDialog {

	private Context context;

	public TitleDialog(Context context) {
		super();
		this.context = context;
	}		
	
	/**
	 * The layout res must contain a TextView with id tvTitle. Unlike showDialogWithComments there
	 * is no null check, so a layout without that view throws NullPointerException.
	 */
	public void showDialog(CharSequence title,int res) {
		Dialog dialog = new Dialog(context);		
		// remove title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);						
		
		final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);				
		
		// make background transparent
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		
		dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni); // set
														// animation
	
		dialog.setContentView(res);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.tvTitle);				
		dialogTitle.setText(title);	
		dialogTitle.setTypeface(TypefaceUtil.getTypeface());
		dialog.show();
	}
	
	/**
	 * Either text view may be missing from res, because each one is filled only if findViewById
	 * finds it. This lets one method serve layouts that have only a title or only comments.
	 */
	public void showDialogWithComments(CharSequence title, CharSequence comments,int res){
		Dialog dialog = new Dialog(context);		
		// remove title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);						
		
		final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);				
		
		// make background transparent
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		
		dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni); // set
														// animation
	
		dialog.setContentView(res);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);	
		
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.tvTitle);	
		if (dialogTitle != null) {
			dialogTitle.setText(title);
			dialogTitle.setTypeface(TypefaceUtil.getTypeface());
		}
		
		TextView dialogComments = (TextView) dialog.findViewById(R.id.tvComments);	
		if (dialogComments != null ) {
			dialogComments.setText(comments);
			dialogComments.setTypeface(TypefaceUtil.getTypeface());	
		}			
		
		dialog.show();
	}
	
}
