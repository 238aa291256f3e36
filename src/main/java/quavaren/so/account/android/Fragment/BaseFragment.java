/*
 * Base fragment that offers a non-cancelable spinner dialog, built on first use, and an endlessly
 * repeating rotation animation created in onCreate. showWaitDialog builds and shows the dialog
 * only when none is held, so repeated calls show a single dialog. dismissWaitDialog hides the
 * dialog and drops the reference, so the next show builds a fresh one with the current title and
 * message.
 */
package quavaren.so.account.android.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class BaseFragment extends Fragment {
	private ProgressDialog mProgressDlg;
	protected static String dlgTitle = "";
	protected static String strWaittingMsg = "";

	public RotateAnimation reverseAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initAnimation();
	}

	public void initAnimation() {
		// One full 360-degree turn about the view's own centre (0.5 of its width and height),
		// taking 1200 ms at constant speed and restarting without end.
		reverseAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(1200L);
		reverseAnimation.setFillAfter(true);
		reverseAnimation.setRepeatCount(Animation.INFINITE);
		reverseAnimation.setRepeatMode(Animation.RESTART);
	}

	public void showWaitDialog() {
		if (mProgressDlg == null) {

			mProgressDlg = new ProgressDialog(this.getActivity());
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
