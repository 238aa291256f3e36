package quavaren.so.account.android.activitys;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of every screen but MainActivity: a skin hook each screen fills in, and at most one modal
 * wait dialog, as Fragment.BaseFragment has it.
 */
public abstract class BaseActivity extends Activity {
	private ProgressDialog mProgressDlg;
	protected static String dlgTitle = "";
	protected static String strWaittingMsg = "";

	public abstract void changeSkin();

	public void showWaitDialog() {
		if (mProgressDlg == null) {
			mProgressDlg = new ProgressDialog(this);
			mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDlg.setTitle(dlgTitle);
			mProgressDlg.setMessage(strWaittingMsg);
			mProgressDlg.setIndeterminate(true);
			mProgressDlg.setCancelable(false);
			mProgressDlg.show();
		}
	}

	public void dismissWaitDialog() {
		if (mProgressDlg != null) {
			if (mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
			}
			mProgressDlg = null;
		}
	}
}
