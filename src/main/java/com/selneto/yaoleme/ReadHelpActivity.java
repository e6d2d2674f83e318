/*
 * Shows one help entry, with its title and summary read from the Intent extras.
 */
package com.selneto.yaoleme;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.selneto.yaoleme.beans.Help;

public class ReadHelpActivity extends ActionbarBaseActivity {

    private TextView mContent, mTitle;
    private Help help;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_help);
        mTitle = (TextView) findViewById(R.id.text_title);
        mContent = (TextView) findViewById(R.id.text_content);
        Bundle bundle = getIntent().getExtras();
        // Without extras an empty Help is used, so both text views are simply blank instead of
        // failing.
        if (bundle != null) {
            help = new Help(bundle.getString("title"), bundle.getString("summary"));
        } else {
            help = new Help("", "");
        }
        mTitle.setText(help.getTitle());
        mContent.setText(help.getSummary());
        mActionBar = getSupportActionBar();
        setTitle("使用帮助");
    }
}
