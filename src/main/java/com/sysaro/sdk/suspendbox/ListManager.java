/*
 * Builds and drives the account list inside the floating box. init finds the box, its title row
 * and the ListView in FloatingService.floatView, wires the title click and fills the list. Rows
 * are ListModel entries in a static list that the static adapter also holds, so upFloatMoreView
 * refills that list in place and the adapter only needs a notify. A tapped row is dispatched by
 * name to the real-name, bind-phone or unbind-phone flow, and a completed or already-done bind
 * rebuilds the rows. init must run after floatView exists and before any upFloatMoreView(true),
 * which uses the adapter.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.BindPhoneMean;
import com.sysaro.sdk.login.means.CommonMean;
import com.sysaro.sdk.login.means.RealNameMean;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.sdk.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ListView
 * */
public class ListManager {

    /**
     * The adapter is built over this same list, so it is cleared and refilled rather than
     * replaced.
     */
    private static List<ListModel> ListData = new ArrayList<>();  //ListView数据
    private static ListAdapter arrayAdapter;  //ListView的自定义适配器
    private static ListManager instance;
    private Context mContext;
    private ListView FS_listView; //ListView对象

    static LinearLayout Box_Account_UI;  //ListView布局

    private static RelativeLayout Open_Box_More_Title;  //ListView标题这一行布局

    private static String IsRealName;   //是否实名认证文案保存
    private static String IsBindPhoto;  //是否绑定手机号保存

    private ListManager() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from each creating one.
     */
    public static ListManager getInstance() {
        if (instance == null) {
            synchronized (ListManager.class) {
                if (instance == null) {
                    instance = new ListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: the views must be found before ClickTitle and showFloatMoreView use them, and
     * the ListView is looked up inside Box_Account_UI rather than the whole float view.
     */
    public void init(Context context) {
        this.mContext = context;
        Box_Account_UI = FloatingService.floatView.findViewById(Res.getId("function_box_more"));
        Open_Box_More_Title = FloatingService.floatView.findViewById(Res.getId("box_more_title"));
        FS_listView = Box_Account_UI.findViewById(Res.getId("more_list"));
        ClickTitle();
        showFloatMoreView();
    }

    /**
     * 点击标题栏
     * */
    private void ClickTitle() {
        Open_Box_More_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title returns to the collapsed state: open panels are cleared, this
                // list is hidden, the box shown and the rectangle menu hidden.
                SwitchBoxView.getInstance().cleanAllOpenBox();
                Box_Account_UI.setVisibility(View.GONE);
                FloatingService.Box.setVisibility(View.VISIBLE);
                RectangleMenu.Box_RectangleMenu.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Switch账户菜单，ListView显示
     * */
    private void showFloatMoreView() {
        // With false the rows are appended to whatever ListData already holds and no notify is
        // sent, because the adapter is only created on the next line.
        upFloatMoreView(false);
        arrayAdapter = new ListAdapter(mContext, Res.getLayout("float_box_list_item"), ListData);
        FS_listView.setAdapter(arrayAdapter);
        FS_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                // pos indexes ListData directly, which matches because the adapter was built over
                // this same list.
                ListModel model = ListData.get(pos);
                arrayAdapter.notifyDataSetChanged();
                listClickEvent(model);
            }
        });
    }


    /**
     * ListView更新
     */
    protected void upFloatMoreView(boolean isOpen) {

        // The status texts are reread on every call, so a rebuild shows the latest state. For
        // example, with verification required the list becomes four rows (account, real-name, bind
        // phone, unbind phone); without it, three.
        String Account = UserUtil.getUserNameOfSP();

        IsRealName = UserUtil.getRealNameOfSP(mContext)? "已认证" : "未认证";

        IsBindPhoto = AppDataUtil.getIsBindPhone()?"已绑定":"未绑定";
        // Only true clears first; false adds to the existing rows.
        if (isOpen) {
            ListData.clear();
        }
        ListData.add(new ListModel("账号",Account, Res.getDrawable("box_list_term")));

        if (AppDataUtil.getIsNeedVerify()){
            ListData.add(new ListModel("实名认证",IsRealName,Res.getDrawable("box_list_term")));
        }
        ListData.add(new ListModel("绑定手机",IsBindPhoto,Res.getDrawable("box_list_term")));
        ListData.add(new ListModel("解绑手机","",Res.getDrawable("box_list_term")));
        // Notify only when isOpen is true, since during init the adapter does not exist yet at
        // this point.
        if (isOpen){
            arrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ListView子项点击事件
     * */
    private void listClickEvent(ListModel model) {
        // Dispatch compares the row's label, so these strings must match the ones added in
        // upFloatMoreView; the account row falls to default and does nothing.
        String title = model.getName();
        switch (title) {
            case "实名认证":
                showRealName(model);
                break;
            case "绑定手机":
                showBindPhone(model);
                break;
            case "解绑手机":
                unBindPhone();
                break;
            default:
                break;
        }
    }

    /**
     * 解绑手机
     * */
    private void unBindPhone() {
        // The binding state is asked of the server rather than read from IsBindPhoto; only a bound
        // result sends the unbind dialog message to the box handler.
        CommonMean.getInstance().checkIsBindPhone(new CommonMean.onCheckIsBindPhoneListener() {
            @Override
            public void isBind() {
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_showUnBindPhone);
            }

            @Override
            public void isUnBind() {
                LocalLogUtils.i("未手机绑定", true);
                ThreadUtils.HandlerShowMsg("未绑定手机");
            }

            @Override
            public void Fail(String code, String Msg) {
                // The server's error code is appended to the message shown to the user.
                ThreadUtils.HandlerShowMsg("系统繁忙，请稍后再试。" + code);
                LocalLogUtils.e("code="+code + "    ,msg=" + Msg, true);
            }
        });
    }

    /**
     * 实名认证
     * */
    private void showRealName(ListModel model) {
        IsRealName = UserUtil.getRealNameOfSP(mContext)? "已认证" : "未认证";
        // The decision reads the flag just reread into IsRealName, not the value stored in the row
        // at the last rebuild.
        if (IsRealName.equals("未认证")) {
            SwitchBoxView.getInstance().cleanAllOpenBox();
            // Even when unverified, the dialog opens only while verification is required;
            // otherwise the open panels are just closed.
            if (AppDataUtil.getIsNeedVerify()){
                RealNameMean.showRealNameDialog(BoxManager.getInstance().getBoxActivity());
            }
        } else {
            ThreadUtils.HandlerShowMsg("已实名认证");
        }
    }

    /**
     * 绑定手机
     * */
    private void showBindPhone(ListModel model) {
        IsBindPhoto = AppDataUtil.getIsBindPhone()?"已绑定":"未绑定";
        // IsBindPhoto is refreshed above, but this branch reads the value stored in the tapped row
        // at its last rebuild.
        if (model.getValue().equals("未绑定")) {
            SwitchBoxView.getInstance().cleanAllOpenBox();
            BindPhoneMean.getInstance().showBindPhoneDialog(new BindPhoneMean.OnShowBindPhoneDialogListener() {
                @Override
                public void onBindSuccess() {
                    // Rebuilding with true clears and refills the rows so the bind row shows the
                    // new state; cancel and failure leave the rows unchanged.
                    upFloatMoreView(true);
                }

                @Override
                public void onAlreadyBind() {
                    upFloatMoreView(true);
                }

                @Override
                public void onBindCancel() {

                }

                @Override
                public void onFail(String code, String msg) {

                }
            });
        } else {
            ThreadUtils.HandlerShowMsg("已手机绑定");
        }
    }
}
