/*
 * Carries one news entry and converts it to and from an Android Bundle using a fixed set of string
 * keys, so an item can be passed between components. The Bundle constructor and getBundle must use
 * the same keys, so adding a field means updating both.
 */
package com.selneto.yaoleme.beans;

import android.os.Bundle;

public class News {
	private int id;
	private String title;
	private String summary;
	private String url;
	private String category;
	private int layoutStyle;
	private String picUrls;
	private String date;

	public News() {
		// A value of -1 marks the id and layout style as unset; NewsAdapter treats a layout style
		// of -1 the same as style 0.
		id = -1;
		title = null;
		summary = null;
		url = null;
		category = null;
		layoutStyle = -1;
		picUrls = null;
		date = null;
	}

	public News(int id, String title, String summary, String url,
			String category, int layoutStyle,String date,String picUrls) {

		this.id = id;
		this.title = title;
		this.summary = summary;
		this.url = url;
		this.category = category;
		this.layoutStyle = layoutStyle;
		this.picUrls = picUrls;
		this.date = date;
	}
	public News(Bundle b){
		// Bundle.getInt returns 0 and getString returns null for a missing key. A partial bundle
		// therefore yields id 0 and layout style 0 rather than the -1 defaults.
		id = b.getInt("id");
		title = b.getString("title");
		summary = b.getString("summary");
		url = b.getString("url");
		category = b.getString("category");
		layoutStyle  = b.getInt("layoutStyle");
		picUrls = b.getString("picUrls");
		date = b.getString("date");
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setCategory(String cateogory) {
		this.category = cateogory;
	}

	public String getCategory() {
		return this.category;
	}

	public void setLayoutStyle(int layoutStyle) {
		this.layoutStyle = layoutStyle;
	}

	public int getLayoutStyle() {
		return this.layoutStyle;
	}

	public void setPicUrls(String urls) {
		this.picUrls = urls;
	}

	public String getPicUrls() {
		return picUrls;
	}
	public void setDate(String date){
		this.date = date;
	}
	public String getDate(){
		return this.date;
	}
	public Bundle getBundle(){
		Bundle bundle = new Bundle();
		bundle.putInt("id",this.id);
		bundle.putString("title",this.title);
		bundle.putString("summary",this.summary);
		bundle.putString("url", this.url);
		bundle.putString("category", this.category);
		bundle.putInt("layoutStyle", this.layoutStyle);
		bundle.putString("picUrls", this.picUrls);
		bundle.putString("date", this.date);
		// The push flag is written here but not read back by the Bundle constructor, so it exists
		// only in the bundle itself.
		bundle.putString("push", "false");
		return bundle;
	}
	
}
