package com.beldelin.platform.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.beldelin.platform.widget.BeldelinDialog;

final class BeldelinUpdater$3 implements Runnable{
	private BeldelinUpdater updater;
	private final String message;
	private final boolean forceUpdate;
	private final int updateType;
	private final String lastVersion;
	private final String updateUrl;

	BeldelinUpdater$3(BeldelinUpdater updater, final String notice, final boolean forceUpdate, 
			final int updateType, final String lastVersion,
			final String updateUrl) {
		this.updater = updater;
		this.message = notice;
		this.forceUpdate = forceUpdate;
		this.updateType = updateType;
		this.lastVersion = lastVersion;
		this.updateUrl = updateUrl;
	}
	
	public final void run() {
		BeldelinDialog dialog = new BeldelinDialog(updater.activityRef.get());
		dialog.setTitle(updater.lang.R());
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setNegativeButton(forceUpdate ? 
				updater.lang.S() :
				updater.lang.cancel(), 
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (forceUpdate) {
						updater.callback(-3, updater.lang.U());
						System.exit(0);
					} else {
						updater.callback(1, updater.lang.U());
					}
                }
			});
		dialog.setPositiveButton(updater.lang.T(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (updateType == 1) { //应用内下载安装
					Beldelin.downloadApk(updater.activityRef.get(), lastVersion, updateUrl, false, new Beldelin.DownloadListener(){
						public void onChangeStat(int rc, String msg) {
		                	BeldelinUtil.logd(BeldelinUpdater.TAG, "downloadApk onChangeStat:"+rc+"|"+msg);
		                	if (rc == -101) { //切换到网页
		                		if (updater.activityRef.get()!=null) {
			                		Uri uri = Uri.parse(updateUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
                                    updater.activityRef.get().startActivity(intent);
		                		}
		                	}
		                	if (rc < 0) { //下载失败
		                		if (forceUpdate) { 
		                			updater.callback(-4, updater.lang.V());
		                			System.exit(0);
		                        } else {
		                        	updater.callback(2, updater.lang.V());
		                        }
		                	}
		                }
					});
				} else { //网页下载跳转
					if (updater.activityRef.get()!=null) {
                		Uri uri = Uri.parse(updateUrl);
                		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
                		updater.activityRef.get().startActivity(intent);
                	}
					updater.callback(0, "");
					if (forceUpdate) { 
				        System.exit(0);
				    }
				}
            }
		});
		dialog.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				updater.dialogShown = false;
			}
		});
	}
}
