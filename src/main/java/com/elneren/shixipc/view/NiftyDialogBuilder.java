/*
 * Dialog subclass that inflates its layout in the constructor, so the title, message and button
 * setters may be called before show(). The optional Effectstype is read only in onCreate, which
 * runs when the dialog is first shown, so withEffect has to be called before that first show() to
 * take effect. Button listeners are attached directly with no automatic dismissal, unlike
 * MyCancelDialog, so a listener has to close the dialog itself if it should close.
 */
package com.elneren.shixipc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elneren.shixipc.R;

/**
 * 通用提示对话框: 标题, 内容, 两个按钮
 */
public class NiftyDialogBuilder extends Dialog {
    private final View mDialogView;
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mButton1;
    private final Button mButton2;
    private Effectstype type;

    public NiftyDialogBuilder(Context context) {
        super(context, R.style.dialog_untran);
        mDialogView = View.inflate(context, R.layout.dialog_layout, null);
        mTitle = mDialogView.findViewById(R.id.txt_title);
        mMessage = mDialogView.findViewById(R.id.txt_msg);
        // Button 1 is the layout's negative button and button 2 the positive one. setTv1 and
        // setTv2 only forward to the text setters for these two buttons.
        mButton1 = mDialogView.findViewById(R.id.btn_neg);
        mButton2 = mDialogView.findViewById(R.id.btn_pos);
        setContentView(mDialogView);
    }

    /**
     * Returns a new dialog on every call; no instance is kept or shared.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type stays null unless withEffect was called, and the dialog then appears with no
        // animation.
        if (type != null) {
            type.start(mDialogView);
        }
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence msg) {
        mMessage.setText(msg);
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        return this;
    }

    public void setTv1(String text) {
        withButton1Text(text);
    }

    public void setTv2(String text) {
        withButton2Text(text);
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Hands out the message view itself, so callers can change more than its plain text.
     */
    public TextView getMsg() {
        return mMessage;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }
}
