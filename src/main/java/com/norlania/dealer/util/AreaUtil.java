package com.norlania.dealer.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norlania.dealer.Constant;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.City;
import com.norlania.dealer.models.Dict;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.models.Province;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads the lists the filters and forms pick from (offices and salesmen within the user's rights,
 * areas, the address book's provinces and cities, dictionaries) and hands them to a callback on the
 * main thread: null when the request failed or the server refused it.
 */
public class AreaUtil {

    public interface LoadCallback<T> {
        void callback(List<T> data);
    }

    /** Offices or salesmen under parentId (sent as "id"; none for the top level) at path. */
    public static void getOrgWithRight(Activity activity, String path, String parentId, LoadCallback<OrgModel> callback) {
        load(activity, path, "id", parentId, new TypeToken<List<OrgModel>>() { }.getType(), callback);
    }

    public static void getOrgWithRight1(Activity activity, String path, String id, LoadCallback<OrgModel> callback) {
        getOrgWithRight(activity, path, id, callback);
    }

    /** Areas under parentId (sent as "id"; none for the top level) at path. */
    public static void getAreaWithRight(Activity activity, String path, String parentId, LoadCallback<Area> callback) {
        load(activity, path, "id", parentId, new TypeToken<List<Area>>() { }.getType(), callback);
    }

    /** All provinces. */
    public static void getProvince(Activity activity, LoadCallback<Province> callback) {
        load(activity, "/area/get_province", "id", null, new TypeToken<List<Province>>() { }.getType(), callback);
    }

    /** The cities of a province, or the districts of a city. */
    public static void getCityTown(Activity activity, String parentId, LoadCallback<City> callback) {
        load(activity, "/area/get_children", "id", parentId, new TypeToken<List<City>>() { }.getType(), callback);
    }

    /** The entries of one dictionary type. */
    public static void getDictList(Activity activity, String path, String dictType, LoadCallback<Dict> callback) {
        load(activity, path, "type", dictType, new TypeToken<List<Dict>>() { }.getType(), callback);
    }

    private static <T> void load(final Activity activity, String path, String key, String value, final Type listType,
                                 final LoadCallback<T> callback) {
        JSONObject param = new JSONObject();
        try {
            if (value != null) {
                param.put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        JSONObject body = MyHttpUtil.getJsonObjWithLogin(activity, param);
        new DataManager(activity).loadPostJsonInfoWithJson(Constant.API + path, body.toString())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        JsonObject reply = JsonParser.parseString(s).getAsJsonObject();
                        JsonElement data = reply.get("data");
                        if (reply.get("status").getAsInt() != 0 || data == null || !data.isJsonArray()) {
                            callback.callback(null);
                            return;
                        }
                        List<T> list = new Gson().fromJson(data, listType);
                        callback.callback(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.callback(null);
                    }
                });
    }
}
