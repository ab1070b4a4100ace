/*
 * ListView adapter for LAN search results that shows camera_name and cameraid in each row.
 * setListItems replaces the items with a copy and ClearAll empties them; neither notifies the
 * view, so the caller must. checkDID tells whether a found DID is already in the saved camera list
 * kept by NUIMainActivity.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.NUIMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 局域网搜索结果列表: 每行显示设备名称和 DID
 */
public class SearchListAdapter extends BaseAdapter {
    private final Context context;
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    public SearchListAdapter(Context context) {
        this.context = context;
    }

    public void ClearAll() {
        // Clears only this adapter's own copy, never the list that was passed to setListItems.
        listItems.clear();
    }

    /** 复制一份, 搜索线程之后再改动原列表也不影响显示 */
    public void setListItems(List<Map<String, Object>> items) {
        listItems = new ArrayList<Map<String, Object>>(items);
    }

    public Map<String, Object> getItemContent(int position) {
        // Out-of-range positions return null instead of throwing, and getItem passes that null on.
        if (position < 0 || position >= listItems.size()) {
            return null;
        }
        return listItems.get(position);
    }

    /** DID 是否已在保存的摄像机列表中 */
    public boolean checkDID(String did) {
        // Reads and parses the stored camera list on every call. Stored DIDs are never null, so a
        // null did returns false.
        for (Map<String, Object> camera : NUIMainActivity.getSavedCameras(context)) {
            if (camera.get("cameraid").equals(did)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemContent(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, and both text views are set on every call, so no old text carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
        }
        Map<String, Object> item = listItems.get(position);
        ((TextView) convertView.findViewById(R.id.searchDevName)).setText((String) item.get("camera_name"));
        ((TextView) convertView.findViewById(R.id.searchDevID)).setText((String) item.get("cameraid"));
        return convertView;
    }
}
