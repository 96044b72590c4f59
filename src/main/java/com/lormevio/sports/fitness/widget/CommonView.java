/*
 * Overlay that covers page content with a loading or error state and hides itself once the content
 * is ready. The page calls showLoading, showContent or one of the error methods, and the retry
 * button calls back through ReloadListener.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

/**
 * 描述:盖在页面内容上的状态页: 加载中、网络错误、其它错误 (可点击重新加载); showContent 时隐藏自己
 */
public class CommonView extends FrameLayout {

    public interface ReloadListener {
        void onReload();
    }

    private final View loadingView;
    private final View errorView;
    private final TextView errorText;
    private ReloadListener reloadListener;

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this FrameLayout, so the loading and error children live inside it and
        // hiding this view hides both.
        LayoutInflater.from(context).inflate(R.layout.widget_common_view, this, true);
        loadingView = findViewById(R.id.common_loading);
        errorView = findViewById(R.id.common_error);
        errorText = findViewById(R.id.common_error_text);
        findViewById(R.id.common_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        // The overlay starts visible in the loading state until the page reports a result.
        showLoading();
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showContent() {
        // Only the container is hidden; the children keep their last visibility, which showLoading
        // and showErrorPage reset when the overlay comes back.
        setVisibility(GONE);
    }

    public void showNetworkError(String message) {
        showErrorPage(R.drawable.common_network_error_icon, message);
    }

    public void showError(String message) {
        showErrorPage(R.drawable.common_error_icon, message);
    }

    private void showErrorPage(int icon, String message) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        // Places the icon above the text; the zeros leave the other three sides empty.
        errorText.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        errorText.setText(message);
    }
}
