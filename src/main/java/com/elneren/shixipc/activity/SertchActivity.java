/*
 * Lists cameras found on the local network and lets the user pick one, with an optional banner ad
 * below the list. startSearch clears the list and starts a SearchThread that runs the native
 * search for two seconds. During that window the registered callback, callBackSearchResultData,
 * passes each device ID to AddCamera, which drops duplicates and appends new ones to listItems.
 * The thread then gives listItems to the adapter on the UI thread and clears isStart, the flag
 * that stops the start button and onResume from launching overlapping scans. Tapping a result
 * either opens AddCameraActivity or returns the ID to the caller, depending on the sType extra.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.SearchListAdapter;
import com.elneren.shixipc.csjad.DislikeDialog;
import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * 自动添加设备
 */
public class SertchActivity extends BaseActivity implements NUIMainActivity.AddCameraInterface1 {

    /**
     * The adapter is emptied when each scan starts and refilled from listItems only after the scan
     * ends.
     */
    private SearchListAdapter listAdapter = null;
    private ListView cameraListView = null;
    /**
     * True from startSearch until the UI-thread block in SearchThread finishes, so no second scan
     * can start while one is running.
     */
    private boolean isStart = false;
    /**
     * Each map holds camera_mac, camera_name and cameraid keys; AddCamera fills it while a scan
     * runs.
     */
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    private TextView tvshow;
    /**
     * Read from the launching intent, with a default of 0; the value 110 makes item taps open
     * AddCameraActivity instead of returning a result.
     */
    private int sType = 0;

    private FrameLayout mExpressContainer;
    private TextView tv_adshow;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    /**
     * Set when the first download-progress event is logged, so later progress events in the same
     * activity do not log again.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sss);

        mExpressContainer = findViewById(R.id.express_container);
        tv_adshow = findViewById(R.id.tv_adshow);
        sType = getIntent().getIntExtra("sType", 0);
        cameraListView = findViewById(R.id.listviewCamera);

        // Registers this activity so search results are delivered to callBackSearchResultData.
        NUIMainActivity.setAddCameraInterface1(this);
        listAdapter = new SearchListAdapter(this);
        cameraListView.setAdapter(listAdapter);

        tvshow = findViewById(R.id.tvshow);
        tvshow.setText(R.string.sertch_show1);
        isStart = false;
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);

        Button btnStart = findViewById(R.id.done);
        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContentCommon.ISVISI)
                    CommonUtil.Vibrate(SertchActivity.this, 10);
                // Taps during a scan are ignored; the status text is reset because a previous scan
                // may have left the no-result message or hidden the text.
                if (!isStart) {
                    tvshow.setText(R.string.sertch_show1);
                    tvshow.setVisibility(View.VISIBLE);
                    startSearch();
                }
            }
        });

        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContentCommon.ISVISI)
                    CommonUtil.Vibrate(SertchActivity.this, 10);
                finish();
            }
        });

        cameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ContentCommon.ISVISI)
                    CommonUtil.Vibrate(SertchActivity.this, 10);
                Map<String, Object> item = listAdapter.getItemContent(position);
                // Guards against a position with no backing item.
                if (item == null) return;
                String did = (String) item.get("cameraid");
                // If the adapter reports the ID as already present, only a toast is shown and the
                // screen stays open.
                boolean bExist = listAdapter.checkDID(did);
                if (bExist) {
                    showToast(R.string.sertch_show2);
                } else {
                    // With sType 110, AddCameraActivity is started with a preset name, user and
                    // password plus pushTypeInt 110, and this screen closes.
                    if (sType == 110) {
                        Intent recIntent = new Intent(SertchActivity.this, AddCameraActivity.class);
                        recIntent.putExtra("camera_option", 1);
                        recIntent.putExtra("camera_name", "Camera");
                        recIntent.putExtra("cameraid", did);
                        recIntent.putExtra("camera_user", "admin");
                        recIntent.putExtra("camera_pwd", "6666");
                        recIntent.putExtra("pushTypeInt", 110);
                        startActivity(recIntent);
                        finish();
                    } else {
                        // Otherwise the chosen ID goes back to the caller under mUID with
                        // RESULT_OK.
                        Intent recIntent = new Intent();
                        recIntent.putExtra("mUID", did);
                        setResult(RESULT_OK, recIntent);
                        finish();
                    }
                }
            }
        });

        // Ads load only when the stored adStatus is nonzero (a missing value counts as 1) and
        // CommonAppUtil.APP_adList also returns true.
        boolean appAD = SharedPreferencesUtils.getInstance().getInt("adStatus", 1) != 0;
        boolean isAD = CommonAppUtil.APP_adList();
        if (appAD && isAD) {
            // The container and label stay hidden until an ad actually loads; any exception while
            // setting up the SDK or sending the request is swallowed and leaves them hidden.
            mExpressContainer.setVisibility(View.GONE);
            tv_adshow.setVisibility(View.GONE);
            try {
                initTTSDKConfig();
                loadExpressAd("950217784", 640, 100);
            } catch (Exception e) {
            }
        }

    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen starts a fresh scan unless the
        // last one is still running.
        if (!isStart) {
            startSearch();
        }
    }

    /**
     * Both the adapter and listItems are cleared so results from an earlier window never mix
     * with the new one; isStart is set before the thread starts.
     */
    private void startSearch() {
        isStart = true;
        listAdapter.ClearAll();
        listItems.clear();
        listAdapter.notifyDataSetChanged();
        // Each search scans for a fixed 2000 ms window on a worker thread, then stops the native
        // search and publishes whatever callBackSearchResultData added to listItems in that
        // time.
        new Thread(new SearchThread()).start();
    }


    /**
     * Runs off the UI thread because the fixed two-second sleep would otherwise freeze the screen.
     */
    private class SearchThread implements Runnable {
        public void run() {
            Log.d("tag", "startSearch");
            // The native search is started with the device's local IP address.
            String localIp = CommonUtil.getLocalIpAddress(SertchActivity.this);
            Log.d("tag", "startSearch : " + localIp);
            NativeCaller.StartSearch(localIp);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            NativeCaller.StopSearch();
            // The adapter, status text and isStart are changed only on the UI thread, and isStart
            // is cleared last, so a new scan cannot begin before the results are bound.
            runOnUiThread(new Runnable() {
                public void run() {
                    // An empty scan shows the no-result message; otherwise the status text is
                    // hidden to leave room for the list.
                    if (listItems.size() == 0) {
                        tvshow.setText(R.string.sertch_show3);
                    } else {
                        tvshow.setVisibility(View.GONE);
                    }
                    listAdapter.setListItems(listItems);
                    listAdapter.notifyDataSetChanged();
                    isStart = false;
                }
            });
        }
    }

    /**
     * Called for each device reply during a scan; strMac and the device ID are kept, and the other
     * fields are only logged.
     */
    public void callBackSearchResultData(int iResolution, String strMac, String strName, String strDeviceID,
                                         String strIpAddr, int port) {
        CommonUtil.Log(1, "strName:" + strName + "  strDeviceID:" + strDeviceID + "  strIpAddr:" + strIpAddr);
        // The length check runs on the raw ID before trimming: for example, "  ab" passes with
        // length 4 and is stored as "AB", while "ab " with length 3 is dropped.
        if (strDeviceID != null && strDeviceID.length() > 3) {
            // Trimming and upper-casing make the duplicate check in CheckCameraInfo ignore case
            // and surrounding spaces, so " abc123" and "ABC123" count as one device.
            AddCamera(strMac, "Camera", strDeviceID.trim().toUpperCase());
        }
    }

    /**
     * Returns false and adds nothing when the ID is already in listItems; otherwise appends one
     * map and returns true.
     */
    public boolean AddCamera(String strMac, String cameraName, String did) {
        if (!CheckCameraInfo(did)) {
            return false;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("camera_mac", strMac);
        map.put("camera_name", cameraName);
        map.put("cameraid", did);
        listItems.add(map);

        return true;
    }

    /**
     * Scans listItems in order, comparing each cameraid; true means the ID is new, and an empty
     * list always gives true.
     */
    private boolean CheckCameraInfo(String did) {
        int length = listItems.size();
        for (int i = 0; i < length; i++) {
            String tempDID = (String) listItems.get(i).get("cameraid");
            if (did.equals(tempDID)) {
                return false;
            }
        }
        return true;
    }

    private void initAdView(View view) {
        mExpressContainer = view.findViewById(R.id.express_container);
    }

    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    /**
     * Asks the SDK for one banner ad sized expressViewWidth by expressViewHeight (640 by 100 from
     * onCreate) and puts it on screen only after it has both loaded and rendered.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Clears any earlier ad view so a reload never stacks two banners.
        mExpressContainer.removeAllViews();
        CommonUtil.Log(1, "SHIX--GG  codeId: " + codeId + " expressViewWidth:" + expressViewWidth + "  expressViewHeight:" + expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
                CommonUtil.Log(1, "SHIX--GG  load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A load that returns no ads leaves the container hidden.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching the ad count of 1 set in the slot; it
                // rotates every 30 seconds (30 * 1000 ms).
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render so the render-success callback, which inserts
                // the view, is in place when rendering finishes.
                bindAdListener(mTTAd);
                mExpressContainer.setVisibility(View.VISIBLE);
                tv_adshow.setVisibility(View.VISIBLE);
                CommonUtil.Log(1, "SHIX--GG  load success!");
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
                // The rendered view replaces whatever the container held; the container was made
                // visible at load time but stays empty until this point.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        // Uses the SDK's default dislike flow, in which choosing a reason removes the banner.
        bindDislike(ad, false);
        // only download-type ads get a download listener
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
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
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
        ad.setDislikeCallback(SertchActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Removing the views leaves the now-empty container visible on screen.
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
    public void onDestroy() {
        // The ad is released and its reference cleared before the activity is torn down; any
        // exception from destroy is ignored so super.onDestroy still runs.
        try {
            if (mTTAd != null) {
                mTTAd.destroy();
                mTTAd = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }


}
