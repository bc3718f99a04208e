/*
 * Gathers customer and device fields held in static state and joins them into one pipe-delimited
 * parameter string. It sends that string, with encKey and deviceInfo, to
 * SocialHttpClient.encryptCustInfo and parses the JSON reply into the values TictocCSActivity
 * passes to its view. The fields are static, so values persist between calls and are shared by
 * every caller. A nonzero retCode yields null, which the caller treats as failure.
 */
package com.mellevel.testjarapplication;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.ui.DataContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class CsInfoFetcher {
    private static String storedString = "5ff1d49b521f3ea43588f3b521c7d4edb8d100f3f612343c38e6caa0150f00896649d6910a129f40d70b98e8b921f14849cdf2af5ab3384a498d40a03ed5417628b090df1f4631575d6b625fc0b852de3d0a7902f20e1a02151503f8087ffea246785df2073e03a24eabd72509774c5a26eded4b4e5a17ba583613cb43d07d891e4938321b6a0d5f506670eee0783dba519ac386651ef52144b9da89e34a26926b5d4aca33b6e1b41a77735a2cd198a308e9d2af3392a51edb99ceb47df3c1002175233aa6f66bd5c54e4b969c92f850";
    static String mdn = "";
    static String email = "";
    static String userId = "";
    static String connInfo = "";
    static String customerName = "";
    static String custMgmtNum = ""; //사용자고유번호
    static String birthDate = "";
    static String sexName = "";
    static String phoneNum = "";

    static String addr1 = "";
    static String addr2 = "";
    static String bizClass = "";
    static String citizenNum = "";
    static String corpNum = "";
    static String bizNum = "";

    static String foreignerYn = "";
    static String commName = "";
    static String nationalityName = "";
    static String nickName = "";
    static String deviceSerialNum = "";

    static String bizContactPlace = "";
    static String creditCardCompName = "";
    static String creditCardNum = "";
    static String coMemberChargerName = "";

    static String bizKindName = "";
    static String bizName = "";

    private static String sessionKey = "";
    private static String serverTime = "";

    static String deviceModel = Build.MODEL;
    static String osVersion = String.valueOf(Build.VERSION.RELEASE);
    static String appType = "";
    static String contentNum = "";
    private static StringBuffer paramBuffer;

    static String encKey = "";
    /**
     * Built once at class load from the device model and OS release, then sent unchanged on every
     * call.
     */
    static final String deviceInfo =
            "단말기 모델명 : " + deviceModel + "\r\n"
                    + "단말기 OS버전 : " + osVersion + "\r\n" + "\r\n"
                    + "문의 내용" + " : ";

    public static String[] fetchCsInfo() throws JSONException {

        // The customer's number, name, custMgmtNum and email are refreshed on each call. The other
        // fields keep their static values, which start empty.
        custMgmtNum = DataContainer.getMyUsn();
        // TextUtils.isEmpty is true for both null and "", so a missing number becomes "" rather
        // than the text "null".
        mdn = TextUtils.isEmpty(AccountManager2.getMdn()) ? "" : AccountManager2.getMdn();
        nickName = DataContainer.getMyInfo().getName();

        email = TextUtils.isEmpty(AccountManager2.getEmail()) ? "" : AccountManager2.getEmail();
        Log.i("jdoe.boss.log", "time : " + serverTime);
        Log.i("jdoe.boss.log", "skey : " + sessionKey);

        // A fresh buffer on each call keeps segments from earlier calls from piling up. Each field
        // becomes "key:value|"; for example, an empty mdn gives "mdn:|".
        paramBuffer = new StringBuffer("");
        paramBuffer.append("svcId:").append("21").append("|");
        paramBuffer.append("mdn:").append(mdn).append("|");
        paramBuffer.append("email:").append(email).append("|");
        paramBuffer.append("id:").append(userId).append("|");
        paramBuffer.append("ci:").append(connInfo).append("|");
        paramBuffer.append("custNm:").append(customerName).append("|");
        paramBuffer.append("custMgmtNum:").append(custMgmtNum).append("|");
        paramBuffer.append("birthDt:").append(birthDate).append("|");
        paramBuffer.append("sexNm:").append(sexName).append("|");
        paramBuffer.append("phonNum:").append(phoneNum).append("|");
        paramBuffer.append("addr1:").append(addr1).append("|");
        paramBuffer.append("addr2:").append(addr2).append("|");
        paramBuffer.append("bizCl:").append(bizClass).append("|");
        paramBuffer.append("ctzNum:").append(citizenNum).append("|");
        paramBuffer.append("corpNum:").append(corpNum).append("|");
        paramBuffer.append("bizNum:").append(bizNum).append("|");
        paramBuffer.append("frgnrYn:").append(foreignerYn).append("|");
        paramBuffer.append("commNm:").append(commName).append("|");
        paramBuffer.append("natNm:").append(nationalityName).append("|");
        paramBuffer.append("nickNm:").append(nickName).append("|");
        paramBuffer.append("eqpSerNum:").append(deviceSerialNum).append("|");
        paramBuffer.append("bizCntcPlc:").append(bizContactPlace).append("|");
        paramBuffer.append("crdtCardCompNm:").append(creditCardCompName).append("|");
        paramBuffer.append("crdtCardNum:").append(creditCardNum).append("|");
        paramBuffer.append("coMbrChrgrNm:").append(coMemberChargerName).append("|");
        paramBuffer.append("bizKndNm:").append(bizKindName).append("|");
        paramBuffer.append("bizNm:").append(bizName).append("|");
        paramBuffer.append("opt29:").append("03").append("|");
        paramBuffer.append("mbrYn:").append("Y").append("|");
        paramBuffer.append("cutid:").append("custMgmtNum").append("|");
        paramBuffer.append("mobmod:").append(deviceModel).append("|");
        paramBuffer.append("mobver:").append(osVersion).append("|");
        paramBuffer.append("apptype:").append(appType).append("|");
        paramBuffer.append("contenNum:").append(contentNum).append("|");

        String strMParam = paramBuffer.toString();
        String pocpr = "";
        String strTParam = null;
        String strCParam = null;

        DebugLog.info("jdoe.cs.info", "1. [C] " + strMParam + "\nc: " + deviceInfo + "\nt: " + encKey);
        // The reply must be JSON; otherwise the JSONObject constructor throws JSONException, which
        // propagates to the caller.
        String response = SocialHttpClient.getInstance().encryptCustInfo(strMParam, encKey, deviceInfo);

        JSONObject resObject = new JSONObject(response);
        // A reply with no retCode at all is treated as success.
        if (resObject.has("retCode")) {
            if (resObject.getInt("retCode") != 0) {
                DebugLog.error("CS_infra", "retCode : " + String.valueOf(resObject.getInt("retCode")));
                DebugLog.logToFile("SOCIAL_HTTP_TASK", "url : " + "encryptCustInfo" + ", returnCode : " + String.valueOf(resObject.getInt("retCode")));
                return null;
            }
        }

        // A missing data key leaves pocpr as "", while missing title or content stay null. Those
        // nulls are returned as they are and appear as "null" in the joined log text below.
        if (resObject.has("data")) {
            pocpr = resObject.getString("data");
        }
        if (resObject.has("title")) {
            strTParam = resObject.getString("title");
        }
        if (resObject.has("content")) {
            strCParam = resObject.getString("content");
        }

        // The joined form is built only for the debug log; the returned array does not depend on
        // it.
        StringBuilder builder = new StringBuilder();
        builder.append(pocpr).append("&");
        builder.append("t").append("=").append(strTParam).append("&");
        builder.append("c").append("=").append(strCParam);

        DebugLog.info("jdoe.cs.info", "3. [WAS -> C] " + builder.toString());

        // The order is data, content, then title. TictocCSActivity reads index 1 as content and
        // index 2 as title, so both sides must change together.
        return new String[] {pocpr, strCParam, strTParam};
    }
}
