/*
 * Lists the ways to add a camera and, while the screen is showing, scans for nearby Bluetooth LE
 * cameras to offer them in a pop-up list. Each option button starts the matching setup activity,
 * and some first require location or package-query permission. Every onResume rebuilds the device
 * list and starts a low-latency scan; its callback filters devices by name, drops duplicates in
 * btItems and passes the list to the adapter, and onDestroy stops that scan. onCreate may load one
 * banner ad from one of two ad SDKs, picked by stored flags and a count parity, and the banner is
 * shown in mExpressContainer only after it loads. A voice prompt can play one second after
 * creation if the saved toggle and the foreground flag allow it.
 */
package com.elneren.shixipc.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.zxing.activity.CaptureActivity;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.ConnectWifiAdapter;
import com.elneren.shixipc.ble.BtUtil;
import com.elneren.shixipc.csjad.DislikeDialog;
import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PushUtils;
import com.elneren.shixipc.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the NativeExpressAD listener, so refreshAd passes this, and the callbacks
 * from onADLoaded through onNoAD below receive that SDK's events.
 */
public class AddShowActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
	private IWXAPI api;
	private ImageView iv_wave_1, iv_wave_2;
	private TextView tv_find_dev_number1;
	private TextView tv_find_dev_number2;
	private ImageView iv_close_view;
	private RecyclerView rv_bt_view;
	private ConnectWifiAdapter wifiAdapter;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Devices found by the current scan, one map per distinct cameraid, with keys camera_mac,
	 * camera_name and cameraid. getBtViewList creates a new list each time Bluetooth is ready.
	 */
	private ArrayList<Map<String, Object>> btItems;

	private FrameLayout mExpressContainer;
	private TextView tv_adshow;
	private ImageButton ib_audio;
	/**
	 * 1 means the voice prompt is on and 0 means off. The value is stored under isPlayAudio_add
	 * and is loaded, with a default of 1, only when ContentCommon.ISAUDIOSHOW is set.
	 */
	private int isPlayAudio = 0;
	/** True between onResume and onPause; the delayed voice prompt plays only then. */
	private boolean isForeground = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_show);
		// Created once here; the tvWX click handler uses it to send the mini-program launch
		// request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		mExpressContainer = findViewById(R.id.express_container);
		tv_adshow = findViewById(R.id.tv_adshow);

		SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
		// Resets the shared static SSID value each time this screen is created.
		SystemValue.configWifiSSID = "";
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every handler on this screen first gives a short vibration of 10 when
				// ContentCommon.ISVISI is set.
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(AddShowActivity.this, 10);
				}
				finish();
			}
		});
		findViewById(R.id.ll_add1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(AddShowActivity.this, 10);
				}
				// Without location permission the handler only shows the permission dialog and
				// returns, so the screen stays open and the flow does not start.
				if (!CommonUtil.checkPermissionAll(AddShowActivity.this, CommonUtil.checkPermissionLocation())) {
					showDialogPermission(AddShowActivity.this, getString(R.string.permission_prompt_positioning), CommonUtil.checkPermissionLocation());
					return;
				}
				// finish() only schedules this screen for removal, so the flag assignment and
				// startActivity below still run.
				finish();
				// Sets AP_ADD_OR_CON to 1 before ApConnectActivity starts; the ll_add3 handler
				// reaches the same activity with 0 and without the permission check or finish.
				ContentCommon.AP_ADD_OR_CON = 1;
				Intent intent = new Intent();
				intent.setClass(AddShowActivity.this, ApConnectActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.tvWX).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(AddShowActivity.this, 10);
				}
				// The package scan in isWeixinAvilible depends on this permission, because newer
				// Android versions can hide other apps from getInstalledPackages without it.
				if (!CommonUtil.checkPermissionAll(AddShowActivity.this, new String[]{"android.permission.QUERY_ALL_PACKAGES"})) {
					showDialogPermission(AddShowActivity.this, "应用权限：用于获取应用安装列表", new String[]{"android.permission.QUERY_ALL_PACKAGES"});
					return;
				}

				boolean wxInstall = AddShowActivity.isWeixinAvilible(AddShowActivity.this);
				if (wxInstall) {
					// Raised in shared static state before the launch request is sent, so other
					// code can tell that this launch happened.
					SystemValue.isWXCheck = true;
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序originalID 原始id
					req.path = "pages/index/index?type=365CAM_OPEN_HELP";        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
					req.extData = "SHIX_365Cam";
					// 可选打开 开发版，体验版和正式版
					req.miniprogramType = 0;
					api.sendReq(req);
				} else {
					showToast("请先安装微信");
				}
			}
		});
		findViewById(R.id.ll_add2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(AddShowActivity.this, 10);
				}
				// Same location-permission gate as ll_add1; this option then finishes and opens
				// NApGetWififActivity with no extras.
				if (!CommonUtil.checkPermissionAll(AddShowActivity.this, CommonUtil.checkPermissionLocation())) {
					showDialogPermission(AddShowActivity.this, getString(R.string.permission_prompt_positioning), CommonUtil.checkPermissionLocation());
					return;
				}
				finish();
				Intent mIntent = new Intent(AddShowActivity.this, NApGetWififActivity.class);
				startActivity(mIntent);
			}
		});
		findViewById(R.id.ll_add4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(AddShowActivity.this, 10);
				}
				// Closes this screen and opens AddCameraActivity with no extras.
				finish();
				Intent intent = new Intent(AddShowActivity.this, AddCameraActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.ll_add5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(AddShowActivity.this, 10);
				}
				finish();
				Intent intent = new Intent(AddShowActivity.this, CaptureActivity.class);
				intent.putExtra("type", 1);
				// Starts the scanner with type 1 and request code 11002 after this screen has
				// already been told to finish.
				startActivityForResult(intent, 11002);
			}
		});

		findViewById(R.id.ll_add3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(AddShowActivity.this, 10);
				}
				ContentCommon.AP_ADD_OR_CON = 0;
				Intent intent = new Intent();
				intent.setClass(AddShowActivity.this, ApConnectActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.ll_add6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(AddShowActivity.this, 10);
				}
				// Sends a broadcast for the camerainforeceiver action that carries one fixed
				// camera entry (option, name, id, user and password extras) to any registered
				// receiver, then closes the screen. No activity is started here.
				Intent intent = new Intent();
				intent.setAction("object.newui.client.camerainforeceiver");
				intent.putExtra("camera_option", 1);
				intent.putExtra("camera_name", "365Cam");
				intent.putExtra("cameraid", "365CAM000000");
				intent.putExtra("camera_user", "admin");
				intent.putExtra("camera_pwd", "6666");
				sendBroadcast(intent);
				Log.e("devtag1", "sendBroadcast");
				finish();
			}
		});

		// The app-level list count; further down, its parity decides which ad SDK loads when
		// APP_adOtherType is neither 0 nor 2.
		OtherCount = CommonAppUtil.APP_GetListCount();
		// Ads load only when the stored isPush value is 0 (default 0), adStatus is not 0 (default
		// 1) and CommonAppUtil.APP_adList() returns true.
		if (CommonUtil.GetCommonShareIntValue(this, "isPush", 0) == 0
				&& SharedPreferencesUtils.getInstance().getInt("adStatus", 1) != 0 && CommonAppUtil.APP_adList()) {
			// The container and its label stay hidden until a load callback (onNativeExpressAdLoad
			// or onADLoaded) makes them visible, so a failed or empty load leaves nothing on
			// screen.
			mExpressContainer.setVisibility(View.GONE);
			tv_adshow.setVisibility(View.GONE);
			try {
				// Type 0 loads the TT banner; type 2 uses loadAd. Any other type alternates by
				// OtherCount: for example, 4 is even and goes to loadAd, while 5 is odd and goes
				// to the TT banner. On a fresh onCreate both mTTAdNative and nativeExpressAD are
				// still null, so these guards pass.
				if (CommonAppUtil.APP_adOtherType() == 0 && nativeExpressAD == null) {
					if (mTTAdNative == null) {
						// initTTSDKConfig must come first because loadExpressAd calls through
						// mTTAdNative.
						initTTSDKConfig();
						loadExpressAd("YOUR_CSJ_CODE_ID", 600, 150);
					}
				} else if (CommonAppUtil.APP_adOtherType() == 2) {
					if (mTTAdNative == null && nativeExpressAD == null) {
						loadAd();
					}
				} else {
					if (OtherCount % 2 == 0) {
						if (mTTAdNative == null && nativeExpressAD == null) {
							CommonUtil.LogAPP(1, "Start-----YL-----Fra");
							loadAd();
						}
					} else {
						if (mTTAdNative == null && nativeExpressAD == null) {
							CommonUtil.LogAPP(1, "Start-----CSJ-----Fra");
							initTTSDKConfig();
							loadExpressAd("YOUR_CSJ_CODE_ID", 600, 150);
						}
					}
				}
			} catch (Exception e) {
			}
		}


		ib_audio = findViewById(R.id.ib_audio);
		ib_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between 1 and 0. Turning the prompt off also stops any prompt that is
				// playing, and turning it on plays the prompt right away below.
				if (isPlayAudio == 1) {
					isPlayAudio = 0;
					ib_audio.setImageResource(R.mipmap.shix_audio_stop);
					if (ContentCommon.ISAUDIOSHOW) {
						try {
							CommonUtil.stopAudioShow1(CrashApplication.getContext());
						} catch (Exception e) {
							CommonUtil.Log(1, "111111111111111----2");
						}
					}
				} else {
					isPlayAudio = 1;
					ib_audio.setImageResource(R.mipmap.shix_audio_play);
				}
				// Saves the new state so the next onCreate starts with it.
				CommonUtil.SaveCommonShare(AddShowActivity.this, "isPlayAudio_add", null, isPlayAudio);
				if (isPlayAudio == 1 && ContentCommon.ISAUDIOSHOW) {
					CommonUtil.Log(1, "111111111111111----1");
					try {
						CommonUtil.playAudioShow1(AddShowActivity.this, R.string.find_device_msg);
					} catch (Exception e) {
						CommonUtil.Log(1, "111111111111111----2");
					}
				}
			}
		});

		CommonUtil.Log(1, "111111111111111----1");
		if (ContentCommon.ISAUDIOSHOW) {
			CommonUtil.Log(1, "111111111111111----1");
			try {
				// Outside this ISAUDIOSHOW branch isPlayAudio stays at its initial 0, so the
				// delayed prompt never runs and the icon shows the stopped state.
				isPlayAudio = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "isPlayAudio_add", 1);
				// Waits one second, then plays on the UI thread. isPlayAudio is read when the
				// second is up, so a toggle made in between takes effect; a screen that has left
				// the foreground by then stays silent.
				new Thread() {
					public void run() {
						super.run();
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							public void run() {
								CommonUtil.Log(1, "SystemTTS  isPlayAudio:" + isPlayAudio);
								if (isPlayAudio == 1 && isForeground) {
									CommonUtil.playAudioShow1(AddShowActivity.this, R.string.find_device_msg);
								}
							}
						});
					}
				}.start();
			} catch (Exception e) {
				CommonUtil.Log(1, "111111111111111----2");
			}
		}

		// Sets the icon from the value loaded above; the click handler keeps it in step after
		// that.
		if (isPlayAudio == 1) {
			ib_audio.setImageResource(R.mipmap.shix_audio_play);
		} else {
			ib_audio.setImageResource(R.mipmap.shix_audio_stop);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Runs on every resume, so the panel listeners, the adapter, the device list and the scan
		// are all recreated each time the screen comes back, for example after the Bluetooth
		// enable request returns.
		getBtViewList();
	}

	private void getBtViewList() {
		iv_wave_1 = findViewById(R.id.iv_wave_1);
		iv_wave_2 = findViewById(R.id.iv_wave_2);
		tv_find_dev_number1 = findViewById(R.id.tv_find_dev_number1);
		tv_find_dev_number1.setVisibility(View.GONE);
		// cl_close_view and iv_close_view both hide the device panel, and tv_find_dev_number1
		// reopens it. isOpenList records which state the panel is in.
		findViewById(R.id.cl_close_view).setOnClickListener(view -> {
			findViewById(R.id.ll_device_view).setVisibility(View.GONE);
			isOpenList = false;
		});
		tv_find_dev_number1.setOnClickListener(view -> {
			findViewById(R.id.ll_device_view).setVisibility(View.VISIBLE);
			isOpenList = true;
		});
		tv_find_dev_number2 = findViewById(R.id.tv_find_dev_number2);
		rv_bt_view = findViewById(R.id.rv_bt_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		rv_bt_view.setLayoutManager(layoutManager);
		// A tapped row hands its cameraid and camera_mac to NApGetWififActivity as bleName and
		// bleAddr with searchType 0, then closes this screen.
		wifiAdapter = new ConnectWifiAdapter(this, (position, v) -> {
			if (ContentCommon.ISVISI) {
				CommonUtil.Vibrate(AddShowActivity.this, 10);
			}
			Map<String, Object> map = wifiAdapter.getDatas().get(position);
			// Guards against a row whose map entry is null; the tap is then ignored.
			if (map == null) {
				return;
			}
			String cameraId = (String) map.get("cameraid");
			String cameraMac = (String) map.get("camera_mac");
			Intent mIntent = new Intent(this, NApGetWififActivity.class);
			mIntent.putExtra("bleName", cameraId);
			mIntent.putExtra("bleAddr", cameraMac);
			mIntent.putExtra("searchType", 0);
			startActivity(mIntent);
			finish();
		});
		rv_bt_view.setAdapter(wifiAdapter);
		iv_close_view = findViewById(R.id.iv_close_view);
		iv_close_view.setOnClickListener(view -> {
			findViewById(R.id.ll_device_view).setVisibility(View.GONE);
			isOpenList = false;
		});
		// Starts the two wave animations whether or not Bluetooth turns out to be ready.
		BtUtil.setAnimMiddle(iv_wave_1);
		BtUtil.setAnimOutside(iv_wave_2);
		bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// If BtUtil.initBt reports Bluetooth as not ready, no scan starts now; the next onResume
		// calls this method again and scans at that point.
		if (!BtUtil.initBt(this)) {
			// This phone type can switch Bluetooth on directly; others ask the user
			if (PushUtils.getPhoneType() == 3) {
				bluetoothAdapter.enable();
			} else {
				startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			}
		} else {
			// A new empty list, so devices from an earlier scan reappear only when they advertise
			// again.
			btItems = new ArrayList<>();
			ArrayList<ScanFilter> scanFilters = new ArrayList<>();
			// An empty filter list lets every advertising device reach the callback, which filters
			// by name itself. A report delay of 0 sends each result to onScanResult at once rather
			// than in batches.
			ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0L).build();
			BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
			// Every scan uses the same scanCallback instance, which lets onDestroy stop it by
			// reference.
			bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
		}
	}

	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);
			BluetoothDevice device = result.getDevice();
			// Devices with a null or empty name are skipped.
			if (!TextUtils.isEmpty(device.getName())) {
				// A device is accepted if its name passes either CommonUtil check or starts with
				// PIX, AAA or ALK. These prefix tests are case-sensitive and run on the raw name,
				// before trimming.
				if (CommonUtil.SHIX_isSupportPrefix(device.getName()) || CommonUtil.SHIX_isBkDid(device.getName()) || device.getName().startsWith("PIX") || device.getName().startsWith("AAA") || device.getName().startsWith("ALK")) {
					String bleName = device.getName();
					String bleAddr = device.getAddress();
					CommonUtil.Log(1, "BleName:" + bleName + "    bleAddr:" + bleAddr);
					// The length test runs on the untrimmed name, so at least four characters are
					// needed.
					if (bleName != null && bleName.length() > 3) {
						// Normalises the name, for example "PIXab12 " becomes "PIXAB12", so two
						// adverts that differ only in case or padding count as the same camera.
						bleName = bleName.trim().toUpperCase();
						// The normalised name becomes the cameraid and the literal "Camera"
						// becomes the display name. The method returns false for an id that is
						// already listed, so the panel opens and the adapter refreshes only when a
						// new device appears.
						if (AddBtCamera(bleAddr, "Camera", bleName)) {
							AddShowActivity.this.findViewById(R.id.ll_device_view).setVisibility(View.VISIBLE);
							AddShowActivity.this.findViewById(R.id.tv_find_dev_number1).setVisibility(View.VISIBLE);
							isOpenList = true;
							// The adapter receives the btItems reference itself, followed by a
							// full data-set refresh.
							wifiAdapter.setDatas(btItems);
							wifiAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			super.onBatchScanResults(results);
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
		}
	};

	/**
	 * The third argument is the id that CheckBtInfo compares against; the second is stored only as
	 * camera_name. It returns true after appending and false for a duplicate.
	 */
	private boolean AddBtCamera(String bleAddr, String bleName, String bleId) {
		if (!CheckBtInfo(bleId)) {
			return false;
		}
		Map<String, Object> deviceItem = new HashMap<>();
		deviceItem.put("camera_mac", bleAddr);
		deviceItem.put("camera_name", bleName);
		deviceItem.put("cameraid", bleId);
		btItems.add(deviceItem);
		return true;
	}

	/**
	 * A linear scan over btItems that returns true only when no entry has an equal cameraid; an
	 * empty list returns true.
	 */
	private boolean CheckBtInfo(String cameraid) {
		int length = btItems.size();
		for (int i = 0; i < length; i++) {
			Map<String, Object> deviceItemNow = btItems.get(i);
			String cameraidNow = (String) deviceItemNow.get("cameraid");
			if (cameraid.equals(cameraidNow)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks the installed-package list and returns true at the first exact match for
	 * com.tencent.mm. It returns false if the list is null or has no match.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Makes the download-active log line appear only once while this activity lives.
	 */
	private boolean mHasShowDownloadActive = false;

	private void initAdView(View view) {
		mExpressContainer = view.findViewById(R.id.express_container);
	}

	private TTAdNative mTTAdNative;
	private boolean isOpenList = false;
	/**
	 * The banner from the latest TT load; it is rendered in onNativeExpressAdLoad and destroyed in
	 * onDestroy.
	 */
	private TTNativeExpressAd mTTAd;

	private void initTTSDKConfig() {
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
	}

	private int OtherCount = 0;

	/**
	 * Clears the container first and then asks for one banner at the accepted size, for example
	 * 600 by 150 from onCreate. Results arrive asynchronously in the listener below.
	 */
	private void loadExpressAd(String mCodeId, int expressViewWidth, int expressViewHeight) {
		mExpressContainer.removeAllViews();
		CommonUtil.Log(1, "SHIX--GG  codeId: " + mCodeId + " expressViewWidth:" + expressViewWidth + "  expressViewHeight:" + expressViewHeight);
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(mCodeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
				.setAdLoadType(TTAdLoadType.LOAD)
				.build();

		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				// A load error clears the container, which stays hidden because onCreate set it to
				// GONE.
				mExpressContainer.removeAllViews();
				CommonUtil.Log(1, "SHIX--GG  load error : " + code + ", " + message);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty or null list leaves the container hidden and mTTAd unchanged.
				if (ads == null || ads.size() == 0) {
					return;
				}
				mTTAd = ads.get(0);
				// 30 * 1000 = 30000 milliseconds between carousel slides.
				mTTAd.setSlideIntervalTime(30 * 1000);
				// Listeners are bound before render() so that onRenderSuccess is in place to put
				// the rendered view into the container.
				bindAdListener(mTTAd);
				CommonUtil.Log(1, "SHIX--GG  load success!");
				mExpressContainer.setVisibility(View.VISIBLE);
				tv_adshow.setVisibility(View.VISIBLE);
				if (mTTAd != null) {
					mTTAd.render();
				}
			}
		});
	}

	private void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				CommonUtil.Log(1, "SHIX--GG  广告被点击");
			}

			@Override
			public void onAdShow(View view, int type) {
				CommonUtil.Log(1, "SHIX--GG  广告展示");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				CommonUtil.Log(1, "SHIX--GG  onRenderFail");
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				CommonUtil.Log(1, "SHIX--GG  渲染成功");

				// The rendered view replaces whatever the container holds, so only one banner is
				// shown.
				mExpressContainer.removeAllViews();
				mExpressContainer.addView(view);
			}
		});
		// false selects the SDK's own dislike callback rather than DislikeDialog.
		bindDislike(ad, false);
		// The download listener is attached only to ads whose interaction type is download.
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				CommonUtil.Log(1, "SHIX--GG  点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
					CommonUtil.Log(1, "SHIX--GG  下载中，点击暂停");
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				CommonUtil.Log(1, "SHIX--GG  下载暂停，点击继续");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				CommonUtil.Log(1, "SHIX--GG  下载失败，点击重新下载");
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				CommonUtil.Log(1, "SHIX--GG  安装完成，点击图片打开");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				CommonUtil.Log(1, "SHIX--GG  点击安装");
			}
		});
	}


	private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		// The custom path attaches DislikeDialog only when the ad supplies a non-empty list of
		// filter words; otherwise it does nothing.
		if (customStyle) {
			DislikeInfo dislikeInfo = ad.getDislikeInfo();
			if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
				return;
			}
			final DislikeDialog dislikeDialog = new DislikeDialog(AddShowActivity.this, dislikeInfo);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					CommonUtil.Log(1, "SHIX--GG   点击 " + filterWord.getName());
					mExpressContainer.removeAllViews();
				}
			});
			dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
				@Override
				public void onClick(PersonalizationPrompt personalizationPrompt) {
					CommonUtil.Log(1, "SHIX--GG   点击了为什么看到此广告 ");
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}
		// Picking a dislike reason removes the banner from the container. The enforce flag is only
		// logged.
		ad.setDislikeCallback(AddShowActivity.this, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				mExpressContainer.removeAllViews();
				CommonUtil.Log(1, "SHIX--GG   用户选择不喜欢原因后，移除广告展示 ");
				if (enforce) {
					CommonUtil.Log(1, "SHIX--GG   强制将view关闭了");
				}
			}

			@Override
			public void onCancel() {
				CommonUtil.Log(1, "SHIX--GG   点击取消");
			}

			@Override
			public void onShow() {
			}
		});
	}

	@Override
	protected void onPause() {
		// Cleared before the audio stops, so the delayed prompt thread from onCreate stays silent
		// if its second runs out after a pause.
		isForeground = false;
		if (ContentCommon.ISAUDIOSHOW) {
			try {
				CommonUtil.stopAudioShow1(CrashApplication.getContext());
			} catch (Exception e) {
				CommonUtil.Log(1, "111111111111111----2");
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The TT banner is destroyed and the field is set to null so it cannot be used again.
		if (mTTAd != null) {
			mTTAd.destroy();
			mTTAd = null;
		}
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
		// The scanner is null while Bluetooth is switched off
		if (bluetoothAdapter != null) {
			BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
			if (bluetoothLeScanner != null) {
				bluetoothLeScanner.stopScan(scanCallback);
			}
		}
		super.onDestroy();
	}

	private NativeExpressAD nativeExpressAD = null;
	private NativeExpressADView nativeExpressADView;
	/**
	 * Lets render() run for the first loaded NativeExpressAD view only; it is set to false after
	 * that first render.
	 */
	protected boolean mIsLoadAndShow = true;

	/**
	 * Resets the load flags. With isPreloadVideo false, onADLoaded attaches the view immediately
	 * instead of waiting for onVideoCached.
	 */
	protected void loadAd() {
		mLoadSuccess = false;
		isPreloadVideo = false;
		refreshAd();
	}

	private void refreshAd() {
		try {
			ADSize adSize = getMyADSize();
			// A new NativeExpressAD is created on each call, with this activity as its listener.
			nativeExpressAD = new NativeExpressAD(this, adSize, "YOUR_GDT_POS_ID", this);
			// Requests a single ad; the result arrives in onADLoaded or onNoAD.
			nativeExpressAD.loadAD(1, null);
		} catch (NumberFormatException e) {
			Log.w("DDD", "ad size invalid.");
		}
	}

	/**
	 * Full width with automatic height, so the view fits the container width.
	 */
	private ADSize getMyADSize() {
		return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
	}

	private void resizeAd() {
		// Does nothing until a view has loaded, then applies the same full-width, auto-height size
		// again.
		if (nativeExpressADView == null) {
			return;
		}
		try {
			ADSize adSize = getMyADSize();
			nativeExpressADView.setAdSize(adSize);
		} catch (NumberFormatException e) {
			Log.w("TAG", "ad size invalid.");
		}
	}

	/**
	 * Builds a string such as "title:X,desc:Y,patternType:N" and adds player state for video ads.
	 * It also logs eCPM values and extra info, and returns null when the view has no bound data.
	 */
	private String getAdInfo(NativeExpressADView nativeExpressADView) {
		AdData adData = nativeExpressADView.getBoundData();
		if (adData != null) {
			StringBuilder infoSb = new StringBuilder();
			infoSb.append("title:").append(adData.getTitle()).append(",").append("desc:")
					.append(adData.getDesc()).append(",").append("patternType:")
					.append(adData.getAdPatternType());

			if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
				AdData.VideoPlayer player = adData.getProperty(AdData.VideoPlayer.class);
				infoSb.append(", video info: ").append(getVideoInfo(player));
			}
			Log.d("TAG", "eCPMLevel = " + adData.getECPMLevel() + ", ECPM: " + adData.getECPM() +
					", videoDuration = " + adData.getVideoDuration() + ", testExtraInfo:" + adData.getExtraInfo().get
					("mp")
					+ ", request_id:" + adData.getExtraInfo().get("request_id"));
			return infoSb.toString();
		}
		return null;
	}

	/**
	 * Formats the player's state, duration and position as "{state:..,duration:..,position:..}",
	 * or returns null when there is no player.
	 */
	private String getVideoInfo(AdData.VideoPlayer player) {
		if (player != null) {
			return "{state:" + player.getVideoState() +
					",duration:" + player.getDuration() +
					",position:" + player.getCurrentPosition()
					+ "}";
		}
		return null;
	}

	/**
	 * Set to false in loadAd and to true in onADLoaded.
	 */
	private boolean mLoadSuccess;
	private boolean isAdAutoHeight;
	private boolean isPreloadVideo;
	private boolean isAdFullWidth;

	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		mLoadSuccess = true;
		Log.i("TAG", "SHIXGDT onADLoaded: " + adList.size());
		// Any earlier view is destroyed before it is replaced by the new one.
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
		// The container and label become visible only here or in onNativeExpressAdLoad.
		if (mExpressContainer.getVisibility() != View.VISIBLE) {
			mExpressContainer.setVisibility(View.VISIBLE);
			tv_adshow.setVisibility(View.VISIBLE);
		}
		if (mExpressContainer.getChildCount() > 0) {
			mExpressContainer.removeAllViews();
		}
		// Only the first ad is used, matching the count of 1 requested in refreshAd.
		nativeExpressADView = adList.get(0);
		nativeExpressADView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
			@Override
			public void onComplainSuccess() {
				Log.i("TAG", "SHIXGDT onComplainSuccess");
			}
		});
		Log.i("TAG", "SHIXGDT onADLoaded, video info: " + getAdInfo(nativeExpressADView) +
				", getAdNetWorkName: " + nativeExpressAD.getAdNetWorkName());
		// Video ads get mediaListener, and when preloading is on they are attached later in
		// onVideoCached. Any other pattern turns preloading off so the view is attached right
		// away.
		if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
			nativeExpressADView.setMediaListener(mediaListener);
			if (isPreloadVideo) {
				nativeExpressADView.preloadVideo();
			}
		} else {
			isPreloadVideo = false;
		}
		if (!isPreloadVideo) {
			mExpressContainer.addView(nativeExpressADView);
			// Renders only under the one-shot flag, so a later load adds its view to the container
			// but does not call render.
			if (mIsLoadAndShow) {
				nativeExpressADView.render();
				mIsLoadAndShow = false;
			}
		}
	}

	@Override
	public void onRenderFail(NativeExpressADView adView) {
		CommonUtil.Log(1, "SHIXGDT onRenderFail");
	}

	@Override
	public void onRenderSuccess(NativeExpressADView adView) {
		CommonUtil.Log(1, "SHIXGDT onRenderSuccess");
	}

	@Override
	public void onADExposure(NativeExpressADView adView) {
		CommonUtil.Log(1, "SHIXGDT onADExposure");
	}

	@Override
	public void onADClicked(NativeExpressADView adView) {
		CommonUtil.Log(1, "SHIXGDT onADClicked");
	}

	@Override
	public void onADClosed(NativeExpressADView adView) {
		CommonUtil.Log(1, "SHIXGDT onADClosed");
		// Clears and hides the container only if it holds a view; the tv_adshow label keeps its
		// visibility.
		if (mExpressContainer != null && mExpressContainer.getChildCount() > 0) {
			mExpressContainer.removeAllViews();
			mExpressContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onADLeftApplication(NativeExpressADView adView) {
		CommonUtil.Log(1, "SHIXGDT onADLeftApplication");
	}

	/**
	 * Only logs the error; the container stays as onCreate left it, GONE.
	 */
	@Override
	public void onNoAD(AdError adError) {
		Log.i(
				"TAG",
				String.format("SHIXGDT onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
						adError.getErrorMsg()));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Most callbacks only log player details. onVideoCached is the one that attaches and renders a
	 * preloaded view.
	 */
	private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
		@Override
		public void onVideoInit(NativeExpressADView nativeExpressADView) {
			AdData.VideoPlayer player = nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class);
			Log.i("TAG", "onVideoInit: " + getVideoInfo(player));
		}

		@Override
		public void onVideoLoading(NativeExpressADView nativeExpressADView) {
			Log.i("TAG", "onVideoLoading");
		}

		@Override
		public void onVideoCached(NativeExpressADView adView) {
			Log.i("TAG", "onVideoCached");
			// Acts only when loading started with preloading on. It attaches the field
			// nativeExpressADView, not the adView argument, and uses the same one-shot render flag
			// as onADLoaded.
			if (isPreloadVideo) {
				if (nativeExpressADView != null) {
					if (mExpressContainer.getChildCount() > 0) {
						mExpressContainer.removeAllViews();
					}
					mExpressContainer.addView(nativeExpressADView);
					if (mIsLoadAndShow) {
						nativeExpressADView.render();
						mIsLoadAndShow = false;
					}
				}
			}
		}

		@Override
		public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
			Log.i("TAG", "onVideoReady");
		}

		@Override
		public void onVideoStart(NativeExpressADView nativeExpressADView) {
			AdData.VideoPlayer player = nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class);
			Log.i("TAG", "onVideoStart: " + getVideoInfo(player));
		}

		@Override
		public void onVideoPause(NativeExpressADView nativeExpressADView) {
			AdData.VideoPlayer player = nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class);
			Log.i("TAG", "onVideoPause: " + getVideoInfo(player));
		}

		@Override
		public void onVideoComplete(NativeExpressADView nativeExpressADView) {
			AdData.VideoPlayer player = nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class);
			Log.i("TAG", "onVideoComplete: " + getVideoInfo(player));
		}

		@Override
		public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
			Log.i("TAG", "onVideoError");
		}

		@Override
		public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
			Log.i("TAG", "onVideoPageOpen");
		}

		@Override
		public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
			Log.i("TAG", "onVideoPageClose");
		}
	};

}
