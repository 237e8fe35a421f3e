/*
 * Checks how a ResultVO parsed by Gson gets its message: with no Message the text comes from its
 * Code, and a Message from the server is kept as it is.
 */
package com.rendaro.mall.android.common.vo;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultVOTest {

    @Test
    public void aReplyWithoutMessageGetsTheTextOfItsCode() {
        // Code -2 is not success, and the text it falls back to is the login-expired message.
        ResultVO vo = new com.google.gson.Gson().fromJson("{\"Code\":-2,\"Data\":{}}", ResultVO.class);
        assertFalse(vo.isSuccess());
        assertEquals("登录已失效，请重新登录", vo.getMessage());
        // the fallback is kept, so getMsg gives the same text
        assertEquals(vo.getMessage(), vo.getMsg());
    }

    @Test
    public void aMessageFromTheServerIsKept() {
        ResultVO vo = new com.google.gson.Gson().fromJson("{\"Code\":0,\"Message\":\"库存不足\"}", ResultVO.class);
        assertEquals("库存不足", vo.getMessage());
    }
}
