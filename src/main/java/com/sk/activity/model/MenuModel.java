/*
 * Describes one menu entry: a title, a description, an icon resource, the Activity class it opens,
 * and whether a progress dialog should show when it opens. Both filled constructors go through
 * init. id and currency are set only through their setters.
 */
package com.sk.activity.model;

public class MenuModel {
	private int id;
	private String title;
	private String description;
	private String currency;
	/**
	 * icon starts at -1, and only the no-argument constructor leaves it there.
	 */
	private int icon = -1;
	private Class targetActivity;
	public MenuModel() {
		// Do Nothing
	}
	
	/**
	 * Sets showProgressDialog to true by default; use the five-argument form to pass false.
	 */
	public MenuModel(String title, String description, int icon, Class targetActivity) {
		this.init(title, description, icon, targetActivity, true);
	}

	public MenuModel(String title, String description, int icon, Class targetActivity, boolean showProgressDialog) {
		this.init(title, description, icon, targetActivity, showProgressDialog);
	}
	
	private void init(String title, String description, int icon, Class targetActivity, boolean showProgressDialog) {
		this.title = title;
		this.description = description;
		this.icon = icon;
		this.targetActivity = targetActivity;
		this.showProgressDialog = showProgressDialog; 
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public int getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public Class getTargetActivity() {
		return targetActivity;
	}

	public String getTitle() {
		return title;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTargetActivity(Class targetActivity) {
		this.targetActivity = targetActivity;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Although it is declared after the accessors, init sets it. It is false only when built with
	 * the no-argument constructor or when false is passed in.
	 */
	private boolean showProgressDialog;

	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}

	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}
}
