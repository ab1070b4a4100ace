/*
 * Runs the launch screen: it shows a dialog while the stored "firstGo" flag is zero, and otherwise
 * decides whether to show a splash ad, and from which SDK, before opening NUIMainActivity.
 * onCreate starts two background threads. One sets up the native P2P library; the other fetches a
 * remote ad switch and hands its result to the main thread as a Handler message. onResume posts
 * message 2, which waits up to AD_SWITCH_WAIT_MAX ms for that switch. When ads are on,
 * startSplashAdByType picks the TTAdNative/CSJSplashAd, KsAdSDK or SplashAD path from APP_adSpType
 * and the stored launch count. The ad callbacks for close, failure and skip lead to
 * goToMainActivity or a direct NUIMainActivity launch, and mAdFlowDone stops repeated deliveries
 * of message 2 from starting a second ad.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.csjad.CountdownView;
import com.elneren.shixipc.csjad.SplashCardManager;
import com.elneren.shixipc.csjad.SplashClickEyeManager;
import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.csjad.UIUtils;
import com.elneren.shixipc.ksad.SplashAd;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.view.Effectstype;
import com.elneren.shixipc.view.NiftyDialogBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import object.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONObject;

public class SplashActivity extends Activity implements SplashADZoomOutListener, ADRewardListener {
  /**
   * "firstGo" in this store gates everything: zero means the dialog in message 12330 is shown
   * instead of any ad or navigation.
   */
  private SharedPreferences preuser;
  private SharedPreferences preSHIX;
  private TextView tv12;

  String pwd;

  /**
   * Runs on the main thread and acts as the state machine for the launch screen. Message 2 decides
   * on the ad, 3 stores the remote switch, 4 and 5 start the ad load, 12330 shows the first-run
   * dialog, and 1 opens the main window directly.
   */
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(final Message msg) {
      // Opens NUIMainActivity straight away, without the click-eye or card checks that
      // goToMainActivity makes.
      if (msg.what == 1) {
        SystemValue.isFirstRestart = 1;
        final Intent intent = new Intent(SplashActivity.this, NUIMainActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
      } else if (msg.what == 2) {
        // Message 2 re-posts itself while it waits and is posted again on every onResume, so these
        // two guards drop it once the activity is closing or the ad decision has been taken.
        if (isFinishing()) {
          return;
        }
        if (mAdFlowDone) {
          return;
        }

        // A nonzero "isPush" value skips ads entirely; onCreate writes 0 to it, so the ad flow
        // runs unless something else sets it before this message arrives.
        if (CommonUtil.GetCommonShareIntValue(SplashActivity.this, "isPush", 0) != 0) {
          mAdFlowDone = true;
          goToMainActivity();
          return;
        }

        // 远程广告开关未返回时短暂等待
        if (!CrashApplication.isRemoteAdSwitchDecided()) {
          // Polls every 100 ms, measured from the request start set in onCreate. For example, if
          // message 2 first arrives at 100 ms and the switch never answers, about 29 more polls
          // run until elapsed reaches 3000 ms.
          long elapsed = System.currentTimeMillis() - mAdSwitchRequestStartTime;
          if (elapsed < AD_SWITCH_WAIT_MAX) {
            mHandler.sendEmptyMessageDelayed(2, 100L);
            return;
          }
          // 超时未返回，按开启处理
          CommonUtil.LogAD(1, "远端广告开关请求失败或超时，本次按开启处理");
          // A missing answer after the wait is treated the same as an open switch, so a slow or
          // unreachable server never suppresses the ad.
          CrashApplication.applyRemoteAdSwitchResult(true);
        }

        // The switch was decided as closed, either by message 3 or by CrashApplication, so the ad
        // is skipped.
        if (!CrashApplication.isRemoteAdSwitchOpen()) {
          mAdFlowDone = true;
          goToMainActivity();
          return;
        }

        // The flag is set before the load is scheduled, so a later onResume that posts message 2
        // again returns at the guard above instead of starting a second ad.
        mAdFlowDone = true;
        CommonUtil.LogAD(1, "远端广告开关已开启:" + "APP_adSplash():" + CommonAppUtil.APP_adSplash() + "  APP_adSpType():" + CommonAppUtil.APP_adSpType());
        CrashApplication.applyRemoteAdSwitchResult(true);

        // APP_adSplash is a second, local switch checked only after the remote one is open; both
        // must allow ads.
        if (!CommonAppUtil.APP_adSplash()) {
          goToMainActivity();
          return;
        }

        // The ad load is deferred by 300 ms through MSG_LOAD_SPLASH, which re-checks isFinishing
        // before it starts.
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_SPLASH, 300);
      } else if (msg.what == MSG_AD_SWITCH_RESULT) {
        // A null obj counts as closed; the background thread always sends a Boolean, so in
        // practice obj is its result.
        final boolean open = msg.obj != null && (Boolean) msg.obj;
        CommonUtil.LogAD(1, "收到远端广告开关结果:" + (open ? "开启" : "关闭"));
        // Only stores the result; the decision itself is taken by the polling in message 2, which
        // reads it through isRemoteAdSwitchDecided and isRemoteAdSwitchOpen.
        CrashApplication.saveRemoteAdSwitchResult(open);
      } else if (msg.what == MSG_LOAD_SPLASH) {
        if (isFinishing()) {
          return;
        }
        // MSG_LOAD_SPLASH comes from message 2, and MSG_RETRY_SPLASH from initAD while the CSJ SDK
        // is not yet initialised; both re-enter the same type selection.
        startSplashAdByType();
      } else if (msg.what == MSG_RETRY_SPLASH) {
        if (isFinishing()) {
          return;
        }
        startSplashAdByType();
      }else if(msg.what==12330){

        // First-run dialog. It is shown while "firstGo" is zero and never saves that flag itself,
        // so it reappears on each resume until something else sets it.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
            .getInstance(SplashActivity.this);
        dialogBuilder.setTv2(getResources().getString(R.string.file_read_1));
        dialogBuilder.setTv1(getResources().getString(R.string.file_read_ys_no));
        // The dialog cannot be cancelled, so the user can only leave it through the two buttons or
        // a tap on the message view.
        dialogBuilder.isCancelable(false);
        dialogBuilder.getMsg().setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            dialogBuilder.dismiss();
            Intent i=new Intent(SplashActivity.this,MenuHelepActivity.class);
            i.putExtra("type",10);
            startActivity(i);
          }
        });
        dialogBuilder
            .withTitle(getResources().getString(R.string.file_read_2))
            .withMessage(getResources().getString(R.string.file_read_3))
            .withEffect(Effectstype.Slidetop).setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Button 1 closes the launch screen without opening the main window.
              finish();
              dialogBuilder.dismiss();
            }
          }).setButton2Click(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialogBuilder.dismiss();

            // Button 2 and a tap on the message both dismiss the dialog and open MenuHelepActivity
            // with type 10.
            Intent i=new Intent(SplashActivity.this,MenuHelepActivity.class);
            i.putExtra("type",10);
            startActivity(i);
          }
        }).show();
      }
    }

  };

  /**
   * Upper bound in milliseconds on how long message 2 waits for the remote ad switch before it
   * treats the switch as open.
   */
  private static final long AD_SWITCH_WAIT_MAX = 3000;
  /**
   * Set in onCreate just before the switch request thread starts, so the elapsed time in message 2
   * counts from the request and not from onResume.
   */
  private long mAdSwitchRequestStartTime = 0;
  /**
   * Becomes true once message 2 has taken its ad decision; after that, further copies of message 2
   * do nothing.
   */
  private boolean mAdFlowDone = false;
  /**
   * The stored launch count read in onCreate before it is saved again; its remainder mod 2 or mod
   * 3 picks the ad SDK in types 3 to 6.
   */
  int SplashCount=0;

  private static final String TAG = "SplashActivity";

  /**
   * Timeout in milliseconds handed to TTAdNative.loadSplashAd.
   */
  private static final int AD_TIME_OUT = 3500;

  private WifiManager mWifiManager;

  /**
   * Handler codes; message 2 and the dialog code 12330 are posted as literals in onResume.
   */
  private static final int MSG_LOAD_SPLASH = 4;
  private static final int MSG_RETRY_SPLASH = 5;
  private static final int MSG_AD_SWITCH_RESULT = 3;

  /**
   * Counts initAD retries while isInitCsjAd is false; at most two retries are posted, 500 ms
   * apart, before the main window opens without an ad.
   */
  private int initAdRetryCount=0;



  /**
   * Returns the current Wi-Fi SSID without surrounding quotes, or "null ssid" when Wi-Fi is off or
   * the configured-network list is null.
   */
  private String getWifiSSID() {
    mWifiManager = (WifiManager) SplashActivity.this.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    String ssid = "null ssid";
    if (mWifiManager.isWifiEnabled()) {
      WifiInfo winfo = mWifiManager.getConnectionInfo();
      ssid = winfo.getSSID();
      // An SSID that contains any of these markers is kept as reported by WifiInfo. Any other SSID
      // is replaced by the SSID of the configured network whose networkId matches the connection.
      // If no configured network matches, the WifiInfo value stays.
      if (ssid.indexOf("DBG") >= 0 || ssid.indexOf("EEE") >= 0
          || ssid.indexOf("XIAODOU") >= 0 || ssid.indexOf("DGO") >= 0
          || ssid.indexOf("ABC") >= 0 || ssid.indexOf("DGB") >= 0
          || ssid.indexOf("DDD") >= 0 || ssid.indexOf("FFF") >= 0) {

      } else {
        final int netId = winfo.getNetworkId();
        final List<WifiConfiguration> wifiConfiguration = mWifiManager
            .getConfiguredNetworks();
        // A null configured-network list returns the placeholder at once, even though an SSID was
        // already read.
        if (wifiConfiguration == null) {
          return "null ssid";
        }
        for (final WifiConfiguration wifi : wifiConfiguration) {
          if (wifi.networkId == netId) {
            ssid = wifi.SSID;
            break;
          }
        }
      }

      // Android reports SSIDs in double quotes; for example "\"Home\"" becomes "Home", while an
      // unquoted SSID is returned unchanged.
      if (ssid != null) {
        final int length = ssid.length();
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
          ssid = ssid.substring(1, length - 1);
        }
      }
    }
    return ssid;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Full-screen flags are set before setContentView so the splash layout is laid out without the
    // status bar.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_splash);

    SystemValue.isApMode = false;
    // Two preference stores: "shix_zhao_user" holds "firstGo", and the login store holds
    // "loginpwd".
    preuser = this.getSharedPreferences("shix_zhao_user", MODE_PRIVATE);
    preSHIX=this.getSharedPreferences(ContentCommon.SHIXLOGUSERPWD,MODE_PRIVATE);
    tv12 = findViewById(R.id.tv12);
    // Fixed version label shown on the splash screen.
    tv12.setText("V: 8.5.20260511");

    pwd=preSHIX.getString("loginpwd","");

    // The count is read before APP_SaveSplashCount runs, so this launch chooses its ad from the
    // value that was stored earlier.
    SplashCount =CommonAppUtil.APP_GetSplashCount();
    CommonAppUtil.APP_SaveSplashCount();
    // Manual skip button. Like onResume, it does nothing until "firstGo" is nonzero, and it opens
    // the main window without the ad checks.
    findViewById(R.id.tvNextMain).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int first = preuser.getInt("firstGo", 0);
        if (first == 0) {
          return;
        }
        SystemValue.isFirstRestart = 1;
        final Intent intent = new Intent(SplashActivity.this, NUIMainActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
      }
    });

    // 子线程预初始化 P2P 库
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // PPPPInitial and Init run before PPPPNetworkDetect, in this order.
          NativeCaller.PPPPInitial("test");
          Log.d("test-server","SystemValue.SystemSerVer");
          NativeCaller.Init();

          long old = new Date().getTime();
          NativeCaller.PPPPNetworkDetect();
          long now = new Date().getTime();

          // If network detection returns within 1500 ms the thread sleeps another 1500 ms. For
          // example, a 400 ms detect makes the thread run for about 1900 ms in total; a 2000 ms
          // detect adds no sleep.
          if (now - old <= 1500) {
            Thread.sleep(1500);
          }

        } catch (Exception e) {
        }
      }
    }).start();

    mAdSwitchRequestStartTime = System.currentTimeMillis();
    // 每次启动都在后台请求远端广告开关
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Starts as true, so any path that does not reach the adStatus check leaves ads on.
        boolean result = true; // 默认开启
        HttpURLConnection conn = null;
        try {
          String packageName = SplashActivity.this.getPackageName();
          String apiUrl = "http://adswitch.example:8084/api/ad/status?packageName=" + packageName;
          Log.d("xyy-SplashActivity", apiUrl);
          URL url = new URL(apiUrl);
          conn = (HttpURLConnection) url.openConnection();
          conn.setRequestMethod("GET");
          // Both timeouts are 2000 ms, below AD_SWITCH_WAIT_MAX of 3000 ms, so a hung connection
          // usually reports back before message 2 stops waiting.
          conn.setConnectTimeout(2000);
          conn.setReadTimeout(2000);
          int code = conn.getResponseCode();
          if (code == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
              sb.append(line);
            }
            reader.close();
            JSONObject json = new JSONObject(sb.toString());
            // Only this shape turns ads off: HTTP 200 with a body like
            // {"code":200,"data":{"adStatus":0}}. Any other code or adStatus leaves ads on, and a
            // missing key throws and is handled as on.
            if (json.getInt("code") == 200 && json.getJSONObject("data").getInt("adStatus") == 0) {
              result = false;
            }
          }
          // 非 200：保持默认开启
        } catch (Exception e) {
          // 异常时按开启处理
          CommonUtil.LogAD(1, "远端广告开关请求异常，按开启处理:" + e.getMessage());
          result = true;
        } finally {
          if (conn != null) {
            try { conn.disconnect(); } catch (Exception ignore) {}
          }
        }
        // The result is posted to mHandler, not written directly, so saveRemoteAdSwitchResult runs
        // on the main thread, before or during the polling in message 2.
        Message msg = new Message();
        msg.what = MSG_AD_SWITCH_RESULT;
        msg.obj = result;
        mHandler.sendMessage(msg);
      }
    }).start();

    // Writes 0 to "isPush" at the end of onCreate; message 2 skips ads only if this value is
    // nonzero when it runs.
    CommonUtil.SaveCommonShare(SplashActivity.this, "isPush", null, 0);
  }



  @Override
  protected void onResume() {
    // This runs on every resume, so returning from MenuHelepActivity re-evaluates "firstGo".
    int first = preuser.getInt("firstGo", 0);
    if (first != 0) {
      // SDK setup is only started once "firstGo" is nonzero; initAD then waits for
      // SystemValue.isInitCsjAd, which this may set.
      CrashApplication.app.initSDK();
      mHandler.sendEmptyMessageDelayed(2, 100);
    }else{
      // With "firstGo" still zero, the dialog is shown instead of the ad flow.
      mHandler.sendEmptyMessageDelayed(12330, 100);
    }
    super.onResume();
  }



  private SplashAD splashAD;

  /**
   * Maps APP_adSpType to an SDK. Type 0 is CSJ (initAD), 1 is KsAdSDK (requestSplashScreenAd) and
   * 2 is SplashAD (fetchSplashAD). Types 3 to 5 alternate between two of these by SplashCount
   * parity, and type 6 rotates through all three. Any other type matches no branch, so nothing is
   * loaded here.
   */
  private void startSplashAdByType() {
    try {
      if (CommonAppUtil.APP_adSpType() == 0) {//穿山甲
        initAD();

      } else if (CommonAppUtil.APP_adSpType() == 1) {
        requestSplashScreenAd();
      } else if (CommonAppUtil.APP_adSpType() == 2) {
        fetchSplashAD(this, findViewById(R.id.splash_ad_container), "8016923617577630", this);
      } else if (CommonAppUtil.APP_adSpType() == 3) {
        CommonUtil.LogAD(1, "开始SP ：" + SplashCount);
        // Odd counts take CSJ and even counts take KsAdSDK. In Java a negative odd count gives -1,
        // not 1, so it takes the else branch.
        if (SplashCount % 2 == 1) {
          initAD();

        } else {
          requestSplashScreenAd();
        }

      } else if (CommonAppUtil.APP_adSpType() == 4) {
        if (SplashCount % 2 == 1) {
          initAD();

        } else {
          fetchSplashAD(this, findViewById(R.id.splash_ad_container), "8016923617577630", this);
        }
      } else if (CommonAppUtil.APP_adSpType() == 5) {
        if (SplashCount % 2 == 1) {
          requestSplashScreenAd();

        } else {
          fetchSplashAD(this, findViewById(R.id.splash_ad_container), "8016923617577630", this);
        }
      } else if (CommonAppUtil.APP_adSpType() == 6) {

        CommonUtil.Log(1, "SplashCount:" + SplashCount + "  C:" + SplashCount % 3);
        // Remainder 0 picks CSJ, 1 picks KsAdSDK and 2 picks SplashAD; for example, SplashCount 7
        // gives 7 % 3 = 1 and loads the KsAdSDK ad.
        if (SplashCount % 3 == 0) {
          initAD();

        } else if (SplashCount % 3 == 1) {
          requestSplashScreenAd();
        } else {
          fetchSplashAD(this, findViewById(R.id.splash_ad_container), "8016923617577630", this);
        }

      }
    } catch (Exception e) {
      CommonUtil.LogAD(1, "开屏广告加载异常，直接进入主界面:" + e.getMessage());
      goToMainActivity();
    }
  }


  /**
   * The CSJ path needs isInitCsjAd. Until it is set, initAD re-posts itself through
   * MSG_RETRY_SPLASH, bounded by initAdRetryCount; after the last retry it goes on to the main
   * window.
   */
  private void initAD() {

    if (!SystemValue.isInitCsjAd) {
      if(initAdRetryCount<2) {
        initAdRetryCount += 1;
        mHandler.sendEmptyMessageDelayed(MSG_RETRY_SPLASH, 500);
      } else {
        goToMainActivity();
      }
      return;
    }
    CommonUtil.LogAD(1, "开始SPCS");
    // The CSJ views are looked up only on this path, so in the other paths mSplashContainer stays
    // null; goToMainActivity checks for that.
    mSplashContainer = findViewById(R.id.splash_container);
    mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);
    mSplashSplashContainer = findViewById(R.id.splash_container_half_size);

    //创建TTAdNative对象
    mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

    //获取广告代码id
    getExtraInfo();
    loadSplashAd();

  }

  @Override
  protected void onStop() {
    super.onStop();
    // Sets mForceGoMain once the activity is no longer visible.
    mForceGoMain = true;
  }


  private String mCodeId = "887940848";

  private boolean mIsExpress = false;
  private boolean mIsHalfSize = false;
  private boolean mIsSplashClickEye = false;


  private CSJSplashAd.SplashClickEyeListener mSplashClickEyeListener;

  private SplashClickEyeManager mSplashClickEyeManager;

  private TTAdNative mTTAdNative;
  private CSJSplashAd mSplashAd;

  private FrameLayout mSplashContainer;
  private LinearLayout mSplashHalfSizeLayout;
  private FrameLayout mSplashSplashContainer;
  private boolean mForceGoMain;

  /**
   * Reads ad options from the launching intent, then the last four assignments replace them. When
   * an intent is present, mCodeId, mIsExpress, mIsHalfSize and mIsSplashClickEye always end with
   * the values written there.
   */
  private void getExtraInfo() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    String codeId = intent.getStringExtra("splash_rit");
    if (!TextUtils.isEmpty(codeId)) {
      mCodeId = codeId;
    }

    mIsExpress = intent.getBooleanExtra("is_express", false);
    mIsHalfSize = intent.getBooleanExtra("is_half_size", false);
    mIsSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false);
    mCodeId = "887940848";
    mIsExpress = false;
    mIsHalfSize = true;
    mIsSplashClickEye = true;
  }


  private void loadSplashAd() {
    AdSlot adSlot;
    // Clears click-eye support before each load; only
    // SplashClickEyeListener.onSplashClickEyeReadyToShow sets it back to true, and
    // goToMainActivity reads it.
    SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
    //开屏广告加载

    DisplayMetrics displaysMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getRealMetrics(displaysMetrics);

    //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
    float expressViewWidth = UIUtils.getScreenWidthDp(this);
    // Express size is in dp and image size in px. For the half-size layout both heights are cut to
    // four fifths.
    float expressViewHeight = UIUtils.px2dip(this, UIUtils.getScreenHeight(this));
    int h = UIUtils.getScreenHeight(this);
    int w = UIUtils.getScreenWidthInPx(this);
    if (mIsHalfSize) {
      // The multiplication comes first, so integer h keeps its value: 2400 px gives 2400 * 4 / 5 =
      // 1920, whereas h * (4 / 5) would give 0.
      expressViewHeight = expressViewHeight * 4 / 5;
      h = h * 4 / 5;
    }
    adSlot = new AdSlot.Builder()
        .setCodeId(mCodeId)
        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
        .setImageAcceptedSize(w, h)

        .build();

    // The interaction listener is created once here and attached in onSplashRenderSuccess; it
    // holds the activity only weakly.
    CSJSplashAd.SplashAdListener listener = new SplashAdListener(this, mIsSplashClickEye);
    mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
      @Override
      public void onSplashLoadSuccess() {
        // Hides the placeholder image as soon as the ad data arrives, before rendering finishes.
        findViewById(R.id.splash_img).setVisibility(View.GONE);
      }

      @Override
      public void onSplashLoadFail(CSJAdError error) {
        goToMainActivity();
      }

      @Override
      public void onSplashRenderSuccess(CSJSplashAd ad) {
        if (ad == null) {
          return;
        }
        mSplashAd = ad;
        // Only one of the two containers is kept visible. In half-size mode the ad goes into
        // splash_container_half_size and the full container is hidden; otherwise the half-size
        // layout is hidden.
        if (mIsHalfSize) {
          mSplashHalfSizeLayout.setVisibility(View.VISIBLE);
          mSplashAd.showSplashView(mSplashSplashContainer);
          mSplashContainer.setVisibility(View.GONE);
        } else {
          //render success, 展示开屏广告
          mSplashAd.showSplashView(mSplashContainer);
          mSplashHalfSizeLayout.setVisibility(View.GONE);
        }

        //设置开屏广告交互监听
        mSplashAd.setSplashAdListener(listener);

        //监听下载类广告的下载状态
        if (mSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
          // A download listener is attached only for download-type ads; for other interaction
          // types no download callbacks are logged.
          mSplashAd.setDownloadListener(new SplashDownloadListener());
        }

        //开启Splash卡片的管理
        SplashCardManager.getInstance().init(SplashActivity.this, mSplashAd, mSplashAd.getSplashView(),
            new SplashCardManager.Callback() {
              @Override
              public void onStart() {
              }

              @Override
              public void onClose() {
                // When the card manager closes its card, the main window opens here directly,
                // without goToMainActivity's checks; that method returns early while a card can be
                // shown.
                final Intent intent = new Intent(SplashActivity.this, NUIMainActivity.class);
                startActivity(intent);
                if (mSplashContainer != null) {
                  mSplashContainer.removeAllViews();
                }
                SplashActivity.this.finish();
              }
            });

        //开启开屏点睛功能
        initSplashClickEyeData(mSplashAd, ad.getSplashView());
      }

      @Override
      public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        // A render failure falls through to the main window like a load failure.
        goToMainActivity();
      }


    }, AD_TIME_OUT);

  }

  /**
   * 自己定义控制按钮
   *
   * @param useCustomCountdownButton
   * @param appSplashAd
   */
  private void useCustomCountdownButton(boolean useCustomCountdownButton, final CSJSplashAd appSplashAd) {
    if (useCustomCountdownButton) {
      //注意必须先隐藏穿山甲SDK中的跳过按钮
      appSplashAd.hideSkipButton();
      // When enabled, the SDK skip button is hidden and a CountdownView is placed at the top end
      // of mSplashContainer with a 20 px margin. A tap or the end of the countdown starts
      // click-eye and then calls goToMainActivity.
      final CountdownView countdownView = new CountdownView(this);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.END | Gravity.TOP;
      layoutParams.topMargin = 20;
      layoutParams.rightMargin = 20;
      countdownView.setLayoutParams(layoutParams);
      countdownView.startCountDown();
      countdownView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appSplashAd.startClickEye();
          goToMainActivity();
        }
      });
      countdownView.setCountdownListener(new CountdownView.CountdownListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onEnd() {
          appSplashAd.startClickEye();
          goToMainActivity();
        }

        @Override
        public void onPause() {

        }
      });
      // With a null container (CSJ views not looked up), the countdown still runs but is never
      // shown.
      if (mSplashContainer != null) {
        mSplashContainer.addView(countdownView);
      }
    }
  }

  /**
   * Common exit for the activity's own callbacks. It returns without navigating while the card
   * manager can show a card. In click-eye mode it also returns if click-eye is supported, and
   * SplashClickEyeListener then finishes the activity on close. Otherwise it clears click-eye
   * data, sets isFirstRestart and opens NUIMainActivity.
   */
  private void goToMainActivity() {
    //如果开屏卡片管理器开启并可以展示就不走主页面
    if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
      return;
    }

    //开屏是否支持点睛
    boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
    //不支持点睛时清除点睛缓存
    if (mIsSplashClickEye) {
      // The support flag was reset to false in loadSplashAd and becomes true only after
      // onSplashClickEyeReadyToShow, so an early failure still navigates.
      if (isSupportSplashClickEye) {
        return;
      }
      SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
    }
    // isFirstRestart is set before the main window starts; the static SplashAdListener exit path
    // does not set it.
    SystemValue.isFirstRestart = 1;
    final Intent intent = new Intent(SplashActivity.this, NUIMainActivity.class);
    startActivity(intent);
    finish();
    if (mSplashContainer != null) {
      mSplashContainer.removeAllViews();
    }
    SplashActivity.this.finish();
  }

  /**
   * Registers the click-eye listener on the ad and gives SplashClickEyeManager the ad, its view
   * and the window's decor view; null inputs leave click-eye unset.
   */
  private void initSplashClickEyeData(CSJSplashAd splashAd, View splashView) {
    if (splashAd == null || splashView == null) {
      return;
    }
    mSplashClickEyeListener = new SplashClickEyeListener(this, splashAd, mSplashContainer, splashView, mIsSplashClickEye);
    splashAd.setSplashClickEyeListener(mSplashClickEyeListener);
    mSplashClickEyeManager = SplashClickEyeManager.getInstance();
    mSplashClickEyeManager.setCSJSplashInfo(splashAd, splashView, getWindow().getDecorView());
  }

  /**
   * Static, and holding the activity only through a WeakReference, so the SDK's reference to this
   * listener does not keep a finished activity alive.
   */
  public static class SplashAdListener implements CSJSplashAd.SplashAdListener {

    private void showToast(Context context, String msg) {
      if (context != null && !TextUtils.isEmpty(msg)) {
      }
    }

    public WeakReference<Activity> mContextRef;

    private boolean mIsSplashClickEye;

    public SplashAdListener(Activity context, boolean isSplashClickEye) {
      this.mContextRef = new WeakReference<Activity>(context);
      this.mIsSplashClickEye = isSplashClickEye;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
      Log.d(TAG, "onAdShow");
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
      Log.d(TAG, "onAdClicked");
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
      // Uses the click-eye flag captured when the listener was built, not the activity field's
      // current value.
      goToMainActivity(mIsSplashClickEye);
    }

    /**
     * Same checks as the activity's goToMainActivity, but it does not set
     * SystemValue.isFirstRestart or clear the container, and it returns once the activity has been
     * collected.
     */
    private void goToMainActivity(boolean isClickEye) {
      if (mContextRef.get() == null) {
        return;
      }
      //如果开屏卡片管理器开启并可以展示就不走主页面
      if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
        return;
      }
      boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
      //不支持点睛时清除点睛缓存
      if (isClickEye) {
        if (isSupportSplashClickEye) {
          return;
        }
        SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
      }
      // The reference is read several times; each read can in principle differ after the null
      // check above.
      Intent intent = new Intent(mContextRef.get(), NUIMainActivity.class);
      mContextRef.get().startActivity(intent);
      mContextRef.get().finish();
    }
  }

  public static class SplashDownloadListener implements TTAppDownloadListener {

    /**
     * Makes onDownloadActive log only once for each listener instance; the other callbacks log
     * every time.
     */
    private boolean hasShow = false;

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
      if (!hasShow) {
        Log.d("SplashActivity", "下载中...");
        hasShow = true;
      }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
      Log.d("SplashActivity", "下载暂停...");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
      Log.d("SplashActivity", "下载失败...");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
      Log.d("SplashActivity", "下载完成...");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
      Log.d("SplashActivity", "安装完成...");
    }
  }


  /**
   * 开屏广告点睛监听。
   */
  public static class SplashClickEyeListener implements CSJSplashAd.SplashClickEyeListener {
    /**
     * A SoftReference, so the listener may outlive the activity; each use checks for null first.
     */
    private SoftReference<Activity> mActivity;
    private CSJSplashAd mSplashAd;
    private ViewGroup mSplashContainer;
    private View mSplashView;
    private boolean mIsFromSplashClickEye = false;

    /**
     * @param isFromSplashClickEye 是否来自点睛广告
     */
    public SplashClickEyeListener(Activity activity, CSJSplashAd splashAd, ViewGroup splashContainer, View splashView, boolean isFromSplashClickEye) {
      mActivity = new SoftReference<>(activity);
      mSplashAd = splashAd;
      mSplashContainer = splashContainer;
      mSplashView = splashView;
      mIsFromSplashClickEye = isFromSplashClickEye;
    }

    private void finishActivity() {
      if (mActivity.get() == null) {
        return;
      }
      mActivity.get().finish();
    }

    @Override
    public void onSplashClickEyeReadyToShow(final CSJSplashAd splashAd) {
      Log.d("CSJSplashActivity", "onSplashClickEyeCanShow ");
      // Marks click-eye as supported, which from now on makes goToMainActivity return without
      // navigating in click-eye mode.
      SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
      startSplashAnimationStart(splashAd);
    }

    @Override
    public void onSplashClickEyeClick() {
      Log.d("CSJSplashActivity", "onSplashClickEyeClick 点睛点击");
    }

    @Override
    public void onSplashClickEyeClose() {
      Log.d("CSJSplashActivity", "onSplashClickEyeClose");
      SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();

      boolean isSupportSplashClickEye = splashClickEyeManager.isSupportSplashClickEye();
      // The activity is finished here only when both the mode and support flags are set; in every
      // case the cached click-eye data is cleared afterwards.
      if (mIsFromSplashClickEye && isSupportSplashClickEye) {
        finishActivity();
      }
      //点睛关闭后清理缓存
      splashClickEyeManager.clearCSJSplashStaticData();
    }

    /**
     * Runs the shrink animation from the splash view into the container. It only runs for
     * click-eye mode with a live activity, a non-null ad and a non-null container.
     */
    private void startSplashAnimationStart(final CSJSplashAd bean) {
      if (mActivity.get() == null) {
        return;
      }
      if (bean == null || mSplashContainer == null) {
        return;
      }
      //如果不是点睛进入Splash页面，则不做动画
      if (!mIsFromSplashClickEye) {
        return;
      }

      SplashClickEyeManager.getInstance().startSplashClickEyeAnimation(mSplashView, mSplashContainer, new SplashClickEyeManager.AnimationCallBack() {
        @Override
        public void animationStart(int animationTime) {}

        @Override
        public void animationEnd() {
          // The click-eye view is shown only after the animation ends, and the static cache is
          // cleared right after it is shown.
          bean.showSplashClickEyeView(mSplashContainer);
          //清理静态缓存
          SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
        }
      });
    }
  }


  //============================腾讯广告开屏===============================================//

  private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener) {
    // Hides the placeholder and shows ll_ksad before the fetch, so the container is visible when
    // SplashAD draws into it.
    CommonUtil.LogAD(1, "开始SPYL");
    findViewById(R.id.splash_img).setVisibility(View.GONE);
    findViewById(R.id.ll_ksad).setVisibility(View.VISIBLE);

    splashAD = getSplashAd(activity, posId, adListener, 0, "");
    splashAD.fetchAndShowIn(adContainer);

  }

  protected SplashAD getSplashAd(Activity activity, String posId, SplashADListener adListener, Integer fetchDelay, String widthHeight) {
    // A null fetchDelay becomes 0; the delay is passed to the SplashAD constructor.
    SplashAD splashAD = new SplashAD(activity, posId, adListener, fetchDelay == null ? 0 : fetchDelay);

    CommonUtil.Log(1, "SHIXTX---getSplashAd posId:" + posId);

    return splashAD;

  }

  @Override
  public void onZoomOut() {
    CommonUtil.Log(1, "SHIXTX---onZoomOut");
  }

  @Override
  public void onZoomOutPlayFinish() {
    CommonUtil.Log(1, "SHIXTX---onZoomOutPlayFinish");
  }

  @Override
  public boolean isSupportZoomOut() {
    CommonUtil.Log(1, "SHIXTX---isSupportZoomOut");
    // Returning false means onZoomOut and onZoomOutPlayFinish only log.
    return false;
  }

  @Override
  public void onADDismissed() {
    CommonUtil.Log(1, "SHIXTX---onADDismissed");
    // Dismissal of the SplashAD ad, by skip or timeout, goes through the common exit.
    goToMainActivity();
  }

  @Override
  public void onNoAD(AdError adError) {
    String str = String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
        adError.getErrorMsg());
    CommonUtil.LogAD(1, "结束错误SPYL str =:" + str);
    // A load failure only logs the code and message and then leaves for the main window.
    goToMainActivity();

  }

  @Override
  public void onADPresent() {
    CommonUtil.Log(1, "SHIXTX---onADPresent");
  }

  @Override
  public void onADClicked() {
    CommonUtil.Log(1, "SHIXTX---onADClicked");
  }


  @Override
  public void onADTick(long millisUntilFinished) {
    CommonUtil.Log(1, "SHIXTX---onADTick");
  }


  @Override
  public void onADExposure() {
    CommonUtil.Log(1, "SHIXTX---onADExposure");
  }


  @Override
  public void onADLoaded(long expireTimestamp) {
    CommonUtil.Log(1, "SHIXTX---onADLoaded:" + expireTimestamp);
    // The same views are toggled again on load, so they are correct even if fetchSplashAD's
    // toggling was undone.
    findViewById(R.id.splash_img).setVisibility(View.GONE);
    findViewById(R.id.ll_ksad).setVisibility(View.VISIBLE);

  }

  @Override
  public void onReward(Map<String, Object> map) {
    CommonUtil.Log(1, "SHIXTX---onReward");
  }

  public void requestSplashScreenAd() {
    // The placement id string is parsed to a long; a value that is not numeric throws, and
    // startSplashAdByType catches it and opens the main window.
    final KsScene scene = new KsScene.Builder(Long.parseLong("11162000001")).build(); // 快手后台申请的开屏广告位ID
    CommonUtil.Log(1, "SHIXKS---requestSplashScreenAd");

    final KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
    ksLoadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
      @Override
      public void onError(int code, String msg) {
        CommonUtil.Log(1, "SHIXKS---onError code:" + code + "  msg:" + msg);
        goToMainActivity();
      }

      @Override
      public void onRequestResult(int adNumber) {
        CommonUtil.Log(1, "SHIXKS---onRequestResult adNumber:" + adNumber);
      }

      @Override
      public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        // Shows the KsAdSDK container before adding the ad view. The ad is also kept in
        // SplashAd.ksSplashScreenAd, assigned after addView.
        findViewById(R.id.splash_img).setVisibility(View.GONE);
        findViewById(R.id.ll_ksad).setVisibility(View.VISIBLE);
        CommonUtil.Log(1, "SHIXKS---开始数据返回成功");
        addView(ksSplashScreenAd);
        SplashAd.ksSplashScreenAd = ksSplashScreenAd;
      }
    });
  }

  private void addView(KsSplashScreenAd ksSplashScreenAd) {
    KsSplashScreenAd.SplashScreenAdInteractionListener mSplashScreenAdInteractionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
      @Override
      public void onAdClicked() {
        CommonUtil.Log(1, "SHIXKS---开屏广告点击");
        // A click or a show error clears the static ad reference, and a show error also leaves for
        // the main window.
        SplashAd.ksSplashScreenAd = null;
      }

      @Override
      public void onAdShowError(int code, String extra) {
        CommonUtil.Log(1, "SHIXKS---开屏广告显示错误 " + code + " extra " + extra);
        SplashAd.ksSplashScreenAd = null;
        goToMainActivity();
      }

      @Override
      public void onAdShowEnd() {
        CommonUtil.Log(1, "SHIXKS---开屏广告显示结束");
        // Show end and skip both lead to the main window; the download-tips callbacks only log.
        goToMainActivity();
      }

      @Override
      public void onAdShowStart() {
        CommonUtil.Log(1, "SHIXKS-开屏广告显示开始");
      }

      @Override
      public void onSkippedAd() {
        CommonUtil.Log(1, "SHIXKS-用户跳过开屏广告");
        goToMainActivity();
      }

      @Override
      public void onDownloadTipsDialogShow() {
        CommonUtil.Log(1, "SHIXKS-开屏广告显示下载合规弹窗");
      }

      @Override
      public void onDownloadTipsDialogDismiss() {
        CommonUtil.Log(1, "SHIXKS-开屏广告关闭下载合规弹窗");
      }

      @Override
      public void onDownloadTipsDialogCancel() {
        CommonUtil.Log(1, "SHIXKS-开屏广告取消下载合规弹窗");
      }
    };
    // getView receives the interaction listener, so the callbacks above fire for this view.
    View defaultSkipView = ksSplashScreenAd.getView(SplashActivity.this, mSplashScreenAdInteractionListener);
    // The view is requested even while finishing, but attached only when not. The container is
    // emptied first so it holds only this ad, and it fills the container both ways.
    if (!isFinishing()) {
      ViewGroup adContainer = findViewById(R.id.splash_ad_container);
      adContainer.removeAllViews();
      defaultSkipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      adContainer.addView(defaultSkipView);
    }
  }

}
