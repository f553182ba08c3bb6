/*
 * Reads and writes per-user conversation settings kept in conversation attributes. setDisturb and
 * setTop add the current user id to, or remove it from, the disturbList or topList attribute and
 * can push the change to the server. buildConfigMap turns a live conversation's attributes into a
 * map keyed by RoomDao property names holding black-list, do-not-disturb, type, pin-to-top and
 * follow values, and buildOldConfigMap builds the same map from an older attribute bean. In
 * buildConfigMap a missing or malformed attribute leaves its key out rather than storing false.
 * The current user id comes from GlobalVariable.
 */
package im.utils;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.greendao.im.RoomDao;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import im.im.data.bean.OldVersionConvBean;
import im.im.data.db.greendao.TRoomsTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*************************
 *会话配置通用
 *<p/>
 * 1.是否拉黑  isBlack
 * 2.消息免打扰  disturbList
 * 3.类型  type
 * 4.是否消息置顶  topList
 * 5.是否关注  ofollow cfollow
 *************************/

public class ConvConfigureUtils {


    /**
     * With save true the change is pushed with updateInfoInBackground and no callback; with save
     * false only the local conversation object changes until another update is sent. A null
     * conversation does nothing.
     */
    public static void setDisturb(final AVIMConversation conv, final boolean disturb, boolean save){
        if (conv != null){
          updateAttributeList(conv,"disturbList",disturb);
            if(save) {
                conv.updateInfoInBackground(null);
            }
        }
    }

    /**
     * Same steps as setDisturb, applied to the topList attribute.
     */
    public static  void setTop(final AVIMConversation conv, final boolean top, boolean save){
        if (conv != null){
            updateAttributeList(conv,"topList",top);
            if(save){
                conv.updateInfoInBackground(null);
            }
        }
    }

    // adds the current user to, or removes them from, the JSON list stored under the key;
    // the attribute is always written back, even when parsing fails
    private static void updateAttributeList(final AVIMConversation conv,final String key,final boolean add ){
        if (conv != null){
            Object attribute = conv.getAttribute(key);
            // Starts empty, so a missing attribute with add false writes an empty list.
            ArrayList<String> list = new ArrayList<String>();
            try {
                if (attribute == null) {
                        if(add) {
                            list.add(GlobalVariable.getInstance().getUserId());
                        }
                } else {
                        Gson gson = new Gson();
                        // The attribute's string form is parsed as a JSON array of strings and
                        // replaces the starting list.
                        list = gson.fromJson(attribute.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        if(add) {
                            if (!list.contains(GlobalVariable.getInstance().getUserId())) {
                                list.add(GlobalVariable.getInstance().getUserId());
                            }
                        }else {
                            if (list.contains(GlobalVariable.getInstance().getUserId())) {
                                // Removes only the first occurrence of the id.
                                list.remove(GlobalVariable.getInstance().getUserId());
                            }
                        }
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON discards the old contents: the list written back is just the
                // current user id, or empty when removing.
                if(add) {
                    list.add(GlobalVariable.getInstance().getUserId());
                }
            } finally {
                // Written as an array of ids, replacing the old value under the same key.
                conv.setAttribute(key, list.toArray());
            }
            }
        }






    /**
     * Reads cfollow when the current user created the conversation and ofollow otherwise; only an
     * Integer equal to 1 counts. A null conversation, a missing or non-Integer attribute or a null
     * user id throws inside the try, so the result is false.
     */
    public static boolean isFollowed(AVIMConversation conv){
        boolean isFollowed = false;
        try {
            String myId = GlobalVariable.getInstance().getUserId();
            String creatorId = conv.getCreator();
            Object attribute;
            if(myId.equals(creatorId)){
                attribute = conv.getAttribute("cfollow");
            } else {
                attribute =conv.getAttribute("ofollow");
            }
            isFollowed = ((Integer) attribute).intValue() == 1;
        } catch (Exception e){
        }
        return  isFollowed;
    }



    /**
     * Uses the locally stored room row matched by conversation id, not the conversation
     * attributes; any exception during the lookup, including a null conv, is logged and gives
     * false.
     */
    public static boolean isDisturbRoom(AVIMConversation conv){
        boolean isDisturbRoom = false;
        try {
            isDisturbRoom = TRoomsTable.getRoomBeanByChatId(conv.getConversationId()).isDisturb();
        } catch (Exception e) {
            e.printStackTrace();
        }
       return isDisturbRoom;
    }




    public static HashMap<String, Object> buildConfigMap(final AVIMConversation conv) {

        // A null conversation returns null, while buildOldConfigMap returns an empty map for
        // missing input.
        if (conv == null)
            return null;
        HashMap<String, Object> data;
        data = new HashMap<String, Object>();

        boolean isCreator = false;
        String userId = GlobalVariable.getInstance().getUserId();
        // A null creator leaves isCreator false, so the black-list value is read from the
        // non-creator's side.
        if (conv.getCreator() != null)
            isCreator = conv.getCreator().equals(userId);
        Gson gson = new Gson();
        if (conv != null) {

            //添加黑名单相关
            {
                Object attribute = conv.getAttribute("isBlack");
                try {
                    // A null or non-Integer attribute throws on the cast, the exception is logged
                    // and Is_black is left out.
                    int isBlack = (Integer) attribute;
                    boolean flag;
                    if (isCreator) {
                        // -1 blocks both sides, 1 applies to the creator and 2 to the other
                        // member. Example: isBlack 2 gives true for a non-creator and false for
                        // the creator.
                        flag = (isBlack == -1) || (isBlack == 1);
                    } else {
                        flag = (isBlack == -1) || (isBlack == 2);
                    }
                    data.put(RoomDao.Properties.Is_black.name, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            {
                //添加免打扰功能
                Object attribute = conv.getAttribute("disturbList");
                try {
                    ArrayList<String> list = new ArrayList<String>();
                    // A missing attribute throws on toString and a non-array string fails parsing;
                    // either way Is_disturbmode is left out.
                    list = gson.fromJson(attribute.toString(), new TypeToken<List<String>>() {}.getType());
                    boolean flag = list.contains(userId);
                    data.put(RoomDao.Properties.Is_disturbmode.name, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 添加类型
            {
                Object attribute = conv.getAttribute("type");
                try {
                    // Non-Integer types are skipped without any log.
                    if (attribute instanceof Integer) {
                        data.put(RoomDao.Properties.Convtype.name, (Integer) attribute);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            {
                //添加置顶功能
                Object attribute = conv.getAttribute("topList");
                try {
                    ArrayList<String> list = new ArrayList<String>();
                    list = gson.fromJson(attribute.toString(), new TypeToken<List<String>>() {}.getType());
                    boolean flag = list.contains(userId);
                    data.put(RoomDao.Properties.Is_totop.name, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }



            //添加关注功能
            {
                Object attribute;
                // Chooses the follow attribute by role, as isFollowed does.
                if (userId.equals(conv.getCreator())) {
                    attribute = conv.getAttribute("cfollow");

                } else {
                    attribute = conv.getAttribute("ofollow");

                }

                int followFlag;
                try {
                    followFlag = (Integer) attribute;
                    boolean isFollow = false;
                    // Any value other than 1, including 0, stores false.
                    if (followFlag == 1)
                        isFollow = true;
                    data.put(RoomDao.Properties.Is_follow.name, isFollow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return data;
    }

    public static HashMap<String, Object> buildOldConfigMap(OldVersionConvBean.DataEntity.OldVersionConvEntity.AttrEntity attrBean, String creator) {
        boolean flag;
        HashMap<String, Object> data;
        data = new HashMap<>();
        // A null bean or empty creator returns an empty map.
        if(attrBean == null||TextUtils.isEmpty(creator))return data;

        String userId = GlobalVariable.getInstance().getUserId();
        boolean isCreator = creator.equals(userId);
            //添加黑名单相关
            {

                try {
                    // Same black-list encoding as buildConfigMap: -1 both sides, 1 creator, 2
                    // other member.
                    int isBlack = attrBean.getIsBlack();

                    if (isCreator) {
                        flag = (isBlack == -1) || (isBlack == 1);
                    } else {
                        flag = (isBlack == -1) || (isBlack == 2);
                    }
                    data.put(RoomDao.Properties.Is_black.name, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            {
                //添加免打扰功能
                try {
                    // If the getter returns null, the NullPointerException is caught and
                    // Is_disturbmode is left out.
                    flag = attrBean.getDisturbList().contains(userId);
                    data.put(RoomDao.Properties.Is_disturbmode.name, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 添加类型
            {
                try {
                    // Stored as returned, with no Integer check unlike buildConfigMap.
                    data.put(RoomDao.Properties.Convtype.name, attrBean.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            {
                //添加置顶功能
                try {
                    flag = attrBean.getTopList().contains(userId);
                    data.put(RoomDao.Properties.Is_totop.name, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //添加关注功能
            {
                int follow;
                // The follow value is read outside any try, so once this point is reached
                // Is_follow is always present.
                if (isCreator) {
                    follow = attrBean.getCfollow();
                } else {
                    follow = attrBean.getOfollow();
                }
                flag = follow == 1;
                try {
                    data.put(RoomDao.Properties.Is_follow.name, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        return data;
    }


}
