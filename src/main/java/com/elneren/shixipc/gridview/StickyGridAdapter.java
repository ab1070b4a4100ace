/*
 * Adapter for a grid of local photos or video covers grouped by day, where items with equal
 * section numbers form a group. The first item of a group shows the date header, and the rest of
 * its row reserves the same space. Thumbnails are decoded from file on every getView call, at a
 * size matched to the column width. Selection lives in the public checks array: the caller toggles
 * it, and the adapter draws it only in mode 1.
 */
package com.elneren.shixipc.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.CommonUtil;

import java.util.List;

/**
 * 本地照片/录像封面的网格: 每组 (同一天) 的第一项带日期标题, 编辑模式下每项显示勾选框
 */
public class StickyGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<GridItem> list;
    private final GridView mGridView;
    private final boolean isVideo;
    /**
     * 0 is browse and 1 is edit; only the value 1 shows checkboxes.
     */
    private int delMode = 0;
    /** 每项是否勾选, 下标与列表一致 */
    public boolean[] checks;

    public StickyGridAdapter(Context context, List<GridItem> list, GridView gridView, boolean isVideo) {
        this.mContext = context;
        this.list = list;
        this.mGridView = gridView;
        this.isVideo = isVideo;
        // checks is sized once from the list, so items added later have no slot. getView treats
        // those items as unchecked.
        checks = new boolean[list.size()];
    }

    /** 0: 浏览, 1: 编辑 (显示勾选框) */
    public void setDelMode(int mode) {
        delMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isSectionStart(int position) {
        // This relies on each section being contiguous in the list. Position 0 always starts a
        // section.
        return position == 0 || list.get(position - 1).getSection() != list.get(position).getSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }
        GridItem item = list.get(position);
        TextView header = convertView.findViewById(R.id.grid_header);
        ImageView image = convertView.findViewById(R.id.grid_item);
        CheckBox cb = convertView.findViewById(R.id.grid_cb);

        // 标题只在一组的第一项显示; 同一行的其他项留出同样高度, 保持行对齐
        int columns = Math.max(1, mGridView.getNumColumns());
        // Example with 3 columns: position 4 has rowStart 3, so positions 3 to 5 (capped at the
        // list end) are scanned for a group start.
        int rowStart = position - position % columns;
        boolean rowHasHeader = false;
        for (int i = rowStart; i < Math.min(rowStart + columns, list.size()); i++) {
            rowHasHeader |= isSectionStart(i);
        }
        header.setText(item.getTime());
        // VISIBLE marks a group's first item. INVISIBLE keeps the header's height when a row-mate
        // shows a header, so the row stays aligned. GONE is used when no item in the row has a
        // header.
        header.setVisibility(isSectionStart(position) ? View.VISIBLE : rowHasHeader ? View.INVISIBLE : View.GONE);

        image.setImageBitmap(decodeThumb(item.getPath()));
        convertView.findViewById(R.id.video_flag).setVisibility(isVideo ? View.VISIBLE : View.GONE);

        cb.setVisibility(delMode == 1 ? View.VISIBLE : View.GONE);
        cb.setChecked(position < checks.length && checks[position]);
        return convertView;
    }

    /** 按格子宽度缩小解码, 解不出时返回 null */
    private Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Before layout the column width may not be positive, so 100 dp is used as the target
        // instead.
        int target = mGridView.getColumnWidth() > 0 ? mGridView.getColumnWidth() : CommonUtil.dip2px(mContext, 100);
        options.inSampleSize = 1;
        // The sample size keeps doubling until the next halving would fall below the target. A
        // 4000 px wide image with target 300 gets inSampleSize 8 (500 px), since 16 would give
        // 250. If the bounds pass finds no width, the loop does not run and the second decode
        // returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
