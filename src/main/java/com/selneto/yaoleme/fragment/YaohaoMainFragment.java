/*
 * Runs a lottery screen where the user picks a draw period and an applicant, sees the rate for
 * that applicant's type and metric, and submits a draw request. The period list starts with one
 * placeholder Issue and is replaced when the episode request returns a non-empty list. The
 * applicant list comes from MyDatabase and falls back to a placeholder ContactCard. Each spinner
 * uses a SimpleAdapter over map lists that are rebuilt from mEpisodeList and mContactList, while
 * checkedIssue and checkedPeople hold the current choices that setRate reads. A draw whose state
 * is not "no" is recorded through updateLicence and can be shared from the result dialog.
 */
package com.selneto.yaoleme.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selneto.yaoleme.LoginActivity;
import com.selneto.yaoleme.R;
import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.beans.Issue;
import com.selneto.yaoleme.database.MyDatabase;
import com.selneto.yaoleme.materialdesign.ButtonFlat;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;
import com.selneto.yaoleme.utils.NetUtils;
import com.selneto.yaoleme.utils.YaohaoUtils;
import com.selneto.yaoleme.views.CustomShareBoard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 摇号主界面的页面
 */
public class YaohaoMainFragment extends Fragment {
	/**
	 * Application context from MyApplication, used for toasts, the database, the people adapter
	 * and the dialog layout inflater.
	 */
	private Context mContext;
	private RelativeLayout mBackground;
	private TextView mTextLeftDay, mTextHintTime, mTextApplyId, mTextMetrics;
	private Spinner mSpinnerIssue, mSpinnerPeople;
	private RelativeLayout mResultContainer;
	private Button mGo;
	private TextView mTextRateDec, mTextRate;
	/**
	 * Each adapter keeps its own reference to the list passed in, so the adapter lists are cleared
	 * and refilled in place, never reassigned.
	 */
	private SimpleAdapter mIssueAdapter;
	private SimpleAdapter mPeopleAdapter;
	private ArrayList<Map<String, Object>> mIssueAdapterList;
	private ArrayList<Map<String, Object>> mPeopleAdapterList;
	/**
	 * Reassigned by handleIssueResult; the issue spinner listener reads from whichever list is
	 * current, by position.
	 */
	private List<Issue> mEpisodeList;
	private List<ContactCard> mContactList;
	private Gson gson;
	private Issue checkedIssue;
	/**
	 * mPlaceholderPeople keeps the initial placeholder so getContact can reuse it when the
	 * database holds no contacts; its name "添加申请人" is matched by text in onClick.
	 */
	private ContactCard checkedPeople, mPlaceholderPeople;
	/**
	 * type and metric are rebuilt from mTextMetrics on each tap; shareResult is set by
	 * popUpYaohaoResults and read later by postShare.
	 */
	private String applyId, type, metric, shareResult;
	private MyDatabase mDatabase;
	private static final String TAG = "YaohaoMainFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MyApplication.getContext();
		mDatabase = new MyDatabase(mContext);
		gson = new Gson();
		// The episode "正在获取数据..." acts as a sentinel that getIssueData and the go button check;
		// its rate fields show "N/A" until real data arrives.
		checkedIssue = new Issue("正在获取数据...", "N/A", "N/A", "N/A", "N/A");
		// Type "个人" with metric "普通" makes setRate choose getBlPersonNorm before any real contact
		// is loaded.
		checkedPeople = new ContactCard("添加申请人", "申请编码", "个人", "普通", "起摇日期",
				"中签状态");
		mPlaceholderPeople = checkedPeople;
		mEpisodeList = new ArrayList<Issue>();
		mContactList = new ArrayList<ContactCard>();
		// Seeding each list with one element keeps the get(0) calls in getIssueData and
		// getPeopleData valid on their first run.
		mEpisodeList.add(checkedIssue);
		mContactList.add(checkedPeople);
		mIssueAdapterList = new ArrayList<Map<String, Object>>();
		mPeopleAdapterList = new ArrayList<Map<String, Object>>();
	}

	/**
	 * Reloads applicants from the database and selects the first one; mPeopleAdapter must already
	 * exist, so this runs only after setPeopleSpinner.
	 */
	private void getContact() {
		List<ContactCard> list = mDatabase.getContact();
		// With no stored contacts, the placeholder applicant takes their place, so the spinner
		// shows "添加申请人".
		if (list.size() == 0) {
			list.add(mPlaceholderPeople);
		}
		// clear and addAll keep the same list object, which the people spinner listener indexes by
		// position.
		mContactList.clear();
		mContactList.addAll(list);
		checkedPeople = mContactList.get(0);
		Log.e("people name", checkedPeople.getName());
		// getPeopleData rebuilds the name maps and also calls setRate with the new first
		// applicant.
		getPeopleData();
		mPeopleAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_yaohao_main,
				container, false);
		mBackground = (RelativeLayout) rootView
				.findViewById(R.id.yaohao_container);
		mResultContainer = (RelativeLayout) rootView
				.findViewById(R.id.result_container);
		/**
		 * 对界面背景颜色的处理
		 */
		mResultContainer.setBackgroundResource(R.color.black);
		// An alpha of 100 out of 255 makes the black result area translucent over the themed
		// background.
		mResultContainer.getBackground().setAlpha(100);
		mTextLeftDay = (TextView) rootView.findViewById(R.id.text_left_day);
		mTextHintTime = (TextView) rootView.findViewById(R.id.text_hint_time);
		mSpinnerIssue = (Spinner) rootView.findViewById(R.id.spinner_issue);
		mSpinnerPeople = (Spinner) rootView.findViewById(R.id.spinner_person);
		mGo = (Button) rootView.findViewById(R.id.button_go);
		mTextApplyId = (TextView) rootView.findViewById(R.id.text_apply_id);
		mTextMetrics = (TextView) rootView.findViewById(R.id.text_metrics);
		mTextRateDec = (TextView) rootView
				.findViewById(R.id.text_rate_description);
		mTextRate = (TextView) rootView.findViewById(R.id.text_rate);
		/**
		 * 加载内容
		 */
		setDate();
		// Both spinner setups create the adapters that getContact and handleIssueResult later
		// notify; getNewIssue goes last because its result arrives asynchronously.
		setIssueSpinner();
		setPeopleSpinner();
		setButtonGo();
		getContact();
		getNewIssue();
		return rootView;
	}

	/**
	 * 显示当前日期和距下次摇号的剩余天数
	 */
	private void setDate() {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so month index 2 is shown as 3.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		mTextHintTime.setText(year + "." + month + "." + day);
		// The countdown from YaohaoUtils is passed as a string into the hint_left_days format.
		mTextLeftDay.setText(String.format(mContext.getResources().getString(
				R.string.hint_left_days)
				+ "", "" + YaohaoUtils.getDayCountDown()));
	}

	@SuppressLint("NewApi")
	/**
	 * 设置摇号期数选择器
	 */
	private void setIssueSpinner() {
		// Fills mIssueAdapterList before the adapter is built and sets checkedIssue to the first
		// period.
		getIssueData();
		mIssueAdapter = new SimpleAdapter(getActivity(), mIssueAdapterList,
				R.layout.date_item, new String[] { "issue" },
				new int[] { R.id.issue });
		mSpinnerIssue.setAdapter(mIssueAdapter);
		mIssueAdapter.notifyDataSetChanged();
		mIssueAdapter
				.setDropDownViewResource(R.layout.spinner_drop_down_item);
		mSpinnerIssue
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position matches mEpisodeList because getIssueData builds the
						// adapter maps in list order.
						checkedIssue = mEpisodeList.get(position);
						Log.d(TAG, checkedIssue.getEpisode());
						setRate();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Turns each episode into a label made of its first four characters plus "年", then the rest
	 * plus "期", so "201503" becomes "2015年03期"; the placeholder text is shown unchanged.
	 */
	private void getIssueData() {
		ArrayList<Map<String, Object>> issueList = new ArrayList<Map<String, Object>>();
		for (Issue ret : mEpisodeList) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (ret.getEpisode().equals("正在获取数据...")) {
				map.put("issue", ret.getEpisode());
			} else {
				map.put("issue",
						ret.getEpisode().substring(0, 4)
								+ "年"
								+ ret.getEpisode().substring(4)
								+ "期");
			}
			issueList.add(map);
		}
		mIssueAdapterList.clear();
		mIssueAdapterList.addAll(issueList);
		// Selection falls back to the first period each time the list is rebuilt.
		checkedIssue = mEpisodeList.get(0);
		Log.d("issue", "default:" + checkedIssue.getEpisode());
		setRate();
	}

	@SuppressLint("NewApi")
	/**
	 * 设置申请人选择器
	 */
	private void setPeopleSpinner() {
		getPeopleData();
		// Built with the application context, whereas the issue adapter uses the activity.
		mPeopleAdapter = new SimpleAdapter(mContext, mPeopleAdapterList,
				R.layout.date_item, new String[] { "name" },
				new int[] { R.id.issue });
		mSpinnerPeople.setAdapter(mPeopleAdapter);
		mPeopleAdapter.notifyDataSetChanged();
		mPeopleAdapter
				.setDropDownViewResource(R.layout.spinner_drop_down_item);
		mSpinnerPeople
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						checkedPeople = mContactList.get(position);
						// The label is written as type, "·", metric, for example "个人·普通"; onClick
						// later splits it at fixed positions.
						mTextApplyId.setText(checkedPeople.getApplyId());
						mTextMetrics
								.setText(checkedPeople.getType() + "·"
										+ checkedPeople.getMetric());
						Log.d("name", checkedPeople.getName());
						setRate();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Does nothing on an empty contact list, so the adapter list and checkedPeople are left as
	 * they were.
	 */
	private void getPeopleData() {
		ArrayList<Map<String, Object>> retPeopleList = new ArrayList<Map<String, Object>>();
		if (mContactList.size() > 0) {
			for (int i = 0; i < mContactList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", mContactList.get(i).getName());
				retPeopleList.add(map);
			}
			mPeopleAdapterList.clear();
			mPeopleAdapterList.addAll(retPeopleList);
			checkedPeople = mContactList.get(0);
			setRate();
		}
	}

	private void getNewIssue() {
		// The request is sent only when checkNetwork passes; otherwise the placeholder period
		// stays in place.
		if (NetUtils.checkNetwork()) {
			RequestParams params = new RequestParams();
			params.put("issue", "true");
			NetUtils.get("http://lottery-api.example/episode.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							// Decodes the body with the platform default charset.
							String res = new String(response);
							handleIssueResult(res);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							Toast.makeText(mContext, "网络状况不好，请重试！",
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(mContext, "网络状况不好，无法获取最新摇号期！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Expects a JSON array of Issue objects. An empty array keeps the current list, placeholder
	 * included, and any exception, such as malformed JSON or a null result from empty input, shows
	 * a toast instead.
	 */
	private void handleIssueResult(String res) {
		try {
			List<Issue> retIssueList = gson.fromJson(res,
					new TypeToken<List<Issue>>() {
					}.getType());
			if (retIssueList.size() > 0) {
				// getIssueData then rebuilds the labels from this new list and resets checkedIssue
				// to its first period.
				mEpisodeList = retIssueList;
				checkedIssue = mEpisodeList.get(0);
				getIssueData();
				mIssueAdapter.notifyDataSetChanged();
				setRate();
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "数据解析错误，请重试！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Picks one of four rates: 个人 with 普通 gives BlPersonNorm, 个人 with any other metric gives
	 * BlPersonNew, and 企业 gives BlEnterpriseNorm or BlEnterpriseNew in the same way. Any other
	 * type leaves mTextRate unchanged.
	 */
	private void setRate() {
		Log.e("SetRate", checkedPeople.getType());
		Log.e("SetRate", checkedPeople.getMetric());
		if (checkedPeople.getType().equals("个人")) {
			if (checkedPeople.getMetric().equals("普通")) {
				mTextRate.setText(checkedIssue.getBlPersonNorm());
			} else {
				mTextRate.setText(checkedIssue.getBlPersonNew());
			}
		} else if (checkedPeople.getType().equals("企业")) {
			if (checkedPeople.getMetric().equals("普通")) {
				mTextRate.setText(checkedIssue.getBlEnterpriseNorm());
			} else {
				mTextRate.setText(checkedIssue.getBlEnterpriseNew());
			}
		}
	}

	private void setButtonGo() {
		mGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // With no real applicant, that is an empty list or only the placeholder, the tap
                // opens LoginActivity with the land resource id instead of drawing.
                if (mContactList.size() == 0 || (mContactList.size() == 1 && mContactList.get(0).getName().equals("添加申请人"))) {
                    Intent i = new Intent(mContext,LoginActivity.class);
                    i.putExtra("landResId",MyApplication.getLandResourceId());
                    startActivity(i);
                } else {
					applyId = mTextApplyId.getText().toString();
					// The label is read back by position: for "企业·普通", substring(0, 2) gives "企业"
					// and so "enterprise", and substring(3) gives "普通" and so "normal". Any type
					// other than 个人 maps to enterprise, and any metric other than 普通 maps to
					// new_energe.
					if (mTextMetrics.getText().toString().substring(0, 2)
							.equals("个人")) {
						type = "personal";
					} else {
						type = "enterprise";
					}
					Log.e(TAG, type);
					if (mTextMetrics.getText().toString().substring(3)
							.equals("普通")) {
						metric = "normal";
					} else {
						metric = "new_energe";
					}
					// Checks run in order: a loaded period first, then a real applicant with a
					// non-empty apply id, then the network.
					if (checkedIssue.getEpisode().equals("正在获取数据...")) {
						Toast.makeText(mContext, "请检查网络，并先获取摇号期",
								Toast.LENGTH_SHORT).show();
					} else if (checkedPeople.getName().equals("添加申请人")
							|| applyId.equals("")) {
						Toast.makeText(mContext, "请先添加申请人！",
								Toast.LENGTH_SHORT).show();
					} else if (NetUtils.checkNetwork()) {
						RequestParams params = new RequestParams();
						params.put("applyId", applyId);
						params.put("type", type);
						params.put("metric", metric);
						params.put("episode", checkedIssue.getEpisode());
						Log.e("name", checkedPeople.getName());
						Log.e("applyId", applyId);
						Log.e("type", type);
						Log.e("metric", metric);
						Log.e("episode", checkedIssue.getEpisode());
						// Posts the apply id, type, metric and raw episode string; the reply is
						// handled in handleYaohaoResult.
						NetUtils.post("http://lottery-api.example/yaoyiyao.php", params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] response) {
										String res = new String(response);
										handleYaohaoResult(res);
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] errorResponse, Throwable e) {
										Toast.makeText(mContext, "网络状况不好，请重试！",
												Toast.LENGTH_SHORT).show();
									}
								});
					} else {
						Toast.makeText(mContext, "网络状况不好，请重试", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	/**
	 * Reads the "state" field of the first object in a JSON array: "no" means not drawn and any
	 * other value counts as drawn. An empty array or a missing state throws, and the catch shows a
	 * toast.
	 */
	private void handleYaohaoResult(String res) {
		try {
			List<Map<String, Object>> retYaohaoList = gson.fromJson(res,
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
			Map<String, Object> map = retYaohaoList.get(0);

			if (map.get("state").equals("no")) {
				popUpYaohaoResults(false);
			} else {
				popUpYaohaoResults(true);
				// The episode is stored against the applicant only when an apply id is present.
				if (!checkedPeople.getApplyId().equals("")) {
					mDatabase.updateLicence(checkedPeople,
							checkedIssue.getEpisode());
				}
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "解析错误，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 弹出对话框，包含结果信息，以及选择进行分享
	 */
	private void popUpYaohaoResults(boolean getTicket) {
		// Formats the period the same way as the spinner label and sets shareResult, which the
		// share button reads later.
		String msg, epi;
		epi = checkedIssue.getEpisode().substring(0, 4)
				+ "年"
				+ checkedIssue.getEpisode().substring(4)
				+ "期";
		if (getTicket) {
			msg = "O(∩_∩)O太好了\n" + checkedPeople.getName() + "在" + epi
                    + "中签啦！！";
            shareResult = "但是！！运气好起来连我自己都怕啊！！中签了就要赶紧买车，买买买！一定要请摇号啦@demo_account吃大餐！！";
		} else {
			msg = "(╯﹏╰)很遗憾\n" + checkedPeople.getName() + "在" + epi
					+ "没有中签。。";
            shareResult = "果然还是中不了哇~~~~(>_<)~~~~怒求好运气。。。不然没法玩了啊";
		}
		/**
		 * 加载布局
		 */
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_result_popup, null);
		TextView mTitle = (TextView) dialogView.findViewById(R.id.text_title);
		TextView mMsg = (TextView) dialogView.findViewById(R.id.text_message);
		ButtonFlat mShare = (ButtonFlat) dialogView
				.findViewById(R.id.button_share);
		ButtonFlat mBack = (ButtonFlat) dialogView
				.findViewById(R.id.button_back);
		/**
		 * 设置主题颜色
		 */
		mShare.setTextColor(MyApplication.getThemeColor());
		mBack.setTextColor(MyApplication.getThemeColor());
		/**
		 * 是个弹窗组件
		 */
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.setView(dialogView).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogPopUp);
		// The views were inflated before show, so setting their text afterwards still updates the
		// visible dialog.
		dialog.show();
		/**
		 * 填充数据
		 */
		mTitle.setText("摇号结果");
		mMsg.setText(msg);
		/**
		 * 设置按钮触发
		 */
		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both buttons close the dialog; the share button also opens the share board with
				// the result type.
				switch (view.getId()) {
				case R.id.button_share:
					dialog.dismiss();
					postShare(CustomShareBoard.SHARE_RESULT);
					break;
				case R.id.button_back:
					dialog.dismiss();
					break;
				}
			}
		};
		mShare.setOnClickListener(buttonListener);
		mBack.setOnClickListener(buttonListener);
	}

	/**
	 * Shares shareResult together with the formatted period and the rate currently shown; the
	 * board sits at the bottom, raised by the navigation bar height.
	 */
	protected void postShare(String type) {
		CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), type,
				shareResult, checkedIssue.getEpisode().substring(0, 4) + "年"
						+ checkedIssue.getEpisode().substring(4) + "期 "
						+ mTextRate.getText());
		shareBoard.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, MyApplication.getNavigationBarHeight());
	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		// The theme color is applied again on each resume, so a color changed on another screen
		// shows up here.
		mBackground.setBackgroundColor(MyApplication.getThemeColor());
		refresh();
	}

	/**
	 * Reloads applicants and writes the labels directly, because setSelection(0) does not call the
	 * listener again when position 0 is already selected.
	 */
	public void refresh() {
		getContact();
		mSpinnerPeople.setSelection(0);
		setRate();
		mTextApplyId.setText(checkedPeople.getApplyId());
		mTextMetrics.setText(checkedPeople.getType() + "·"
				+ checkedPeople.getMetric());
	}
}
