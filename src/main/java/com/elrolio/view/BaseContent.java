/*
 * Contract for screens: set up views, listeners and data, show and close a progress dialog and
 * toasts, convert between dip and px, and read screen size, context and resources. Implementers
 * also handle view clicks and adapter item clicks.
 */
package com.elrolio.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

/**
 * Extending both listener interfaces means an implementer can pass itself to setOnClickListener
 * and setOnItemClickListener.
 */
public interface BaseContent extends View.OnClickListener, AdapterView.OnItemClickListener {
    //初始化组件
    public void findID();
    //初始化监听事件
    public void Listener();
    //初始化数据
    public void InData();
    //显示进度对话框
    public void showDialog();
    //关闭进度对话框
    public void disDialog();
    //显示消息提示
    public void showToast(String toast);
    //关闭消息提示
    public void cancelToast();
    //dip转换为px
    public int dip2px(float dpValue);
    //px转换为dip
    public int px2dip(float pxValue);
    //获取屏幕宽度
    public int getWidth();
    //获取屏幕高度
    public int getHeight();
    //获取context
    public Context getContext();
    //获取getResources();
    public Resources getResources();
}
