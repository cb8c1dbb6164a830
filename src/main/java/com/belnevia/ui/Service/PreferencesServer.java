/*
 * Saves four user profile strings into the private "userInfo" preferences file and reads them back
 * as a map. UserSave writes userId, realName, age and logo in one edit. getPreferences returns
 * those same four keys, giving an empty string for any key never saved.
 */
package com.belnevia.ui.Service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储Preferences
 */
public class PreferencesServer {
    public Context context;
    
    public PreferencesServer(Context context ){
        this.context=context;        
    }
    /**
     * commit() writes synchronously, so a getPreferences call made right after this sees the new
     * values.
     */
    public void UserSave(String userId,String realName,String age,String logo){
        SharedPreferences preferences = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);        
        SharedPreferences.Editor editor = preferences.edit();        
        editor.putString("userId", userId);
        editor.putString("realName", realName);
        editor.putString("age", age);
        editor.putString("logo", logo);
        editor.commit();
    }
    /**
     * 获取Preferences内容
     */
    public Map<String, Object> getPreferences() {
        Map<String, Object> params = new HashMap<String, Object>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        params.put("userId", sharedPreferences.getString("userId", ""));
        params.put("realName", sharedPreferences.getString("realName", ""));
        params.put("age", sharedPreferences.getString("age", ""));
        params.put("logo", sharedPreferences.getString("logo", ""));
        return params;
    }
}
