/*
 * Shows an update prompt when a newer version exists and starts the download once storage
 * permission is granted. init returns false without showing anything when DeviceUtil says the
 * version is not new; otherwise it fills the layout, shows the dialog and returns true. For a
 * mandatory update, back and outside touches cannot dismiss it, and "later" finishes the hosting
 * activity.
 */
package com.melritix.app.version;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.melritix.wifi.utils.DeviceUtil;
import com.melritix.wifi.utils.ToastUtil;

import java.util.List;

/**
 * * 提示对话框
 * 
 */
public class VersionCheckDialog extends Dialog {

	public VersionCheckDialog(Context context) {
		super(context, R.style.version_dialog_no_title);
	}

	public boolean init(final String version, final String msg, final String fileName, final String url, final boolean mustupdate) {
		if (!DeviceUtil.isNewVersion(version)){
			return false;
		}
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.version_update_dialog, null);
		setContentView(contentView);
		if (mustupdate){
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		}else {
			setCanceledOnTouchOutside(true);
			setCancelable(true);
		}
		TextView titleTv = (TextView) contentView.findViewById(R.id.title_tv);
		TextView contentTv = (TextView) contentView.findViewById(R.id.content_tv);
		titleTv.setText(getContext().getString(R.string.version_findnewversion));
		if (TextUtils.isEmpty(msg)) {
			contentTv.setText(getContext().getString(R.string.version_downloadnewversion));
		} else {
			contentTv.setText(msg);
		}

		Button cancel_bt = (Button) contentView.findViewById(R.id.cancel_bt);
		Button sure_bt = (Button) contentView.findViewById(R.id.sure_bt);
		sure_bt.setText(getContext().getString(R.string.version_downloadnow));
		cancel_bt.setText(getContext().getString(R.string.version_saylater));
		
		sure_bt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If a rationale is needed, the dialog closes with a toast and the request goes no
				// further, since shouldRequest is never called.
				PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.rationale(new PermissionUtils.OnRationaleListener() {
							@Override
							public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
								cancel();
								ToastUtil.showToast(getContext(), R.string.version_permission_storage);
							}
						}).callback(new PermissionUtils.FullCallback() {
					@Override
					public void onGranted(List<String> permissionsGranted) {
						DownloadAppHelper downloadAppHelper = new DownloadAppHelper(getContext());
						String appId = getContext().getPackageName();
						String localPath = FileHelper.getLocalFilePath() + fileName;
						// The fixed id 10000 makes a second tap during a running download a no-op.
						// Using the package name as appId makes the helper open the installer when
						// the download is done.
						downloadAppHelper.downNewFile(url, 10000, fileName, localPath,String.valueOf(appId));
						cancel();
					}

					@Override
					public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
						cancel();
					}
				}).request();
			}
		});
		cancel_bt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a mandatory update, getContext() must be a ContextWrapper whose base context
				// is the Activity, because it is cast to Activity and finished.
				cancel();
				//强制更新//如果不更新则推出APP
				if(mustupdate){
					((Activity) ((android.content.ContextWrapper) getContext()).getBaseContext()).finish();
				}
			}
		});
		show();
		return true;
	}

}
