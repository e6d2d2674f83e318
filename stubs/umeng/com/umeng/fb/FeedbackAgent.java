/*
 * Stand-in for the Umeng SDK, which no package registry serves: only the members the app calls.
 * Feedback goes to no server: the form is a dialog whose text is dropped when sent.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        new AlertDialog.Builder(context).setTitle("意见反馈").setView(new EditText(context))
                .setPositiveButton("发送", null).setNegativeButton("取消", null).show();
    }
}
