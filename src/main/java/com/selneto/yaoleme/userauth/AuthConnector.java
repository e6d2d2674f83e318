/*
 * Sends the user's login and account queries to the personal endpoints and hands each raw response
 * back through one AuthCallback. userAuth picks the request by type code 30 to 33, and the same
 * code comes back with the response so the callback can tell which request answered. The callback
 * must be set before any response arrives, because the handlers call it without a null check.
 * Mobile, password and serial number are read from AuthUtils when each request is built.
 */
package com.selneto.yaoleme.userauth;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selneto.yaoleme.utils.NetUtils;

import org.apache.http.Header;

public class AuthConnector {
	/**
	 * One listener is shared by all four requests. The field is read when the response arrives, so
	 * a later setAuthCallback also receives replies to requests already sent.
	 */
	private AuthCallback callback = null;
	
	public interface AuthCallback {
		/**
		 * res is the body decoded with the platform default charset; type is the request code from
		 * 30 to 33.
		 */
		public void handleResponse(String res, int type);
		/**
		 * msg is the Throwable's toString(), not the response body.
		 */
		public void handleNetFailure(String msg);
	}
	
	public void setAuthCallback(AuthCallback callback){
		this.callback = callback;
	}
	
	/**
	 * A code outside 30 to 33 matches no case, so nothing is sent and the callback is never
	 * called.
	 */
	public void userAuth(int type) {
		switch(type) {
			case 30: 
				checkUser(); break;				
			case 31:
				fetchUserInfo(); break;
			case 32:
				fetchApplyInfo(); break;
			case 33:
				fetchRepalceInfo(); break;
		}
		
	}
	
	/**
	 * Login check with mobile and password, answered with code 30.
	 */
	public void checkUser() {
		RequestParams params = new RequestParams();
	    params.put("mobile", AuthUtils.getMobile());
	    params.put("password", AuthUtils.getPassword());
	    Log.e("mobile", AuthUtils.getMobile());
		// 登录请求url
		String checkUserUrl = AuthConstants.PERSON_CHECK_URL;
		NetUtils.post(checkUserUrl, params, new AsyncHttpResponseHandler() {
				
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String res = new String(response);
				callback.handleResponse(res, 30);
			}
				
			@Override
			public void onFailure(int statusCode, Header[] headers,
			byte[] errorResponse, Throwable e) {
				callback.handleNetFailure(e.toString());
			}
		});		
	}
	
	/**
	 * Unlike checkUser, this request and the apply and renewal requests identify the user by
	 * mobile plus serialNumber, with no password.
	 */
	public void fetchUserInfo() {
		RequestParams params = new RequestParams();
	    params.put("mobile", AuthUtils.getMobile());
	    params.put("serialNumber", AuthUtils.getSerialNumber());
	    // 信息请求url
	    String fetchUserInfoUrl = AuthConstants.PERSON_INFO_URL;
	    NetUtils.post(fetchUserInfoUrl, params, new AsyncHttpResponseHandler() {
				
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String res = new String(response);
				callback.handleResponse(res, 31);
			}
				
			@Override
			public void onFailure(int statusCode, Header[] headers,
			byte[] errorResponse, Throwable e) {
				callback.handleNetFailure(e.toString());
			}
		});
	}
	
	public void fetchApplyInfo() {
		RequestParams params = new RequestParams();
	    params.put("mobile", AuthUtils.getMobile());
	    params.put("serialNumber", AuthUtils.getSerialNumber());
	    // 摇号请求url
	    String fetchApplyInfoUrl = AuthConstants.PERSON_APPLY_URL;
	    NetUtils.post(fetchApplyInfoUrl, params, new AsyncHttpResponseHandler() {
				
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String res = new String(response);
				callback.handleResponse(res, 32);
			}
				
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				callback.handleNetFailure(e.toString());
			}
		});
	}
	
	/**
	 * Answers with code 33, matching the userAuth case that calls it.
	 */
	public void fetchRepalceInfo() {
		RequestParams params = new RequestParams();
	    params.put("mobile", AuthUtils.getMobile());
	    params.put("serialNumber", AuthUtils.getSerialNumber());
	    // 续期请求url
	    String fetchReplaceInfoUrl = AuthConstants.PERSON_REPLACE_URL;
	    NetUtils.post(fetchReplaceInfoUrl, params, new AsyncHttpResponseHandler() {
				
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String res = new String(response);
				callback.handleResponse(res, 33);
			}
				
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				callback.handleNetFailure(e.toString());
			}
		});
	}

}
