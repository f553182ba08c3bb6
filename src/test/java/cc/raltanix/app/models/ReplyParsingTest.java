/*
 * Feeds literal reply strings into the reply models and checks what their getters return. A login
 * reply goes through plain Gson, a topic search through MJsonUtil, and the home page's first-item
 * helper is checked on a list with one item and on an empty list.
 */
package cc.raltanix.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.raltanix.app.utils.json.MJsonUtil;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Replies in the server's envelope, parsed the two ways the app parses them: plain Gson (the
 * Volley requests) and MJsonUtil's Gson, which reads only @Expose fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplyParsingTest {

    @Test
    public void loginReplyGivesTheSignedInUser() {
        // Ids and tokens arrive as JSON strings, is_block as a number and isRegist as a boolean.
        // The model has to take each in its own type.
        String reply = "{\"error_code\":\"0\",\"error_msg\":\"\",\"data\":{\"user_id\":\"7\",\"username\":\"Lin\","
                + "\"token_key\":\"t-7\",\"vip_type\":\"0\",\"is_block\":0,\"isRegist\":true}}";
        LoginInfoReturn login = new Gson().fromJson(reply, LoginInfoReturn.class);

        assertTrue(login.isSuccess());
        assertEquals("7", login.getData().getUser_id());
        assertEquals("t-7", login.getData().getToken_key());
        assertTrue(login.getData().isRegist());
    }

    @Test
    public void topicSearchReplyIsReadThroughMJsonUtil() {
        String reply = "{\"error_code\":\"0\",\"error_msg\":\"\",\"data\":{\"total\":1,"
                + "\"topic\":[{\"topic_id\":\"3\",\"topic_name\":\"Cats\",\"is_black\":true}]}}";
        // Since this path reads only @Expose fields, these assertions pass only if the error code,
        // topic list, name and is_black fields are all exposed.
        TopicListSearchReturn result = MJsonUtil.fromJson(reply, TopicListSearchReturn.class);

        assertEquals("0", result.getError_code());
        assertEquals("Cats", result.getData().getTopic().get(0).getTopic_name());
        assertTrue(result.getData().getTopic().get(0).is_black());
    }

    @Test
    public void homePageFirstItemIsNullForAnEmptyPage() {
        Gson gson = new Gson();
        // data is an array of items, each with a type and an infos object. The first item's id "5"
        // and its numeric is_zan of 1 are read back through getFirstDataInfo.
        HomePageDataReturn page = gson.fromJson("{\"error_code\":\"0\",\"data\":[{\"type\":\"article\","
                + "\"infos\":{\"id\":\"5\",\"title\":\"Morning\",\"is_zan\":1}}]}", HomePageDataReturn.class);
        assertEquals("5", page.getFirstDataInfo().getInfos().getId());
        assertEquals(1, page.getFirstDataInfo().getInfos().getIs_zan());

        // An empty data array makes getFirstDataInfo return null rather than fail.
        HomePageDataReturn empty = gson.fromJson("{\"error_code\":\"0\",\"data\":[]}", HomePageDataReturn.class);
        assertNull(empty.getFirstDataInfo());
    }
}
