/*
 * Saved account pairing a name with a password; two beans compare equal by value.
 */
package com.prinoren.sdk.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 本地保存的账号; 按 name 与 password 判等, AccountUtils 用集合去重
 */
public class MemberUserBean implements Serializable {

    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MemberUserBean)) return false;
        MemberUserBean that = (MemberUserBean) o;
        // TextUtils.equals treats two nulls as equal, so two beans with null name and null
        // password match.
        return TextUtils.equals(name, that.name) && TextUtils.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        // Counts a null field as 0 so the hash agrees with equals; for example, a bean with both
        // fields null hashes to 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (password == null ? 0 : password.hashCode());
    }
}
