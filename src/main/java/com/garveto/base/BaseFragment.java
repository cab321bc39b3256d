/*
 * Base for the app's fragments: registers the fragment on the default EventBus each time its view
 * is created and unregisters it in onDestroyView, hands its cached rootView back to the framework,
 * and forwards messages on its own handler to the subclass's custHandleMessage. Getters delegate
 * to BaseApplication, CustomizeApplication and RelayoutTool. Messaging and preference helpers go
 * through mCrrutAct, which only the one-argument constructor sets; with the no-argument
 * constructor these helpers throw NullPointerException.
 */
package com.garveto.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.lib.CustomizeApplication;
import com.app.lib.CustomizeHttp;
import com.app.lib.utils.RelayoutTool;
import com.garveto.core.Cons;
import com.garveto.core.NetCmd;
import com.garveto.model.Shop;
import com.garveto.model.User;
import com.dralaza.event.EventTag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public abstract  class BaseFragment   extends Fragment {


    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the fragment.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            custHandleMessage(msg);
        };
    };
    /**
     * Receives every message posted to handler; each subclass decides which msg.what values it
     * acts on.
     */
    public abstract void custHandleMessage(Message msg);
    //根view;
    public View rootView;
    /*
     * 如果要重写onCreateView方法要调用该方法进行注册事件
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /**
         * EventBus 监听
         */

        EventBus.getDefault().register(this);

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }



        // Null unless the subclass assigned rootView before calling super, in which case the
        // fragment has no view.
        return rootView;
    }

    /**
     * Host activity, used as the target handler for messages and as the context for preferences;
     * null when the no-argument constructor was used.
     */
    public BaseFragmentActivity mCrrutAct;

    public BaseFragment(){
    }
    public BaseFragment(BaseFragmentActivity act){
        this.mCrrutAct=act;

    }
    /**
     * EventBus监听执行方法
     */

    public void onEventMainThread(EventTag eventTag) {

    }

   /**
    * Balances the register call in onCreateView, so the pair runs once per view lifecycle.
    */
   @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
       super.onDestroyView();
    }


    public BaseApplication getApp(){
        return (BaseApplication)BaseApplication.getInstance();
    };
    public NetCmd getCmd() {
        return getApp().getCmd();
    }
    public FinalDb getImageDb(){
        return getApp().getImageDb();
    };


    public float getSX(float width) {
        return RelayoutTool.getSclaX(width);
    }

    public float getSY(float width) {
        return RelayoutTool.getSclaY(width);
    }


    public User getUser(){
        return  getApp().getCurrentUser();
    }
    public boolean isLogin() {
        return getApp().isLogin();
    }
    public boolean isFoot(){
        return  getApp().isFood();
    }
    public ArrayList<Shop> getShops(){
        return  getApp().getShops();
    }


    /**
     * The host's custHandleMessage shows a Cons.Common_Code message as a centred toast.
     */
    public void sendCommMessage(String obj) {
        // Posts to the host's handler rather than this fragment's, so the host activity's
        // custHandleMessage decides what is shown.
        mCrrutAct.handler.sendMessage(mCrrutAct.handler.obtainMessage(Cons.Common_Code, obj));

    }

    /**
     * Same route with a caller-chosen msg.what; the base activity's custHandleMessage acts only on
     * Cons.Common_Code.
     */
    public void sendCommMessage(int type, String obj) {
        mCrrutAct.handler.sendMessage(mCrrutAct.handler.obtainMessage(type, obj));
    }

    public CustomizeHttp getHttp() {
        return CustomizeApplication.getInstance().getHttp();
    }

    public FinalBitmap getfBitmap() {
        return CustomizeApplication.getInstance().getfBitmap();
    }
    public FinalDb getBaseDb(){
        return CustomizeApplication.getInstance().getDb();
    }
    public  boolean isNetWork(){
        return CustomizeApplication.getInstance().isNetWork();
    }

    public boolean getBooleanPF(String key) {
        // All preference helpers open the file named after the host's package name, so fragments
        // and their host share one store; a missing key reads as false.
        SharedPreferences sp = mCrrutAct.getSharedPreferences(mCrrutAct.getPackageName(), Context.MODE_APPEND);
        return sp.getBoolean(key, false);
    }
    public int getIntPF(String key) {
        SharedPreferences sp = mCrrutAct.getSharedPreferences(mCrrutAct.getPackageName(), Context.MODE_APPEND);
        // A stored -1 cannot be told apart from a missing key.
        return sp.getInt(key, -1);
    }

    public String getStringPF(String key) {
        SharedPreferences sp = mCrrutAct.getSharedPreferences(mCrrutAct.getPackageName(), Context.MODE_APPEND);
        // A missing key gives null.
        return sp.getString(key, null);
    }
    public void setBooleanPF(String key, boolean isOk) {
        SharedPreferences sp = mCrrutAct.getSharedPreferences(mCrrutAct.getPackageName(), Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // commit completes the write before this method returns, so a following get sees the new
        // value.
        editor.putBoolean(key, isOk).commit();
    }
    public void setIntPF(String key, int value) {
        SharedPreferences sp = mCrrutAct.getSharedPreferences(mCrrutAct.getPackageName(), Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value).commit();
    }
    public void setStringPF(String key, String str) {
        SharedPreferences sp = mCrrutAct.getSharedPreferences(mCrrutAct.getPackageName(), Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, str).commit();
    }
}
