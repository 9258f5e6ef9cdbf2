/*
 * Holds one account as fastjson fills it from the login answer, with a getter and a setter for
 * each field and a nested holder for the school token. Every field is a String except the nested
 * get_shool_info object and the boolean sfxz. Numbers such as age and id come through as text, so
 * a screen has to parse them itself before doing arithmetic.
 */
package com.torvitor.sdkdemo1.bean;

/**
 * One account of the login answer's user_info_list; sfxz marks the one chosen in the account picker.
 */
public class user_infoBean {
    /**
     * The fields are package-private, so fastjson fills them through the public setters below;
     * each setter's name has to match its JSON key.
     */
    String id;
    String phone;
    String username;
    String header;
    String en_name;
    String ch_name;
    String sex;
    String birthday;
    String age;
    String province;
    String city;
    String district;
    /**
     * Kept as a String like the other fields; the class report request sends a user preference of
     * the same name as its X-Token header.
     */
    String api_token;
    String nyk_student_id;
    /**
     * Null when the answer carries no get_shool_info object, so check getGet_shool_info before
     * reading its token.
     */
    get_shool_infoBean get_shool_info;
    /**
     * A primitive, so it is false by default: an account is unselected until setSfxz(true) is
     * called or the key arrives as true.
     */
    boolean sfxz;

    /**
     * Declared static so fastjson can create it without an enclosing account instance; it carries
     * only the token.
     */
    public static class get_shool_infoBean {
        String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getCh_name() {
        return ch_name;
    }

    public void setCh_name(String ch_name) {
        this.ch_name = ch_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public String getNyk_student_id() {
        return nyk_student_id;
    }

    public void setNyk_student_id(String nyk_student_id) {
        this.nyk_student_id = nyk_student_id;
    }

    public get_shool_infoBean getGet_shool_info() {
        return get_shool_info;
    }

    public void setGet_shool_info(get_shool_infoBean get_shool_info) {
        this.get_shool_info = get_shool_info;
    }

    /**
     * Uses the is- prefix of the bean convention for booleans, which fastjson maps to the key
     * sfxz.
     */
    public boolean isSfxz() {
        return sfxz;
    }

    public void setSfxz(boolean sfxz) {
        this.sfxz = sfxz;
    }
}
