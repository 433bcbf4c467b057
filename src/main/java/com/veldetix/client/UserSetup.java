/*
 * Settings screen. On start it loads three page addresses from the server and reads the stored map
 * switch. Taps on six rows and the switch are handled in onClick: they open web pages, start an
 * upgrade check, clear the image disk cache, open the message settings or flip and save the
 * switch. A second update flow asks the server about the installed version code, shows an update
 * dialog and downloads the package on a worker thread into zfd.apk in the private files directory.
 * Progress and completion go through handler to the main thread, which starts the installer. From
 * API N the installer gets the file through ApkProvider.
 */
package com.veldetix.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.beta.Beta;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.widget.AppLoading;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSetup extends BaseActivity implements View.OnClickListener {
	private MainHttp http = new MainHttp();
	private ImageButton switch_map;
	/**
	 * The three addresses start empty and are filled by getWeburl; onClick treats an empty one as
	 * not loaded yet and shows the network error instead of opening a page.
	 */
	private String WebUrlToHelp = "";
	private String WebUrlToAbout = "";
	private String WebUrlToSuggestion = "";
	/**
	 * Mirrors the "switchMap" preference, default true, and picks which switch drawable is shown.
	 */
	private boolean switchMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		
		((RelativeLayout) findViewById(R.id.layout1)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout2)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout3)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout4)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout5)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout6)).setOnClickListener(this);
		
		SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		switch_map = (ImageButton)findViewById(R.id.switch_map);
		
		switchMap = mPerferences.getBoolean("switchMap", true);
		if(switchMap){
			switch_map.setBackgroundResource(R.drawable.switch_on);
		} else {
			switch_map.setBackgroundResource(R.drawable.switch_off);
		}
		
		switch_map.setOnClickListener(this);
		getWeburl();
	}

	public void getWeburl() {
		AppLoading.show(this);
		http.GetWebUrl( 
			new ResponseHandler() {
				@Override
				public void onSuccess(String paramResponse) {
					AppLoading.close();
					try {
						// Each key is read from a fresh parse. A missing key throws and leaves the
						// later fields empty while earlier ones keep their values; for example,
						// without WebUrlToAbout only WebUrlToHelp is set.
						WebUrlToHelp = new JSONObject(paramResponse).getString("WebUrlToHelp");
						WebUrlToAbout = new JSONObject(paramResponse).getString("WebUrlToAbout");
						WebUrlToSuggestion = new JSONObject(paramResponse).getString("WebUrlToSuggestion");
					} catch (Exception e) {
						showText("网络异常");
					}
				}
				
				@Override
				public void onFailure(String paramRsponse) {
					AppLoading.close();
					showText(paramRsponse);
				}
			}
		);
	}
	
	/**
	 * Deletes only the direct children; File.delete fails on a directory that still has content,
	 * so nested folders with files stay. A null, missing or non-directory path does nothing.
	 */
	private static void deleteFiles(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		for (File file : dir.listFiles()) {
			file.delete(); // 删除所有文件
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout1:
				if (WebUrlToAbout.isEmpty()) {
					showText("网络异常");
					break;
				}
				Intent intent1 = new Intent(getApplicationContext(), WebActivity.class);
				intent1.putExtra("title", "关于示例平台");
				intent1.putExtra("HttpUrl", WebUrlToAbout);
				startActivity(intent1);
				break;
				
			case R.id.layout2:
				if (WebUrlToSuggestion.isEmpty()) {
					showText("网络异常");
					break;
				}
				Intent intent2 = new Intent(getApplicationContext(), WebActivity.class);
				intent2.putExtra("title", "意见反馈");
				intent2.putExtra("HttpUrl", WebUrlToSuggestion);
				startActivity(intent2);
				break;
			
			case R.id.layout3:
				if (WebUrlToHelp.isEmpty()) {
					showText("网络异常");
					break;
				}
				Intent intent3 = new Intent(getApplicationContext(), WebActivity.class);
				intent3.putExtra("title", "使用帮助");
				intent3.putExtra("HttpUrl", WebUrlToHelp);
				startActivity(intent3);
				break;
				
			case R.id.layout4:
				doUpdateTX();
				break;
				
			case R.id.layout5:
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("你确定要清除所有缓存吗？");
				dialog.setPositiveButton("清除",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dia, int which) {
							// Root directory of Universal Image Loader's disk cache; the memory
							// cache is left untouched.
							File path = ImageLoader.getInstance().getDiskCache().getDirectory();
							deleteFiles(path);
							showText("清除成功");
						}
					}
				).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
				break;
				
			case R.id.layout6:
				startActivity(new Intent(getApplicationContext(), UserSetupMsg.class));
				break;
			
			case R.id.switch_map:
				if(switchMap)
				{
					switchMap = false;
					switch_map.setBackgroundResource(R.drawable.switch_off);
				}
				else
				{
					switchMap = true;
					switch_map.setBackgroundResource(R.drawable.switch_on);
				}
				SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
				// commit writes synchronously, so the new value is stored before the click
				// returns.
				mPerferences.edit().putBoolean("switchMap", switchMap).commit();
				break;
		}
	}
	
	public void doUpdateTX(){
		// Hands the upgrade check to Bugly's Beta module rather than the doUpdate flow below.
		Beta.checkUpgrade();
	}
	
	public void doUpdate() {
		// 安装包放在应用私有目录，别的应用改不了它
		file = new File(getFilesDir(), "zfd.apk");
		String versionCode = "1";
		try {
			// If the package lookup fails, the default "1" is sent as the version code.
			versionCode = getPackageManager().getPackageInfo("com.veldetix.client", 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		http.VersionUpdateAppInfo(versionCode, 
			new ResponseHandler() {
				@Override
				public void onSuccess(String paramResponse) {
					String AppInfoVersionID = null;
					String Url = null;
					try {
						AppInfoVersionID = new JSONObject(paramResponse).getString("AppInfoVersionID");
						Url = new JSONObject(paramResponse).getString("Url");
						// "0" means up to date; "1" and "2" open the update dialog; any other
						// value does nothing. A malformed reply is only logged.
						if(AppInfoVersionID.equals("0"))
						{
							showText("已是最新版本");
						}
						else if(AppInfoVersionID.equals("1") || AppInfoVersionID.equals("2"))
						{
							doNewVersionUpdate(Url, AppInfoVersionID);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String paramRsponse) {
					
				}
			}
		);
	}

	public void downFile(final String path) {
		pBar.show();
		sumSize = 0;
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					URL url = new URL(path);
					URLConnection conn = url.openConnection();
					// getContentLength returns -1 when the server sends no length, which the loop
					// condition below allows for.
					fileSize = conn.getContentLength();
					is = conn.getInputStream();
					// Any older zfd.apk is replaced, so each download starts from an empty file.
					if (!file.exists()) {
						file.createNewFile();
					} else {
						file.delete();
						file.createNewFile();
					}
					// Android 7.0 以前安装程序按文件路径读取
					file.setReadable(true, false);
					fos = new FileOutputStream(file);
					byte[] b = new byte[1024];
					// 服务器未给出长度(-1)时，读到数据流结束为止
					while (fileSize < 0 || sumSize < fileSize) {
						int len = is.read(b);
						// 数据流提前结束
						if (len < 0) {
							break;
						}
						// For example, with fileSize 3000 the reads of 1024, 1024 and 952 bytes
						// bring sumSize to 3000 and the loop ends.
						sumSize += len;
						fos.write(b, 0, len);
						fos.flush();
						// One progress message per chunk written; handler was created on the main
						// thread, so pBar is updated there.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					fos.close();
					is.close();
					// Sent only after both streams are closed, so the installer sees the complete
					// file.
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					pBar.dismiss();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Code "1" gives a cancellable download and a "later" button; "2" gives neither, so the update
	 * button is the only way out of the dialog.
	 */
	private void doNewVersionUpdate(final String paraName,final String AppInfoVersionID) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("有新版啦，现在更新吗？");
		dialog.setPositiveButton("更新",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pBar = new ProgressDialog(UserSetup.this);
					pBar.setTitle("正在下载...");
					pBar.setCancelable(false);
					pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					if (AppInfoVersionID.equals("1")) {// 非强制更新，允许取消
						pBar.setButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									try {
										// Closing fos here makes the worker's next write throw
										// IOException, which ends the download; the dismissed
										// dialog then keeps handler from starting the installer.
										if (fos != null) {
											fos.close();
										}
										file.delete();
										dialog.dismiss();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						);
					}
					downFile(paraName);
				}
			}
		);
		if (AppInfoVersionID.equals("1")) {// 非强制更新，允许稍后再说
			dialog.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
			);
		}
		// Back and outside taps cannot close the dialog, so for code "2" the user must choose
		// update.
		dialog.setCancelable(false);
		dialog.create();
		dialog.show();
	}
	
	private File file;

	/**
	 * volatile because the worker thread writes through it while the cancel button may close it
	 * from the main thread.
	 */
	private volatile FileOutputStream fos;

	private int fileSize;

	private int sumSize;

	private ProgressDialog pBar;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Long arithmetic keeps the product from overflowing int: with sumSize 30000000
				// and fileSize 60000000, 3000000000 / 60000000 gives 50.
				pBar.setProgress((int) (sumSize * 100L / fileSize));
				break;
				
			case 2:
				// 下载中途取消了，不安装
				if (!pBar.isShowing()) {
					break;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// From API N the package is passed through ApkProvider's content URI with a
				// one-time read grant; before that the installer gets the world-readable file
				// path.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.setDataAndType(Uri.parse("content://com.veldetix.client.apk/zfd.apk"),"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
				}
				startActivity(intent);
				// The settings screen closes once the installer has been launched.
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Android 7.0 起把私有目录里的安装包只读地交给安装程序
	public static class ApkProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Ignores the uri and mode and always opens zfd.apk in the files directory read-only,
			// the same file doUpdate and downFile write.
			return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "zfd.apk"), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "application/vnd.android.package-archive";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Only openFile and getType do any work; query, insert, delete and update return null
			// or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
