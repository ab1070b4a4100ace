/*
 * Dialog that lists an ad's dislike reasons and, when the ad has one, its personalization prompt.
 * Tapping either closes the dialog and hands the chosen object to the matching listener. The
 * listeners are read at click time, so they can be set any time before the tap. DislikeInfo is
 * read only in onCreate, and the dlg_dislike_custom layout must supply both view IDs.
 */
package com.elneren.shixipc.csjad;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.elneren.shixipc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 dislike 弹窗: lv_dislike_custom 列出不喜欢原因, 点击后关闭并回调该原因;
 * 广告带"为什么看到此广告"时显示在 tv_personalize_prompt, 否则隐藏
 */
public class DislikeDialog extends Dialog {
    private final DislikeInfo mDislikeInfo;
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        mDislikeInfo = dislikeInfo;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_dislike_custom);

        final List<FilterWord> filterWords = mDislikeInfo.getFilterWords();
        // Names are copied in the same order as filterWords, so a list position indexes straight
        // back into filterWords in the click handler.
        List<String> names = new ArrayList<>();
        for (FilterWord filterWord : filterWords) {
            names.add(filterWord.getName());
        }
        ListView lvDislike = findViewById(R.id.lv_dislike_custom);
        lvDislike.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        lvDislike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so it closes even when no
                // listener is set.
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(filterWords.get(position));
                }
            }
        });

        final PersonalizationPrompt prompt = mDislikeInfo.getPersonalizationPrompt();
        TextView tvPrompt = findViewById(R.id.tv_personalize_prompt);
        // Without a prompt the text view is hidden and no click handler is attached, so
        // OnPersonalizationPromptClick is never called.
        if (prompt == null) {
            tvPrompt.setVisibility(View.GONE);
            return;
        }
        tvPrompt.setText(prompt.getName());
        tvPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The click hands back the same captured prompt object whose name was shown as the
                // label.
                if (mOnPersonalizationPromptClick != null) {
                    mOnPersonalizationPromptClick.onClick(prompt);
                }
            }
        });
    }
}
