/*
 * Maps a login response: BaseReturn's fields plus a LoginInfo with a registration flag, user id
 * and name, two avatar strings, two code strings, a VIP type and a block flag. LoginInfo is
 * Serializable with a fixed serialVersionUID, so it can go through Java serialization on its own.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class LoginInfoReturn extends BaseReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private LoginInfo data;

    public LoginInfo getData() {
        return data;
    }

    public void setData(LoginInfo data) {
        this.data = data;
    }

    public static class LoginInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Gson reads this field from the key isRegist by the field's name, while the accessors are
         * named isRegist and setRegist. Renaming the field changes the key.
         */
        @Expose
        private boolean isRegist;
        @Expose
        private String user_id;
        @Expose
        private String username;
        @Expose
        private String avatar;
        @Expose
        private String avatar_org;
        /**
         * private_code and token_key are plain strings, held as they are in memory and in any
         * serialized copy of this object.
         */
        @Expose
        private String private_code;
        @Expose
        private String token_key;
        @Expose
        private String vip_type;
        /**
         * is_block is a primitive int, so a response without it reads as 0; vip_type is a string
         * and stays null instead.
         */
        @Expose
        private int is_block;

        public boolean isRegist() {
            return isRegist;
        }

        public void setRegist(boolean isRegist) {
            this.isRegist = isRegist;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar_org() {
            return avatar_org;
        }

        public void setAvatar_org(String avatar_org) {
            this.avatar_org = avatar_org;
        }

        public String getPrivate_code() {
            return private_code;
        }

        public void setPrivate_code(String private_code) {
            this.private_code = private_code;
        }

        public String getToken_key() {
            return token_key;
        }

        public void setToken_key(String token_key) {
            this.token_key = token_key;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public int getIs_block() {
            return is_block;
        }

        public void setIs_block(int is_block) {
            this.is_block = is_block;
        }
    }
}
