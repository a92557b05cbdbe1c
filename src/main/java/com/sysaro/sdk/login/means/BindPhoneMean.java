/*
 * Runs the phone-binding flow for the current account and checks whether an account already has a
 * phone bound. showBindPhoneDialog opens a dialog. Its send-code button asks CommonMean for a
 * verification code. Its confirm button checks the code through PhoneUtil and then calls
 * executeBindPhone, which posts a signed request and reports the result back through the caller's
 * listener. A server code of "4011" means the account is already bound, both when binding and in
 * checkIsBindPhone. init must be called with a Context first, because that static context backs
 * every dialog, toast and request here.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.ViewBindPhoneDialog;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BindPhoneMean
{
    /**
     * Static and shared by every call. It is written only by init and is passed to the dialog,
     * CommonMean, the toasts and ConnectUtil, so it must be set before any of them runs.
     */
    private static Context mContext;
    
    private static BindPhoneMean instance;
    
    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static BindPhoneMean getInstance(){
        if(instance==null){
            synchronized (BindPhoneMean.class){
                if(instance==null){
                    instance=new BindPhoneMean();
                }
            }
        }
        return instance;
    }

    public void init(Context mContext){
        this.mContext=mContext;
    }

    /**
     *  绑定手机弹窗
     */
    public void showBindPhoneDialog(final OnShowBindPhoneDialogListener onShowBindPhoneDialogListener){
        // CommonMean gets this class's context so that its sendVerificationCodeBind, used by the
        // send-code button below, has one.
        CommonMean.getInstance().init(mContext);
        
        final ViewBindPhoneDialog dialog=new ViewBindPhoneDialog(mContext);
        dialog.setOnClickBottomListener(new ViewBindPhoneDialog.OnClickBottomListener()
        {
            @Override
            public void onPositiveClick(String edPhoneNumber,String editCode)
            {
                String userName=UserUtil.getUserNameOfSP();
                // Validates the entered code before any network call. When this returns false the
                // click ends here, the dialog stays open and no listener is notified.
                boolean isOK=PhoneUtil.CheckVerificationCode(FTYXSDK.getInstance().getActivity(),edPhoneNumber,userName,editCode);
                if(!isOK){
                    return;
                }
                CommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(),ViewBindPhoneDialog.getBarCodeEditText());
                // Each outcome of the request is forwarded to the caller's listener. With a null
                // listener the user still sees the toasts, but the caller learns nothing.
                executeBindPhone(dialog,edPhoneNumber,userName,editCode, new OnExecuteBindPhoneListener()
                {
                    @Override
                    public void onBindSuccess()
                    {
                        if(onShowBindPhoneDialogListener!=null){
                            onShowBindPhoneDialogListener.onBindSuccess();
                        }
                    }

                    @Override
                    public void onAlreadyBind()
                    {
                        if(onShowBindPhoneDialogListener!=null){
                            onShowBindPhoneDialogListener.onAlreadyBind();
                        }
                    }

                    @Override
                    public void onFail(String code, String msg)
                    {
                        if(onShowBindPhoneDialogListener!=null){
                            onShowBindPhoneDialogListener.onFail(code,msg);
                        }
                    }
                });
            }

            @Override
            public void onNegtiveClick()
            {
                // Cancel notifies the listener before dismissing, so a listener that reads dialog
                // state still sees it open.
                LocalLogUtils.i("isNeedShowRealName="+LoginManager.isNeedShowRealName,true);
                CommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(),ViewBindPhoneDialog.getBarCodeEditText());
                if(onShowBindPhoneDialogListener!=null){
                    onShowBindPhoneDialogListener.onBindCancel();
                }
                // 弹框关闭
                dialog.dismiss();
            }

            @Override
            public void onSendCodeClick(String keyPhone, String userName,final boolean isResend)
            {
                // Only the first send is handled. A click with isResend true does nothing in this
                // method.
                if(!isResend){
                    // 一般为第一次发送验证码
                    CommonMean.getInstance().sendVerificationCodeBind(keyPhone,userName,new CommonMean.onSendVerificationCodeListener()
                    {
                        @Override
                        public void Success()
                        {
                            // 验证码读秒
                            dialog.showVerificationCodeCountdown();
                            // The countdown starts only after a successful send. Fail is empty, so
                            // a failed send leaves the button without a countdown.
                            AutoLoginMean.getInstance().hideLoading();
                        }

                        @Override
                        public void Fail()
                        {

                        }
                    });
                }
            }
        });

        dialog.show();
    }

    private BindPhoneMean(){}

    public interface OnShowBindPhoneDialogListener{

        /**
         *  绑定手机成功
         */
        void onBindSuccess();

        /**
         * 当前账号已绑定手机
         */
        void onAlreadyBind();

        /**
         * 绑定手机失败
         */
        void onFail(String code,String msg);

        /**
         * 绑定手机弹窗被取消
         */
        void onBindCancel();

    }
    OnShowBindPhoneDialogListener onShowBindPhoneDialogListener;
    public void setOnShowBindPhoneDialogListener(OnShowBindPhoneDialogListener onShowBindPhoneDialogListener){
        this.onShowBindPhoneDialogListener=onShowBindPhoneDialogListener;
    }

    /**
     * Posts user_name, phone and code, plus a sign and time computed over phone and user_name
     * only. The verification code is sent but is not part of the signature.
     */
    private void executeBindPhone(final ViewBindPhoneDialog dialog, final String phoneNumber, String userName, String verificationCode,final OnExecuteBindPhoneListener onExecuteBindPhoneListener){
        String url= SdkInfo.SERVER+SdkInfo.API_BIND_PHONE;
        List<NameValuePair> data=new ArrayList<>();
        data.add(new BasicNameValuePair("user_name",userName));
        data.add(new BasicNameValuePair("phone",phoneNumber));
        data.add(new BasicNameValuePair("code",verificationCode));

        // Epoch milliseconds as text. The same value is sent as "time" and passed into the
        // signature, so both sides work from one timestamp.
        String time=System.currentTimeMillis()+"";
        // A TreeMap iterates in key order, so "phone" comes before "user_name" whatever order the
        // puts use.
        Map<String,String> signMap=new TreeMap<>();
        signMap.put("phone",phoneNumber);
        signMap.put("user_name",userName);
        String sign= Rsa.md5Decode32(signMap,time);
        data.add(new BasicNameValuePair("sign",sign));
        data.add(new BasicNameValuePair("time",time));
        ConnectUtil.setBackstageData(mContext, url, data, new ConnectUtil.setBackstageDataListener()
        {
            @Override
            public void Success(JSONObject json)
            {
                //隐藏绑定页面
                dialog.dismiss();
                // On success the dialog closes first, then the local record and the ControlManager
                // flags are updated before the listener's onBindSuccess runs.
                MsgUtil.toastClear(mContext,"绑定成功");
                // 将绑定信息写进本地SP
                UserUtil.setBindPhotoOfSP(mContext,phoneNumber,true);
                ControlManager.isAlreadyBindPhone = true;
                ControlManager.BindPhoneNum = phoneNumber;
                // Hands the stored user name and the newly bound number to NewunBindPhoneMean.
                NewunBindPhoneMean.setUserName(UserUtil.getUserNameOfSP(),ControlManager.BindPhoneNum);

                onExecuteBindPhoneListener.onBindSuccess();
            }

            @Override
            public void Fail(String code, String msg)
            {
                LocalLogUtils.e("绑定手机号错误，code: "+msg,true);
                // "-1" (wrong code) keeps the dialog open for re-entry and forwards a fixed
                // message instead of the server's. "4011" closes the dialog, sets the bound flag
                // and reports onAlreadyBind. Any other code keeps the dialog open and forwards the
                // server's code and msg.
                switch(code){
                    case "-1":
                        MsgUtil.toastClear(mContext,"验证码输入错误，请重新输入");
                        onExecuteBindPhoneListener.onFail("-1","验证码输入错误，请重新输入");
                        break;

                    case "4011":
                        MsgUtil.toastClear(mContext,"当前账号已绑定手机号");
                        dialog.dismiss();
                        ControlManager.isAlreadyBindPhone = true;
                        onExecuteBindPhoneListener.onAlreadyBind();
                        break;

                    default:
                        MsgUtil.toastClear(mContext,"绑定手机号错误: "+msg);
                        onExecuteBindPhoneListener.onFail(code,msg);
                        break;
                }
            }

            @Override
            public void Fail(String code, String msg, String data)
            {
                LocalLogUtils.e("绑定手机号错误，code: "+msg,true);
                switch(code){
                    case "-1":
                        MsgUtil.toastClear(mContext,"验证码输入错误，请重新输入");
                        onExecuteBindPhoneListener.onFail("-1","验证码输入错误，请重新输入");
                        break;

                    case "4011":
                        MsgUtil.toastClear(mContext,"当前账号已绑定手机号");
                        dialog.dismiss();
                        ControlManager.isAlreadyBindPhone = true;
                        onExecuteBindPhoneListener.onAlreadyBind();
                        break;

                    default:
                        MsgUtil.toastClear(mContext,"绑定手机号错误: "+msg);
                        onExecuteBindPhoneListener.onFail(code,msg);
                        break;
                }
            }
        });
    }

    public interface OnExecuteBindPhoneListener{

        void onBindSuccess();

        void onAlreadyBind();

        void onFail(String data, String msg);

    }

    OnExecuteBindPhoneListener onExecuteBindPhoneListener;
    //拿来获取绑定手机的结果
    public void setOnExecuteBindPhoneListener(OnExecuteBindPhoneListener onExecuteBindPhoneListener) {
        this.onExecuteBindPhoneListener=onExecuteBindPhoneListener;
    }

    /**
     * Reads the user name from AppDataUtil, a different source from the one used when binding. The
     * result is decided by the response code alone: a success response means not bound, "4011"
     * means bound, and anything else goes to onError.
     */
    public void checkIsBindPhone(final OnCheckIsBindPhoneListener onCheckIsBindPhoneListener){
        final String userName= AppDataUtil.getUserName();
        String url= SdkInfo.SERVER+SdkInfo.API_IS_BIND;

        List<NameValuePair> data=new ArrayList<>();
        data.add(new BasicNameValuePair("user_name",userName));

        String time=System.currentTimeMillis()+"";
        Map<String,String> signMap=new TreeMap<>();
        signMap.put("user_name",userName);
        String sign= Rsa.md5Decode32(signMap,time);
        data.add(new BasicNameValuePair("sign",sign));
        data.add(new BasicNameValuePair("time",time));
        ConnectUtil.setBackstageData(mContext, url, data, new ConnectUtil.setBackstageDataListener()
        {
            @Override
            public void Success(JSONObject json)
            {
                // The JSON body is not read; any success response is taken as "no phone bound".
                onCheckIsBindPhoneListener.onFinish(false);
            }

            @Override
            public void Fail(String code, String msg)
            {
                switch(code){
                    case "4011":
                        onCheckIsBindPhoneListener.onFinish(true);
                        LocalLogUtils.i("当前账号已绑定手机号",true);
                        break;

                    default:
                        onCheckIsBindPhoneListener.onError(code,msg);
                        LocalLogUtils.e("查询绑定手机号错误，code="+code+"     ,msg="+msg,true);
                        break;
                }
            }

            @Override
            public void Fail(String code, String msg, String data)
            {
                // Same mapping as the two-argument Fail. Only the log text and its flag differ.
                switch(code){
                    case "4011":
                        onCheckIsBindPhoneListener.onFinish(true);
                        LocalLogUtils.i("当前账号已绑定手机号1",false);
                        break;

                    default:
                        onCheckIsBindPhoneListener.onError(code,msg);
                        LocalLogUtils.e("查询绑定手机号错误，code="+code+"     ,msg="+msg,true);
                        break;
                }
            }
        });
    }

    public interface OnCheckIsBindPhoneListener{

        void onFinish(boolean isBind);

        void onError(String code,String msg);

    }

    OnCheckIsBindPhoneListener onCheckIsBindPhoneListener;
    //拿来获取是否已绑定手机的结果
    public void setOnCheckIsBindPhoneListener(OnCheckIsBindPhoneListener onCheckIsBindPhoneListener) {
        this.onCheckIsBindPhoneListener=onCheckIsBindPhoneListener;
    }

}
