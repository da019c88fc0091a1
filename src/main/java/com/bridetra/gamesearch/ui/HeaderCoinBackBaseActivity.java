/*
 * Base for screens with a header bar: subclasses supply the layout and title text, and onCreate
 * inflates that layout, caches the header_title view, applies the title and gives img_back a
 * HeaderBackClickListener.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.bridetra.gamesearch.R;

public abstract class HeaderCoinBackBaseActivity extends BaseActivity {

    protected TextView headerTitle;

    /**
     * 返回页面布局资源 id
     */
    public abstract int getLayoutId();

    /**
     * 返回标题文字
     */
    public abstract String getTitleText();

    /**
     * Null or empty text keeps the current title; headerTitle is assigned only in onCreate, so
     * non-empty text passed before then dereferences null.
     */
    public void setHeaderTitle(String text) {
        if (text != null && !text.equals("")) {
            headerTitle.setText(text);
        }
    }

    protected TextView getHeaderTitleView() {
        return (TextView) findViewById(R.id.header_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        headerTitle = (TextView) findViewById(R.id.header_title);
        setHeaderTitle(getTitleText());
        findViewById(R.id.img_back).setOnClickListener(new HeaderBackClickListener(this));
    }
}
