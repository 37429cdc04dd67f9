/*
 * Wraps its XML children (the content) and switches between them and one state view holding a
 * spinner and a message. showLoading, showEmpty and showError all go through showState, which
 * builds the state view on first use, adds it as a full-size child, hides every other child and
 * shows it. showContent makes every other child visible again and hides the state view. A retry
 * listener makes the whole state view clickable.
 */
package com.zt.client.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中 / 内容 / 空 / 出错 四种状态切换的容器，布局里写在内容外层。
 */
public class ProgressActivity extends FrameLayout {
    private LinearLayout stateView;
    private ProgressBar progressBar;
    private TextView stateText;

    public ProgressActivity(Context context) {
        super(context);
    }

    public ProgressActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        showState(true, "加载中...", null);
    }

    public void showContent() {
        setContentVisible(true);
        // Before any state has been shown there is no state view, so only the children are made
        // visible.
        if (stateView != null) {
            stateView.setVisibility(GONE);
        }
    }

    public void showEmpty(OnClickListener retry) {
        showState(false, "暂无数据", retry);
    }

    public void showError(String message, OnClickListener retry) {
        showState(false, message, retry);
    }

    private void showState(boolean loading, String text, OnClickListener retry) {
        // Built lazily once and reused; addView puts it last, so it draws above the content.
        if (stateView == null) {
            stateView = new LinearLayout(getContext());
            stateView.setOrientation(LinearLayout.VERTICAL);
            stateView.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(getContext());
            stateText = new TextView(getContext());
            stateText.setGravity(Gravity.CENTER);
            stateView.addView(progressBar);
            stateView.addView(stateText);
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setContentVisible(false);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateText.setText(text);
        // setOnClickListener marks the view clickable even for a null listener, so the next line
        // resets clickability when no retry is given.
        stateView.setOnClickListener(retry);
        stateView.setClickable(retry != null);
        stateView.setVisibility(VISIBLE);
    }

    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The state view is skipped here so hiding content never hides it; showContent hides
            // it separately.
            if (child != stateView) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }
}
