/*
 * Base activity that sets up every screen and routes its background messages. onCreate removes the
 * title bar, colors the system bars on Lollipop and later, and builds the content through the
 * subclass hooks. It then registers the activity with ActivityStack. Work posted through
 * sendMessage reaches BasicHandle, which shows or dismisses the loading dialog for data start,
 * done and cancel events. Done results are sorted by error code into inflateContentViews, and a
 * reflected code field can trigger tokenShixiao or sysBuild. The dialog and toast helpers post to
 * the UI thread, and most of them act only while isDisplay is true.
 */
package com.soldaren;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.soldaren.commons.data.BasicResponse;
import com.soldaren.commons.data.DataServer;
import com.soldaren.view.dialog.LFAlertDialog;

import java.lang.reflect.Field;

/**
 * abstractActivity,实现一些共有的较复杂的activity处理
 * 
 */
public abstract class AbstractActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * SYS_BUILD and TOKEN_SHIXIAO are compared with the integer read from a response's public code
	 * field. SHOWTOASTMESSAGE expects a String in msg.obj.
	 */
	public static final int SYS_BUILD = 999999; // 系统暂不可用
	public static final int TOKEN_SHIXIAO = -2; // token失效
	public static final int SHOWTOASTMESSAGE = 110001; // 展示UI线程处理的消息
	/**
	 * Created on the first showProgressDlg and reused after that.
	 */
	public Dialog loadingDialog;
	/**
	 * When false, data start, done and cancel messages leave the loading dialog alone, though done
	 * still dispatches its data.
	 */
	public boolean isNetShowDialog = true;
	/**
	 * The last BasicResponse dispatched. setNoNet reads its error message, so setNoNet depends on
	 * a response having been dispatched first.
	 */
	private BasicResponse res;
	private boolean isDisplay = false;// 记录当前activit是否处于显示状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must run before any content is set, which is why it comes ahead of
		// setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.BLACK);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

		// A subclass that returns true builds its own screen, which skips initContentView and
		// handleCreate. The activity is still pushed onto ActivityStack either way.
		if (!onCreateLFActivity(savedInstanceState)) {
			// 获取contentView
			View contentView = this.initContentView();
			if (null != contentView)
				setContentView(contentView);

			// 初始化各种view
			handleCreate();
		}

		ActivityStack.getInstance().pushActivity(this);
	}

	protected boolean onCreateLFActivity(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/* call this to handle the click listener */
	@Override
	public void onClick(View v) {
		customOnClick(v);
	}

	protected abstract void customOnClick(View v);

	public abstract View initContentView();

	public abstract void handleCreate();

	protected void inflateContentViews(final Object content) {
	}

	/**
	 * Receives every message code that BasicHandle does not consume itself.
	 */
	protected void handleMessage(Message msg) {
	}

	public void sendMessage(int what) {
		sendMessage(what, 0, 0, null);
	}

	public void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj);
	}

	/**
	 * If basicHandler is null, the message is dropped without error.
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (null != basicHandler) {
			Message msg = basicHandler.obtainMessage(what, arg1, arg2);
			msg.obj = obj;
			basicHandler.sendMessage(msg);
		}
	}

	/**
	 * DataServer's start, done and cancel messages and SHOWTOASTMESSAGE are consumed here. Every
	 * other code goes to the activity's handleMessage. The loading dialog changes only when
	 * isNetShowDialog is true.
	 */
	private class BasicHandle extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataServer.MSG_WHAT_DATA_START:
				if (isNetShowDialog) {
					showProgressDlg();
				}
				return;
			case DataServer.MSG_WHAT_DATA_DONE:
				if (isNetShowDialog) {
					dismissDlg();
				}
				// Done dismisses and dispatches the payload; cancel only dismisses.
				dispatchData(msg.obj);
				return;
			case DataServer.MSG_WHAT_DATA_CANCEL:
				if (isNetShowDialog) {
					dismissDlg();
				}
				return;
			case SHOWTOASTMESSAGE:
				showToast((String) msg.obj);
				return;
			}

			AbstractActivity.this.handleMessage(msg);
		}

		/**
		 * Objects that are not a BasicResponse are ignored, so no views are inflated for them.
		 */
		private void dispatchData(Object obj) {
			if (obj instanceof BasicResponse) {
				res = (BasicResponse) obj;

				switch (res.getErrCode()) {
				case DataServer.GET_DATA_CODE_NO_READ:
				case DataServer.GET_DATA_CODE_NO_JSON:
					Toast.makeText(AbstractActivity.this, res.getErrMsg(), Toast.LENGTH_SHORT).show();
					// 提示后继续按正常流程处理
				case DataServer.GET_DATA_CODE_SUC:
					// 走自己的业务逻辑
					setNet();
					try {
						// getField finds only public fields, inherited ones included. If a
						// response has no public code field, the exception is caught and
						// inflateContentViews still runs.
						Field errField = res.getClass().getField("code");
						if (null != errField) {
							Object objErr = errField.get(res);
							// The value is parsed through its string form: a code of -2 becomes
							// "-2" and then -2. A non-numeric value throws, is caught, and skips
							// both token and system checks.
							int isErr = Integer.valueOf(objErr.toString());
							// Code -2 calls tokenShixiao and 999999 calls sysBuild. Each uses the
							// response msg, or a default text when msg is null or empty.
							if (isErr == TOKEN_SHIXIAO) {
								Field errFieldmsg = res.getClass().getField("msg");
								if (null != errFieldmsg && null != errFieldmsg.get(res) && !TextUtils.isEmpty(errFieldmsg.get(res).toString())) {
									tokenShixiao(errFieldmsg.get(res).toString());
								} else {
									tokenShixiao("登录超时，请重新登录");
								}
							} else if (isErr == SYS_BUILD) {
								Field errFieldmsg = res.getClass().getField("msg");
								String showStr = "";
								if (null != errFieldmsg && null != errFieldmsg.get(res) && !TextUtils.isEmpty(errFieldmsg.get(res).toString())) {
									showStr = errFieldmsg.get(res).toString();
								} else {
									showStr = "非常抱歉，示例应用暂时不能使用";
								}
								sysBuild(showStr);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					inflateContentViews(obj);
					break;
				// For no network, the same code check runs first. setNoNet then shows the stored
				// response's error message, and the response is still passed to
				// inflateContentViews.
				case DataServer.GET_DATA_CODE_NO_NET: {
					try {
						Field errField2 = res.getClass().getField("code");
						if (null != errField2) {
							Object objErr2 = errField2.get(res);
							int isErr2 = Integer.valueOf(objErr2.toString());
							if (isErr2 == TOKEN_SHIXIAO) {
								Field errFieldmsg2 = res.getClass().getField("msg");
								if (null != errFieldmsg2 && null != errFieldmsg2.get(res) && !TextUtils.isEmpty(errFieldmsg2.get(res).toString())) {
									tokenShixiao(errFieldmsg2.get(res).toString());
								} else {
									tokenShixiao("登录超时，请重新登录");
								}
							} else if (isErr2 == SYS_BUILD) {
								Field errFieldmsg2 = res.getClass().getField("msg");
								String showStr = "";
								if (null != errFieldmsg2 && null != errFieldmsg2.get(res) && !TextUtils.isEmpty(errFieldmsg2.get(res).toString())) {
									showStr = errFieldmsg2.get(res).toString();
								} else {
									showStr = "非常抱歉，示例应用暂时不能使用";
								}
								sysBuild(showStr);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					setNoNet();
					inflateContentViews(obj);
				}
					break;
				case DataServer.GET_DATA_CODE_NO_RESPONSE:
					// For no response, the error message string is passed instead of the response,
					// so inflateContentViews receives either type. Any other error code dispatches
					// nothing.
					inflateContentViews(res.getErrMsg());
					break;
				}
			}
		}
	}

	protected abstract void sysBuild(String showStr);

	protected abstract void tokenShixiao(String string);

	/**
	 * Created when the activity instance is constructed, so its messages are handled on that
	 * thread's looper.
	 */
	public Handler basicHandler = new BasicHandle();

	/**
	 * It does nothing while the activity is finishing or not displayed. Inside the runnable, an
	 * already showing dialog is left as is, an existing one is shown again, and otherwise one is
	 * built from dialog_loading.
	 */
	public final void showProgressDlg() {
		if (!isFinishing() && isDisplay) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (null == loadingDialog || !loadingDialog.isShowing()) {
						if (null != loadingDialog) {
							loadingDialog.show();
						} else {
							View view = getLayoutInflater().inflate(R.layout.dialog_loading, null);
							loadingDialog = new Dialog(AbstractActivity.this, R.style.loadingDialogStyle);
							loadingDialog.setContentView(view);
							loadingDialog.show();
						}
					}
				}
			});
		}
	}

	public void dismissDlg() {
		// Also while stopped, so a reply that lands then leaves no dialog for the user's return.
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (null != loadingDialog) {
						loadingDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 在UI线程显示Toast
	 * 
	 * @param resId
	 *            文字资源id
	 */
	public final void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * 在UI线程显示Toast
	 * 
	 * @param text
	 *            需要显示的文字
	 */
	public final void showToast(final String text) {
		// A null or empty text is checked inside the runnable and shows nothing.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(AbstractActivity.this, text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Both showErrorDialog overloads share this dialog. Its button is set only when it is first
	 * built, so a later call with a different okstr keeps the original button text.
	 */
	public LFAlertDialog mErrorDialog = null;

	/**
	 * 在UI线程显示错误提示
	 * 
	 * @param resId
	 *            文字资源id
	 */
	public final void showErrorDialog(int resId) {
		showErrorDialog(getString(resId));
	}

	/**
	 * 在UI线程显示错误提示。错误提示框可手动关闭
	 * 
	 * @param error_info
	 *            错误信息
	 */
	@SuppressWarnings("deprecation")
	public final void showErrorDialog(final String error_info) {
		if (!isFinishing() && isDisplay) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// While the dialog is already showing, a new message is dropped rather than
					// replacing the current one.
					if (null == mErrorDialog || !mErrorDialog.isShowing()) {
						if (null != mErrorDialog) {
							// A null or empty message falls back to the parse_json_err string.
							mErrorDialog.setMessage((null != error_info && !"".equals(error_info)) ? error_info : getString(R.string.parse_json_err));
							mErrorDialog.show();
						} else {
							mErrorDialog = new LFAlertDialog.Builder(AbstractActivity.this)
									.setTitle(R.string.prompt)
									.setMessage((null != error_info && !"".equals(error_info)) ? error_info : getString(R.string.parse_json_err))
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
						}
					}
				}
			});
		}
	}

	/**
	 * 在UI线程显示错误提示。错误提示框可手动关闭
	 * 
	 * @param error_info
	 *            错误信息
	 */
	@SuppressWarnings("deprecation")
	public final void showErrorDialog(final String okstr, final String error_info) {
		if (!isFinishing() && isDisplay) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (null == mErrorDialog || !mErrorDialog.isShowing()) {
						if (null != mErrorDialog) {
							mErrorDialog.setMessage((null != error_info && !"".equals(error_info)) ? error_info : getString(R.string.parse_json_err));
							mErrorDialog.show();
						} else {
							mErrorDialog = new LFAlertDialog.Builder(AbstractActivity.this)
									.setTitle(R.string.prompt)
									.setMessage((null != error_info && !"".equals(error_info)) ? error_info : getString(R.string.parse_json_err))
									.setPositiveButton(okstr, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
						}
					}
				}
			});
		}
	}

	public final void dissErrorDialog() {
		// Like showErrorDialog, this is gated by isDisplay, so a call while stopped leaves the
		// dialog open.
		if (!isFinishing() && isDisplay) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (null != mErrorDialog && mErrorDialog.isShowing()) {
						mErrorDialog.dismiss();
					}
				}
			});
		}
	}

	protected void uploadErrorMsgToUmeng(final BasicResponse errMsg) {

	}

	@Override
	protected void onResume() {
		// isDisplay is true from onResume until onStop. The dialog methods, except dismissDlg, do
		// nothing outside that window.
		isDisplay = true;
		// ActivityStack is told which activity is in front each time this one resumes.
		ActivityStack.getInstance().setCurrentActivity(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		isDisplay = false;
		super.onStop();
	}

	public void setNoNet() {
		// This reads res, the response stored by the last dispatch.
		Toast.makeText(this, res.getErrMsg(), Toast.LENGTH_SHORT).show();
	}

	public void setNet() {

	}

	public boolean getIsDisplay() {
		return isDisplay;
	}
}
