/*
 * Wires a navigation bar in an activity's layout: a left image button, a title text and a right
 * text button, each looked up by id on every call. The constructor makes the left button finish
 * the activity, and later setters can replace that listener, change visibility or set texts.
 * Missing views are skipped, some with an error log, so screens lacking parts of the bar still
 * work.
 */
package com.example.ejiefangpaotui.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ejiefangpaotui.R;

public class NavBar {

    /**
     * Every view lookup and the back action go through this activity.
     */
    Activity mActivity;

    /**
     * 构造函数
     * @param activity
     */
    public NavBar(Activity activity) {
        mActivity = activity;

        // 获取当前Activity中的左侧按钮，返回则关闭本Activity
        ImageView btn = (ImageView) mActivity.findViewById(R.id.buttonNavLeft);
        if (btn != null) {
            btn.setOnClickListener(backListener);
        }
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.finish();
        }
    };

    /**
     * 设置页面标题
     */
    public void setTitle(String title) {
        TextView tv = (TextView) mActivity.findViewById(R.id.content1_tv);
        if (tv == null) {
            Log.e("Ufood", "Cannot find title button");
        } else {
            // Null leaves the current text and visibility unchanged. Otherwise the view is made
            // visible before its text is set.
            if(title != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(title);
            }
        }
    }

    /**
     * 设置页面标题
     */
    public void setTitle(int rscId) {
        TextView tv = (TextView) mActivity.findViewById(R.id.content1_tv);
        if (tv == null) {
            Log.e("Ufood", "Cannot find title button");
        } else {
            // 0 is not a valid resource id, so it is ignored like a null title.
            if(rscId != 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(rscId);
            }
        }
    }

    /**
     * 设置右边按钮OnClickListener
     * @param onClickListener
     */
    public void setRightBtnOnClickListener(View.OnClickListener onClickListener) {
        TextView btn = (TextView) mActivity.findViewById(R.id.buttonNavRight);
        if (btn == null) {
            Log.e("Ufood", "Cannot find title button");
        } else {
            btn.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右边按钮名称
     */
    public void setRightText(String title) {
        TextView tv = (TextView) mActivity.findViewById(R.id.buttonNavRight);
        if (tv == null) {
            Log.e("Ufood", "Cannot find title button");
        } else {
            if(title != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(title);
            }
        }
    }

    /*
     * 设置左边按钮显示/隐藏
     */
    public void showLeftButton(boolean b) {
        ImageView btn = (ImageView) mActivity.findViewById(R.id.buttonNavLeft);
        if (btn != null) {
            // GONE also removes the button's space from the layout, unlike INVISIBLE.
            btn.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /*
     * 设置左边按钮OnClickListener
     */
    public void setLeftBtnOnClickListener(View.OnClickListener onClickListener) {
        // Replaces the finish listener that the constructor set.
        ImageView btn = (ImageView) mActivity.findViewById(R.id.buttonNavLeft);
        if (btn != null) {
            btn.setOnClickListener(onClickListener);
        }
    }

}
