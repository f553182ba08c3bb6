/*
 * Gson model for a user profile response: UserInfoReturn adds a UserInfo data object to
 * BaseReturn, and both declare Serializable with serialVersionUID 1L.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class UserInfoReturn extends BaseReturn implements Serializable {

    /**
     * Changing this number makes earlier serialized streams of this class fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    /**
     * fans and follows are primitive ints, is_block a boxed Integer, and every other field a
     * String named after its JSON key.
     */
    public static class UserInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String avatar;
        /**
         * avatar and avatar_org are separate keys filled independently.
         */
        @Expose
        private String avatar_org;
        @Expose
        private String city;
        /**
         * email and mobile are plain strings with no format check here.
         */
        @Expose
        private String email;
        @Expose
        private String emotion;
        /**
         * fans and follows are ints: a missing key reads as 0 and a quoted number such as "5"
         * still parses, while non-numeric text fails the parse.
         */
        @Expose
        private int fans;
        @Expose
        private int follows;
        /**
         * A String here, unlike the int is_follow in TopicThreadBean, so callers must compare text
         * values rather than numbers.
         */
        @Expose
        private String is_follow;
        /**
         * Kept as text; parse before doing arithmetic on it.
         */
        @Expose
        private String mcoin;
        @Expose
        private String mobile;
        @Expose
        private String province;
        @Expose
        private String role;
        @Expose
        private String sex;
        @Expose
        private String signature;
        /**
         * Text, as in the other models that carry vip_type.
         */
        @Expose
        private String vip_type;
        @Expose
        private String user_id;
        @Expose
        private String username;
        /**
         * Shares its name with the token_key parameter HttpUtils adds from GlobalVariable; this
         * class only carries the parsed value and copies it nowhere.
         */
        @Expose
        private String token_key;
        /**
         * A boxed Integer, so a missing key leaves null rather than 0; unboxing it into an int
         * without a null check throws NullPointerException.
         */
        @Expose
        private Integer is_block;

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

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmotion() {
            return emotion;
        }

        public void setEmotion(String emotion) {
            this.emotion = emotion;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getFollows() {
            return follows;
        }

        public void setFollows(int follows) {
            this.follows = follows;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        public String getMcoin() {
            return mcoin;
        }

        public void setMcoin(String mcoin) {
            this.mcoin = mcoin;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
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

        public String getToken_key() {
            return token_key;
        }

        public void setToken_key(String token_key) {
            this.token_key = token_key;
        }

        public Integer getIs_block() {
            return is_block;
        }

        public void setIs_block(Integer is_block) {
            this.is_block = is_block;
        }
    }
}
