/*
 * Offers an app update and installs it. showUpdateNoticeDialog builds the dialog and keeps its
 * views, which startDownload later reuses, so it must be called first. Confirming starts a
 * background thread that streams the APK into a file and posts throttled progress to the main
 * thread through mHandler. When the thread finishes, it posts one more task that closes the dialog
 * and then either starts the installer or shows a failure toast.
 */
package com.garveto.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garveto.base.BaseApplication;
import com.talrato.shoesmatching.R;

/**
 * App update: a dialog with the release notes. On confirm the APK is downloaded to the app's
 * storage as Cons.APK_NAME, with its progress in the dialog, and handed to the package installer.
 */
public class AppDownLoadUtil {
	private static final String TAG = "AppDownLoadUtil";
	private Context mContext;
	private String mApkUrl;
	/**
	 * Bound to the main looper, so progress and the final result posted from the download thread
	 * touch the views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AlertDialog mDialog;
	private ProgressBar mProgress;
	private View mNextTime;
	private View mClickDown;
	/**
	 * The last percent posted, read and written only on the download thread.
	 */
	private int mShownPercent = -1;

	public AppDownLoadUtil(Context context, String apkUrl) {
		mContext = context;
		mApkUrl = apkUrl;
	}

	public void showUpdateNoticeDialog(String notes) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.increment_popup_dialog, null);
		((TextView) view.findViewById(R.id.update_msg)).setText(notes);
		mProgress = (ProgressBar) view.findViewById(R.id.downlaod_progress_horizontal);
		mNextTime = view.findViewById(R.id.next_time);
		mClickDown = view.findViewById(R.id.click_down);
		mDialog = new AlertDialog.Builder(mContext).setTitle("发现新版本").setView(view).create();
		mNextTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mClickDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});
		// A forced update (start-up flag forceUpdate) can't be put off.
		if (((BaseApplication) BaseApplication.getInstance()).isForceUpdate()) {
			mNextTime.setVisibility(View.GONE);
			mDialog.setCancelable(false);
		}
		mDialog.show();
	}

	private void startDownload() {
		// Disabling the button stops a second tap from starting a second download thread, and the
		// dialog cannot be cancelled while the file is being written.
		mClickDown.setEnabled(false);
		mNextTime.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mDialog.setCancelable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = download();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						if (apk != null)
							install(apk);
						else
							Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	/** Runs on the download thread; the file, or null when the download failed. */
	private File download() {
		File dir = mContext.getExternalFilesDir(null);
		// getExternalFilesDir gives null when shared storage is unavailable, so the internal files
		// directory is used instead.
		if (dir == null)
			dir = mContext.getFilesDir();
		File apk = new File(dir, Cons.APK_NAME);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int n;
				long done = 0;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// done is a long, so done*100 does not overflow: 2,500,000 of 10,000,000 bytes
					// gives 25. An unknown length (total ≤ 0) reports -1.
					showProgress(total > 0 ? (int) (done * 100 / total) : -1);
				}
			} finally {
				in.close();
				out.close();
			}
			return apk;
		} catch (Exception e) {
			Log.e(TAG, "download " + mApkUrl, e);
			// Removes the partly written file so a broken APK is never left for the installer.
			apk.delete();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** percent -1: the size is unknown. */
	private void showProgress(final int percent) {
		// Only changes are posted, so a known-size download sends at most one post per percent
		// instead of one per 8 KB chunk.
		if (percent == mShownPercent)
			return;
		mShownPercent = percent;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgress.setIndeterminate(percent < 0);
				if (percent >= 0)
					mProgress.setProgress(percent);
			}
		});
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
