/*
 * Shows cloud-storage packages for one camera, identified by the "cameraid" and "camera_name"
 * extras, lets the user pick one and start an in-app WeChat payment, then shows how long the
 * device's paid storage runs. GetCloudPackages loads the package list into listOrderModels on a
 * worker thread and fills up to five cards on the UI thread. Touch listeners record the chosen
 * card in selectCloud, and the pay button posts that package, saves the returned order number
 * under "wxorderid" and calls wxPay. onResume and pull-to-refresh check that order with
 * GetWXStatus, which then calls GetWXDidStatus; the paid orders it keeps feed getCloudStatusStr,
 * which also stores per-device flags and sends settings to the camera through NativeCaller. The
 * response strings are fields shared between worker threads and the runOnUiThread blocks that read
 * them.
 */
package com.elneren.shixipc.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.AdCloudActivity;
import com.elneren.shixipc.activity.CloudDateActivity;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;
import com.elneren.shixipc.view.MyCancelDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import object.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen per camera. findView must run after getDataFromOther because the title, getCloudType
 * and every request build on strDid.
 */
public class OrderActivity extends BaseActivity implements OnClickListener {
    private String strDid, camName;
    private String strName;
    private TextView tv_ordertitle;
    /**
     * Message codes for mHandler; only BEND1 is acted on, and then only to write a log line.
     */
    private final int BEND = 1, BEND1 = 2, REFRESH = 3, REFRESHAll = 4;
    private TextView tv_cloudM, tv_cloudtime;
    private LinearLayout ll_cloudM, ll_cloudTime;
    private int pushType = 0;

    /**
     * refresh
     */
    private SwipeRefreshLayout swip_refresh_layout;

    /**
     * 0: no promotion; 1-3: more than that many trial periods (cloudLDays) have passed
     * since the device was first added
     *
     * @return
     */
    private int getCloudType() {
        // isCloudL and cloudLDays are app-wide settings, while the "addnow", "AdCloud" and "Cloud"
        // keys are prefixed with strDid, so each device keeps its own first-visit time and
        // purchase state.
        int isCloudL = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "isCloudL", 0);
        int cloudLDays = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "cloudLDays", 1000);
        // Seconds since the epoch, which still fits in an int, the type the stored first-visit
        // value uses.
        int i_now = (int) (System.currentTimeMillis() / 1000);
        int t_now = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), strDid + "addnow", 0);
        int period = cloudLDays * 86400;
        CommonUtil.Log(2, "i_now:" + i_now + "  " + "t_now:" + t_now + "  " + "p_now:" + period + "  " + "t_isCloudL:" + isCloudL + "  " + "t_cloudLDays:" + cloudLDays);
        // A stored value of 0 means this device has never reached this screen, so the current time
        // is saved and no tier is given; the promotion clock therefore starts on the first call,
        // not when the device was added elsewhere.
        if (t_now == 0) {
            try {
                CommonUtil.SaveCommonShare(CrashApplication.getContext(), strDid + "addnow", null, i_now);
            } catch (Exception e) {
            }
            return 0;
        } else if (cloudLDays == 1000) {
            return 0;
        }
        int adCloud = CommonUtil.GetCommonShareIntValue(this, strDid + "AdCloud", 0);
        // getCloudStatusStr writes the "Cloud" key with the summed paid days once they exceed 5,
        // so a device with a real purchase gets no promotion unless its "AdCloud" flag is set.
        if (CommonUtil.GetCommonShareIntValue(this, strDid + "Cloud", 0) > 0 && adCloud == 0) {
            return 0;
        }
        // Worked example: cloudLDays = 7 gives period = 604800; with t_now = 1,000,000 and i_now =
        // 1,700,000, i_now passes t_now + period (1,604,800) but not t_now + 2 * period
        // (2,209,600), so the tier is 1. The comparisons are strict, so landing exactly on a
        // boundary stays in the lower tier.
        if (isCloudL == 1) {
            if (i_now > t_now + period * 3) {
                CommonUtil.Log(2, "i_now > p_now*3");
                return 3;
            } else if (i_now > t_now + period * 2) {
                CommonUtil.Log(2, "i_now > p_now*2");
                return 2;
            } else if (i_now > t_now + period) {
                CommonUtil.Log(2, "i_now > p_now");
                return 1;
            }
        }
        return 0;
    }

    /**
     * Bound to the main looper because it is created on the UI thread while the activity is built.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BEND1:
                    CommonUtil.Log(1, "------------------");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists are created before findView and GetCloudPackages, because the touch listeners
        // and the worker thread's UI block read them without creating them.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activty_order);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        getDataFromOther();
        // An offset of 0 to 99 seconds, chosen once per instance, that getCloudStatusStr adds to
        // the start time it sends to the camera.
        cloudTimeOffset = new Random().nextInt(100);
        listOrderModels = new ArrayList<>();
        listCheckOrderModel = new ArrayList<>();
        findView();
        setListener();
        // All cards stay hidden until GetCloudPackages receives enough models to fill them.
        rl_cloud0.setVisibility(View.GONE);
        rl_cloud1.setVisibility(View.GONE);
        rl_cloud2.setVisibility(View.GONE);
        rl_cloud3.setVisibility(View.GONE);
        rl_cloud4.setVisibility(View.GONE);
        ll_cloudTime.setVisibility(View.GONE);
        // Runs its request on a worker thread, so the cards are filled only after onCreate and
        // onResume have returned.
        GetCloudPackages();
    }

    /**
     * Order number of the last payment request, re-read from shared preferences on each resume or
     * refresh; an empty value means no order is waiting to be checked.
     */
    String wxorderid;

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first showing of the screen always sends
        // one status request. Coming back from the payment app lands here too, which is how a new
        // order gets checked.
        wxorderid = CommonUtil.GetCommonShareStringValue(this, "wxorderid", "");
        CommonUtil.Log(2, "ZHAOWXPAY   Rem 中获取ORDERID ：" + wxorderid);
        // A length above 1 counts as a pending order; GetWXStatus clears the stored value after a
        // usable reply, so the order is checked until the server answers.
        if (wxorderid != null && wxorderid.length() > 1) {
            GetWXStatus();
        } else {
            GetWXDidStatus();
        }
        super.onResume();
    }

    /**
     * Also runs from onNewIntent, which updates strDid and camName but rebuilds no views and sends
     * no request.
     */
    private void getDataFromOther() {
        Intent mIntent = this.getIntent();
        strDid = mIntent.getStringExtra("cameraid");
        camName = mIntent.getStringExtra("camera_name");
        // The value returned for "camera_type" is not stored.
        mIntent.getIntExtra("camera_type", 0);
        pushType = 0;
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
    }

    private void setAlarmTest() {
        JSONObject mJSONObject = new JSONObject();
        // The single | operator evaluates every startsWith call, so strDid must not be null here.
        // Devices with these prefixes get the set_cyalarm form with motion and audio detection;
        // all others get the set_alarm form with the pir fields.
        if (strDid.startsWith("XIAODOU") | strDid.startsWith("DDD") | strDid.startsWith("EEE")
                | strDid.startsWith("ABC") | strDid.startsWith("BCCQ")) {
            try {
                mJSONObject.put("pro", "set_cyalarm");
                mJSONObject.put("cmd", 108);
                mJSONObject.put("user", SystemValue.doorBellAdmin);
                mJSONObject.put("pwd", SystemValue.doorBellPass);

            mJSONObject.put("motionDetect", 1);
            mJSONObject.put("motionDelay", 120);

            mJSONObject.put("audioDetect", 1);
            mJSONObject.put("audioDelay", 240);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                mJSONObject.put("pro", "set_alarm");
                mJSONObject.put("cmd", 108);
                mJSONObject.put("user", SystemValue.doorBellAdmin);
                mJSONObject.put("pwd", SystemValue.doorBellPass);

                mJSONObject.put("pirenable", 1);
                mJSONObject.put("pirvideo", 1);
                mJSONObject.put("pirPush", 1);
                mJSONObject.put("pirCloudUpCount", 500);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sent to the device on every call; getCloudStatusStr calls this whenever a device's paid
        // days exceed 5, so each status refresh sends it again.
        NativeCaller.TransferMessage(strDid, mJSONObject.toString(), 0);
    }

    private Button btnBack;

    private void findView() {
        tvAdCloud = findViewById(R.id.tvAdCloud);
        btnBack = findViewById(R.id.back);
        ll_cloudTime = findViewById(R.id.ll_cloudTime);
        tv_cloudtime = findViewById(R.id.tv_cloudtime);
        findViewById(R.id.cloud_remove).setOnClickListener(this);
        tv_ordertitle = findViewById(R.id.tv_ordertitle);
        // camName comes straight from the intent, so a missing extra shows the text "null" in the
        // title.
        tv_ordertitle.setText(camName + " 云存业务");
        ll_cloudM = findViewById(R.id.ll_cloudM);
        tv_cloudM = findViewById(R.id.tv_cloudM);
        // Calling getCloudType here may store the first-visit time. The later calls then read that
        // stored time rather than 0.
        if (getCloudType() != 0) {
            ll_cloudM.setVisibility(View.VISIBLE);
        } else {
            ll_cloudM.setVisibility(View.GONE);
        }
        if (getCloudType() == 3) {
            tvAdCloud.setVisibility(View.GONE);
        } else {
            tvAdCloud.setVisibility(View.GONE);
        }
        // Passes the same two extras the activity received, so the opened screen works on the same
        // device.
        tvAdCloud.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(OrderActivity.this, AdCloudActivity.class);
                mIntent.putExtra("cameraid", strDid);
                mIntent.putExtra("camera_name", camName);
                startActivity(mIntent);
            }
        });

        swip_refresh_layout = findViewById(R.id.swip_refresh_layout);
        swip_refresh_layout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_main));
        // Pull-to-refresh repeats the onCreate and onResume requests: reload packages, then check
        // the pending order or, when none is stored, the device's purchase state.
        swip_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Card 4 is not hidden here. GetCloudPackages shows it again only when a promotion
                // applies.
                rl_cloud0.setVisibility(View.GONE);
                rl_cloud1.setVisibility(View.GONE);
                rl_cloud2.setVisibility(View.GONE);
                rl_cloud3.setVisibility(View.GONE);
                ll_cloudTime.setVisibility(View.GONE);
                GetCloudPackages();
                wxorderid = CommonUtil.GetCommonShareStringValue(OrderActivity.this, "wxorderid", "");
                CommonUtil.Log(2, "ZHAOWXPAY   setOnRefreshListener 中获取ORDERID ：" + wxorderid);
                // Same rule as onResume, except that a pending order is also shown to the user in
                // a toast before it is checked.
                if (wxorderid != null && wxorderid.length() > 1) {
                    showToast("重新刷新服务器的订单状态，订单号：\n" + wxorderid);
                    GetWXStatus();
                } else {
                    GetWXDidStatus();
                }

                // Stops the spinner after 2000 ms whatever happened to the requests, because none
                // of them reports back to the refresh layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swip_refresh_layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        this.tv_name0 = findViewById(R.id.tv_name0);
        this.tv_description0 = findViewById(R.id.tv_description0);
        this.tv_salesPrice0 = findViewById(R.id.tv_salesPrice0);
        this.tv_discountPrice0 = findViewById(R.id.tv_discountPrice0);
        this.tv_goodsDay0 = findViewById(R.id.tv_goodsDay0);

        this.tv_name1 = findViewById(R.id.tv_name1);
        this.tv_description1 = findViewById(R.id.tv_description1);
        this.tv_salesPrice1 = findViewById(R.id.tv_salesPrice1);
        this.tv_discountPrice1 = findViewById(R.id.tv_discountPrice1);
        this.tv_goodsDay1 = findViewById(R.id.tv_goodsDay1);

        this.tv_name2 = findViewById(R.id.tv_name2);
        this.tv_description2 = findViewById(R.id.tv_description2);
        this.tv_salesPrice2 = findViewById(R.id.tv_salesPrice2);
        this.tv_discountPrice2 = findViewById(R.id.tv_discountPrice2);
        this.tv_goodsDay2 = findViewById(R.id.tv_goodsDay2);

        this.tv_name3 = findViewById(R.id.tv_name3);
        this.tv_description3 = findViewById(R.id.tv_description3);
        this.tv_salesPrice3 = findViewById(R.id.tv_salesPrice3);
        this.tv_discountPrice3 = findViewById(R.id.tv_discountPrice3);
        this.tv_goodsDay3 = findViewById(R.id.tv_goodsDay3);

        this.tv_name4 = findViewById(R.id.tv_name4);
        this.tv_description4 = findViewById(R.id.tv_description4);
        this.tv_salesPrice4 = findViewById(R.id.tv_salesPrice4);
        this.tv_discountPrice4 = findViewById(R.id.tv_discountPrice4);
        this.tv_goodsDay4 = findViewById(R.id.tv_goodsDay4);
        tv_allprice = findViewById(R.id.tv_allprice);
        tv_allshow = findViewById(R.id.tv_allshow);

        tvCloudSure = findViewById(R.id.tvCloudSure);

        this.rl_cloud0 = findViewById(R.id.rl_cloud0);
        this.rl_cloud1 = findViewById(R.id.rl_cloud1);
        this.rl_cloud2 = findViewById(R.id.rl_cloud2);
        this.rl_cloud3 = findViewById(R.id.rl_cloud3);
        this.rl_cloud4 = findViewById(R.id.rl_cloud4);
        // With a promotion tier active, the four standard cards start hidden; GetCloudPackages
        // shows only card 4 once it has at least five models.
        if (getCloudType() != 0) {
            this.rl_cloud0.setVisibility(View.GONE);
            this.rl_cloud1.setVisibility(View.GONE);
            this.rl_cloud2.setVisibility(View.GONE);
            this.rl_cloud3.setVisibility(View.GONE);
        }
        // Returning false leaves the event unconsumed, so this runs for each touch event (down,
        // move, up), vibrating and updating the total each time. Below four loaded models only the
        // backgrounds change and selectCloud keeps its old value, which is -1 after
        // GetCloudPackages.
        rl_cloud0.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud0.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud1.setBackgroundResource(R.drawable.background_order);
                rl_cloud2.setBackgroundResource(R.drawable.background_order);
                rl_cloud3.setBackgroundResource(R.drawable.background_order);
                rl_cloud4.setBackgroundResource(R.drawable.background_order);
                // The >= 4 check keeps get(selectCloud) in range for cards 0 to 3 whenever cards
                // are shown.
                if (listOrderModels != null && listOrderModels.size() >= 4) {
                    selectCloud = 0;
                    tv_allprice.setText("总计： ¥" + listOrderModels.get(selectCloud).getSalesPrice());
                    tv_allshow.setText("您已选择 " + listOrderModels.get(selectCloud).getName() + "\n套餐时间:" + getDayStr(listOrderModels.get(selectCloud).getGoodsDay()));
                }
                return false;
            }
        });
        rl_cloud1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud1.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud0.setBackgroundResource(R.drawable.background_order);
                rl_cloud2.setBackgroundResource(R.drawable.background_order);
                rl_cloud3.setBackgroundResource(R.drawable.background_order);
                rl_cloud4.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels != null && listOrderModels.size() >= 4) {
                    selectCloud = 1;
                    tv_allprice.setText("总计： ¥" + listOrderModels.get(selectCloud).getSalesPrice());
                    tv_allshow.setText("您已选择 " + listOrderModels.get(selectCloud).getName() + "\n套餐时间:" + getDayStr(listOrderModels.get(selectCloud).getGoodsDay()));
                }
                return false;
            }
        });
        rl_cloud2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud2.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud1.setBackgroundResource(R.drawable.background_order);
                rl_cloud0.setBackgroundResource(R.drawable.background_order);
                rl_cloud3.setBackgroundResource(R.drawable.background_order);
                rl_cloud4.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels != null && listOrderModels.size() >= 4) {
                    selectCloud = 2;
                    tv_allprice.setText("总计： ¥" + listOrderModels.get(selectCloud).getSalesPrice());
                    tv_allshow.setText("您已选择 " + listOrderModels.get(selectCloud).getName() + "\n套餐时间:" + getDayStr(listOrderModels.get(selectCloud).getGoodsDay()));
                }
                return false;
            }
        });
        rl_cloud3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud3.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud1.setBackgroundResource(R.drawable.background_order);
                rl_cloud2.setBackgroundResource(R.drawable.background_order);
                rl_cloud0.setBackgroundResource(R.drawable.background_order);
                rl_cloud4.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels != null && listOrderModels.size() >= 4) {
                    selectCloud = 3;
                    tv_allprice.setText("总计： ¥" + listOrderModels.get(selectCloud).getSalesPrice());
                    tv_allshow.setText("您已选择 " + listOrderModels.get(selectCloud).getName() + "\n套餐时间:" + getDayStr(listOrderModels.get(selectCloud).getGoodsDay()));
                }
                return false;
            }
        });
        // Card 4 has no index of its own in listOrderModels: the model it stands for is picked by
        // the promotion tier.
        rl_cloud4.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud4.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud1.setBackgroundResource(R.drawable.background_order);
                rl_cloud2.setBackgroundResource(R.drawable.background_order);
                rl_cloud0.setBackgroundResource(R.drawable.background_order);
                rl_cloud3.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels != null && listOrderModels.size() >= 4) {
                    // Worked example: with six models, tier 1 shows index 4 (size - 2) and tiers 2
                    // and 3 show index 5 (size - 1). In tier 0, selectCloud still becomes 4 but
                    // the totals are left unchanged.
                    selectCloud = 4;
                    if (getCloudType() == 1) {
                        int index = listOrderModels.size() - 2;
                        tv_allprice.setText("总计： ¥" + listOrderModels.get(index).getSalesPrice());
                        tv_allshow.setText("您已选择 " + listOrderModels.get(index).getName() + "\n套餐时间:" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                    } else if (getCloudType() == 2 || getCloudType() == 3) {
                        int index = listOrderModels.size() - 1;
                        tv_allprice.setText("总计： ¥" + listOrderModels.get(index).getSalesPrice());
                        tv_allshow.setText("您已选择 " + listOrderModels.get(index).getName() + "\n套餐时间:" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                    }
                }
                return false;
            }
        });


        findViewById(R.id.tv_order_form).setOnClickListener(view -> {
            // The order list opens when showBtn has been set or when no paid order was kept;
            // otherwise a dialog shows the support contact and its confirm button copies that
            // contact to the clipboard.
            if (showBtn || listCheckOrderModel.size() <= 0) {
                Intent intent = new Intent(this, OrderFormActivity.class);
                intent.putExtra("strDid", strDid);
                intent.putExtra("urlTitle", "https://www.shop.example");
                startActivity(intent);
            } else {
                new MyCancelDialog(OrderActivity.this)
                        .builder().setTitle("订单管理")
                        .setMsg("订单时间超过三天,请添加云存客服微信号：\nsupport_wx_001")
                        .setPositiveButton("确定", R.color.color_white, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //获取剪贴板管理器：
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // 创建普通字符型ClipData
                                if (cm != null) {
                                    ClipData mClipData = ClipData.newPlainText("label", "support_wx_001");
                                    // 将ClipData内容放到系统剪贴板里。
                                    cm.setPrimaryClip(mClipData);
                                }
                                showToast("微信号已复制到粘贴板");
                            }
                        }).setNegativeButton("取消", R.color.color_black, null).setCancelable(true).show();

            }
        });


        tvCloudSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                // -1 is the reset value from GetCloudPackages, so paying needs a card tapped or
                // the promotion card preselected after a load.
                if (selectCloud < 0) {
                    showToast("请选择购买套餐");
                    return;
                }

                // Cleared before each request so that a failed or unusable reply cannot start a
                // payment with the previous order's data.
                wxMode = null;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PayHttpUtils ph = new PayHttpUtils();
                        try {
                            // When a promotion type is active, the spuId comes from the promotion
                            // model at the end of the list, whatever card is selected. Otherwise
                            // selectCloud picks the model directly. This relies on GetCloudPackages
                            // having loaded at least 4 models.
                            int spuid = listOrderModels.get(selectCloud).getSpuId();
                            if (getCloudType() == 1) {
                                spuid = listOrderModels.get(listOrderModels.size() - 2).getSpuId();
                            } else if (getCloudType() == 2 || getCloudType() == 3) {
                                spuid = listOrderModels.get(listOrderModels.size() - 1).getSpuId();
                            }
                            // The supplier field sent with the form body is chosen by the
                            // device-id prefix; spuId and deviceId come from the selection and
                            // strDid.
                            if (strDid.startsWith("EEE")) {
                                strResult = ph.postWXPay(
                                        NativeCaller.SHIXGetAPPPay(3),
                                        "spuId=" + spuid + "&userId=13&supplier="
                                                + "SHIX365Cam"
                                                + "&deviceId=" + strDid);
                            } else {
                                strResult = ph.postWXPay(
                                        NativeCaller.SHIXGetAPPPay(3),
                                        "spuId=" + spuid + "&userId=13&supplier="
                                                + "365Cam"
                                                + "&deviceId=" + strDid);
                            }
                            CommonUtil.Log(1, "zhao strResult:" + strResult);
                            // A reply of five characters or fewer is treated as empty and dropped
                            // without telling the user.
                            if (strResult != null && strResult.length() > 5) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObjectRoot = new JSONObject(strResult);
                                            JSONObject jsonObject = null;
                                            try {
                                                // getJSONObject throws when "data" is missing or not
                                                // an object; that case is swallowed, so wxMode stays
                                                // null and no payment starts.
                                                jsonObject = jsonObjectRoot.getJSONObject("data");
                                            } catch (Exception e) {
                                            }
                                            if (jsonObject != null) {
                                                wxMode = WXPayModel.jsonToModel(jsonObject.toString());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (wxMode != null) {
                                            // The order number is saved before the payment app
                                            // opens, so the next onResume finds it and calls
                                            // GetWXStatus even if this activity is not told how
                                            // the payment ended.
                                            CommonUtil.SaveCommonShare(OrderActivity.this, "wxorderid", wxMode.getOrderNo(), 0);
                                            CommonUtil.Log(2, "ZHAOWXPAY  产生微信订单  OrderID:" + wxMode.getOrderNo());
                                            wxPay();
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            CommonUtil.Log(2, "ZHAOWXPAY  产生微信订单出错 :" + e.toString());
                            strResult = e.toString();
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    private TextView tvCloudSure;
    private RelativeLayout rl_cloud0, rl_cloud1, rl_cloud2, rl_cloud3, rl_cloud4;
    private TextView tv_name0, tv_description0, tv_salesPrice0, tv_discountPrice0, tv_goodsDay0;
    private TextView tv_name1, tv_description1, tv_salesPrice1, tv_discountPrice1, tv_goodsDay1;
    private TextView tv_name2, tv_description2, tv_salesPrice2, tv_discountPrice2, tv_goodsDay2;
    private TextView tv_name3, tv_description3, tv_salesPrice3, tv_discountPrice3, tv_goodsDay3;
    private TextView tv_name4, tv_description4, tv_salesPrice4, tv_discountPrice4, tv_goodsDay4;
    private TextView tv_allprice, tv_allshow;
    private TextView tvAdCloud;

    /**
     * Packages in server order: indexes 0 to 3 fill the standard cards, and the last two entries
     * are read as the promotion packages for tier 1 (size - 2) and tiers 2 and 3 (size - 1).
     */
    private List<OrderModel> listOrderModels;
    /**
     * Only orders whose status is the paid-success string, rebuilt on each GetWXDidStatus reply
     * and sorted by CheckOrderModel's own ordering.
     */
    private List<CheckOrderModel> listCheckOrderModel;

    /**
     * -1 means nothing chosen, 0 to 3 are the standard cards, and 4 is the promotion card.
     */
    private int selectCloud = -1;

    /**
     * Resets the selection, totals and backgrounds at once on the UI thread, then fetches on a
     * worker thread and builds the cards in a runOnUiThread block. Callers must be on the UI
     * thread because of the immediate view updates.
     */
    public void GetCloudPackages() {
        selectCloud = -1;
        tv_allprice.setText("----");
        tv_allshow.setText("----");
        rl_cloud0.setBackgroundResource(R.drawable.background_order);
        rl_cloud1.setBackgroundResource(R.drawable.background_order);
        rl_cloud2.setBackgroundResource(R.drawable.background_order);
        rl_cloud3.setBackgroundResource(R.drawable.background_order);
        rl_cloud4.setBackgroundResource(R.drawable.background_order);

        new Thread() {
            @Override
            public void run() {

                PayHttpUtils ph = new PayHttpUtils();
                try {
                    // strResult is a field also written by the pay thread, so a pay request and a
                    // package load running together write the same string.
                    strResult = ph.get(
                            NativeCaller.SHIXGetAPPPay(0));
                } catch (IOException e) {
                    CommonUtil.Log(1, "zhaoe:" + e.toString());
                    strResult = e.toString();
                    e.printStackTrace();
                }
                // Posted even after an IOException; then strResult holds the exception text, which
                // usually fails JSON parsing and leaves the old list and cards in place.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (strResult != null && strResult.length() > 5) {
                            try {
                                JSONObject jsonObjectRoot = new JSONObject(
                                        strResult);
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = jsonObjectRoot.getJSONArray("data");
                                } catch (Exception e) {
                                }
                                // The list is cleared only after the root parses as JSON; a reply
                                // without a "data" array leaves it empty, so no card becomes
                                // visible.
                                listOrderModels.clear();
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);
                                        } catch (Exception e) {
                                        }
                                        // Elements that are not JSON objects are skipped, so the
                                        // card indexes count only the objects in the array.
                                        if (jsonObject != null) {
                                            OrderModel orderModel = OrderModel.jsonToModel(jsonObject.toString());
                                            listOrderModels.add(orderModel);
                                        }
                                    }
                                    CommonUtil.Log(1, "listOrderModels size:" + listOrderModels.size());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Four models are the minimum for the standard cards; with fewer, every
                        // card keeps whatever visibility it had.
                        if (listOrderModels != null && listOrderModels.size() >= 4) {
                            rl_cloud0.setVisibility(View.VISIBLE);
                            rl_cloud1.setVisibility(View.VISIBLE);
                            rl_cloud2.setVisibility(View.VISIBLE);
                            rl_cloud3.setVisibility(View.VISIBLE);
                            rl_cloud4.setVisibility(View.GONE);

                            tv_name0.setText(listOrderModels.get(0).getName());
                            tv_description0.setText(listOrderModels.get(0).getDescription());
                            tv_salesPrice0.setText("¥:" + listOrderModels.get(0).getSalesPrice() + "/" + getDayStr(listOrderModels.get(0).getGoodsDay()));
                            tv_discountPrice0.setText("¥:" + listOrderModels.get(0).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(0).getGoodsDay()));
                            tv_discountPrice0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodsDay0.setText("套餐时间：" + getDayStr(listOrderModels.get(0).getGoodsDay()));

                            tv_name1.setText(listOrderModels.get(1).getName());
                            tv_description1.setText(listOrderModels.get(1).getDescription());
                            tv_salesPrice1.setText("¥:" + listOrderModels.get(1).getSalesPrice() + "/" + getDayStr(listOrderModels.get(1).getGoodsDay()));
                            tv_discountPrice1.setText(listOrderModels.get(1).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(1).getGoodsDay()));
                            tv_discountPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodsDay1.setText("套餐时间：" + getDayStr(listOrderModels.get(1).getGoodsDay()));

                            tv_name2.setText(listOrderModels.get(2).getName());
                            tv_description2.setText(listOrderModels.get(2).getDescription());
                            tv_salesPrice2.setText("¥:" + listOrderModels.get(2).getSalesPrice() + "/" + getDayStr(listOrderModels.get(2).getGoodsDay()));
                            tv_discountPrice2.setText(listOrderModels.get(2).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(2).getGoodsDay()));
                            tv_discountPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodsDay2.setText("套餐时间：" + getDayStr(listOrderModels.get(2).getGoodsDay()));

                            tv_name3.setText(listOrderModels.get(3).getName());
                            tv_description3.setText(listOrderModels.get(3).getDescription());
                            tv_salesPrice3.setText("¥:" + listOrderModels.get(3).getSalesPrice() + "/" + getDayStr(listOrderModels.get(3).getGoodsDay()));
                            tv_discountPrice3.setText(listOrderModels.get(3).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(3).getGoodsDay()));
                            tv_discountPrice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodsDay3.setText("套餐时间：" + getDayStr(listOrderModels.get(3).getGoodsDay()));

                        }
                        // With five or more models and an active tier, this replaces the standard
                        // cards with card 4 and preselects it, so the pay button works without a
                        // tap.
                        if (listOrderModels != null && listOrderModels.size() >= 5 && getCloudType() != 0) {
                            rl_cloud0.setVisibility(View.GONE);
                            rl_cloud1.setVisibility(View.GONE);
                            rl_cloud2.setVisibility(View.GONE);
                            rl_cloud3.setVisibility(View.GONE);
                            rl_cloud4.setVisibility(View.VISIBLE);
                            // getCloudType is read again for each branch; each call reads shared
                            // preferences and the clock.
                            if (getCloudType() == 1) {
                                int index = listOrderModels.size() - 2;
                                tv_name4.setText(listOrderModels.get(index).getName());
                                tv_description4.setText(listOrderModels.get(index).getDescription());
                                tv_salesPrice4.setText("¥:" + listOrderModels.get(index).getSalesPrice() + "/" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                                tv_discountPrice4.setText(listOrderModels.get(index).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                                tv_discountPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tv_goodsDay4.setText("套餐时间：" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                            } else if (getCloudType() == 2 || getCloudType() == 3) {
                                int index = listOrderModels.size() - 1;
                                tv_name4.setText(listOrderModels.get(index).getName());
                                tv_description4.setText(listOrderModels.get(index).getDescription());
                                tv_salesPrice4.setText("¥:" + listOrderModels.get(index).getSalesPrice() + "/" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                                tv_discountPrice4.setText(listOrderModels.get(index).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                                tv_discountPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tv_goodsDay4.setText("套餐时间：" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                            }
                            rl_cloud4.setBackgroundResource(R.drawable.background_order_select);
                            rl_cloud1.setBackgroundResource(R.drawable.background_order);
                            rl_cloud2.setBackgroundResource(R.drawable.background_order);
                            rl_cloud0.setBackgroundResource(R.drawable.background_order);
                            rl_cloud3.setBackgroundResource(R.drawable.background_order);
                            selectCloud = 4;
                            if (getCloudType() == 1) {
                                int index = listOrderModels.size() - 2;
                                tv_allprice.setText("总计： ¥" + listOrderModels.get(index).getSalesPrice());
                                tv_allshow.setText("您已选择 " + listOrderModels.get(index).getName() + "\n套餐时间:" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                            } else if (getCloudType() == 2 || getCloudType() == 3) {
                                int index = listOrderModels.size() - 1;
                                tv_allprice.setText("总计： ¥" + listOrderModels.get(index).getSalesPrice());
                                tv_allshow.setText("您已选择 " + listOrderModels.get(index).getName() + "\n套餐时间:" + getDayStr(listOrderModels.get(index).getGoodsDay()));
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Checks the order saved under "wxorderid" by appending it to the status URL. On IOException
     * it calls itself again, which starts a new thread, and this thread ends without touching the
     * UI.
     */
    public void GetWXStatus() {
        new Thread() {
            @Override
            public void run() {
                PayHttpUtils ph = new PayHttpUtils();
                try {
                    strOrderStatus = ph.get(
                            NativeCaller.SHIXGetAPPPay(1) + wxorderid);
                    CommonUtil.Log(2, "ZHAOWXPAY   查询订单状态 ：" + strOrderStatus);
                } catch (IOException e) {
                    CommonUtil.Log(2, "ZHAOWXPAY   查询订单状态出错 ：" + e.toString());
                    strOrderStatus = e.toString();
                    e.printStackTrace();
                    GetWXStatus();
                    return;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // With a reply over five characters the stored order number is cleared
                        // even if the server's message reports a failure; a shorter reply keeps
                        // it, so the next resume or refresh asks again.
                        if (strOrderStatus != null && strOrderStatus.length() > 5) {
                            try {
                                JSONObject jsonObjectRoot = new JSONObject(strOrderStatus);
                                // getString throws when "msg" is absent; the catch skips the toast
                                // and the device check still follows.
                                String msg = jsonObjectRoot.getString("msg");
                                if (msg != null) {
                                    showToast(wxorderid + "\n" + msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CommonUtil.Log(2, "ZHAOWXPAY   查询支付订单成功，wxid置空，并获取ID状态");
                            // GetWXDidStatus reads strDid, not wxorderid, so clearing the stored
                            // id after starting it changes nothing in that request.
                            GetWXDidStatus();
                            CommonUtil.SaveCommonShare(OrderActivity.this, "wxorderid", "", 0);
                        }
                    }
                });
            }
        }.start();
    }

    public void GetWXDidStatus() {
        // A missing "cameraid" extra makes this return without showing the status area.
        if (strDid == null) {
            CommonUtil.Log(2, "ZHAOWXPAY  获取设备ID是否购买 : strDid==null");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                PayHttpUtils ph = new PayHttpUtils();
                try {
                    strDidStatus = ph.get(
                            NativeCaller.SHIXGetAPPPay(2) + strDid);
                    CommonUtil.Log(2, "ZHAOWXPAY  获取设备ID是否购买 : " + strDidStatus);
                } catch (IOException e) {
                    CommonUtil.Log(2, "ZHAOWXPAY  获取设备ID是否购买出错 : " + e.toString());
                    strDidStatus = e.toString();
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (strDidStatus != null && strDidStatus.length() > 5) {
                            try {
                                JSONObject jsonObjectRoot = new JSONObject(strDidStatus);
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = jsonObjectRoot.getJSONArray("data");
                                } catch (Exception e) {
                                }
                                listCheckOrderModel.clear();
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);
                                        } catch (Exception e) {
                                        }
                                        if (jsonObject != null) {
                                            CheckOrderModel checkOrderModel = CheckOrderModel.jsonToModel(jsonObject.toString());
                                            // The match ignores case, and only paid orders are
                                            // kept, so an unpaid or refunded order never adds
                                            // days.
                                            if (checkOrderModel.getOrderStatus().equalsIgnoreCase("支付成功")) {
                                                listCheckOrderModel.add(checkOrderModel);
                                            }
                                        }
                                    }
                                    CommonUtil.Log(1, "listCheckOrderModel size:" + listCheckOrderModel.size());
                                    if (listCheckOrderModel.size() > 0) {
                                        // The three-day check reads the last kept order in server
                                        // order, because the sort runs after it.
                                        if (isWithinThreeDays(listCheckOrderModel.get(listCheckOrderModel.size() - 1).getPayTime())) {
                                            showBtn = true;
                                        }
                                    }
                                    Collections.sort(listCheckOrderModel);
                                }
                                // The status area is shown for a parsed response; a short response
                                // shows it too, in the else branch below, with the text built from
                                // whatever orders were kept before. An unparsable one leaves it as
                                // it was.
                                ll_cloudTime.setVisibility(View.VISIBLE);
                                tv_cloudtime.setText(getCloudStatusStr() + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ll_cloudTime.setVisibility(View.VISIBLE);
                            tv_cloudtime.setText(getCloudStatusStr() + "");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Set only to true in this class, so once one reply finds a recent payment the order list
     * opens until the activity is recreated.
     */
    private boolean showBtn;

    //支付的时间，购买三天后提示联系
    private boolean isWithinThreeDays(String time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date datetime = sf.parse(time);
            Calendar ca = Calendar.getInstance();
            ca.setTime(datetime);
            ca.add(Calendar.DATE, 3);
            datetime = ca.getTime();
            Date currentTime = new Date();
            if (datetime.after(currentTime)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Filled from the "data" object of the pay reply and read by wxPay, which needs it non-null.
     */
    private WXPayModel wxMode = null;
    private IWXAPI api;

    /**
     * Sets the shared isWXCheck flag, then copies each signed field from the server reply into a
     * PayReq and hands it to the WeChat SDK; the request is only as valid as the reply fields.
     */
    private void wxPay() {
        SystemValue.isWXCheck = true;
        api = WXAPIFactory.createWXAPI(OrderActivity.this, "YOUR_WECHAT_APP_ID", false);
        PayReq request = new PayReq();
        request.appId = wxMode.getAppid();
        request.partnerId = wxMode.getPartnerid();
        request.prepayId = wxMode.getPrepayid();
        request.packageValue = wxMode.getWxpackage();
        request.nonceStr = wxMode.getNoncestr();
        request.timeStamp = wxMode.getTimestamp();
        request.sign = wxMode.getSign();
        api.sendReq(request);
        CommonUtil.Log(2, "ZHAOWXPAY  调用微信支付");
    }

    /**
     * Raw reply bodies, each written on a worker thread and read later in a runOnUiThread block;
     * they start empty and then hold the last reply or exception text.
     */
    private String strResult = "", strOrderStatus = "", strDidStatus = "";
    private Handler BitMapHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
            }
        }
    };
    private Bitmap bmp;
    /**
     * Set once in onCreate and added to the start time in getCloudStatusStr.
     */
    int cloudTimeOffset;

    /**
     * The activity may be reused with new extras; only the strings are refreshed here, so the
     * cards and title keep their previous contents until a refresh.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.getDataFromOther();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the date screen for the same camera with the same extras this activity received.
        if (id == R.id.cloud_remove) {
            Intent intent = new Intent();
            intent.setClass(this, CloudDateActivity.class);
            intent.putExtra("cameraid", strDid);
            intent.putExtra("camera_name", camName);
            startActivity(intent);
        } else if (id == R.id.back) {
            finish();
        }
    }

    /**
     * Returns the status text and also has side effects: it sets tv_cloudM, and when paid orders
     * exist it saves per-device flags and sends commands to the camera. Each paid order's goodsDay
     * must be a decimal integer string for parseInt to succeed.
     */
    private String getCloudStatusStr() {
        tv_cloudM.setText("当前设备云存处于限时促销中");
        String cloudStatus = strDid + " 当前设备未购买云存储\n\n" +
                "1.安全存储，永不丢失，录像数据云端存储，即使设备离线,丢失，也能随时查看之前的录像\n\n" +
                "2.多终端畅享，支持多台终端设备同时查看，走到哪，看到哪\n\n" +
                "3.开通云存支持APP报警推送";


        if (listCheckOrderModel != null && listCheckOrderModel.size() > 0) {
            // After the sort in GetWXDidStatus, index 0 is the first order in CheckOrderModel's
            // ordering; its pay time, in seconds, is the start of the storage period.
            long startTime = listCheckOrderModel.get(0).getLPayTime();
            int goodsDays = 0;
            for (int i = 0; i < listCheckOrderModel.size(); i++) {
                goodsDays += Integer.parseInt(listCheckOrderModel.get(i).getGoodsDay());
                CommonUtil.Log(1, "goodDay:" + listCheckOrderModel.get(i).getGoodsDay() + " i" + i);
            }
            // Worked example: orders of 30 and 365 days sum to 395, and the increment makes 396,
            // so the end date is startTime + 396 * 86400 = startTime + 34,214,400 seconds.
            goodsDays++;
            // A sum above 1000 days is shown as never ending; at 1000 or below the int product
            // goodsDays * 24 * 3600 is at most 86,400,000, which fits in an int.
            if (goodsDays > 1000) {
                cloudStatus = "云存开始时间:"
                        + getTimeStrFromLong(startTime) + "\n\n" +
                        "云存结束时间:永久有效";
            } else {
                cloudStatus = "云存开始时间:" + getTimeStrFromLong(startTime) + "\n\n" +
                        "云存结束时间:" + getTimeStrFromLong(startTime + goodsDays * 24 * 3600);
            }
            CommonUtil.Log(1, "goodDaysAll:" + goodsDays);
            // Above 5 days the device counts as bought: the "Cloud" and "MoneyCloud" keys that
            // getCloudType checks are written, and push registration, alarm settings and cloud
            // info are sent each time this runs.
            if (goodsDays > 5) {
                CommonUtil.SaveCommonShare(this,
                        strDid + "Cloud", null, goodsDays);
                CommonUtil.SaveCommonShare(this,
                        strDid + "MoneyCloud", null, 1);//标记为购买过
                NativeCaller.TransferMessage(strDid, CommonUtil.SHIX_RegistCyPushCloudVideo(
                        strDid, SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
                setAlarmTest();
                // startTime is in seconds, so the value sent is the pay time shifted by
                // cloudTimeOffset, which is 0 to 99 seconds and fixed once per activity instance in
                // onCreate.
                long cloudTime = cloudTimeOffset + startTime;
                NativeCaller.TransferMessage(strDid, CommonUtil.setCloudinfo(SystemValue.doorBellAdmin, SystemValue.doorBellPass, String.valueOf(cloudTime), goodsDays), 0);
            } else if (goodsDays < 2) {
                CommonUtil.LogAPP(1, "------------------<2");
                if (CommonUtil.GetCommonShareIntValue(this, strDid + "AdCloud",
                        0) == 0) {
                    CommonUtil.SaveCommonShare(this,
                            strDid + "Cloud", null, 0);
                }
            }
        }
        return cloudStatus;
    }

    //把秒级时间戳转换为日期字符串返回
    public String getTimeStrFromLong(long seconds) {

        // Multiplying by 1000 turns seconds into the milliseconds that Date expects; the result is
        // formatted in the device's default time zone.
        Date date = new Date(seconds * 1000);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

        String dateString = formatter.format(date);

        CommonUtil.Log(1, "getTimeStrFromLong:" + seconds + " dateString:" + dateString);

        return dateString;

    }

    /**
     * Worked examples: "30" gives "30天", "365" gives "一年", and "400" gives "永久", so every package
     * over a year is labelled as permanent. Text that is not a decimal integer makes parseInt
     * throw NumberFormatException.
     */
    private String getDayStr(String str_day) {
        int day = Integer.parseInt(str_day);
        if (day < 365) {
            return day + "天";
        } else if (day == 365) {
            return "一年";
        } else {
            return "永久";
        }
    }
}
