/*
 * Collects a name, an account identity and a phone code in a dialog, checks them locally, and
 * posts them to the server's oauth2/bind_zfb endpoint. A re_bind flag taken from AppDataUtil tells
 * the server whether this is a new bind or a replacement. On success it sets
 * ControlManager.isAlreadyBindZhifubao and closes the dialog. Failures only show the server
 * message and leave the dialog open. init must be called first.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.view.ViewBindZhifubaoDialog;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.MsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BindZhifubaoMean
{
    /**
     * Static context, set only by init and used for the dialog and toasts.
     */
    private static Context mContext;

    private static BindZhifubaoMean instance;

    public static BindZhifubaoMean getInstance(){
        if(instance==null){
            synchronized (BindZhifubaoMean.class){
                if(instance==null){
                    instance=new BindZhifubaoMean();
                }
            }
        }
        return instance;
    }
    private BindZhifubaoMean(){

    }
    public void init(Context mContext){
        this.mContext=mContext;
    }
    
    /**
     * The dialog is shown before its listener is set. The cancel and get-code handlers are empty,
     * so those buttons have no effect from here.
     */
    public void showBindZhifubaoDialog(){
        CommonMean.getInstance().init(mContext);

        final ViewBindZhifubaoDialog dialog=new ViewBindZhifubaoDialog(mContext);
        dialog.show();
        dialog.setOnClickListener(new ViewBindZhifubaoDialog.OnClickListener()
        {
            @Override
            public void onClickOK(String name,String identity,String phoneCode)
            {
                if(!checkInputFormat(name,identity,phoneCode)){
                    // 输入格式有问题（空 或 字母个数有限制）
                    return;
                }
                // 绑定支付宝
                executeBindZhifubao(dialog,name,identity,phoneCode);
            }

            @Override
            public void onClickCancel()
            {

            }

            @Override
            public void onClickGetCode()
            {

            }
        });
    }

    /**
     * 对输入资料进行校验
     */
    private boolean checkInputFormat(String name,String identity,String phoneCode){
        // Runs the checks in order and stops at the first failure with its own toast. Null and ""
        // are treated alike. For example, "12345" passes the empty check but fails the length
        // check because its length is 5, not 6.
        if(name==null||name.equals("")){
            MsgUtil.toastMsg(mContext,"姓名不能为空，请输入姓名！");
            return false;
        }
        if(identity==null||identity.equals("")){
            MsgUtil.toastMsg(mContext,"支付宝账号不能为空，请填入账号！");
            return false;
        }
        if(phoneCode==null||phoneCode.equals("")){
            MsgUtil.toastMsg(mContext,"验证码不能为空，请填入验证码！");
            return false;
        }
        if(phoneCode.length()!=6){
            MsgUtil.toastMsg(mContext,"验证码错误，请正确填入验证码！");
            return false;
        }
        
        return true;
    }

    private void executeBindZhifubao(final ViewBindZhifubaoDialog dialog,String name,String identity,String phoneCode){
        String url= SdkInfo.SERVER+"oauth2/bind_zfb";
        List<NameValuePair> data=new ArrayList<>();
        data.add(new BasicNameValuePair("name",name));
        data.add(new BasicNameValuePair("identity",identity));
        data.add(new BasicNameValuePair("phone_code",phoneCode));
        // Sends "1" when AppDataUtil reports an existing bind and "0" otherwise.
        if(AppDataUtil.getIsBindZhifubao()){
            data.add(new BasicNameValuePair("re_bind","1"));
            //修改绑定
        }else {
            data.add(new BasicNameValuePair("re_bind","0"));
            //新绑定
        }
        // Adds the SDK's shared request parameters to data. Unlike BindPhoneMean, no sign or time
        // is built here.
        ConnectUtil.commonParameter(data,true);
        // The activity, not mContext, is passed as the request context.
        ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(),url,data,new ConnectUtil.setBackstageDataListener()
        {
            @Override
            public void Success(JSONObject json)
            {
                LocalLogUtils.d("Bind zfb success,json="+json,false);
                MsgUtil.toastMsg(mContext,"绑定成功");
                ControlManager.isAlreadyBindZhifubao=true;

                // The dialog is dismissed only on success, so after any failure the user can
                // correct the input and retry.
                dialog.dismiss();
            }

            @Override
            public void Fail(String code, String msg)
            {
                LocalLogUtils.d("code="+code+"   ,"+msg,true);
                MsgUtil.toastMsg(msg);
            }

            @Override
            public void Fail(String code, String msg, String data)
            {
                LocalLogUtils.d("code="+code+"   ,"+msg,true);
                MsgUtil.toastMsg(msg);
            }
        });
    }

}
