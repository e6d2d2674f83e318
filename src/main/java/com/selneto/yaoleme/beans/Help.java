/*
 * Holds a help entry's title and summary; HelpListAdapter shows the title, and getBundle packs
 * both strings under fixed keys.
 */
package com.selneto.yaoleme.beans;

import android.os.Bundle;

/**
 * One help entry; getBundle writes the keys that ReadHelpActivity reads.
 */
public class Help {
	private String title;
	private String summary;

	public Help(String title, String summary) {
		this.title = title;
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		return bundle;
	}
}
