/*
 * Builds an Android login and registration form in code on top of the inherited base view. It has
 * an account field with a dropdown and a password field, plus an agreement check, a login button,
 * and a row of three icon-and-text entries. It also adds a full-screen overlay that lists saved
 * accounts. setMode reuses the same widgets for the login, register and find-password layouts by
 * swapping button backgrounds, hints, check states and visibility. Saved accounts come from the
 * LoginFormListener through loadAccounts into the shared accountList field, which the adapter,
 * refreshAccountList and autoFillFirstAccount all read. submit passes the trimmed field text and a
 * mode code back to the listener. A static helper writes a bitmap as a PNG into the shared image
 * collection.
 */
package com.sysaro.sdk.login.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.ui.UiUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Adds its rows to the inherited contentLayout and the popup overlay to rootLayout. headerView,
 * headerButton, setTitle, hideKeyboard, dp and the content margins all come from BaseLoginView2.
 */
final public class LoginFormView extends BaseLoginView2
{
	private boolean initialized = true;
	
	/**
	 * Mode codes stored by setMode and reported through onSubmit. Only MODE_REGISTER and
	 * MODE_FIND_PASSWORD get their own branch in setMode, and any other value gets the login
	 * layout.
	 */
	public static int MODE_LOGIN = 1;
	
	public static int MODE_REGISTER = 4;
	
	/**
	 * setMode never selects this value. submit sends it in place of currentMode when neither
	 * input's hasChangeText flag is set.
	 */
	public static int MODE_AUTO = 3;
	
	public static int MODE_FIND_PASSWORD = 11;
	
	/**
	 * Holds the last value passed to setMode. submit reads it as the default form type.
	 */
	int currentMode = MODE_LOGIN;
	
	/**
	 * Its dropdownButton is hidden in the register and find-password modes, and also whenever
	 * refreshAccountList finds no accounts. Its icon switches between arrowUpDrawable and
	 * arrowDownDrawable as the popup opens and closes.
	 */
	public final DropdownArrowView accountInput;
	
	public final PasswordLoginView passwordInput;

	/**
	 * Made visible in the register and find-password modes and hidden in the login layout, always
	 * through setVisibility2 rather than setVisibility.
	 */
	public final AgreementCheckView sideView;
	
	/**
	 * The only widget placed in buttonLayout. Its background asset is replaced on every setMode
	 * call, so the same button serves as the login, register or find-password action.
	 */
	final Button loginButton;
	
	final Button registerButton;
	
	private final LinearLayout demoContainer;

	/**
	 * Each of the three entries is an outer container holding a horizontal layout with an icon and
	 * a text. The click listener sits on that inner layout, so a tap on either the icon or the
	 * text reaches actionClickListener, and setMode hides these inner layouts per mode.
	 */
	final LinearLayout demoButtonLayout;

	final TextView demoText;
	
	private final LinearLayout regContainer;
	
	final LinearLayout regButtonLayout;

	final TextView regText;
	
	private final LinearLayout contactContainer;

	final LinearLayout contactButtonLayout;

	private final TextView contactText;


	/**
	 * Full-screen overlay, kept GONE until showAccountPopup runs. Its visibility is the only state
	 * that showAccountPopup, hideAccountPopup and isAccountPopupVisible check.
	 */
	final RelativeLayout accountPopup;
	
	/**
	 * Reads accountList directly instead of keeping its own copy. Changes become visible only
	 * after notifyDataSetChanged.
	 */
	final AccountListAdapter accountAdapter;
	
	final ListView accountListView;
	
	/**
	 * These listeners are built by field initializers, which Java runs after super(context)
	 * returns and before the rest of the constructor body. They are therefore non-null when the
	 * constructor attaches them to the widgets.
	 */
	private View.OnClickListener clearAccountListener = new AccountDropdownClickListener(this);
	
	private View.OnClickListener actionClickListener = new FormActionClickListener(this);

	/**
	 * One watcher instance is shared by the account input and the password input.
	 */
	private NewInputBar.OnTextChangeListener textWatcher = new FormTextChangeListener(this);

	private TextView.OnEditorActionListener editorActionListener = new PasswordEditorActionListener(this);

	/**
	 * Stays null until setListener is called. While it is null, loadAccounts leaves accountList
	 * unchanged and submit does nothing.
	 */
	LoginFormListener callback = null;
	
	/**
	 * Callbacks the form hands its events to. getAccounts returns a raw list whose elements are
	 * cast to UserInfo by the adapter and by autoFillFirstAccount, so every element must be a
	 * UserInfo.
	 */
	public interface LoginFormListener {
		void onHideAccountPopup();
		
		void onSubmit(LoginFormView formView, int mode, String username, String password);

		void onClearAccount();
		
		void onAccountSelected(LoginFormView formView, UserInfo account);

		void onDeleteAccount();
		
		void onShowAccountPopup(LoginFormView formView);

		ArrayList getAccounts(LoginFormView formView);
	}
	
	/**
	 * Builds the widget tree top to bottom in contentLayout order: account row, password row,
	 * agreement row, button row, and the three-entry row. It then adds the account overlay and
	 * applies the login layout last.
	 */
	public LoginFormView(Context context)
	{
		super(context);
		
		// Runs before every other UiUtils call in this constructor.
		UiUtils.init(context);
		
		// 8 and 0 are View.GONE and View.VISIBLE. The header is hidden while the title and header
		// button are set, then shown again.
		headerView.setVisibility(8);

		setTitle("");
		
		showHeaderButton();

		headerView.setVisibility(0);
		
		// Vertical wrapper 5dp below the previous content. Both gradient colours are 0, so its
		// rounded background is fully transparent.
		LinearLayout corner = new LinearLayout(context);
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = UiUtils.dp(5f);
			corner.setLayoutParams(lp);
			corner.setOrientation(LinearLayout.VERTICAL);
			corner.setGravity(Gravity.CENTER);
			
			GradientDrawable dd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0, 0});
			dd.setCornerRadius(UiUtils.dp(3.0f));			
			corner.setBackgroundDrawable(dd);
			
			contentLayout.addView(corner);
				
		}		
		accountInput = new DropdownArrowView(context);
		{
			accountInput.editText.setHint("请输入账号/用户名/手机号");
			accountInput.labelView.setVisibility(8);
			accountInput.editText.setHintTextColor(0xffcccccc);
			accountInput.editText.getPaint().setFakeBoldText(false);
			// The arrow button of the account field shares clearAccountListener, and the field's
			// text changes go to the shared textWatcher.
			accountInput.dropdownButton.setOnClickListener(clearAccountListener);
			accountInput.setOnTextChangeListener(textWatcher);
			
			corner.addView(accountInput.container);
		}

		LinearLayout repair = new LinearLayout(context);
		{
			repair.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pl.topMargin = UiUtils.dp(8f);
			
			passwordInput = new PasswordLoginView(context);
			{
				passwordInput.editText.setHint("");
				passwordInput.editText.setHintTextColor(0xffcccccc);
				passwordInput.editText.getPaint().setFakeBoldText(false);
				passwordInput.labelView.setVisibility(8);
				// Only the password field gets the editor action listener, so the keyboard action
				// key is handled from this field alone.
				passwordInput.editText.setOnEditorActionListener(editorActionListener);
				passwordInput.setOnTextChangeListener(textWatcher);
				
				// The forgot-password view, the buttons and the header button all share
				// actionClickListener.
				passwordInput.forgotPasswordView.setOnClickListener(actionClickListener);
				passwordInput.forgotPasswordView.setGravity(Gravity.CENTER_VERTICAL);
				
				repair.addView(passwordInput.container);
				
			}
			
			repair.setLayoutParams(pl);

			contentLayout.addView(repair);
			
		}

		//增加一个协议控件
		LinearLayout agreementLayout = new LinearLayout(context);
		{
			LinearLayout.LayoutParams agreementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			agreementLayout.setLayoutParams(agreementParams);
			agreementLayout.setOrientation(LinearLayout.HORIZONTAL);
			agreementLayout.setPadding(0,UiUtils.dp(10f),0,UiUtils.dp(3f));

			// Shown or hidden later by setMode. The constructor itself does not set its
			// visibility.
			sideView = new AgreementCheckView(context,"1",12,10);
			{
				RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				agreementLayout.addView(sideView.getView(), checkBoxParams);

			}

			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			contentLayout.addView(agreementLayout);

		}

		LinearLayout buttonLayout = new LinearLayout(context);
		{
			// A fixed 45dp row that centres its children. Of the buttons built below, only
			// loginButton is added to it.
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(45f));
			buttonLayoutParams.topMargin = UiUtils.dp(1f);

			buttonLayout.setLayoutParams(buttonLayoutParams);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setGravity(Gravity.CENTER);
			buttonLayout.setPadding(0, 0, 0, 0);

			contentLayout.addView(buttonLayout);

		}

		// built but never shown or added to a layout
		Button outlineButton = new Button(context);
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,	UiUtils.dp(35f));
			lp.weight = 1;
			lp.rightMargin = UiUtils.dp(13f);
			outlineButton.setLayoutParams(lp);
			
			outlineButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,	UiUtils.dp(20f));
			
			outlineButton.setTextColor(0xffa9a9a9);
			outlineButton.setText("");
			outlineButton.setPadding(0, 0, 0, 0);
			
			GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,	new int[] { 0xffffffff, 0xffffffff });
			GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffe8e4e4, 0xffe8e4e4 });
			normal.setStroke(UiUtils.dp(1f), InputBar.COLOR_LINE);
			normal.setCornerRadius(UiUtils.dp(3f));
			pressed.setCornerRadius(UiUtils.dp(3f));
			outlineButton.setBackgroundDrawable(UiUtils.createSelector(normal, pressed));
			outlineButton.setVisibility(8);
		}
		loginButton = new Button(context);
		{
			// MATCH_PARENT width with 60dp margins on each side makes the button span the row
			// minus 120dp. Text sizes here and below are dp values passed as raw pixels, so they
			// scale with screen density.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,	UiUtils.dp(30f));
			lp.leftMargin = UiUtils.dp(60f);
			lp.rightMargin = UiUtils.dp(60f);
			loginButton.setLayoutParams(lp);
			
			loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14f));
			
			loginButton.setTextColor(0xffffffff);

			//设置背景
			loginButton.setBackgroundDrawable(UiUtils.createAssetSelector("new_base_login_btn_do_login.png","new_base_login_btn_do_login.png",android.R.attr.state_checked));
		}
		
		loginButton.setOnClickListener(actionClickListener);
		buttonLayout.addView(loginButton);
		
		registerButton = new Button(context);
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,	UiUtils.dp(30f));
			lp.weight = 1;
			lp.leftMargin = UiUtils.dp(8f);
			registerButton.setLayoutParams(lp);
			
			registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14f));
			
			registerButton.setTextColor(0xffffffff);
			registerButton.setText("");
			registerButton.setPadding(0, 0, 0, 0);
			
			// The normal colour is the pressed colour with alpha 0xe6 instead of 0xff, so the
			// button looks slightly translucent until it is pressed. The 30dp radius gives it
			// fully rounded ends.
			GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,	new int[] { 0xe6157cf8, 0xe6157cf8 });
			GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff157cf8, 0xff157cf8 });
			normal.setCornerRadius(UiUtils.dp(30f));
			pressed.setCornerRadius(UiUtils.dp(30f));
			registerButton.setBackgroundDrawable(UiUtils.createSelector(normal, pressed));
		}
		
		registerButton.setOnClickListener(actionClickListener);

		//这里增加一个横向布局用于放置演示、注册和联系入口
		LinearLayout linearLayout = new LinearLayout(context);
		{
			// Each entry container gets a weight of 1 with WRAP_CONTENT width, so any spare width
			// is split equally among the three entries. The demo entry sits left, and the register
			// and contact containers align their content right.
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(linearLayoutParams);
			contentLayout.addView(linearLayout);

			demoContainer = new LinearLayout(context);
			{
				demoButtonLayout = new LinearLayout(context);
				demoButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
				demoButtonLayout.setGravity(Gravity.CENTER_VERTICAL);

				LinearLayout.LayoutParams demoButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				demoButtonLayoutParams.topMargin = UiUtils.dp(10f);
				demoButtonLayoutParams.weight = 1;

				LinearLayout.LayoutParams deemoImageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				deemoImageViewParams.width = UiUtils.dp(18f);
				deemoImageViewParams.height = UiUtils.dp(18f);

				GradientDrawable demoIconBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,	new int[] { 0, 0 });
				demoIconBg.setCornerRadius(UiUtils.dp(50f));			
				demoIconBg.setStroke(UiUtils.dp(1f), InputBar.COLOR_LINE);


				ImageView demoImageView = new ImageView(context);
				demoImageView.setImageDrawable(UiUtils.loadAssetDrawable("base_login_btn_demo_new.png"));
				demoButtonLayout.addView(demoImageView,deemoImageViewParams);

				demoText = new TextView(context);
				{
					RelativeLayout.LayoutParams demotxtLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					demoText.setLayoutParams(demotxtLayoutParams);
					demoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12f));
					demoText.setTextColor(UiUtils.createColorSelector(0xffb8b8b8, 0xffb8b8b8));
					demoText.setText("");
					demoText.setPadding(UiUtils.dp(3f),UiUtils.dp(0f),UiUtils.dp(0f),UiUtils.dp(0f));
					demoButtonLayout.addView(demoText);
				}

				demoButtonLayout.setOnClickListener(actionClickListener);

				demoContainer.addView(demoButtonLayout);

				linearLayout.addView(demoContainer,demoButtonLayoutParams);

			}

			regContainer = new LinearLayout(context);
			regContainer.setGravity(Gravity.RIGHT);
			regButtonLayout = new LinearLayout(context);
			regButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams regButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			regButtonLayoutParams.weight = 1;
			regButtonLayoutParams.topMargin = UiUtils.dp(10f);
			LinearLayout.LayoutParams regImageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			regImageViewParams.width = UiUtils.dp(18f);
			regImageViewParams.height = UiUtils.dp(18f);



			GradientDrawable regIconBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,	new int[] { 0, 0 });
			regIconBg.setCornerRadius(UiUtils.dp(50f));
			regIconBg.setStroke(UiUtils.dp(1f), InputBar.COLOR_LINE);

			ImageView regImageView = new ImageView(context);
			regImageView.setImageDrawable(UiUtils.loadAssetDrawable("base_login_btn_reg_new.png"));
			regButtonLayout.addView(regImageView,regImageViewParams);

			regText = new TextView(context);
			{
				RelativeLayout.LayoutParams regtxtLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				regText.setLayoutParams(regtxtLayoutParams);
				regText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12f));
				regText.setTextColor(UiUtils.createColorSelector(0xffb8b8b8, 0xffb8b8b8));
				regText.setText("");
				regText.setPadding(UiUtils.dp(3f),UiUtils.dp(0f),UiUtils.dp(0f),UiUtils.dp(0f));
				regButtonLayout.addView(regText);
			}

			regButtonLayout.setOnClickListener(actionClickListener);
			regContainer.addView(regButtonLayout);
			linearLayout.addView(regContainer,regButtonLayoutParams);

			contactContainer = new LinearLayout(context);
			{
				contactContainer.setGravity(Gravity.RIGHT);
				contactButtonLayout = new LinearLayout(context);
				contactButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout.LayoutParams contactButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				contactButtonLayoutParams.weight = 1;
				contactButtonLayoutParams.topMargin = UiUtils.dp(10f);
				LinearLayout.LayoutParams contactImageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				contactImageViewParams.width = UiUtils.dp(18f);
				contactImageViewParams.height = UiUtils.dp(18f);



				GradientDrawable contactIconBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,	new int[] { 0, 0 });
				contactIconBg.setCornerRadius(UiUtils.dp(50f));
				contactIconBg.setStroke(UiUtils.dp(1f), InputBar.COLOR_LINE);

				ImageView contactImageView = new ImageView(context);
				// The contact icon is drawn over the outlined circle built for the register entry.
				contactImageView.setBackgroundDrawable(regIconBg);
				contactImageView.setImageDrawable(UiUtils.loadAssetDrawable("base_login_btn_contact_new.png"));
				contactButtonLayout.addView(contactImageView,contactImageViewParams);

				contactText = new TextView(context);
				{
					RelativeLayout.LayoutParams regtxtLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					contactText.setLayoutParams(regtxtLayoutParams);
					contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12f));
					contactText.setTextColor(UiUtils.createColorSelector(0xffb8b8b8, 0xffb8b8b8));
					contactText.setText("");
					contactText.setPadding(UiUtils.dp(3f),UiUtils.dp(0f),UiUtils.dp(0f),UiUtils.dp(0f));
					contactButtonLayout.addView(contactText);
				}

				contactButtonLayout.setOnClickListener(actionClickListener);
				contactContainer.addView(contactButtonLayout);
				linearLayout.addView(contactContainer,contactButtonLayoutParams);
			}


		}

		//增加一个注册提示语
		TextView txtReg = new TextView(context);
		{
			RelativeLayout.LayoutParams txtRegLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			txtRegLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			txtReg.setLayoutParams(txtRegLayoutParams);
			txtReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15f));
			txtReg.setTextColor(UiUtils.createColorSelector(0xff2ab5f5, 0xff0082be));

			final Spannable spanText = new SpannableString( "请使用 手机号注册");
			// The span covers indexes 0 to 2, the three characters before the space. Those are
			// coloured with InputBar.COLOR_LINE, and the rest of the text uses the selector
			// colour.
			spanText.setSpan( new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			txtReg.setText( spanText);

			txtReg.setPadding(0,UiUtils.dp(15f),UiUtils.dp(0f),UiUtils.dp(15f));
		}

		accountPopup = new RelativeLayout(context);
		accountPopup.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Taps on the overlay outside the panel go to PopupOutsideClickListener, since the panel
		// and the list take their own touches.
		accountPopup.setOnClickListener(new PopupOutsideClickListener(this));
		RelativeLayout popupPanel = new RelativeLayout(context);
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Places the panel one bar height below the top of contentLayout. For example, if
			// dp(BAR_HEIGHT) is 120 px and contentLayout's top margin is 200 px, the panel starts
			// at 320 px. The cast requires the base view to have given contentLayout
			// RelativeLayout params.
			lp.topMargin = UiUtils.dp(InputBar.BAR_HEIGHT) + ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).topMargin;
			// This replaces the WRAP_CONTENT height passed above with a fixed 138dp, so a long
			// account list scrolls inside the panel instead of growing it.
			lp.height = dp(138.0f);
			lp.leftMargin = UiUtils.dp(contentMarginLeft);
			lp.rightMargin = UiUtils.dp(contentMarginRight);
			popupPanel.setLayoutParams(lp);
			{
				GradientDrawable dd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffffffff, 0xffffffff});
				dd.setStroke(UiUtils.dp(1f), InputBar.COLOR_LINE);
				popupPanel.setBackgroundDrawable(dd);
			}
			// A 1dp inset keeps the list inside the panel's 1dp stroke.
			popupPanel.setPadding(dp(1f), dp(1f), dp(1f), dp(1f));
		}
		
		accountPopup.addView(popupPanel);
		
		rootLayout.addView(accountPopup);
		accountPopup.setVisibility(8);
		
		// The delete icons are static, so they load once on the first construction and are shared
		// by all instances. They must exist before any AccountItemHolder is built, and holders are
		// only created later inside getView.
		if (DELETE_ICON_NORMAL == null)
		{
			DELETE_ICON_NORMAL = UiUtils.loadAssetDrawable("base_login_btn_del.png");
			DELETE_ICON_PRESSED = UiUtils.loadAssetDrawable("base_login_btn_del_pressed.png");
			
		}
		
		ListView accountListView = new ListView(context);
		{
			accountListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			
			accountAdapter = new AccountListAdapter();
			accountListView.setAdapter(accountAdapter);
			accountListView.setDivider(new ColorDrawable(0xffdadada));
			accountListView.setDividerHeight(UiUtils.dp(1f));
			// A cache colour hint of 0 and no scrolling cache stop the list from painting a solid
			// colour behind rows while it scrolls over the white panel.
			accountListView.setCacheColorHint(0);
			accountListView.setFadingEdgeLength(0);
			accountListView.setScrollingCacheEnabled(false);
			accountListView.setFooterDividersEnabled(false);
			
			popupPanel.addView(accountListView);
			
		}
		
		// The local ListView shadows the field, so this line is what stores it in the final field
		// used by the adapter and the refresh methods.
		this.accountListView = accountListView;
		
		// Must come last, because setMode touches nearly every widget built above.
		setMode(MODE_LOGIN);

	}

	/**
	 * Inserts a pending media store row under DCIM, streams the PNG into it, then clears
	 * IS_PENDING and DATE_EXPIRES to publish it. For example, fileName "shot" at 1700000000000 ms
	 * gives the display name "shot_1700000000000", added time 1700000000 s and expiry 1700086400
	 * s. RELATIVE_PATH and IS_PENDING are media store columns from Android 10 onward.
	 */
	public static void saveBitmapToGallery(Context context, Bitmap bmp, String fileName) {
		Long  current_time  = System.currentTimeMillis();
		String file_name =  "" + fileName;
		DebugLog.error(file_name, false );

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + "_" + current_time);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATE_ADDED, current_time / 1000);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, current_time / 1000);
		// The one-day expiry lets the media store drop the row if it is never taken out of the
		// pending state.
		values.put(MediaStore.Images.Media.DATE_EXPIRES, (current_time + DateUtils.DAY_IN_MILLIS) / 1000);
		values.put(MediaStore.Images.Media.IS_PENDING, 1);

		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try {
			// Try-with-resources closes the stream before the update below, so the row is
			// published only after all the bytes are written.
			try (OutputStream out = resolver.openOutputStream(uri)) {
				// PNG is lossless, so the quality value of 100 has no effect. A false result from
				// compress is turned into an IOException so the row stays pending.
				if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					throw new IOException("Failed to compress");
				}
			}
			// Clearing the values makes the update touch only IS_PENDING and DATE_EXPIRES.
			values.clear();
			values.put(MediaStore.Images.Media.IS_PENDING, 0);
			values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
			resolver.update(uri, values, null, null);
		} catch (IOException e) {
			// the pending entry is left as it is
		}
	}

	/**
	 * Records the chosen account and copies it into the inputs. A null account clears only the
	 * password and leaves the account text as it is.
	 */
	void fillAccount(UserInfo account)
	{
		selectedAccount = account;

		if (account == null)
		{
			passwordInput.editText.setText("");
			return;
		}

		accountInput.editText.setText(account.username);
		
		String password = account.autoStr;

		// When a stored autoStr exists, the fixed mask is shown rather than the stored value. Both
		// change flags are reset after the setText calls, so any flag change those calls trigger
		// is overridden, and submit will report MODE_AUTO unless the user edits a field
		// afterwards.
		if (TextUtils.isEmpty(password) == false)
		{
			passwordInput.editText.setText(maskedPassword);
			accountInput.hasChangeText = false;
			passwordInput.hasChangeText = false;
			
		}
		else
		{
			passwordInput.editText.setText("");
			// Without stored credentials, the password is blanked and focus leaves the account
			// field.
			accountInput.editText.clearFocus();
		}
		
	}
	
	private void showHeaderButton()
	{
		// Makes the header button visible and routes its clicks to the same actionClickListener as
		// the form buttons.
		headerButton.setVisibility(0);
		headerButton.setOnClickListener(actionClickListener);
		
	}
	
	final void showAccountPopup()
	{
		// Acts only when the popup is GONE, so repeated taps while it is open do not reload the
		// list. Accounts are fetched from the callback before the list is refreshed and shown.
		if (accountPopup.getVisibility() == 8)
		{
			loadAccounts();
			((BaseAdapter) accountListView.getAdapter()).notifyDataSetChanged();

			accountPopup.setVisibility(0);

			accountInput.dropdownButton.setImageDrawable(accountInput.arrowUpDrawable);
			this.hideKeyboard(accountInput.editText);
		}
	}
	
	/**
	 * Replaces accountList with whatever the callback returns, which may be null. Without a
	 * callback the previous list stays.
	 */
	final void loadAccounts()
	{
		if (callback != null)
		{
			accountList = callback.getAccounts(this);
			
		}
	}
	
    /**
     * Adapter over the shared accountList. Rows are AccountItemHolder views that are reused
     * through their tag.
     */
    private class AccountListAdapter extends BaseAdapter
    {

		@Override
		public int getCount()
		{
			return accountList == null ? 0: accountList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position rather than the account. Code that needs the account reads
			// holder.account from the clicked view's tag.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup)
		{
			View view;
			AccountItemHolder holder;
			if (convertView == null)
			{	
				holder = new AccountItemHolder(accountListView.getContext());
				view = holder.root;
				
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (AccountItemHolder) view.getTag();
			}

			// Reset before binding so a reused row never keeps a previous account when the
			// position falls outside the current list.
			holder.account = null;

			if (accountList != null && position < accountList.size())
			{
				UserInfo account = (UserInfo) accountList.get(position);
				holder.nameText.setText(account.username);
				holder.account = account;
			}

			return view;			
		}

    }
    
	/**
	 * Reloads from the callback. A null or empty list hides the dropdown button and closes the
	 * popup if it is open; otherwise the button is shown.
	 */
	public void refreshAccountList() {
		loadAccounts();
		
		if (accountList == null || accountList.size() == 0)
		{
			accountInput.dropdownButton.setVisibility(8);
			
			if (isAccountPopupVisible())
			{
				hideAccountPopup();
			}
			
			return;
		}

		accountInput.dropdownButton.setVisibility(0);
	}	
    	
    /**
     * One list row: a name on the left and a delete button on the right. The holder is set as the
     * tag of both the row and the delete button, so the shared item and delete listeners can reach
     * the bound account from the clicked view.
     */
    class AccountItemHolder
    {
    	UserInfo account = null;

    	final FrameLayout root;
		final TextView nameText;
		final ImageButton deleteButton;
		
		AccountItemHolder(Context context)
		{
			root = new FrameLayout(context);
			root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dp(InputBar.BAR_HEIGHT)));
			root.setBackgroundDrawable(UiUtils.createSelector(new ColorDrawable(0), new ColorDrawable(0xffeeeeee)));
			
			nameText = new TextView(context);
			{
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
				lp.leftMargin = UiUtils.dp(15f);
				nameText.setLayoutParams(lp);
				
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16f));
				
				nameText.setTextColor(0xff1f1f1f);
				
				// Placeholder text that getView replaces with the username when a row is bound.
				nameText.setText("UserName");
				root.addView(nameText);
				
			}
			
			root.setOnClickListener(itemClickListener);
			root.setTag(this);
			
			int padding = UiUtils.dp(15f);
			
			deleteButton = new ImageButton(context);
			{
				// The touch target is the 10dp icon plus 15dp padding on every side. At density 2
				// that is 20 + 2×30 = 80 px square. The right margin of dp(23) − padding, which is
				// 46 − 30 = 16 px there, keeps the visible icon 23dp from the row edge.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UiUtils.dp(10f) + padding * 2, UiUtils.dp(10f) + padding * 2);
				lp.rightMargin = UiUtils.dp(23f) - padding;
				lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				deleteButton.setLayoutParams(lp);
				
				deleteButton.setBackgroundDrawable(null);
				deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
				deleteButton.setImageDrawable(UiUtils.createSelector(DELETE_ICON_NORMAL, DELETE_ICON_PRESSED));
				

				deleteButton.setPadding(padding, padding, padding, padding);
				deleteButton.setTag(this);
				root.addView(deleteButton);
			}
			
			deleteButton.setOnClickListener(deleteClickListener);
			
		}
    	
    }

	private UserInfo selectedAccount = null;

	private View.OnClickListener deleteClickListener = new AccountDeleteClickListener(this);

	/**
	 * Raw list shared by the adapter, refreshAccountList and autoFillFirstAccount. Only
	 * loadAccounts assigns it.
	 */
	ArrayList accountList = null;
	
	private View.OnClickListener itemClickListener = new FormItemClickListener(this);

	/**
	 * Shown in the password field in place of a stored credential by fillAccount. With MODE_AUTO,
	 * submit passes this mask text as the password.
	 */
	protected String maskedPassword = "*****************";

	private static Drawable DELETE_ICON_NORMAL;
	
	private static Drawable DELETE_ICON_PRESSED;

	/**
	 * Stores the mode in currentMode and in passwordInput.mode, then reconfigures the widgets for
	 * it. Any value other than the register or find-password codes gets the login layout.
	 */
	public void setMode(int displayMode) {

		currentMode = displayMode;
		
		passwordInput.mode = displayMode;
		if (displayMode == MODE_REGISTER)
		{
			setTitle("");
			Drawable background = UiUtils.createAssetSelector("new_base_login_btn_do_reg.png","new_base_login_btn_do_reg.png",android.R.attr.state_checked);
			loginButton.setBackgroundDrawable(background);
			registerButton.setText("");
			sideView.setVisibility2(View.VISIBLE);
			// In register mode the dropdown button, the forgot-password link, the first divider
			// and all three entry rows are hidden, and the password toggle is checked.
			accountInput.dropdownButton.setVisibility(8);
			//账号（3-20个字符）
			accountInput.editText.setHint("账号（3-20个字符）");
			passwordInput.editText.setHint("密码（6-20个字符）");
			passwordInput.passwordToggle.setChecked(true);
			passwordInput.firstDivider.setVisibility(8);
			passwordInput.forgotPasswordView.setVisibility(8);

			demoButtonLayout.setVisibility(8);
			regButtonLayout.setVisibility(8);
			contactButtonLayout.setVisibility(8);

			demoText.setVisibility(8);
			regText.setVisibility(8);
			contactText.setVisibility(8);
		}
		else if (displayMode == MODE_FIND_PASSWORD)
		{
			setTitle("");
			Drawable background = UiUtils.createAssetSelector("new_base_login_btn_find_password.png","new_base_login_btn_find_password.png",android.R.attr.state_checked);
			loginButton.setBackgroundDrawable(background);
			sideView.setVisibility2(View.VISIBLE);
			accountInput.dropdownButton.setVisibility(8);
			accountInput.editText.setHint("");
			passwordInput.editText.setHint("");
			passwordInput.passwordToggle.setChecked(true);
			passwordInput.firstDivider.setVisibility(8);
			passwordInput.forgotPasswordView.setVisibility(8);
			// The find-password branch never touches demoButtonLayout or regButtonLayout, so their
			// visibility carries over from the previous mode. Coming from login they stay visible;
			// coming from register they stay hidden.
			demoText.setVisibility(8);
			contactButtonLayout.setVisibility(8);
			contactText.setVisibility(8);
			regText.setVisibility(8);
		}
		else
		{
			setTitle("");
			loginButton.setBackgroundDrawable(UiUtils.createAssetSelector("new_base_login_btn_do_login.png","new_base_login_btn_do_login.png",android.R.attr.state_checked));
			registerButton.setText("");
			demoText.setVisibility(View.VISIBLE);
			regText.setVisibility(View.VISIBLE);
			contactText.setVisibility(View.VISIBLE);
			demoButtonLayout.setVisibility(View.VISIBLE);
			regButtonLayout.setVisibility(View.VISIBLE);
			contactButtonLayout.setVisibility(View.VISIBLE);
			sideView.setVisibility2(View.GONE);
			// Shows the dropdown button without checking accountList. Only refreshAccountList
			// hides it for an empty list.
			accountInput.dropdownButton.setVisibility(0);
			accountInput.editText.setHint("请输入账号/用户名/手机号");
			passwordInput.editText.setHint("");
			passwordInput.passwordToggle.setChecked(false);
			passwordInput.firstDivider.setVisibility(View.VISIBLE);
			passwordInput.forgotPasswordView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 于特定位置截屏
	 * @param view
	 * @param context
	 * @param description
	 */
	public void saveViewAsImage(ViewGroup view, Context context, String description) {
		//获得截屏
		view.setDrawingCacheEnabled(true);
		//绘制布局
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		);
		//指定布局的位置 0-宽 0-高
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		//根据当前布局生成一个bitmap
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		//关闭绘制cache
		view.setDrawingCacheEnabled(false);

		//保存到系统相册
		saveBitmapToGallery(context, bitmap, description);
	}

	/**
	 * Until this is called, submit and loadAccounts do nothing.
	 */
	public void setListener(LoginFormListener callback)
	{
		this.callback = callback;
		
	}

	public void setCredentials(String username, String password)
	{
		// An empty or null username skips everything, including the password. Otherwise both
		// fields are filled, the toggle is checked and the account list is reloaded.
		if (TextUtils.isEmpty(username) == false)
		{
			accountInput.editText.setText(username);
			passwordInput.editText.setText(password);
			passwordInput.passwordToggle.setChecked(true);
			reloadAccounts();
			
		}

	}

	/**
	 * Fills the form with the first account returned by the callback, and only when checked is
	 * true. A null or empty list leaves the form unchanged.
	 */
	public void autoFillFirstAccount(boolean checked) {
		if (checked)
		{
			loadAccounts();
			
			if (accountList != null && accountList.size() > 0)
			{
				fillAccount((UserInfo) accountList.get(0));
				
			}

		}
	}

	public void hideAccountPopup() {
		// Does nothing unless the popup is visible, so the arrow icon is only reset when the popup
		// actually closes.
		if (accountPopup.getVisibility() == 0)
		{
			accountPopup.setVisibility(8);
			accountInput.dropdownButton.setImageDrawable(accountInput.arrowDownDrawable);
		}
	}

	protected boolean isAccountPopupVisible() {
		return accountPopup.getVisibility() == 0;
	}

	/**
	 * Sends the trimmed field text with the form type. For example, with currentMode MODE_LOGIN
	 * and both change flags false after fillAccount, the listener receives MODE_AUTO, the username
	 * and the mask string; typed text such as "  bob " arrives as "bob".
	 */
	public void submit() {
		
		if (callback != null)
		{
			int formType = currentMode;
			
			// neither field was edited by the user
			if (!accountInput.hasChangeText && !passwordInput.hasChangeText)
			{
				formType = MODE_AUTO;
			}
			
			callback.onSubmit(this, formType, accountInput.editText.getText().toString().trim(), passwordInput.editText.getText().toString().trim());
			
		}
	}

	/**
	 * Reloads the accounts, updates the dropdown button and popup state, then notifies the adapter
	 * so an open popup shows the new list.
	 */
	public void reloadAccounts() {
		loadAccounts();
		refreshAccountList();
        ((BaseAdapter) accountListView.getAdapter()).notifyDataSetChanged();
        
	}

}
