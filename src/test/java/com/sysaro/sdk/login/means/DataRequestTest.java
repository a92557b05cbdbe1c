package com.sysaro.sdk.login.means;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {

    /** The server sends an empty result as a list; it reads as an empty object. */
    @Test
    public void anEmptyResultListReadsAsAnEmptyObject() {
        DataRequest reply = new DataRequest("{\"code\":3015,\"message\":\"用户名或密码错误\",\"result\":[]}");
        assertEquals(3015, reply.code);
        assertEquals("用户名或密码错误", reply.message);
        assertEquals(0, reply.data.length());
    }
}
