/*
 * Builds and drives the more panel of the floating box. init binds views from
 * FloatingService.floatView, fills the shared static items list and attaches a BoxListAdapter, and
 * a clicked row routes by its label to the real-name, bind or unbind flow. refreshItems rereads
 * the user name, real-name and binding status on each call and rebuilds the rows; this is how the
 * bind callbacks and message code 2 update the list. init must run after floatView is inflated and
 * before any refreshItems(true), since that path notifies the adapter that init creates.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.phone.PhoneAuthManager;
import com.sysaro.sdk.login.phone.PhoneCodeManager;
import com.sysaro.sdk.login.means.RealNameMean;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.MessageUtils;
import com.sysaro.sdk.utils.UserSpUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreBoxController {

    private static MoreBoxController instance;


    /**
     * Display labels recomputed from preferences and DeviceInfo at each refresh or click; they
     * hold the shown status text, not booleans.
     */
    private static String realNameStatus;
    private static String bindStatus;

    private Context context;
    static LinearLayout moreLayout;
    private static RelativeLayout titleLayout;
    /**
     * Static and shared with the adapter, which was built over this same list instance, so
     * clearing and refilling it changes the shown rows once the adapter is notified.
     */
    static List<ListModel> items = new ArrayList<>();
    private ListView listView;
    static BoxListAdapter adapter;


    private MoreBoxController() {
    }

    public static MoreBoxController getInstance() {
        if (instance == null) {
            synchronized (MoreBoxController.class) {
                if (instance == null) {
                    instance = new MoreBoxController();
                }
            }
        }
        return instance;
    }

    /**
     * Dispatches on the row's display name, so these labels must match the ones refreshItems
     * creates; the account row and any other label do nothing.
     */
    private void handleItemClick(ListModel item) {
        switch (item.getName()) {
            case "账号":
                break;
            case "解绑手机":
                requestUnbind();
                break;
            case "绑定手机":
                handleBindPhone(item);
                break;
            case "实名认证":
                handleRealName(item);
                break;
            default:
                break;
        }
    }

    private void handleRealName(ListModel item) {
        realNameStatus = UserSpUtils.getRealNameOfSP(context) ? "已认证" : "未认证";
        // The decision uses the status just read from preferences, not the value the row showed
        // when clicked.
        if (realNameStatus.equals("未认证")) {
            FloatBoxController.getInstance().refreshVisibility();
            // Opens verification only when isRealNameRequired is true, the same condition that
            // adds this row at all.
            if (DeviceInfo.isRealNameRequired())
                RealNameMean.showRealNameDialog(BoxManager.getInstance().getBoxActivity());
        } else {
            MessageUtils.sendShowMessage("已实名认证");
        }
    }

    private void handleBindPhone(ListModel item) {
        bindStatus = DeviceInfo.isPhoneBound() ? "已绑定" : "未绑定";
        // The decision uses the status the row held when clicked; bindStatus, refreshed just
        // above, is not consulted here.
        if (item.getValue().equals("未绑定")) {
            FloatBoxController.getInstance().refreshVisibility();
            // onStart and onFinish both rebuild the rows, so the binding status is reread when the
            // flow begins and when it ends; onError and onSuccess change nothing here.
            PhoneAuthManager.getInstance().showBindDialog(new PhoneAuthManager.BindPhoneCallback() {

                @Override
                public void onError(String code, String msg) {
                }

                @Override
                public void onFinish() {
                    refreshItems(true);
                }

                @Override
                public void onStart() {
                    refreshItems(true);
                }

                @Override
                public void onSuccess() {

                }
            });
        } else {
            MessageUtils.sendShowMessage("已手机绑定");
        }
    }

    /**
     * The title works as a back control: it hides the more panel, shows the main Box again and
     * hides the open rectangle view.
     */
    private void setupTitleClick() {
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatBoxController.getInstance().refreshVisibility();
                moreLayout.setVisibility(View.GONE);
                FloatingService.Box.setVisibility(View.VISIBLE);
                FloatingBoxView.openRectangleView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * refreshItems(false) runs before the adapter exists, which works because the false path only
     * appends and never touches adapter.
     */
    private void setupList() {
        refreshItems(false);
        adapter = new BoxListAdapter(context, Res.getLayout("float_box_list_item"), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListModel item = items.get(position);
                adapter.notifyDataSetChanged();
                handleItemClick(item);

            }
        });
    }

    /**
     * Queries the binding status through PhoneCodeManager first; only a bound phone leads, through
     * FloatingService's box handler, to the unbind dialog.
     */
    private void requestUnbind() {
        PhoneCodeManager.getInstance().queryBindPhone(new PhoneCodeManager.BindQueryListener() {
            @Override
            public void onBound() {
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_showUnBindPhone);
            }

            @Override
            public void onError(String code, String msg) {
                MessageUtils.sendShowMessage("系统繁忙，请稍后再试。" + code);
                DebugLog.error("code=" + code + "    ,msg=" + msg, true);
            }

            @Override
            public void onUnbound() {
                DebugLog.info("未手机绑定", true);
                MessageUtils.sendShowMessage("未绑定手机");
            }
        });
    }

    /**
     * Views are looked up in FloatingService.floatView, so it must already be inflated; the list
     * is found inside the function_box_more container.
     */
    public void init(Context context) {
        this.context = context;
        moreLayout = FloatingService.floatView.findViewById(Res.getId("function_box_more"));
        titleLayout = FloatingService.floatView.findViewById(Res.getId("box_more_title"));
        listView = FloatingService.floatView.findViewById(Res.getId("function_box_more")).findViewById(Res.getId("more_list"));
        setupTitleClick();
        setupList();
    }

    /**
     * With refresh true the list is cleared, rebuilt and the adapter notified; false only appends.
     * Row order is account, real name (only when isRealNameRequired), bind phone, unbind, so 4
     * rows with verification on and 3 with it off.
     */
    protected void refreshItems(boolean refresh) {
        // Status texts are read fresh on every call, so a refresh shows current state rather than
        // the values from the last build.
        String userInfo = UserSpUtils.getUserNameOfSP();
        realNameStatus = UserSpUtils.getRealNameOfSP(context) ? "已认证" : "未认证";
        bindStatus = DeviceInfo.isPhoneBound() ? "已绑定" : "未绑定";
        // With false the existing rows stay, so on an already filled list a second set is
        // appended.
        if (refresh)
            items.clear();
        ListModel account = new ListModel("账号", userInfo, Res.getDrawable("box_list_term"));
        items.add(account);
        if (DeviceInfo.isRealNameRequired()) {
            ListModel realName = new ListModel("实名认证", realNameStatus, Res.getDrawable("box_list_term"));
            items.add(realName);
        }
        ListModel bindPhone = new ListModel("绑定手机", bindStatus, Res.getDrawable("box_list_term"));
        items.add(bindPhone);
        // The unbind row has an empty status, so its value cell is blank.
        ListModel unbind = new ListModel("解绑手机", "", Res.getDrawable("box_list_term"));
        items.add(unbind);
        // adapter is touched only on the refresh path, where init must already have created it.
        if (refresh)
            adapter.notifyDataSetChanged();
    }

}
