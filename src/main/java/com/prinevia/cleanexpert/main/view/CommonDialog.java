/*
 * Wraps an Android Dialog that has a centred, transparent, untitled window and the
 * custom_common_dialog layout, with setters for title, tip text and button labels. The constructor
 * wires the OK and cancel buttons to OkClickListener and CancelClickListener, which read the
 * package-private dialog and listener fields. Until setListener is called, a button tap only
 * dismisses the dialog. Once a listener is set, the tap goes to it and closing is left to the
 * caller through dismiss().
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
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

/**
 * common Dialog that can be used for getting user feedback 
 *
 */
public class CommonDialog {
	// layout container
	private View titleLayout = null;
	private TextView commonTipsView = null;
	//confirm button,default disappeared.
	private TextView BtnOk = null;
	//cancel button,default disappeared.
	private TextView BtnCancel = null;
	//context to use
	private Context context = null;
	//dialog to render
	Dialog dialog = null;	
	//custom event listener
	DialogActionListener listener = null;
	
	
	public CommonDialog(Context context) {
		this.context = context;
		dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Gravity is set on the window's attribute object and written back with setAttributes so
		// the window applies it.
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(wmlp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni);
		dialog.setContentView(R.layout.custom_common_dialog);
		// Touching outside or pressing back cancels the dialog without calling either listener
		// method.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);	
		//find titles and rig custom fonts.
		this.titleLayout = dialog.findViewById(R.id.RelativeLayoutTitle);
		this.commonTipsView = (TextView)dialog.findViewById(R.id.commonTips);
		View container = dialog.findViewById(R.id.container);
		// Applies the shared typeface across the container group; the setters below apply it again
		// to the text they change.
		TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), (ViewGroup)container);
		
		//ok button
		BtnOk = (TextView)dialog.findViewById(R.id.commonOkBtn);
		BtnOk.setOnClickListener(new OkClickListener(this));
		//cancel button
		BtnCancel = (TextView)dialog.findViewById(R.id.commonCancelBtn);
		BtnCancel.setOnClickListener(new CancelClickListener(this));
	}

	
	public void show(){
		dialog.show();
	}
	
	public void setListener(DialogActionListener listener){
		this.listener = listener;
	}
	
	public void setTitle(String title){
		// The title bar is shown only once a title is set.
		titleLayout.setVisibility(View.VISIBLE);
		TextView titleView = (TextView)dialog.findViewById(R.id.commonTitle);
		titleView.setText(title);
		titleView.setTypeface(TypefaceUtil.getTypeface());
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	public void setTips(String tips){
		this.commonTipsView.setText(tips);
		this.commonTipsView.setTypeface(TypefaceUtil.getTypeface());
	}

	public void setOkText(String ok){
		// A button becomes visible only when it is given a label, so a dialog can show one, two or
		// no buttons.
		BtnOk.setVisibility(View.VISIBLE);
		BtnOk.setText(ok);
		BtnOk.setTypeface(TypefaceUtil.getTypeface());
	}
	
	public void setCancelText(String cancel){
		BtnCancel.setText(cancel);
		BtnCancel.setVisibility(View.VISIBLE);
		BtnCancel.setTypeface(TypefaceUtil.getTypeface());
	}
	
}
