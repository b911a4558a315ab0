/*
 * Keeps remembered login accounts as a Gson JSON array of MemberUserBean in the string that
 * SPUtils stores. save reads that string, then either removes the entries with a matching name or
 * appends a new name and password entry, and writes the whole list back. getSave reads the list
 * with the last appended entry first.
 */
package com.prinoren.sdk.utils.account;

import android.text.TextUtils;

import com.prinoren.sdk.beans.MemberUserBean;
import com.prinoren.sdk.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class AccountUtils {
    private static Gson gson=new Gson();
    /**
     * Runtime generic type that lets Gson build an ArrayList of MemberUserBean rather than a list
     * of untyped maps.
     */
    private static Type type=new TypeToken<ArrayList<MemberUserBean>>(){}.getType();

    public static ArrayList<MemberUserBean> duplicateRemovalBySet(ArrayList<MemberUserBean> list) {
        // LinkedHashSet drops any later element equal to an earlier one under MemberUserBean's
        // equals and hashCode, and keeps first-seen order, so a re-added equal account stays in
        // its old position.
        LinkedHashSet set = new LinkedHashSet<MemberUserBean>(list);
        list = new ArrayList<MemberUserBean>(set);
        return list;
    }

    public static ArrayList<MemberUserBean> getSave(){
        String list= SPUtils.getSaveAccount();
        ArrayList<MemberUserBean> userBeanList=new ArrayList<MemberUserBean>();
        if (!TextUtils.isEmpty(list)){
            userBeanList =  new Gson().fromJson(list,type);
        }
        // Reversed because save appends at the end, so the most recently saved account comes
        // first.
        Collections.reverse(userBeanList);
        return userBeanList;
    }


    /**
     * 修改账号
     */
    public static void save(String name, String pwd, boolean delete){
        String  list = SPUtils.getSaveAccount();
        ArrayList<MemberUserBean> userBeanList = new ArrayList<MemberUserBean>();
        if (!TextUtils.isEmpty(list)){
            userBeanList=gson.fromJson(list,type);
        }
        if (delete){
            // With nothing stored there is nothing to delete, so it returns without writing.
            if (userBeanList != null && userBeanList.size() > 0) {
                Iterator<MemberUserBean> iter = userBeanList.iterator();
                while (iter.hasNext()) {
                    MemberUserBean user = iter.next();
                    // TextUtils.equals also matches two null names, and every matching entry is
                    // removed, not just the first.
                    if (TextUtils.equals(user.getName(),name)){
                        iter.remove();
                    }
                }
                list = gson.toJson(userBeanList);
            }else {
                return;
            }
        }else {
            MemberUserBean info = new MemberUserBean();
            info.setName(name);
            info.setPassword(pwd);
            userBeanList.add(info);
            ArrayList<MemberUserBean> userBeans = duplicateRemovalBySet(userBeanList);
            list = gson.toJson(userBeans);
        }
        SPUtils.saveAccount(list);
    }
}
