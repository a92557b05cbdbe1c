/*
 * Shows a toast for a server error code, keeping the caller's msg for the listed codes and
 * replacing it with one fixed generic text for any other code.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.utils.MsgUtil;

public class BackErrorTips {
	public static void errorTips(String errorCode , String msg){
		//列出的状态码直接提示 msg 返回的内容，其余状态码提示通用错误
		switch (errorCode) {
		case "3000":				
			break;
		case "3001":				
			break;
		case "3015":		
			break;
		case "3908":		
			break;
		case "3909":		
			break;
		case "3910":
			break;	
		case "3913":		
			break;
		case "3914":		
			break;
		case "3915":		
			break;		
		case "3916":		
			break;
		case "3917":		
			break;
		case "3918":		
			break;
		case "3997":		
			break;
		case "3998":		
			break;	
		case "3999":		
			break;
		case "4000":		
			break;
		case "4001":		
			break;
		default:
			msg = "出现错误，请稍后再试！";
			break;
		}
		MsgUtil.toastMsg(msg);
	}
}
