package net.drarorel.okms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.models.subscribe.SubscribeSubjectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Flags and saved lists of the app, kept in the same preferences file as OKMSApp.setPre/getPre.
 * A list is stored as JSON together with the class of its elements, so getList gives back
 * objects of that class.
 */
public class SharedPreferencedManager {
    private static final String PREF_NAME = "cnki.okms";
    private static final String CLASS_SUFFIX = "#class";
    private static SharedPreferencedManager instance;
    private final Gson gson = new Gson();

    private SharedPreferencedManager() {
    }

    public static synchronized SharedPreferencedManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencedManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return OKMSApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return preferences().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public String getString(String key, String defValue) {
        try {
            return preferences().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Saves the list (null removes it); its elements should all be of one class.
     */
    public void putList(String key, List list) {
        SharedPreferences.Editor editor = preferences().edit();
        if (list == null) {
            editor.remove(key).remove(key + CLASS_SUFFIX);
        } else {
            String className = "";
            for (Object item : list) {
                if (item != null) {
                    className = item.getClass().getName();
                    break;
                }
            }
            editor.putString(key, gson.toJson(list)).putString(key + CLASS_SUFFIX, className);
        }
        editor.commit();
    }

    /**
     * The list saved under the key, as an ArrayList of the saved element class; null when nothing
     * (readable) is saved.
     */
    public List getList(String key) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String className = getString(key + CLASS_SUFFIX, "");
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            ArrayList<Object> result = new ArrayList<>();
            if (array.size() == 0) {
                return result;
            }
            Class<?> clazz = TextUtils.isEmpty(className) ? Object.class : Class.forName(className);
            for (JsonElement element : array) {
                result.add(gson.fromJson(element, clazz));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The saved list of strings; empty when nothing is saved.
     */
    public ArrayList<String> getStringList(String key) {
        ArrayList<String> list = fromJson(key, new TypeToken<ArrayList<String>>() {
        });
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The saved subscription tabs; null when nothing is saved.
     */
    public ArrayList<SubscribeSubjectModel> getSubscribeTabList(String key) {
        return fromJson(key, new TypeToken<ArrayList<SubscribeSubjectModel>>() {
        });
    }

    private <T> T fromJson(String key, TypeToken<T> type) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
