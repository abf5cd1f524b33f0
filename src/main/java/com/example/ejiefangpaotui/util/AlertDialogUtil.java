/*
 * Shows at most one dialog built from a custom layout at a time and dismisses it on request. The
 * dialog reference is static, so one dialog is shared by every instance whatever context created
 * it.
 */
package com.example.ejiefangpaotui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.ejiefangpaotui.R;

/**
 * 定义一个悬浮窗口
 */
public class AlertDialogUtil {
    private Context context;
    public AlertDialogUtil(Context context) {
        this.context = context;
    }

    /**
     * Null means no dialog is showing. show sets it and hide clears it, so repeated show calls
     * before a hide do nothing.
     */
    private static AlertDialog alertDialog = null;

    public void show(){
        if(alertDialog == null) {
            //自定义AlertDialog使用的布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.layout_view_transit,null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            alertDialog = builder.show();
        }
    }

    public void hide(){
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
