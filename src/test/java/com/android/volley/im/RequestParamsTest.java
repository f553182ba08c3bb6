/*
 * Checks how RequestParams builds its query string. A null value is left out, and a repeated key
 * keeps its later value in its first place. Values are URL-encoded, with the space as + and & as
 * %26.
 */
package com.android.volley.im;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestParamsTest {

    @Test
    public void nullValuesAreLeftOutAndLaterValuesReplaceEarlierOnes() {
        RequestParams params = new RequestParams();
        params.put("user_id", "7");
        params.put("udid", (String) null);
        params.put("page", 2);
        params.put("user_id", "8");
        params.put("keyword", "a b&c");

        assertEquals("user_id=8&page=2&keyword=a+b%26c", params.getParamString());
        assertEquals(3, params.getParamsList().size());
    }
}
