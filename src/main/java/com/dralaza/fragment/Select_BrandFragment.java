/*
 * Shows a list of shops, and tapping one requests matching new shoes and opens the shoe
 * classification screen with the raw response. Startup checks the network, then picks one of two
 * sources. For a user outside a family, the device location is fetched and nearby shops are
 * requested. For a family member, the app's family list is filtered, then the shops come from the
 * app's cache or from a per-family request. Work is chained through message codes posted to
 * handler and dispatched in custHandleMessage. The adapters read the shared shops and families
 * fields on every call, so each change to them must be followed by notifyDataSetChanged or a new
 * adapter.
 */
package com.dralaza.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.lib.CustomizeHttp;
import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.Constant;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.ToastUtil;
import com.baidu.location.BDLocation;
import com.talrato.shoesmatching.R;
import com.google.gson.reflect.TypeToken;
import com.garveto.base.BaseApplication;
import com.garveto.base.BaseFragment;
import com.garveto.base.BaseFragmentActivity;
import com.garveto.core.Cons;
import com.garveto.model.Shop;
import com.dralaza.activity.New_ShoseClassifyActivityEx;
import com.dralaza.entity.Family;
import com.dralaza.entity.FamliyContext;
import com.dralaza.entity.ShopShose;
import com.dralaza.entity.Store;

import java.util.ArrayList;

public class Select_BrandFragment extends BaseFragment
{

    @Bind(R.id.netWork_refresh)
    ImageView netWork_refresh;
    @Bind(R.id.tv_center_title)
    LinearLayout tv_center_title;
    @Bind(R.id.title_layout)
    RelativeLayout title_layout;
    @Bind(R.id.lv_shopList)
    ListView lv_shopList;
    @Bind(R.id.txt_title_text)
    TextView tv_title_text;
    @Bind(R.id.ib_title_back)
    ImageView ib_title_back;
    @Bind(R.id.iv_select_brand_ico)
    ImageView iv_select_brand_ico;
    @Bind(R.id.isNetWork_true)
    LinearLayout isNetWork_true ;
    @Bind(R.id.errorText)
    TextView errorText ;
    @Bind(R.id.isNetWork_false)
    LinearLayout isNetWork_false ;
    /**
     * Fallback title read from the "ItemText" argument; shown when there is no usable family.
     */
    String title_name;
    private PopupWindow mPopupWindow;
    private ListView mClassifyList;
    private ClassifyAdapter mAdpter;
    /**
     * Backing list for SelectBrandAdapter. It is refilled in place on the family paths and
     * replaced outright by the nearby-shops request; both work because the adapter reads the
     * field, not a captured reference.
     */
    ArrayList<Shop> shops = new ArrayList<>() ;
    private SelectBrandAdapter selectBrandAdapter ;
    /**
     * Position of the last tapped shop row; -1 until a row is tapped, and
     * getMachingNew_Shose_Brand only attaches shop extras when it is not -1.
     */
    int select_Indext = -1 ;
    /**
     * Index into families of the family whose shops are showing; it decides which family guid goes
     * with a shoe request.
     */
    int selectFoot = 0 ;
    String selectFoot_Title ;
    Bundle args ;
    int for_activity ;
    /**
     * Filled by the location callback before GET_SHOPLIST is posted, and sent as the x and y query
     * values.
     */
    double latitude, longitude;
    /**
     * Message codes handled in custHandleMessage; each one names the request it starts.
     */
    public final int GET_SHOSE = 1;
    public final int GET_FAMILY_SHOP = 2;
    public final int GET_MYSHOSE = 3;
    public final int GET_SHOP_LBS = 4;
    public final int GET_SHOPLIST = 5;
    public Select_BrandFragment(BaseFragmentActivity act)
    {
        super(act);
    }
    /**
     * Subset of the app's families that have member stores or are the user's own family with a
     * guid; rebuilt by initdata.
     */
    private ArrayList<Family> families = new ArrayList<Family>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated hierarchy is kept across view recreation, so only the first call inflates,
        // while binding runs every time.
        if(rootView == null) {
            rootView = RelayoutTool.relayoutViewHierarchy(mCrrutAct,R.layout.fragment_select_brand);
        }
        ButterKnife.bind(this, rootView);
        args = getArguments();
        for_activity  = args.getInt(Cons.From_Acitvity,0) ;
        title_name = args.getString("ItemText") ;
        ib_title_back.setVisibility(View.INVISIBLE);
        // Exactly one of the two panels is visible; data loading only starts when a network is
        // available, otherwise the refresh icon is the way back in.
        if(isNetWork()){
            isNetWork_true.setVisibility(View.VISIBLE);
            isNetWork_false.setVisibility(View.GONE);
            initdata();
            initView();
        }else {
            isNetWork_false.setVisibility(View.VISIBLE);
            isNetWork_true.setVisibility(View.GONE);
        }
        // Set outside the network branch so rows respond after a later refresh fills the list.
        lv_shopList.setOnItemClickListener(itemClickListener);
        return rootView;
    }

    /**
     * Chooses between a personal and a family shoe request for the tapped shop. The personal code
     * GET_MYSHOSE is sent when there are no families, when the current family is the user's own,
     * or when the user is not in a family. Example: two families, selectFoot 1, that family not
     * own, and isFoot true gives GET_SHOSE, which adds families.get(1)'s guid.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            select_Indext = position ;
            // Short-circuit order matters: families.get(selectFoot) is only evaluated once the
            // list is known to be non-empty.
            if((families == null || families.size() == 0 || families.get(selectFoot).isOwn())||!isFoot()){
                Select_BrandFragment.this.handler.sendMessage(
                        Select_BrandFragment.this.handler.obtainMessage(GET_MYSHOSE, shops.get(position)
                                .getGuid()));
            }else {
                Select_BrandFragment.this.handler.sendMessage(
                        Select_BrandFragment.this.handler.obtainMessage(GET_SHOSE, shops.get(position).getGuid())
                );
            }
        }
    };
    /**
     * Loads the shop list for the current mode. Outside a family it goes to the location path.
     * Inside one it rebuilds families and then uses either the cached shops or a per-family
     * request.
     */
    private void initdata() {
        if(isFoot() == false) {//未加入家庭
            // The loading dialog is closed by the request callbacks; the location-failure branch
            // in getShops_Lbs closes it explicitly.
            AjaxCallbackImpl.showDilog(mCrrutAct);
            tv_title_text.setText(title_name);
            // With no family there is nothing to switch between, so the title is made
            // non-clickable.
            tv_title_text.setClickable(false);//取消点击事件
            handler.sendMessage(handler.obtainMessage(GET_SHOP_LBS));
        }
        else {
            // Cleared first so that a refresh does not append duplicate families.
            families.clear();
            //显示列表
            if(getApp().getFamilies() != null && getApp().getFamilies().size() > 0)
            {
                for(int i = 0 ; i< getApp().getFamilies().size(); i++){
                    Family family = getApp().getFamilies().get(i) ;
                    // Keeps a family that has at least one member store id, or that has a guid and
                    // is the user's own.
                    if((family.getMemeberStoreId() != null && family.getMemeberStoreId().size() > 0)
                            ||(family.getFamilyGuid() != null && family.isOwn()))
                    {
                        families.add(family);
                    }
                }
                // When the first kept family is the user's own with a non-empty guid, its shops
                // are already cached in the app and no request is made.
                if(families.size() > 0 && families.get(0).getFamilyGuid() != null && !families.get(0).getFamilyGuid().equals("")&&families.get(0).isOwn())
                {
                    tv_title_text.setText(families.get(0).getMemeberTitle());
                    selectFoot = 0;
                    ArrayList<Shop> cachedShops = getApp().getShops() ;
                    shops.clear();
                    // Copies element by element instead of aliasing the cached list, so later
                    // shops.clear() calls do not empty the app's cache.
                    for(int j = 0 ; j< cachedShops.size() ;j++){
                        shops.add(cachedShops.get(j));
                    }
                } else {
                    // Otherwise, the first family is loaded when the app has no shop cache at all.
                    // With an empty cache, the first family with member stores is loaded. If none
                    // matches, no request is sent and the list keeps its previous contents.
                    for(int j = 0 ;j < families.size(); j++)
                    {
                        Family family = families.get(j);
                        if(getApp().getShops() == null || (getApp().getShops().size() == 0 && family.getMemeberStoreId().size() > 0)){
                            selectFoot = j ;
                            tv_title_text.setText(family.getMemeberTitle());
                            handler.sendMessage(handler.obtainMessage(GET_FAMILY_SHOP, family.getFamilyGuid()));
                            break ;
                        }
                    }
                }
            }else {
                    // No families at all: the user's title is shown and nearby shops are loaded by
                    // location.
                    tv_title_text.setText(title_name);
                    handler.sendMessage(handler.obtainMessage(GET_SHOP_LBS));
            }
            // A fresh adapter is installed on every call, so the list rebinds to whatever shops
            // holds at that point.
            selectBrandAdapter = new SelectBrandAdapter();
            lv_shopList.setAdapter(selectBrandAdapter);
        }
    }

    /**
     * Switches to the error panel with an empty-list message and hides the refresh icon when shops
     * is empty, since retrying would give the same result. Otherwise it only refreshes the list.
     */
    private void shopesNull(ArrayList<Shop> shops) {
        if(shops.size() == 0 ){
            isNetWork_false.setVisibility(View.VISIBLE);
            isNetWork_true.setVisibility(View.GONE);
            netWork_refresh.setVisibility(View.GONE);
            errorText.setText("暂时没有哦!");
        }else {
            selectBrandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dropdown arrow is shown only when there is more than one family, the same condition
     * under which startAnimation opens the picker.
     */
    private void initView() {
        if(families != null && families.size() > 1){
            iv_select_brand_ico.setVisibility(View.VISIBLE);
        }else {
            iv_select_brand_ico.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reruns the full load when a network is now available; otherwise it keeps the error panel and
     * shows a toast.
     */
    @OnClick(R.id.netWork_refresh)
    public void OnnetWork_refresh(View view)
    {
        if(isNetWork()){
            isNetWork_false.setVisibility(View.GONE);
            isNetWork_true.setVisibility(View.VISIBLE);
            initdata();
            initView();
        }else {
            isNetWork_true.setVisibility(View.GONE);
            isNetWork_false.setVisibility(View.VISIBLE);
            ToastUtil.centreToast(mCrrutAct,"网络不给力");
        }
    }


    /**
     * Opens the family picker under the title bar. The popup and its list are built on the first
     * call and reused afterwards, with only the adapter refreshed. The arrow icon is swapped while
     * the popup is open and restored by the dismiss listener.
     */
    @OnClick(R.id.tv_center_title)
    public void startAnimation(View classifyView){
           if(families.size() > 1){
              iv_select_brand_ico.setImageDrawable(getResources().getDrawable(R.drawable.down_1));
                if(mPopupWindow == null) {
                    View layout =mCrrutAct.getLayoutInflater().inflate(R.layout.pop_new_classify_kind, null);
                    mClassifyList = (ListView) layout.findViewById(R.id.listView);
                    mAdpter = new ClassifyAdapter();
                    mClassifyList.setAdapter(mAdpter);
                    RelayoutTool.relayoutViewHierarchy(layout);
                    // Full width, with a height of 400 design units scaled through getSY.
                    mPopupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,(int)getSY(400));
                    mPopupWindow.setAnimationStyle(R.style.expand_pop_animation);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    // PopupWindow needs a background drawable for outside touches to dismiss it.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            iv_select_brand_ico.setImageDrawable(getResources().getDrawable(R.drawable.down));
                        }
                    });
                    mClassifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking the user's own family refills shops from the app cache and
                            // returns. For any other family the shops are requested, and the title
                            // changes only when that request succeeds.
                            mPopupWindow.dismiss();
                            selectFoot = position ;
                            if(families.get(position).isOwn()){
                                shops.clear();
                                tv_title_text.setText(families.get(position).getMemeberTitle());
                                ArrayList<Shop> cachedShops = getApp().getShops() ;
                                // With no cache, shops stays cleared and the adapter is not
                                // notified here.
                                if(cachedShops != null){
                                    for(int i = 0 ; i< cachedShops.size() ;i++){
                                        shops.add(cachedShops.get(i));
                                    }
                                    selectBrandAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                            Select_BrandFragment.this.handler.sendMessage(
                                    Select_BrandFragment.this.handler.obtainMessage(GET_FAMILY_SHOP, families.get(position)
                                    .getFamilyGuid()));
                        }
                    });
                }else{
                        mAdpter.notifyDataSetChanged();
                }
                // Anchored to title_layout with no offset, so the list drops directly below the
                // title bar.
                mPopupWindow.showAsDropDown(title_layout,0,0);
          }
      }


    /**
     * GET_SHOSE and GET_MYSHOSE both fetch shoes for the shop guid in msg.obj; only GET_SHOSE adds
     * the current family's guid. GET_FAMILY_SHOP treats msg.obj as a family guid.
     */
    @Override
    public void custHandleMessage(Message msg)
    {
        switch (msg.what)
        {
            case GET_SHOSE:
                getMachingNew_Shose_Brand(msg.obj.toString() , families.get(selectFoot).getFamilyGuid());
                break;

            case GET_FAMILY_SHOP:
                getFamliy_Foot(msg.obj.toString()) ;
                break ;
            case GET_MYSHOSE:
                getMachingNew_Shose_Brand(msg.obj.toString(),null);
                break ;
            case GET_SHOP_LBS:
                getShops_Lbs();
                break ;
            case GET_SHOPLIST:
                getShops_List();
                break ;
        }
    }

    /**
     * Location arrives asynchronously; on success the shop request is posted as GET_SHOPLIST
     * instead of being called directly. A null location closes the dialog and shows a toast.
     */
    private void getShops_Lbs() {
        getApp().getLocaltion(new BaseApplication.ReceiveLocationListenner() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if(location != null){
                    latitude = location.getLatitude() ;
                    longitude = location.getLongitude() ;
                    handler.sendMessage( handler.obtainMessage(GET_SHOPLIST));
                }else {
                    AjaxCallbackImpl.closeDilog(true, false);
                    ToastUtil.defaultToast(mCrrutAct, "暂时无法获取最近店信息");
                }
            }
        });
    }

    /**
     * Requests shops near the stored coordinates, with latitude sent as x and longitude as y. A
     * non-null result replaces shops and installs a new adapter. A null result leaves the list
     * unchanged.
     */
    private void getShops_List(){
        MyAjaxParams p = new MyAjaxParams() ;
        p.put("x", String.valueOf(latitude)) ;
        p.put("y", String.valueOf(longitude)) ;
        getHttp().sendHttp(getCmd().GetLBSShops, p, new AjaxCallbackImpl<String>(){
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    ArrayList<Shop> list = getDate(t, new TypeToken<ArrayList<Shop>>() {}.getType());
                    if(list != null){
                        shops = list;
                        selectBrandAdapter = new SelectBrandAdapter();
                        lv_shopList.setAdapter(selectBrandAdapter);
                        shopesNull(shops);
                    }
                }catch (Exception e){
                    ToastUtil.defaultToast(mCrrutAct, "暂时无法获取最近店信息");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Every failure closes the dialog, but only NO_NETWORK shows a toast.
                AjaxCallbackImpl.closeDilog(true, false);
                if(errorNo == CustomizeHttp.NO_NETWORK){
                    ToastUtil.defaultToast(mCrrutAct, "暂时无法获取最近店信息");
                }
            }
        }) ;
    }

    /**
     * Sends the shop guid as id, and the family guid as fid or an empty fid for a personal
     * request. On success the raw JSON is forwarded to New_ShoseClassifyActivityEx rather than the
     * parsed list.
     */
    private void getMachingNew_Shose_Brand(String guid,String fguid)
    {
        MyAjaxParams p = new MyAjaxParams();
        if(fguid == null) {//单人时
            p.put("id", guid);
            p.put("fid", "");
        }else {
            p.put("id", guid);
            p.put("fid", fguid);
        }
        AjaxCallbackImpl.showDilog(mCrrutAct);
            Select_BrandFragment.this.getHttp().sendHttp(Select_BrandFragment.this.getCmd().Get_MachingNew_2_0, p, new AjaxCallbackImpl<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    ArrayList<ShopShose> mShopShose = getDate(t, new TypeToken<ArrayList<ShopShose>>() {}.getType());
                    // A result counts as usable only when it is non-empty and its first item has a
                    // brand id; a list whose first item lacks one falls through to the
                    // no-new-items toast.
                    if (mShopShose != null &&mShopShose.size() > 0 && mShopShose.get(0).getBrand_id() !=null)
                    {
                        Intent in = new Intent();
                        in.setClass(mCrrutAct, New_ShoseClassifyActivityEx.class);
                        in.putExtra("FamliyType",1) ;
                        // The tapped shop is attached only once a row has been tapped;
                        // select_Indext must still be a valid index into shops.
                        if (select_Indext != -1) {
                            in.putExtra("Parcelable_Shop", shops.get(select_Indext));
                            in.putExtra("TitleNname", shops.get(select_Indext).getTitle());
                        }
                        in.putExtra("JsonmShopShoses",t) ;
                        if (mCrrutAct != null)
                        {
                            mCrrutAct.startActivity(in);
                        }
                    }else {
                        if(mCrrutAct != null)
                        {
                            // A null parse result is logged with the raw body and reported as a
                            // data error. An empty or brand-less list is reported as having no new
                            // items.
                            if(mShopShose == null)
                            {
                                LogUtils.e("获取鞋数据异常------------", t);
                                ToastUtil.centreToast(mCrrutAct, "获取鞋数据异常");
                            }else {
                                ToastUtil.centreToast(mCrrutAct,"暂时没有舒适新品");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A 500 response is treated as no new items, with the dialog closed here;
                    // other failures get the default handling.
                    if(errorNo == 500){
                        AjaxCallbackImpl.closeDilog(true,false);
                        ToastUtil.centreToast(mCrrutAct,"暂时没有舒适新品");
                    }else super.onFailure(t, errorNo, strMsg);
                }
            });
    }

    /**
     * GETs the family resource at UserFamilies/guid and rebuilds shops from its stores. Each
     * store's count string goes through Integer.parseInt, so a non-numeric count throws
     * NumberFormatException out of onSuccess. A null parse result shows a toast and leaves shops
     * untouched.
     */
    private void getFamliy_Foot(String guid) {
        AjaxCallbackImpl.showDilog(mCrrutAct);
        getHttp().sendHttp(Constant.NetArg.get,getCmd().UserFamilies + "/" + guid ,
                new AjaxCallbackImpl<String>(){
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        FamliyContext famliyContext =  getDate(t,FamliyContext.class);
                        if(famliyContext != null){
                            shops.clear();
                            ArrayList<Store> storelist = famliyContext.getStore() ;
                            for(int i =0 ; i < storelist.size(); i++) {
                                Shop shop = new Shop() ;
                                shop.setGuid(storelist.get(i).getGuid());
                                shop.setTitle(storelist.get(i).getTitle());
                                shop.setMachingCount(Integer.parseInt(storelist.get(i).getCount()));
                                shop.setLBSx(storelist.get(i).getLBSx());
                                shop.setLBSy(storelist.get(i).getLBSy());
                                shop.setAddress(storelist.get(i).getAddress());
                                shops.add(shop) ;
                            }
                            // The title switches to the selected family only after its shops have
                            // loaded, so a failed request leaves the previous title.
                            if(families.get(selectFoot)!= null)
                            tv_title_text.setText(families.get(selectFoot).getMemeberTitle());
                            selectBrandAdapter.notifyDataSetChanged();
                            return ;
                        }
                        ToastUtil.centreToast(mCrrutAct,"未获取到数据");
                        tv_title_text.setText(tv_title_text.getText().toString());
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * Rows of the family picker, one per kept family showing its member title. The count view is
     * INVISIBLE, so it keeps its space. Ids are all 0.
     */
    class ClassifyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return families.size();
        }

        @Override
        public Object getItem(int position) {
            return families.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is allocated on every call but only kept when a new row is inflated;
            // recycled rows reuse the one stored in their tag.
            ViewHolder holder = new ViewHolder();
            if(convertView == null){
                convertView = LayoutInflater.from(mCrrutAct).inflate(R.layout.fragment_show_brand, null);
                RelayoutTool.relayoutViewHierarchy(convertView);
                holder.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
                holder.tv_shopShoseCont = (TextView) convertView.findViewById(R.id.tv_shopShoseCont);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_shopName.setText(families.get(position).getMemeberTitle());
            holder.tv_shopShoseCont.setVisibility(View.INVISIBLE);
            return convertView;
        }
    }

    /**
     * Rows of the shop list showing each shop's title. The count view is GONE, and ids are the
     * positions.
     */
    class SelectBrandAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if(convertView == null){
                convertView = LayoutInflater.from(mCrrutAct).inflate(R.layout.fragment_show_brand, null);
                RelayoutTool.relayoutViewHierarchy(convertView);
                holder.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
                holder.tv_shopShoseCont = (TextView) convertView.findViewById(R.id.tv_shopShoseCont);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_shopName.setText(shops.get(position).getTitle());
            holder.tv_shopShoseCont.setVisibility(View.GONE);
            return convertView;
        }
        /**
         * Inside SelectBrandAdapter this nested class shadows the outer ViewHolder, so the two
         * adapters tag their rows with different holder types.
         */
        class ViewHolder {
             TextView tv_shopName;
             TextView tv_shopShoseCont;
        }
    }

    /**
     * Holder type used by ClassifyAdapter's rows.
     */
    class ViewHolder {
        TextView tv_shopName;
        TextView tv_shopShoseCont;
    }

}
