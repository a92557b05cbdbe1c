/*
 * Runs the unbind-phone flow: a reusable dialog asks for the phone and an SMS code, sends
 * throttled code requests, and posts the unbind request. The dialog's send button calls
 * sendVerificationCodeBind, which enforces a 30-second local window and on success starts
 * doCountDown to lock the button for 60 seconds. The confirm button checks the code locally and
 * then calls executeUnBindPhone, which clears the saved binding and notifies the login and
 * floating views. All state is static and shared, so setUserName should be called before
 * showUnBindPhoneDialog for the dialog to show real values.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.view.NewViewUnBindPhoneDialog;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.sdk.utils.UserUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑手机类
 */
public class NewunBindPhoneMean {
    /**
     * Minimum gap in seconds between two accepted code requests.
     */
    private static int SendVerificationCodeInterval=30;
    /**
     * Epoch seconds of the last accepted send; it starts at 0, so the first request always passes
     * the window check.
     */
    private static long PreviousSendVerificationCodeTime;
    /**
     * Display values pushed in by setUserName; the defaults "" and "0" are shown until it is
     * called.
     */
    private static String mUsername = "";
    private static String mBindPhoneNum = "0";

    /**
     * The one dialog shared by every call, also read by the countdown timer to update its button.
     */
    private static NewViewUnBindPhoneDialog dialog;  //解绑弹窗
    /**
     * Context the cached dialog was built with, compared by reference to decide on a rebuild.
     */
    private static Context dialogContext;


    /**
     * 显示解绑弹窗
     */
    public static void showUnBindPhoneDialog(final Context mContext){

        // NewCommonMean is initialised with the caller's context before the dialog is built or
        // shown.
        NewCommonMean.getInstance().init(mContext);
        // The dialog is kept across calls and is built again when the context changes. The listener
        // is set again on every show, so the callbacks use the latest context.
        if (dialog == null || dialogContext != mContext) {
            dialog = new NewViewUnBindPhoneDialog(mContext);
            dialogContext = mContext;
        }

        dialog.setOnClickBottomListener(new NewViewUnBindPhoneDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String phone,String captcha) {
                // The user name sent with the unbind request is read from shared preferences on
                // each click, not taken from mUsername.
                String userName = UserUtil.getUserNameOfSP();
                // The code is checked locally first; on a failed check nothing is sent and the
                // dialog stays open.
                if (PhoneUtil.CheckVerificationCode(mContext, phone, userName, captcha)) {
                    //正确的验证码
                    NewCommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), NewViewUnBindPhoneDialog.getBarCodeEditText());
                    NewunBindPhoneMean.executeUnBindPhone(mContext, dialog, phone, userName, captcha);
                }
            }

            @Override
            public void onNegtiveClick() {
                NewCommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), NewViewUnBindPhoneDialog.getBarCodeEditText());
                dialog.dismiss();
            }

            @Override
            public void onSendCodeClick(String phone, String userName, boolean isSent) {
                if (!isSent) {
                    // isSent comes from the dialog; a request is made only while it reports false.
                    sendVerificationCodeBind(phone, userName, mContext);
                }
            }
        });
        dialog.show();
        // Labels are filled after show() and on each call, so values from the latest setUserName
        // appear.
        dialog.setUserNameDialog("账号："+mUsername, mBindPhoneNum);
        // Clears the code input on every show so a previous code is not resubmitted.
        dialog.inputBarCode.edtInput.setText("");
    }







    /**
     * @param captcha 验证码
     */
    private static void executeUnBindPhone(final Context mContext,final NewViewUnBindPhoneDialog dialog,final String phone,final String userName,final String captcha){
        String url = SdkInfo.SERVER + SdkInfo.API_UNBIND_PHONE;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("user_name", userName));
        nameValuePairs.add(new BasicNameValuePair("phone", phone));
        nameValuePairs.add(new BasicNameValuePair("code", captcha));
        // One millisecond stamp is used both in the signature and as the sent time field, so the
        // two always match.
        String time = System.currentTimeMillis() + "";
        // TreeMap orders the keys, giving phone then user_name for the signature; the captcha is
        // sent but not signed.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("phone", phone);
        map.put("user_name", userName);
        String sign = Rsa.md5Decode32(map, time);
        nameValuePairs.add(new BasicNameValuePair("sign",sign));
        nameValuePairs.add(new BasicNameValuePair("time", time));
        // Results come back through Success or one of two Fail overloads.
        ConnectUtil.setBackstageData(mContext, url, nameValuePairs, new ConnectUtil.setBackstageDataListener() {

            @Override
            public void Success(JSONObject mJObject) {
                // Records the phone as no longer bound in shared preferences before the UI
                // updates.
                UserUtil.setBindPhotoOfSP(mContext, phone, false);
                // 解绑成功 关闭弹框
                dialog.dismiss();
                // toast提示
                ThreadUtils.HandlerShowMsg("解绑成功");
                //标记当前账号已不再绑定手机
                ControlManager.isAlreadyBindPhone=false;
                // Tells LoginManager to set its bind title to "未绑定".
                ThreadUtils.HandlerToLoginManager(LoginManager.LoginHandler_Bind_Title, 0, 0, "未绑定");
            }

            @Override
            public void Fail(String code, String msg) {
                String defaultPrompt;
                // Known server codes get fixed texts; any other code uses the server msg, or a
                // generic text if msg is empty, and is logged.
                switch(code){
                    case "-1":
                        defaultPrompt = "验证码错误";
                        break;
                    case "4010":
                        defaultPrompt = "无此用户";
                        break;
                    case "4018":
                        defaultPrompt = "当前账号未绑定手机号";
                        break;
                    case "4019":
                        defaultPrompt = "当前手机号与绑定手机号不一致";
                        break;
                    default:
                        defaultPrompt = TextUtils.isEmpty(msg)?"出现错误了，请稍后再试！":msg;
                        LocalLogUtils.e("unBindPhone error，code="+code+"msg="+msg,true);
                }
                ThreadUtils.HandlerShowMsg(defaultPrompt);
                // Tells the floating box to refresh its list after a failure; this overload leaves
                // the dialog open.
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Fail");
            }

            @Override
            public void Fail(String code, String msg,String detail) {
                String defaultPrompt;
                switch(code){
                    case "-1":
                        defaultPrompt = "验证码错误";
                        break;
                    case "4010":
                        defaultPrompt = "无此用户";
                        break;
                    case "4018":
                        defaultPrompt = "当前账号未绑定手机号";
                        break;
                    case "4019":
                        defaultPrompt = "当前手机号与绑定手机号不一致";
                        break;
                    default:
                        defaultPrompt = TextUtils.isEmpty(msg)?"出现错误了，请稍后再试！":msg;
                        LocalLogUtils.e("unBindPhone error，code="+code+"msg="+msg,true);
                }
                ThreadUtils.HandlerShowMsg(defaultPrompt);
                dialog.dismiss();
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Fail");
            }

        });

    }

    /**
     * 发送手机验证码
     * @param strPhoneNum 手机号
     */
    protected static void sendVerificationCodeBind(String strPhoneNum,String userName,final Context context) {
        // Input checks run before the window check, so a bad number does not use up the send
        // window.
        if(TextUtils.isEmpty(strPhoneNum)){	//手机号为空
            MsgUtil.toastClear(context, "手机号为空");
            return;
        }

        if(!PhoneUtil.checkPhone(strPhoneNum)){	//手机号不对
            MsgUtil.toastClear(context, "手机号格式不对");
            return;
        }
        // Whole seconds; the comparison below is done in the same unit as the stored stamp.
        long nowSeconds = System.currentTimeMillis()/1000;
        // The window is strict: after a send at
        // 1000 s, a tap at 1030 s is refused and one at 1031 s passes. The stamp is updated before
        // the request goes out, so a failed request still uses up the window.
        if(nowSeconds - PreviousSendVerificationCodeTime > SendVerificationCodeInterval) {
            PreviousSendVerificationCodeTime = nowSeconds;
        }else {
            MsgUtil.toastClear(context, "验证码获取频繁，请稍后获取");
            return;
        }
        //手机号对显示加载动画
        LoginAnimationMean.getInstance().showLoading("发送中...");
        // Only the API path is passed; BgpNetUtil builds the rest of the request.
        String pathString= SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",strPhoneNum);
        // action=unbind selects the unbind form of the code request.
        params.addQueryStringParameter("action", "unbind");
        BgpNetUtil bgpNetUtil = new BgpNetUtil();
        bgpNetUtil.sendSYRequest(context, pathString, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin(){

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                super.onSuccess(arg0);
                LogUtil.i("sendVerificationCode onSuccess" + arg0);
                String err = "获取验证码失败";
                if (arg0 != null) {
                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        int code = json.getInt("code");
                        // optString with a null default, so a missing message falls through to the
                        // code-based text.
                        String message = json.optString("message", null);
                        switch (code) {
                            case 0:
                                //获取验证码成功，开始倒计时
                                doCountDown(60000);
                                // On success this hides the loading and returns before the message step below.
                                AutoLoginMean.getInstance().hideLoading();
                                // Returning here skips the shared message step, so success shows
                                // no message.
                                return;
                            case -1:
                                err = "手机号格式错误";
                                break;
                            case -2:
                                err = "请求频率限制";
                                break;
                            case -3:
                                err = "等待时间过期";
                                break;
                            case -4:
                                err = "短信发送失败";
                                break;
                            case -5:
                                err = "该手机号已被注册";
                                break;
                            case -6:
                                err = "该手机号未被注册";
                                break;
                            default:
                                err = TextUtils.isEmpty(message)?"获取验证失败":message;
                                break;
                        }
                        // A non-empty server message other than "{}" overrides the mapped text,
                        // even for known codes; for example code -2 with message "slow down" shows
                        // "slow down".
                        if(!TextUtils.isEmpty(message)&&!message.equalsIgnoreCase("{}")){
                            err = message;
                        }

                    } catch (JSONException e) {
                        // On bad JSON, err keeps its first value "获取验证码失败".
                        e.printStackTrace();
                    }
                }

                //请求完毕隐藏动画
                AutoLoginMean.getInstance().hideLoading();
                // Every non-success path ends here, including a null response, which shows the
                // first value of err.
                PhoneRegistrationMean.getInstance().showMsg(err);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                LogUtil.i("sendVerificationCode onFailure" + arg1);
                //请求完毕隐藏动画
                AutoLoginMean.getInstance().hideLoading();
                // Transport failures show the failure text passed to the callback.
                PhoneRegistrationMean.getInstance().showMsg(arg1);
            }

        });
    }
    /**
     * Each call makes a new timer ticking once a second; the button text counts down in whole
     * seconds, for example 59000 ms left shows "59s".
     */
    private static void doCountDown(int time) {
        CountDownTimer timer;
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onFinish() {
                // The dialog is static and may have been rebuilt, so the timer updates whichever
                // dialog is current.
                if (dialog!= null) {
                    dialog.inputBarPhone.btnForPwd1.setText("获取验证码");
                    dialog.inputBarPhone.btnForPwd1.setClickable(true);
                    dialog.inputBarPhone.btnForPwd1.setEnabled(true);
                }
                // Resets the button to "获取验证码" and makes it usable again before the timer is
                // cancelled.
                cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (dialog!= null) {
                    dialog.inputBarPhone.btnForPwd1.setClickable(false);
                    dialog.inputBarPhone.btnForPwd1.setEnabled(false);
                    dialog.inputBarPhone.btnForPwd1.setText((millisUntilFinished / 1000) + "s");
                }
            }
        };
        timer.start();
    }


    /**
     * 设置显示的用户名和手机号
     */
    public static void setUserName(String userName, String bindPhoneNum){
        // Only stores the values; they reach the dialog on the next showUnBindPhoneDialog call.
        mUsername = userName;
        mBindPhoneNum = bindPhoneNum;
    }

}
