/*
 * Shows a list of local image files as full-width horizontal pages, starting at the page the
 * caller chose, with a "current/total" counter. The list and the start index arrive as intent
 * extras. A RecyclerView with a horizontal LinearLayoutManager and a PagerSnapHelper gives
 * one-page-at-a-time swiping, and a scroll listener updates the counter whenever a swipe settles.
 * Each page decodes its file with BitmapFactory when it is bound.
 */
package com.elneren.shixipc.viewpager;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.FragmentFile;
import com.elneren.shixipc.gridview.GridItem;
import com.elneren.shixipc.system.StyleCommon;

import java.util.ArrayList;

/**
 * 本地照片大图浏览: 左右滑动翻页, 从点开的那一张开始
 */
public class ImagePagerActivity extends BaseActivity {
    private ArrayList<GridItem> mList;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_pager);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        mList = getIntent().getParcelableArrayListExtra(FragmentFile.EXTRA_GIRDLST);
        // A missing list becomes empty, so the adapter and the counter do not throw. With the
        // default position 0, the counter then reads 1/0.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(FragmentFile.EXTRA_POSITION, 0);

        indicator = findViewById(R.id.indicator);
        RecyclerView pager = findViewById(R.id.pager);
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(manager);
        pager.setAdapter(new PhotoAdapter());
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // findSnapView returns the page the snap helper has settled on. Reading it only
                // when the scroll turns idle makes the counter change once per swipe rather than
                // on every drag step.
                View page = snapHelper.findSnapView(manager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page != null) {
                    showIndicator(manager.getPosition(page));
                }
            }
        });
        // The counter is set directly for the start page, because the listener updates it only
        // when a scroll settles.
        pager.scrollToPosition(position);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Positions are zero-based, so position 2 in a list of five images shows 3/5.
        indicator.setText((position + 1) + "/" + mList.size());
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_image_detail, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView image = holder.itemView.findViewById(R.id.image);
            // decodeFile returns null for a missing or undecodable file, and a null bitmap leaves
            // the page empty.
            image.setImageBitmap(BitmapFactory.decodeFile(mList.get(position).getPath()));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
