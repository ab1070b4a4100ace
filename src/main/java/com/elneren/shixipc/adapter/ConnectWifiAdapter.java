/*
 * RecyclerView adapter for discovered Bluetooth devices, with one row per map showing camera_name
 * and cameraid. The owner supplies the list through setDatas, or changes the one returned by
 * getDatas, and must notify the adapter itself. Taps go to the listener with the row's current
 * adapter position.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索到的蓝牙设备列表: 每行显示名称 (camera_name) 和 ID (cameraid)
 */
public class ConnectWifiAdapter extends RecyclerView.Adapter<ConnectWifiAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final Context context;
    private final OnItemClickListener listener;
    /**
     * Kept by reference, not copied, so outside changes show up on the next bind. It may be set to
     * null, which getItemCount treats as empty.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();

    public ConnectWifiAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<Map<String, Object>> getDatas() {
        return datas;
    }

    public void setDatas(List<Map<String, Object>> datas) {
        // Does not call notifyDataSetChanged; the caller must do that after swapping the list.
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.connect_wifi_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Map<String, Object> item = datas.get(position);
        // Values are cast to String, so each map must hold strings (or null) under these keys.
        holder.tv_name.setText((String) item.get("camera_name"));
        holder.tv_id.setText((String) item.get("cameraid"));
        // A new listener is set on every bind, so a recycled row never keeps the click target of
        // the row it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's position now, not the one it had when
                    // bound, so taps stay correct after inserts or moves. During a pending layout
                    // change it can be NO_POSITION (-1), and the listener receives that value as
                    // is.
                    listener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_id;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_id = itemView.findViewById(R.id.tv_id);
        }
    }
}
