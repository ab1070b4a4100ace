/*
 * Shows the image files of one camera folder in a grid grouped into sections by file date, lets
 * the user open an item or select items and delete them, and fills an ad container from one of two
 * ad SDKs. onResume and the two tab buttons call initView, which clears the lists, fills mGirdList
 * through setImagesPath, drops undecodable files, sorts the list, numbers the date sections and
 * puts a new StickyGridAdapter on the grid. The edit button switches delete mode on and off; in
 * delete mode a tap toggles a check box and mDeleteList, and the sliding ll_anim panel asks for
 * confirmation and then deletes. onCreateView reads stored settings to pick the ad source: the
 * TTAd path runs initTTSDKConfig, then loadExpressAd and bindAdListener, while the other path runs
 * loadAd and refreshAd and gets results through this fragment's own NativeExpressADListener
 * methods. The grid handlers and the delete dialog share mGirdList, mDeleteList, adapter and
 * isVideo.
 */
package com.elneren.shixipc.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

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
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.elneren.shixipc.BaseFragment;
import com.elneren.shixipc.R;
import com.elneren.shixipc.csjad.DislikeDialog;
import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.gridview.GridItem;
import com.elneren.shixipc.gridview.StickyGridAdapter;
import com.elneren.shixipc.gridview.YMComparator;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.SharedPreferencesUtils;
import com.elneren.shixipc.view.NiftyDialogBuilder;
import com.elneren.shixipc.viewpager.ImagePagerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves as the click listener for the two tab buttons and the delete panel, and as the load,
 * render and close listener for the NativeExpressAD request made in refreshAd.
 */
public class FragmentFile extends BaseFragment implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Request code used when ImagePagerActivity is started for the tapped photo.
     */
    private static final int ACTIVITY_RESULT_PHOTO_VIEW = 10;
    /**
     * Intent extra key under which the whole mGirdList goes to ImagePagerActivity as a parcelable
     * list.
     */
    public static final String EXTRA_GIRDLST = "girdlst";
    /**
     * Intent extra key for the index of the tapped item within that list.
     */
    public static final String EXTRA_POSITION = "position";
    private LinearLayout mll_anim;
    private static final int DEFAULT_LIST_SIZE = 20;
    /**
     * Next section number to hand out in initView. Because the field is static, its value carries
     * over between reloads and between instances.
     */
    private static int section = 1;
    /**
     * Name of the per-camera subfolder under both the Snapshot and the videohead directories. It
     * is also sent as "cameraid" to the pager.
     */
    private String uid = "ALLFile";
    final List<String> IMAGE_FILES = new ArrayList<String>(DEFAULT_LIST_SIZE);
    /**
     * Items behind the grid. The adapter is built over this same list, so grid positions index it
     * directly, and removing items from it followed by notifyDataSetChanged updates the grid.
     */
    private ArrayList<GridItem> mGirdList = new ArrayList<>();
    /**
     * Maps a yyyy-MM-dd day string to the section number given to it, so that every item from the
     * same day shares one section.
     */
    private Map<String, Integer> sectionMap = new HashMap<>();
    /**
     * True while the grid is in selection mode. It decides whether an item tap toggles a check box
     * or opens the item.
     */
    private boolean isDeleteModel = false;
    Button btnOk;
    /**
     * Static, so the selection is shared by every instance and outlives this fragment. It is
     * cleared on each edit-mode toggle, on each reload of the grid and after a confirmed delete.
     */
    public static List<GridItem> mDeleteList = new ArrayList<>();
    private StickyGridAdapter adapter;
    private GridView gridview;
    /**
     * False for the snapshot tab and true for the video tab. It picks the folder that initView
     * lists and how a tap opens an item.
     */
    private boolean isVideo = false;
    /**
     * Count from CommonAppUtil.APP_GetFileCount(). In the mixed ad mode, whether it is even or odd
     * decides which ad SDK is used.
     */
    private int OtherCount = 0;
    public static Activity mActivity;
    private LinearLayout ll_empshow;

    private Button bntPhone;
    private Button bntRemote;
    /**
     * Tab marker: 0 after the phone tab is pressed and 1 after the remote tab is pressed.
     */
    int tag = 0;

    private FrameLayout mExpressContainer;
    //穿山甲:NativeExpress
    /**
     * 是否已提示过下载中
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Created by initTTSDKConfig. onCreateView also uses it as a "TTAd request already made"
     * check.
     */
    private TTAdNative mTTAdNative;
    /**
     * First express ad returned by the TTAd load. onDestroy destroys it.
     */
    private TTNativeExpressAd mTTAd;
    private TextView tv_adshow;


    /**
     * Inflates the layout, wires the tab buttons, the edit button, the delete panel and the item
     * taps, and may start one ad request. The grid itself is filled later, in onResume.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_file, container, false);

        OtherCount = CommonAppUtil.APP_GetFileCount();
        gridview = view.findViewById(R.id.asset_grid);
        mll_anim = view.findViewById(R.id.ll_anim);
        mll_anim.setOnClickListener(this);
        bntPhone = view.findViewById(R.id.picture_phone);
        bntRemote = view.findViewById(R.id.picture_remote);
        bntPhone.setOnClickListener(this);
        bntRemote.setOnClickListener(this);

        //*******************************************************************************
        ll_empshow = view.findViewById(R.id.ll_empshow);
        btnOk = view.findViewById(R.id.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDeleteList.clear();
                // Leaving delete mode: the button text goes back to edit, the adapter returns to
                // mode 0 and the panel slides to +50 dp. Entering delete mode does the opposite,
                // with -50 dp and mode 1.
                if (isDeleteModel) {
                    btnOk.setText(R.string.door_white_list_edit);
                    adapter.setDelMode(0);
                    // The 50 dp value is converted to pixels by CommonUtil.dip2px before it is
                    // used as the target translationY.
                    loadAnimation(CommonUtil.dip2px(getActivity(), 50));
                    isDeleteModel = false;
                } else {
                    btnOk.setText(R.string.done);
                    loadAnimation(CommonUtil.dip2px(getActivity(), -50));
                    adapter.setDelMode(1);
                    isDeleteModel = true;
                }
            }
        });
        // 点击事件
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (ContentCommon.ISVISI) CommonUtil.Vibrate(getActivity(), 10); // 震动一下

                // Guards against a negative position before mGirdList is indexed.
                if (position < 0) return;
                // In delete mode a tap flips the row's CheckBox and mirrors the new state into
                // mDeleteList and into adapter.checks at the same position, keeping the two
                // records of the selection in step.
                if (isDeleteModel) {
                    CheckBox cb = view.findViewById(R.id.grid_cb);
                    cb.setChecked(!cb.isChecked());
                    if (cb.isChecked()) {
                        mDeleteList.add(mGirdList.get(position));
                    } else {
                        // remove(Object) takes out the first item that equals this one, so
                        // unchecking undoes the matching add.
                        mDeleteList.remove(mGirdList.get(position));
                    }
                    adapter.checks[position] = cb.isChecked();

                } else {
                    if (isVideo) {
                        // Derives the video path from the thumbnail path. For
                        // ".../videohead/cam/IMG_x.jpg", dropping "IMG_" gives
                        // ".../videohead/cam/x.jpg", then "videohead" becomes "video", giving
                        // ".../video/cam/x.jpg", and "jpg" becomes "mp4", giving
                        // ".../video/cam/x.mp4". Each replace changes every occurrence in the full
                        // path.
                        String videoPath = mGirdList.get(position).getPath().replace("IMG_", "").replace("videohead", "video")
                                .replace("jpg", "mp4");
                        CommonUtil.Log(1, "zhaogenghuaipath:" + videoPath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File videoFile = new File(videoPath);
                        Log.d("test", "videoPath:" + videoPath);
                        // An existing file whose path contains "mp4" at an index above 0 is played
                        // inside the app by FilesPlayActivity.
                        if (videoFile.exists() && videoPath.indexOf("mp4") > 0) {
                            Intent playIntent = new Intent(getActivity(), FilesPlayActivity.class);
                            playIntent.putExtra("strFilePath", videoFile.getAbsolutePath());
                            playIntent.putExtra("fileName", "365Cam");
                            startActivity(playIntent);
                        } else if (videoFile.exists() && videoPath.indexOf("avi") > 0) {
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileProvider", videoFile);
                            } else {
                                uri = Uri.fromFile(videoFile);
                            }
                            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the
                            // content URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uri, "video/avi");
                            startActivity(intent);
                        } else {
                            // Fallback when no playable mp4 or avi exists: the path goes to
                            // ShowLocalVideoActivity with every "avi" rewritten to "mp4".
                            videoPath = videoPath.replace("avi", "mp4");
                            Intent showIntent = new Intent(getActivity(), ShowLocalVideoActivity.class);
                            showIntent.putExtra("filepath", videoPath);
                            showIntent.putExtra("camera_name", strName);
                            startActivity(showIntent);
                        }

                    } else {
                        // A photo tap opens ImagePagerActivity with the full list and the tapped
                        // index, so the pager can move between all items in the folder.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("cameraid", uid);
                        intent.putParcelableArrayListExtra(EXTRA_GIRDLST, mGirdList);
                        intent.putExtra(EXTRA_POSITION, position);
                        startActivityForResult(intent, ACTIVITY_RESULT_PHOTO_VIEW);
                    }
                }
            }
        });

        // Ads are requested only when the shared "isPush" value is 0, the stored "adStatus"
        // (default 1) is nonzero and CommonAppUtil.APP_adList() is true.
        if (CommonUtil.GetCommonShareIntValue(getActivity(), "isPush", 0) == 0) {
            int isAdOpen = SharedPreferencesUtils.getInstance().getInt("adStatus", 1);
            if (isAdOpen != 0 && CommonAppUtil.APP_adList()) {
                initAdView(view);
                // The container and its label stay hidden until a load succeeds. The success
                // callbacks of both SDKs make them visible.
                mExpressContainer.setVisibility(View.GONE);
                tv_adshow.setVisibility(View.GONE);
                try {

                    // APP_adOtherType 0 uses only TTAd and 2 uses only NativeExpressAD. Any other
                    // value alternates on OtherCount: for example, 4 (even) uses TTAd and 5 (odd)
                    // uses the other SDK. The null checks skip the request when this instance
                    // already holds an ad object from either SDK.
                    if (CommonAppUtil.APP_adOtherType() == 0 && nativeExpressAD == null) {
                        if (this.mTTAdNative == null) {
                            initTTSDKConfig();
                            // Asks for one TTAd express ad with an accepted size of 600 by 120 dp.
                            loadExpressAd("953072049", 600, 120);
                        }
                    } else if (CommonAppUtil.APP_adOtherType() == 2) {
                        if (this.mTTAdNative == null && nativeExpressAD == null) {
                            loadAd();
                        }

                    } else {
                        if (OtherCount % 2 == 0) {
                            if (this.mTTAdNative == null && nativeExpressAD == null) {
                                CommonUtil.LogAPP(1, "Start-----CSJ-----FILE");
                                initTTSDKConfig();
                                loadExpressAd("953072049", 600, 120);
                            }

                        } else {
                            if (this.mTTAdNative == null && nativeExpressAD == null) {
                                CommonUtil.LogAPP(1, "Start-----YL-----FILE");
                                loadAd();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        //*******************************************************************************
        return view;
    }

    /**
     * Animates the panel's translationY from its current value to f over 250 ms. Starting from the
     * current value means a toggle made during a running animation continues from wherever the
     * panel is.
     */
    private void loadAnimation(float f) {
        float sy = mll_anim.getTranslationY();
        ObjectAnimator anim = ObjectAnimator.ofFloat(mll_anim, "translationY", sy, f);
        anim.setDuration(250);
        anim.start();
    }

    /**
     * Rebuilds the grid from the folder that matches the current tab. Both lists are cleared first
     * because setImagesPath only appends.
     */
    private void initView() {
        CommonUtil.Log(1, "zhaogenghuai   initView");
        mGirdList.clear();
        mDeleteList.clear();
        File path;
        if (isVideo) {
            path = new File(CommonUtil.getSDFilePath().getAbsolutePath() + "/365Cam/videohead/" + uid + "/");
        } else {
            path = new File(CommonUtil.getSDFilePath().getAbsolutePath() + "/365Cam/Snapshot/" + uid + "/");
        }

        // Order matters: list the files, drop the ones that cannot be decoded, sort, and only then
        // number the sections, so numbers follow the sorted order.
        setImagesPath(path.getAbsolutePath());
        removeCorruptImage();
        CommonUtil.Log(1, "zhaogenghuai   initView1");
        Collections.sort(mGirdList, new YMComparator());
        ListIterator<GridItem> iterator = mGirdList.listIterator();
        while (iterator.hasNext()) {
            GridItem modeData = iterator.next();
            String photoTime = modeData.getTime();

            // The first item of a day gets the next number and records it; later items of that day
            // reuse it. Example: with the counter at 1 and an empty map, days A, A, B get 1, 1, 2,
            // and the counter ends at 3.
            if (!sectionMap.containsKey(photoTime)) {
                modeData.setSection(section);
                sectionMap.put(photoTime, section);
                section++;
                continue;
            } else {
                modeData.setSection(sectionMap.get(photoTime));
            }
        }
        //*****************************************************
        if (mGirdList == null || mGirdList.size() == 0) {
            ll_empshow.setVisibility(View.VISIBLE);
        } else {
            ll_empshow.setVisibility(View.GONE);
        }
        //*****************************************************
        adapter = new StickyGridAdapter(getActivity(), mGirdList, gridview, isVideo);
        gridview.setAdapter(adapter);

        CommonUtil.Log(1, "zhaogenghuai   initView2");
    }

    /**
     * Adds one GridItem to mGirdList for each directory entry, taken in name order, using the full
     * path and the day string of the file's last-modified time. File.list() returns null when the
     * path is not a readable directory; in that case nothing is added.
     */
    public final synchronized void setImagesPath(String imagesPath) {
        IMAGE_FILES.clear();
        File imageFiles = new File(imagesPath);
        String list[] = imageFiles.list();
        if(list != null){
            if (list.length > 0) {
                Arrays.sort(list);
                for (String string : list) {
                    // lastModified is in milliseconds and is divided down to whole seconds;
                    // paserTimeToYM multiplies it back. For example, 1234567 ms becomes 1234 s and
                    // then 1234000 ms, so only the sub-second part is lost.
                    long time = new File(imagesPath + "/" + string).lastModified() / 1000;
                    GridItem item = new GridItem(imagesPath + "/" + string,
                            paserTimeToYM(time));
                    mGirdList.add(item);
                }

                Collections.reverse(IMAGE_FILES);
            }
        }
    }

    /**
     * Drops every item of mGirdList whose file BitmapFactory cannot decode. Removing through the
     * iterator avoids ConcurrentModificationException.
     */
    public final void removeCorruptImage() {
        for (Iterator<GridItem> iterator = mGirdList.iterator(); iterator.hasNext(); ) {
            String path = iterator.next().getPath();
            // decodeFile returns null for a file it cannot decode. In video mode the listed files
            // are thumbnails, so the same check applies there too.
            if (BitmapFactory.decodeFile(path) == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Formats a time given in seconds as yyyy-MM-dd, using the default locale and time zone. The
     * result is the section key used in initView.
     */
    private String paserTimeToYM(long time) {
        TimeZone.setDefault(TimeZone.getDefault()); // 设置时区
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(time * 1000L)); // 时间戳转换成时间
    }

    /**
     * Reloads on every resume, so the grid reflects files that changed while another screen was
     * shown. The tab stays the same because isVideo is kept.
     */
    public void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtil.LogAPP(1, "-------------File onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mTTAd != null) {
                mTTAd.destroy();
                mTTAd = null;
                mTTAdNative = null;
            }
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
                nativeExpressAD = null;
            }
        } catch (Exception e) {
        }
    }

    private String strName = "";

    public void onClick(View v) {
        if (ContentCommon.ISVISI) CommonUtil.Vibrate(getActivity(), 10); // 震动一下
        int id = v.getId();
        // The phone tab shows snapshots; the remote tab below shows video thumbnails. Each one
        // restyles both buttons and reloads the grid.
        if (id == R.id.picture_phone) {
            tag = 0;
            bntPhone.setBackgroundResource(R.mipmap.checktopleft_pressed);
            bntRemote.setBackgroundResource(R.mipmap.checkright_normal);

            bntPhone.setTextColor(getResources().getColor(R.color.color_H_Main));
            bntRemote.setTextColor(getResources().getColor(R.color.color_white));
            isVideo = false;
            initView();
        } else if (id == R.id.picture_remote) {
            tag = 1;
            bntRemote.setBackgroundResource(R.mipmap.checkright_pressed);
            bntPhone.setBackgroundResource(R.mipmap.checkleft_normal);

            bntRemote.setTextColor(getResources().getColor(R.color.color_H_Main));
            bntPhone.setTextColor(getResources().getColor(R.color.color_white));
            isVideo = true;
            initView();
        } else if (id == R.id.ll_anim) {
            // A panel tap with nothing selected only shows a hint. Otherwise a dialog asks for
            // confirmation first.
            if (mDeleteList.size() <= 0) {
                showToast(getString(R.string.tip_delete_snap));
            } else {
                final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(getActivity());
                dialog.withMessage(getString(R.string.tips_msg_delete_snapshot))
                        .withButton1Text(getString(R.string.btn_no))
                        .withButton2Text(getString(R.string.btn_ok))
                        .setButton1Click(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                // 取消删除
                            }
                        }).setButton2Click(new View.OnClickListener() {
                    // On confirm, each selected file is deleted from storage, the matching items
                    // are removed from mGirdList (removeAll matches with equals), the check flags
                    // are reset, the grid is refreshed and the selection is cleared.
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 确认删除，重新定义状态
                        for (GridItem item : mDeleteList) {
                            new File(item.getPath()).delete();
                        }
                        mGirdList.removeAll(mDeleteList);
                        for (int i = 0; i < adapter.checks.length - mDeleteList.size(); i++) {
                            adapter.checks[i] = false;
                        }
                        adapter.notifyDataSetChanged();
                        mDeleteList.clear();
                    }
                }).show();
            }
        }
    }

    /**
     * Must run before either ad path starts, because both load callbacks and onCreateView use
     * these two views.
     */
    private void initAdView(View view) {
        mExpressContainer = view.findViewById(R.id.express_container);
        tv_adshow = view.findViewById(R.id.tv_adshow);
    }

    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    private void initTTSDKConfig() {
        //用于获取TTAdManager对象(工厂模式的实现)
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
    }

    /**
     * 加载Express广告
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Empties the container first so that an ad from an earlier request is not left on screen.
        mExpressContainer.removeAllViews();
        CommonUtil.Log(1, "SHIX--GG  codeId: " + codeId + " expressViewWidth:" + expressViewWidth + "  expressViewHeight:" + expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为实时加载
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
                CommonUtil.Log(1, "SHIX--GG  load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Only the first ad is kept, since the slot asks for a count of 1.
                mTTAd = ads.get(0);
                //设置轮播的时间间隔
                mTTAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render() so the render result reaches
                // onRenderSuccess, which is what puts the ad view into the container.
                bindAdListener(mTTAd);
                CommonUtil.Log(1, "SHIX--GG  FFF load success!");
                mExpressContainer.setVisibility(View.VISIBLE);
                tv_adshow.setVisibility(View.VISIBLE);
                if (mTTAd != null) {
                    mTTAd.render();
                }
            }
        });


    }

    private void bindAdListener(TTNativeExpressAd ad) {
        CommonUtil.Log(1, "SHIX--GG  bindAdListener");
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
                CommonUtil.Log(1, "SHIX--GG F  渲染成功");
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // The download listener is set only for ads whose interaction type is download. Other ads
        // return here with only the interaction and dislike listeners bound.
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
                // Logs only the first progress callback; the flag stays true afterwards.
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

    /**
     * Called with customStyle false here, so the SDK's default dislike popup is used. The custom
     * branch returns early, without setting a dialog, when there are no filter words.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(getActivity(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    CommonUtil.Log(1, "SHIX--GG   点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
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
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Picking a dislike reason removes the ad view from the container.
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

    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    //******************************穿山甲广告**************************************
    //GDT:NativeExpress
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    protected boolean mIsLoadAndShow = true;// 是否为加载后自动展示
    private boolean isPreloadVideo;// 是否预加载优量汇视频
    /**
     * 是否高度自适应
     */
    private boolean isAdAutoHeight;
    private boolean isAdFullWidth;
    /**
     * 广告是否加载成功
     */
    private boolean mLoadSuccess;

    /**
     * Resets the flags for a new request. With isPreloadVideo false, onADLoaded adds the view
     * right away instead of waiting for onVideoCached.
     */
    protected void loadAd() {
        mLoadSuccess = false;
        isPreloadVideo = false;
        refreshAd();
    }


    private void refreshAd() {
        try {
            // Requests one full-width, auto-height ad, with this fragment receiving the callbacks.
            // A NumberFormatException raised while building the request is logged and the request
            // is dropped.
            nativeExpressAD = new NativeExpressAD(getActivity(), getMyADSize(), "5056530885968502", this);
            nativeExpressAD.loadAD(1, null);
        } catch (NumberFormatException e) {
            Log.w("DDD", "ad size invalid.");
        }
    }

    /**
     * 全宽、高度自适应的广告尺寸
     */
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * 尺寸变化后，把新的尺寸设置给NativeExpressADView
     */
    private void resizeAd() {
        if (nativeExpressADView == null) {
            return;
        }
        try {
            nativeExpressADView.setAdSize(getMyADSize());
        } catch (NumberFormatException e) {
            Log.w("TAG", "ad size invalid.");
        }
    }

    /**
     * 获取广告的title、desc等信息 如果是视频广告，会有视频相关信息
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        // Returns null when the view has no bound data. Otherwise it returns title, description
        // and pattern type, plus video state for video ads.
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",").append("desc:").append(adData.getDesc()).append(",").append("patternType:")
                    .append(adData.getAdPatternType());
            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }

            Log.d("TAG", "eCPMLevel = " + adData.getECPMLevel() + ", ECPM: " + adData.getECPM() + ", videoDuration = " + adData.getVideoDuration()
                    + ", testExtraInfo:" + adData.getExtraInfo().get("mp") + ", request_id:" + adData.getExtraInfo().get("request_id"));

            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * 获取视频广告信息
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "{" + "state:" + videoPlayer.getVideoState() + "," + "duration:" + videoPlayer.getDuration() + "," + "position:"
                    + videoPlayer.getCurrentPosition() + "}";
        }
        return null;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        mLoadSuccess = true;
        Log.i("TAG", "SHIXGDT onADLoaded: " + adList.size());
        // The old view is destroyed before the field is overwritten, so it is not left alive.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (mExpressContainer.getVisibility() != View.VISIBLE) {
            mExpressContainer.setVisibility(View.VISIBLE);
            tv_adshow.setVisibility(View.VISIBLE);
        }
        if (mExpressContainer.getChildCount() > 0) {
            mExpressContainer.removeAllViews();
        }
        nativeExpressADView = adList.get(0);
        nativeExpressADView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Log.i("TAG", "SHIXGDT onComplainSuccess");
            }
        });
        Log.i("TAG", "SHIXGDT onADLoaded, video info: " + getAdInfo(nativeExpressADView) + ", getAdNetWorkName: " + nativeExpressAD.getAdNetWorkName());
        if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            nativeExpressADView.setMediaListener(mediaListener);
            if (isPreloadVideo) {
                nativeExpressADView.preloadVideo();
            }

        } else {
            isPreloadVideo = false;
        }
        // Without preloading, the view is added at once. mIsLoadAndShow becomes false after the
        // first render, so later loads in this instance add a view without calling render.
        if (!isPreloadVideo) {
            mExpressContainer.addView(nativeExpressADView);

            if (mIsLoadAndShow) {
                nativeExpressADView.render();
                mIsLoadAndShow = false;
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onADClicked");
    }

    /**
     * Closing the ad empties the container and hides it, but only if it still holds a view.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT FFF  onADClosed");
        if (mExpressContainer != null && mExpressContainer.getChildCount() > 0) {
            mExpressContainer.removeAllViews();
            mExpressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        CommonUtil.Log(1, "SHIXGDT onADLeftApplication");
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("TAG", String.format("SHIXGDT onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only onVideoCached changes state; the other callbacks just log.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoInit: " + (getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class))));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i("TAG", "onVideoCached");
            // Here nativeExpressADView is the field, not the adView parameter. When preloading,
            // the cached view is added and rendered the same way onADLoaded does it directly.
            if (isPreloadVideo && nativeExpressADView != null) {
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

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i("TAG", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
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

    //GDT:NativeExpress-------End----------------------------------End
    //GDT:NativeExpress-------End----------------------------------End
    //GDT:NativeExpress-------End----------------------------------End
}
