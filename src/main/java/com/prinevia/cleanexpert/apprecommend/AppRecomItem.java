/*
 * Holds the metadata of one recommended app: package name and store URL, display name, icon and
 * preview URLs, category, tags, two descriptions and contributor. The values are filled through
 * setters and read by the pager adapter and the listeners. Every field stays null until it is set,
 * and packageUrl and category only have setters.
 */
package com.prinevia.cleanexpert.apprecommend;

public class AppRecomItem {

	/**
	 * Owning activity, fixed at construction; nothing in this class reads it.
	 */
	final AppRecomActivity activity;
	
	private String  packageName;
	private String packageUrl;

	private String displayName;

	private String iconUrl;
	private String category;
	private String previewUrl;
	private String tags;
	private String briefDescription;
	private String verboseDescription;
	private String contributor;
	
	public AppRecomItem(AppRecomActivity instance){
		this.activity = instance;		
	}

	/**
	 * The package name feeds the store link, the selection reports and the recent-visit records,
	 * so it must be set before the item reaches the pager.
	 */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTags() {
		return tags;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getBriefDescription() {
		return briefDescription;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getVerboseDescription() {
		return verboseDescription;
	}

	public void setBriefDescription(String briefDescription) {
		this.briefDescription = briefDescription;
	}

	public String getContributor() {
		return contributor;
	}

	public void setVerboseDescription(String verboseDescription) {
		this.verboseDescription = verboseDescription;
	}

	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

	
}
