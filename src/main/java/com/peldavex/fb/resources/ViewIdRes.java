/*
 * Resolves view ids by name through ResourceHelper, giving the int ids that view lookups need for
 * the reply list, reply rows, contact fields and the back, send and save controls. Every getter
 * repeats the ResourceHelper call, and this class holds no fields, so nothing is cached here. Each
 * name string must match a view id declared in the host resources, or the lookup cannot find the
 * intended view.
 */
package com.peldavex.fb.resources;

import android.content.Context;

public class ViewIdRes {

	public static int getReplyList(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_reply_list");
	}
	
	public static int getReplyContent(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_reply_content");
	}
	
	public static int getConversationContactEntry(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_conversation_contact_entry");
	}
	
	public static int getBack(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_back");
	}
	
	public static int getSend(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_send");
	}
	
	public static int getReplyDate(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_reply_date");
	}
	
	/**
	 * The right and left reply content views have separate ids, each resolved from its own name.
	 */
	public static int getReplyContentRight(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_reply_content_right");
	}
	
	public static int getReplyContentLeft(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_reply_content_left");
	}
	
	public static int getSave(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_save");
	}
	
	public static int getContactInfo(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_contact_info");
	}
	
	public static int getContactUpdateAt(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_contact_update_at");
	}
	
	/**
	 * The string here, with its conversation_peldavex_logo suffix, is not shaped like the method
	 * name, so search by the string when tracing this view.
	 */
	public static int getConversationLogo(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getId("peldavex_fb_conversation_peldavex_logo");
	}
}
