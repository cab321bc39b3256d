/*
 * Collects request parameters on top of the AjaxParams base and decides how they go on the wire
 * from three settings: request method, parameter style and an encryption flag. Values added
 * through inputValue land in the base parameter map, and their keys are also kept in call order,
 * so the value style can turn them into path segments and a query string. getParamString builds
 * the URL suffix for the chosen style. getEntity builds the request body, sending JSON only for
 * post requests that carry no files.
 */
package com.app.lib.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAjaxParams extends AjaxParams {
    /**
     * Unless the setters change them before the request is built, a request is post, map-style and
     * flagged normal.
     */
    private Constant.NetArg reqType = Constant.NetArg.post;
    private Constant.NetArg reqParam = Constant.NetArg.map;
    private Constant.NetArg reqEncrypt = Constant.NetArg.normal;//加密标记

    /**
     * Keys in the order inputValue received them, repeats included; when two or more are recorded,
     * getParamsValue reads the values in this order.
     */
    private ArrayList<String> keys;
    private StringBuilder rast;
    private String fileName;
    public Constant.NetArg getReqParam() {
        return reqParam;
    }

    public String getFileName() {
        return fileName;
    }

    public MyAjaxParams setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
    public void setReqParam(Constant.NetArg reqParam) {
        this.reqParam = reqParam;
    }

    public Constant.NetArg getReqEncrypt() {
        return reqEncrypt;
    }

    public void setReqEncrypt(Constant.NetArg reqEncrypt) {
        this.reqEncrypt = reqEncrypt;
    }

    public Constant.NetArg getReqType() {
        return reqType;
    }

    public void setReqType(Constant.NetArg reqType) {
        this.reqType = reqType;
    }

    public MyAjaxParams inputValue(String key, String value) {
        this.put(key, value);
        if(keys==null) keys=new ArrayList<String>();
        keys.add(key);
        return this;
    }

    /**
     * Each call adds a slash and then the segment, so inputRast("user") followed by
     * inputRast("list") builds "/user/list".
     */
    public MyAjaxParams inputRast(String url) {
        if (rast == null)
            rast = new StringBuilder();
        rast.append("/");
        rast.append(url);
        return this;
    }

    /**
     * 返回由 inputRast 拼接的路径，未设置时为空串
     */
    @Override
    public String getRast() {
        return rast != null ? rast.toString() : "";
    }

    @Override
    public HttpEntity getEntity() {

        HttpEntity entity = null;
        // With files, the base entity is used whatever reqType and reqParam say; without files
        // only post builds a body, so any other method returns null here.
        if(fileParams.isEmpty()){  //无文件,post请求方式
            if(reqType == Constant.NetArg.post){
                if (reqParam == Constant.NetArg.json){
                    try {
                        entity = new StringEntity(getParamsJson().toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    entity = super.getEntity();
                }
            }
        }else{  //有文件
            entity = super.getEntity();
        }
        return entity;
    }

    /**
     * Every value is put as a string, so a number given to inputValue arrives in the JSON as "7",
     * not 7.
     */
    protected JSONObject getParamsJson(){
        JSONObject obj = new JSONObject();
        try {
            for(Map.Entry<String, String> entry : this.urlParams.entrySet()){
                obj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    protected String getParamsValue() throws UnsupportedEncodingException{
        StringBuilder sb  = new StringBuilder();
        // With no keys recorded or only one, every map value becomes its own encoded path segment:
        // a single key id=7 gives "/7".
        if(keys==null || keys.size()==1){
            for(Map.Entry<String, String> entry : this.urlParams.entrySet()){
                sb.append("/");
                sb.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
            }
        }else{
            // Otherwise the first key's value is the path segment and the rest are query pairs:
            // keys [id, page, size] give "/7?page=2&size=10".
            for(int i=0;i<keys.size();i++){
                if(i==0)sb.append("/");
                else if(i==1)sb.append("?");
                else sb.append("&");
                if(i==0)
                    sb.append(URLEncoder.encode(urlParams.get(keys.get(i)),"UTF-8"));
                else
                {
                    sb.append(keys.get(i));
                    sb.append("=");
                    sb.append(URLEncoder.encode(urlParams.get(keys.get(i)),"UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String getParamString() {
        // The value style gives the path form, the map style puts "?" before the base query
        // string, and any other style, such as json, returns the base string unchanged.
        if(reqParam == Constant.NetArg.value){
            try {
                return getParamsValue();
            } catch (UnsupportedEncodingException e) {
            }
        }else if(reqParam == Constant.NetArg.map){
            return "?" + super.getParamString();
        }
        return super.getParamString();
    }

}
