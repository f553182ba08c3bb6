package cc.raltanix.app.models;

import java.io.Serializable;

public class UserInfoReturn extends BaseReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public static class UserInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String avatar;
        private String avatar_org;
        private String city;
        private String email;
        private String emotion;
        private String fans;
        private String follows;
        private String is_follow;
        private String mcoin;
        private String mobile;
        private String province;
        private String role;
        private String sex;
        private String signature;
        private String vip_type;
        private String user_id;
        private String username;
        private String token_key;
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

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getFollows() {
            return follows;
        }

        public void setFollows(String follows) {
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
