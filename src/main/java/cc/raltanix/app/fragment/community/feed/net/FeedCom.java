/*
 * Static request helpers for post feeds: each builds RequestParams with a lastid page cursor, plus
 * user_id where the feed belongs to a user, and passes a path and PostFeedBean.class to the
 * inherited sendRequest. The tag and both listeners are forwarded unchanged.
 */
package cc.raltanix.app.fragment.community.feed.net;

import cc.raltanix.app.fragment.post.bean.PostFeedBean;

import com.android.volley.Response;

import im.net.http.RequestParams;

public class FeedCom extends FeedBaseCom {

	public static void getUserMoments( Object tag , String user_id , String lastid ,Response.Listener responseListener, Response.ErrorListener errorListener){
		
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("lastid", lastid);
		
		String url = "/v1/thread/moments";
		
    	sendRequest( tag , url , params , PostFeedBean.class , responseListener , errorListener );
	}
	
	public static void getOfficialMoments( Object tag , String lastid ,Response.Listener responseListener, Response.ErrorListener errorListener){
		
		RequestParams params = new RequestParams();
		params.put("lastid", lastid);
		
		String url = "/v1/official/moments";
		
    	sendRequest( tag , url , params , PostFeedBean.class , responseListener , errorListener );
	}

	/**
	 * The smiling feed passes an empty lastid for the first page and the last loaded post's lastid
	 * for later pages.
	 */
	public static void getUserLikeMoments( Object tag , String user_id ,String lastid, Response.Listener responseListener, Response.ErrorListener errorListener){
		
		RequestParams params = new RequestParams();		
		params.put("user_id", user_id);
		params.put("lastid", lastid);
		
		String url = "/v1/thread/likemoments";
		
    	sendRequest( tag , url , params , PostFeedBean.class , responseListener , errorListener );
	}

	
}
