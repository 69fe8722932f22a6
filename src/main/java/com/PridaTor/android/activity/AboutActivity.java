/*
 * Shows an about screen whose list opens a welcome page, a release-notes page, an in-place
 * feedback panel or a web page, chosen by row position. The isFeed flag records whether the
 * feedback panel is open. While it is true, list taps are ignored and back closes the panel
 * instead of finishing the activity. Sending feedback checks connectivity, emptiness and a
 * 100-character limit, then posts the text on a ThreadPool worker. The worker reports through
 * sendMsg to mHandler, which updates the panel on the main thread.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends ZHActivity {

	private LinearLayout backgroundLayout;
	private LinearLayout back;
	private ListView aboutLv;
	private RelativeLayout mTitleLayout;
	private TextView verTx;
	// 反馈布局开始
	private LinearLayout mFeedBackLayout;
	private Button mCancel;
	private Button mSend;
	private ProgressBar mBar;
	private TextView mNum;
	private EditText mContent;
	private LinearLayout mFeedBg;
	private RelativeLayout mFeedTitleLayout;

	// 是否显示反馈界面
	private boolean isFeed = false;
	/**
	 * Length of the raw EditText text. The TextWatcher keeps it current, and the send handler
	 * compares it with 100.
	 */
	private int feedLength = 0;

	private Animation mAniEnter;
	private Animation mAniExit;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message (success, failure or any other) first restores the send button and
			// hides the progress bar.
			mSend.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.GONE);
			switch (msg.what) {
			case Settings.MSGWHAT_SUCCESS: {
				mContent.setText("");
				isFeed = false;
				Toast.makeText(getApplicationContext(), "感谢您的支持！", Toast.LENGTH_SHORT).show();
				// Success clears the text and closes the panel. Failure only shows a toast and
				// leaves the panel and text in place for a retry.
				mFeedBackLayout.setVisibility(View.GONE);
				mFeedBackLayout.startAnimation(mAniExit);
				break;
			}
			case Settings.MSGWHAT_FAILURE:
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_activity);

		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		backgroundLayout = (LinearLayout) findViewById(R.id.about_activity_layout_bg);
		back = (LinearLayout) findViewById(R.id.about_back);
		aboutLv = (ListView) findViewById(R.id.about_lv);
		mTitleLayout = (RelativeLayout) findViewById(R.id.about_title_background);
		verTx = (TextView) findViewById(R.id.about_version_name);
		// 意见反馈控件
		mFeedBackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
		mCancel = (Button) findViewById(R.id.cancel_feedback);
		mSend = (Button) findViewById(R.id.send_feedback);
		mBar = (ProgressBar) findViewById(R.id.proBar_feedback);
		mNum = (TextView) findViewById(R.id.tv_help_feedback);
		mContent = (EditText) findViewById(R.id.et_help_feedback);
		mFeedBg = (LinearLayout) findViewById(R.id.feedback_layout_bg);
		mFeedTitleLayout = (RelativeLayout) findViewById(R.id.feed_title_background);

		// Both title bars use the colour resource stored under DefaultTextColor, falling back to
		// theme green.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
		mFeedTitleLayout.setBackgroundResource(titleBg);
	}

	private void init() {

		// The main and feedback backgrounds share the stored DefaultLayoutBg drawable.
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		backgroundLayout.setBackgroundResource(resid);
		mFeedBg.setBackgroundResource(resid);
		AboutAdapter adapter = new AboutAdapter(AboutActivity.this, aboutDate());
		aboutLv.setAdapter(adapter);
		verTx.setText("V" + ZHAppUtil.getAppVersion(this));

		mAniEnter = AnimationUtils.loadAnimation(this, R.anim.bottom_help_enter);

		mAniExit = AnimationUtils.loadAnimation(this, R.anim.bottom_help_exit);

		mContent.setHint("感谢使用蘑菇助手，欢迎您反馈任何意见和问题，您的反馈将直接提交给Mogo官方团队。");
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();
			}
		});

		aboutLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Taps are ignored while the feedback panel is open. Positions follow aboutDate's
				// order: 0 welcome, 1 release notes, 2 feedback panel, 3 web page.
				if (!isFeed)
					switch (position) {
					case 0: {
						Intent intent = new Intent(AboutActivity.this, WelComeActivity.class);
						AboutActivity.this.startActivity(intent);
					}
						break;
					case 1: {
						Intent intent = new Intent(AboutActivity.this, CopyRightActivity.class);
						AboutActivity.this.startActivity(intent);
					}
						break;
					case 2: {
						// Set before showing the panel, so back and further list taps act on the
						// panel instead.
						isFeed = true;
						mFeedBackLayout.setVisibility(View.VISIBLE);
						mFeedBackLayout.startAnimation(mAniEnter);

					}
						break;
					case 3: {
						Intent intent = new Intent(AboutActivity.this, MogoWebActivity.class);
						AboutActivity.this.startActivity(intent);
					}
						break;

					default:
						break;
					}
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFeed = false;
				mFeedBackLayout.setVisibility(View.GONE);
				mFeedBackLayout.startAnimation(mAniExit);
			}
		});

		mSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 判断是否有网络
				if (!ZHAppUtil.isOnline(AboutActivity.this)) {
					// When offline, the error goes through sendBaseMsg with MSGWHAT_NET_ERR rather
					// than mHandler, so the send button stays visible.
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				} else {
					String content = EditUtil.StringFilter(mContent.getText().toString());
					// Text that is only whitespace after filtering counts as empty.
					if (content != null && !content.trim().equals(""))// 判断EditText是否为空
					{
						// Checks the unfiltered length from the TextWatcher: 100 characters pass,
						// 101 are rejected.
						if (feedLength > 100) {
							Toast.makeText(getApplicationContext(), "提交内容太长", Toast.LENGTH_SHORT).show();
						} else {
							// The button stays hidden until mHandler receives the worker's result,
							// so the same text cannot be sent again while a request is running.
							mSend.setVisibility(View.GONE);
							mBar.setVisibility(View.VISIBLE);

							// The literal string "tel" is passed as the tel parameter, together
							// with the filtered text.
							openFeedbackPool("tel", content);

						}
					} else {
						Toast.makeText(getApplicationContext(), "提交内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = mContent.getText().toString();
				feedLength = content.length();
				// Shows the count against the limit, for example 42/100.
				mNum.setText(feedLength + "/" + 100);

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	private void sendMsg(int what) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessage(msg);

	}

	private void openFeedbackPool(final String tel, final String advice) {

		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String feedbackResult = HttpAccessTo.post(HttpAccessTo.do_Feedback_Params(AboutActivity.this, tel, advice));

				// A null or empty response, and any status other than 0 from jsonStatus, are all
				// reported as failure.
				if (feedbackResult != null && !feedbackResult.equals("")) {

					int result = JsonAllResult.jsonStatus(feedbackResult);
					if (result == 0) {

						sendMsg(Settings.MSGWHAT_SUCCESS);
					} else {

						sendMsg(Settings.MSGWHAT_FAILURE);
					}

				} else {

					sendMsg(Settings.MSGWHAT_FAILURE);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes an open feedback panel with the exit animation; otherwise it finishes the
		// activity with a slide transition.
		if (isFeed) {
			isFeed = false;
			mFeedBackLayout.setVisibility(View.GONE);
			mFeedBackLayout.startAnimation(mAniExit);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}

	}

	/**
	 * The order of these rows sets the position mapping used by the item click listener.
	 */
	private List<String> aboutDate() {
		List<String> aboutDate = new ArrayList<String>();
		aboutDate.add("欢迎页");
		aboutDate.add("版本更新说明");
		aboutDate.add("用户建议");
		aboutDate.add("访问官网");
		return aboutDate;
	}

	/**
	 * 设置listView的adaper
	 * 
	 **/
	private class AboutAdapter extends ArrayAdapter<String> {

		public AboutAdapter(Context context, List<String> objects) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.about_activity_item, null);

			TextView textView = (TextView) convertView.findViewById(R.id.tx_about_item);
			textView.setText(getItem(position));

			return convertView;
		}
	}
}
