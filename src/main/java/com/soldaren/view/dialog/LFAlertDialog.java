/*
 * The Builder creates the dialog in its constructor and each setter writes straight into it, so
 * every setting lands on the same instance that show() displays and then returns to the caller.
 */
package com.soldaren.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：标题、内容、一个按钮。可保留下来，换内容后再次show()
 */
public class LFAlertDialog extends AlertDialog {

	protected LFAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		/**
		 * Created once per Builder; every later call on this Builder changes, and finally shows,
		 * this one dialog.
		 */
		private final LFAlertDialog mDialog;

		public Builder(Context context) {
			mContext = context;
			mDialog = new LFAlertDialog(context);
		}

		public Builder setTitle(int titleId) {
			mDialog.setTitle(titleId);
			return this;
		}

		public Builder setMessage(String message) {
			mDialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// Resolves the resource text through the builder's context and hands it to the String
			// overload.
			return setPositiveButton(mContext.getString(textId), listener);
		}

		/** 点击按钮先回调listener，再关闭对话框 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
			return this;
		}

		public LFAlertDialog show() {
			mDialog.show();
			return mDialog;
		}
	}
}
