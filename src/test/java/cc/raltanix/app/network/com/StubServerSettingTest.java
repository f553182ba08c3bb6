package cc.raltanix.app.network.com;

import static org.junit.Assert.assertEquals;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.setting.bean.SettingBean;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.StubServer;

/**
 * The stub server in the app's wire format (JSON body POST to {host}/v1/...): a setting stored by
 * setting/set comes back from setting/list, parsed into the app's own beans.
 */
public class StubServerSettingTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            return bos.toString("UTF-8");
        }
    }

    @Test
    public void storedWatermarkGravityIsListed() throws Exception {
        // A seed user signs in by mobile and password.
        String login = post("/v1/user/login", "{\"areacode\":\"86\",\"mobile\":\"13800000001\",\"password\":\"123456\"}");
        String userId = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("user_id").getAsString();

        ActionReturn set = new Gson().fromJson(post("/v1/setting/set",
                "{\"user_id\":\"" + userId + "\",\"type\":\"gravity\",\"value\":\"right_bottom\"}"), ActionReturn.class);
        assertEquals("1", set.getData().getResult());

        SettingBean list = new Gson().fromJson(post("/v1/setting/list", "{\"user_id\":\"" + userId + "\"}"), SettingBean.class);
        assertEquals("right_bottom", list.getData().getImage().getGravity());
        assertEquals(Integer.valueOf(1), list.getData().getPrivacy().getUser_search());
    }
}
