/*
 * Wraps an Android Dialog, built from a layout with a title, a message and two buttons, behind a
 * chained API. builder() must run first, because it inflates the views and creates the dialog that
 * every setter and show() use; a setter called before it throws NullPointerException. Both buttons
 * start hidden and become visible only through setPositiveButton or setNegativeButton. Every
 * button click runs the caller's listener and then dismisses the dialog.
 */
package com.elneren.shixipc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elneren.shixipc.R;

/**
 * 确认对话框: 标题, 内容, 确定/取消按钮. 先 builder(), 再设置, 最后 show(); 点按钮后对话框关闭
 */
public class MyCancelDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txt_title, txt_msg;
    private Button btn_neg, btn_pos;

    public MyCancelDialog(Context context) {
        this.context = context;
    }

    public MyCancelDialog builder() {
        View view = View.inflate(context, R.layout.dialog_normal_camcel, null);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        // A button appears only once its setter is called, so a one-button dialog just calls one
        // of the two setters.
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.dialog_untran);
        dialog.setContentView(view);
        return this;
    }

    public MyCancelDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public MyCancelDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public MyCancelDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyCancelDialog setPositiveButton(String text, int colorRes, View.OnClickListener listener) {
        return setButton(btn_pos, text, colorRes, listener);
    }

    public MyCancelDialog setNegativeButton(String text, int colorRes, View.OnClickListener listener) {
        return setButton(btn_neg, text, colorRes, listener);
    }

    /**
     * colorRes is a color resource id resolved through ContextCompat, not a color value. A null
     * listener is allowed, and the click then only dismisses the dialog.
     */
    private MyCancelDialog setButton(Button button, String text, int colorRes, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(context, colorRes));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal comes after the listener, so the listener runs while the dialog is
                // still showing and cannot keep it open.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
