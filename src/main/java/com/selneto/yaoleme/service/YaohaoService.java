/*
 * Checks the lottery result automatically when started. It builds the current issue number from
 * the date and asks a server for the newest published issue. Only if the two match does it post
 * the applicant's details to fetch the result. The outcome becomes a notification, and the
 * reminder schedule is stopped through YaohaoUtils. Control passes through checkForResult,
 * checkIssueUpdated, handleNewestIssue, requestYaohaoResult and handleYaohaoResult in that order,
 * and currentDateIssue carries the issue number between them. Each failure, parse error or
 * finished branch calls stopSelf().
 */
package com.selneto.yaoleme.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selneto.yaoleme.R;
import com.selneto.yaoleme.YaohaolaMainActivity;
import com.selneto.yaoleme.beans.Issue;
import com.selneto.yaoleme.userauth.AuthUtils;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.NetUtils;
import com.selneto.yaoleme.utils.YaohaoUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class YaohaoService extends Service {
	
	public static final String ACTION = "com.selneto.yaoleme.service.YaohaoService";
	public static final String TAG = "Yaohaola-Service";
	private Gson gson;
	/**
	 * Set in checkForResult and sent by requestYaohaoResult as the episode parameter.
	 */
	private String currentDateIssue;


	@Override
	public IBinder onBind(Intent intent) {
		// Binding throws, so the service can be used only through startService.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "创建服务：自动查询");
        // Created once per service instance and reused by both response parsers.
        gson = new Gson();
    }
	
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.e(TAG, "启动服务：自动查询");
    	// Only starts asynchronous requests, so this returns before any answer arrives; the
    	// callbacks stop the service later.
    	checkForResult();
		return super.onStartCommand(intent, flags, startId);
	}
    
    private void checkForResult() {
    	// 获取当前日期
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		// 拼接本期期号
		currentDateIssue = year + String.format("%02d", month / 2);
		Log.e(TAG,"currentDateIssue = " + currentDateIssue);
		checkIssueUpdated(currentDateIssue);
	}
    
    private void checkIssueUpdated(final String currentDateIssue) {
		RequestParams params = new RequestParams();
		// The issue number is passed in as final so the callback compares against the value from
		// this run.
		NetUtils.get("http://lottery-service.example/newestIssue.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String res = new String(response);
				handleNewestIssue(res, currentDateIssue);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				Log.e(TAG, "checkIssueUpdated error");
				stopSelf();
			}
		});
	}
	
	private void handleNewestIssue(String res, String currentDateIssue) {
		try {
			Log.e(TAG, res);
			Issue newIssue = gson.fromJson(res, Issue.class);
			if( newIssue != null) {
				Log.e(TAG, "newIssue = " + newIssue.getEpisode());
				// Exact string match. A null episode throws, lands in the catch below and stops
				// the service without a query.
				if( newIssue.getEpisode().equals(currentDateIssue) ){
					// 如果新Issue已返回，则查询摇号结果
					requestYaohaoResult();
					Log.e(TAG, "最新摇号issue已公布，开始查询结果");
					// The result query stops the service when it ends.
					return;
				} 
				else {
					Log.e(TAG, "没有最新的摇号issue，不查询结果");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "摇号issue已返回，解析错误，无法查询结果" + e.toString());
		}
		// Reached on a mismatch, a null parse or any exception, including one thrown while
		// building the result request.
		stopSelf();
		
	}
	
	private void requestYaohaoResult() {
		RequestParams params = new RequestParams();
		// The applicant code and episode identify whose result for which issue.
		params.put("applyId", AuthUtils.getApplyCode());
		params.put("episode", currentDateIssue);
		Log.e("applyId", AuthUtils.getApplyCode());
		Log.e("episode", currentDateIssue);
		// Any user type other than exactly "个人" (personal) is sent as enterprise.
		if (AuthUtils.getUserType().equals("个人")) {
			Log.e(TAG, "个人");
			params.put("type", "personal");
		} else {
			Log.e(TAG, "企业");
			params.put("type", "enterprise");
		}
		// substring(0, 2) needs a registration type of at least two characters. Anything not
		// starting with "普通" (normal) is sent as "new_energe".
		if (AuthUtils.getRegType().substring(0, 2).equals("普通")) {
			Log.e(TAG, "普通");
			params.put("metric", "normal");
		} else {
			Log.e(TAG, "新能源");
			params.put("metric", "new_energe");
		}
		NetUtils.post("http://lottery-service.example/yaoyiyao.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String res = new String(response);
						handleYaohaoResult(res);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						Log.e(TAG, "查询结果时发生请求错误");
						stopSelf();
					}
				});

	}
	
	private void handleYaohaoResult(String response) {
		try {
			// Expects a JSON array of objects and reads only the first object's "state". "no"
			// means not drawn; any other value counts as drawn. An empty array or a missing state
			// throws into the catch.
			List<Map<String, Object>> jsonResult = gson.fromJson(response, new TypeToken<List<Map<String, Object>>>() {}.getType());
			Map<String, Object> map = jsonResult.get(0);
			if(map.get("state").equals("no")) {
				showNotification(false);
				Log.e(TAG, "未中签");
			} else {
				showNotification(true);
				Log.e(TAG, "已中签");
			}
			// 摇号查询结果返回后，停止摇号提醒
			YaohaoUtils.stopYaohaoNotification();
		} catch (Exception e) {
			Log.e(TAG, "查询结果，解析错误");
		}
		// Runs after success and after caught errors. On error no notification is shown, and
		// stopYaohaoNotification is skipped.
		stopSelf();
		
	}
	
	private void showNotification(boolean flag) {
		String getTicketMsg = "";
		if (flag) {
			getTicketMsg = "恭喜您，这次摇号中签了！！";
		} else {
			getTicketMsg = "很遗憾，您这次摇号仍然没有中签...";
		}
		NotificationCompat.Builder mBuilder = 
				new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle("#摇号啦#")
				.setContentText(getTicketMsg)
				.setAutoCancel(true);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, YaohaolaMainActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		// Id 0 differs from AlarmService's id 1, so a result does not replace the expiry reminder,
		// but a later result replaces the previous one.
		int mNotificationId = 0;
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotifyMgr.notify(mNotificationId, mBuilder.build());
	}
    
    @Override
    public void onDestroy() {
    	Log.e(TAG, "关闭自动查询服务");
    	super.onDestroy();
    }

}
