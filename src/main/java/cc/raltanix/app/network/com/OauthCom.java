/*
 * Requests an upload token for the given image type from the oauth endpoint and parses it into
 * OauthUpdateTokenBean.
 */
package cc.raltanix.app.network.com;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class OauthCom extends BaseCom {

	/**
	 * Fallback id sent as user_id when GlobalVariable holds no user id.
	 */
	private static final String defaultUserId = "b954cb7b774969d2e437c03badd80348";
	
	/**
	 * @describe 上传服务器token
     * @param imageType 图片类型
	 */
	public static void getUploadToken(Object tag, String imageType, Response.Listener listener,
                                      Response.ErrorListener errorListener){
		RequestParams params = new RequestParams();
        // GlobalVariable is read twice here: a null or empty id is replaced by defaultUserId, and
        // otherwise the id is read again and used.
        String user_id = TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())?defaultUserId:GlobalVariable.getInstance().getUserId();
		params.put("user_id",user_id);
        params.put("image_type",imageType);
        postRequest(tag,"/v1/oauth/uptoken",params, OauthUpdateTokenBean.class,listener,errorListener);
	}

}
