/*
 * Pins two signing helpers to hand-computed MD5 values: ConnectUtil.createSign, which appends a
 * sign pair keyed by SdkParams.clientSecret, and Rsa.md5Decode32 over a sorted map.
 */
package com.sysaro.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.sysaro.sdk.SdkParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ConnectUtilTest {

    /** MD5 (upper-case hex) of the params sorted by name; hand-computed values. */
    @Test
    public void signsAreTheMd5OfTheSortedParams() {
        // clientSecret is static SDK state; setting it fixes the key appended to the signed
        // string.
        SdkParams.clientSecret = "k";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("b", "2"));
        params.add(new BasicNameValuePair("a", "1"));
        params.add(new BasicNameValuePair("b", "3"));
        // createSign adds to the list it is given, so the sign pair lands at index 3, after the
        // three inputs.
        ConnectUtil.createSign(params);
        // md5("a=1&b=3&key=k"): a repeated name keeps its last value
        assertEquals(new BasicNameValuePair("sign", "31F9B1DC5772DB8B5ACD0A5B6DE2EE59"), params.get(3));

        TreeMap<String, String> sorted = new TreeMap<>();
        sorted.put("b", "2");
        sorted.put("a", "1");
        // md5("a1b2" + "100" + "YOUR_MD5_SALT")
        assertEquals("C0030003339B5C1E3E9FF9E4D1277CA3", Rsa.md5Decode32(sorted, "100"));
    }
}
