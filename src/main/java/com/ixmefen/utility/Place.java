/*
 * Holds one place built from explicit fields, a JSON object, its text or UTF-8 bytes. Name,
 * address, distance, GUID, location and category are filled lazily from that JSON the first time
 * they are requested. string_ is the serialised source: each field getter parses it into json_
 * once and then reuses the parsed object, and getString and getStringBytes rebuild string_ from
 * json_ when it is absent. json_ is transient, so after Java deserialisation the getters parse
 * string_ again. checkIn sends a signed GET for the place's GUID.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixmefen.api.AbstractQuery;
import com.ixmefen.api.HttpMethod;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.PlaceCategoryLoader;
import com.ixmefen.h.request.SignedUrlRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place implements Serializable {

    public static enum PlaceType {
        Default_Place_Type, Food_Place_Type
    };

    private static final long serialVersionUID = -4159906114635056344L;
    String placeName_ = null;
    /**
     * Raw source text. With the GUID-only constructor it holds the GUID itself rather than JSON,
     * so parsing fails and getName falls back to returning the GUID.
     */
    private String string_ = null;
    private String addr_ = null;
    private String distance_ = null;
    private GlobalLocation location_ = null;
    /**
     * Transient, so it is rebuilt from string_ after deserialisation.
     */
    private transient JSONObject json_ = null;
    private PlaceCategory category_;
    private String guid_;

    public Place() {

    }

    public Place(String guid) {
        string_ = guid;
    }

    /**
     * string_ receives the name and placeName_ receives the description, so getName returns desc
     * and getString returns name.
     */
    public Place(String name, String desc, GlobalLocation location, PlaceCategory category, String guid) {
        string_ = name;
        placeName_ = desc;
        location_ = location;
        category_ = category;
        guid_ = guid;
    }


    public Place(JSONObject place) {
        json_ = place;
        string_ = json_.toString();
        IxmeFenLog.i("JSONObject string is:" + string_);
    }

    public Place(byte[] bytes) {
        try {
            string_ = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            string_ = new String(bytes);
        }
    }

    /**
     * Does nothing when the GUID is empty. The query runs on the shared parallel queue and every
     * callback is empty, so neither success nor failure is observed.
     */
    public void checkIn() {
        String guid = getGUID();
        if (TextUtils.isEmpty(guid) == false) {
            SignedUrlRequest req = new SignedUrlRequest(guid);
            AppComponents.getInstance().getRequestManager()
                    .submitTask(TaskType.PARALLEL_TASK, "queue_global", new AbstractQuery(req) {
                @Override
                public HttpMethod getType() {
                    return HttpMethod.GET;
                }

                @Override
                public void onPending() {

                }

                @Override
                public void onExecuting() {

                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void onFinished() {


                }

                @Override
                public void onInterrupted() {

                }
            });
        }
    }

    /**
     * A missing "addr" key or unparsable text caches an empty string, so the lookup is not
     * retried; getDistance follows the same pattern.
     */
    public String getAddress() {
        if (addr_ == null) {
            try {
                if (json_ == null) {
                    json_ = new JSONObject(string_);
                }
                addr_ = json_.getString("addr");
            } catch (JSONException e) {
                addr_ = "";
            }
        }
        return addr_;
    }


    /**
     * 返回地点的图标，随地点分类不同而发生改变
     */
    public Drawable getCategoryIconDrawable(Context context) {
        // Starts from the first default category, so a missing or unmatched categories array still
        // yields an icon. Entries are scanned in order, and the first icon string that contains a
        // fixed keyword or a loader icon name wins. The result is cached, so later calls skip the
        // scan. Example: icons ["shop", "food_court"] skip "shop" (assuming no loader icon occurs
        // in it) and pick entry 3 for "food_court".
        if (category_ == null) {
            category_ = PlaceCategoryLoader.DEFAULT_CATEGORIES[0];
            try {
                if (json_ == null) {
                    json_ = new JSONObject(string_);
                }
                JSONArray categories = json_.getJSONArray("categories");
                if (categories != null && categories.length() > 0){
                    for(int i = 0; i < categories.length(); i++){
                        JSONObject category = categories.getJSONObject(i);
                        if(category != null){
                            String iconString = category.getString("icon");
                            // Keywords are tested in this order for each entry, so an icon string
                            // containing both "food" and "travel" maps to entry 3.
                            if (-1 != iconString.indexOf("food")) {
                                this.category_ = PlaceCategoryLoader.DEFAULT_CATEGORIES[3];
                                break;
                            } else if (-1 != iconString.indexOf("entertainment")) {
                                this.category_ = PlaceCategoryLoader.DEFAULT_CATEGORIES[4];
                                break;
                            } else if (-1 != iconString.indexOf("building")) {
                                this.category_ = PlaceCategoryLoader.DEFAULT_CATEGORIES[1];
                                break;
                            } else if (-1 != iconString.indexOf("travel")) {
                                this.category_ = PlaceCategoryLoader.DEFAULT_CATEGORIES[2];
                                break;
                            } else {
                                // 判断是否其他类型
                                boolean isOther = false;
                                PlaceCategory[] categoryARR = AppComponents.getInstance().getPlaceCategoryLoader()
                                        .getCategories();
                                IxmeFenLog.i("iconString is :" + categoryARR);
                                if (categoryARR != null && categoryARR.length > 0) {
                                    for (PlaceCategory otherActegory : categoryARR) {
                                        // A loader icon matches when it occurs anywhere inside the
                                        // server's icon string.
                                        if (-1 != iconString.indexOf(otherActegory.getIcon())) {
                                            this.category_ = otherActegory;
                                            isOther = true;
                                            break;
                                        }
                                    }
                                }
                                if(isOther) break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON failure part-way through keeps the category already chosen, at least the
                // default one.
                e.printStackTrace();
            }

        }
        return category_.getIconTimeDotDrawable(context);
    }

    public String getDistance() {
        if (distance_ == null) {
            try {
                if (json_ == null) {
                    json_ = new JSONObject(string_);
                }
                distance_ = json_.getString("dist");
            } catch (JSONException e) {
                distance_ = "";
            }
        }
        return distance_;
    }

    /**
     * Unlike the other getters, this one tests for emptiness, so a failed lookup that stored "" is
     * attempted again on every call.
     */
    public String getGUID() {
        if (TextUtils.isEmpty(guid_)) {
            try {
                if (json_ == null) {
                    json_ = new JSONObject(string_);
                }
                guid_ = json_.getString("guid");
            } catch (JSONException e) {
                guid_ = "";
            }
        }
        return guid_;
    }

    public GlobalLocation getLocation() {
        if (location_ == null) {
            try {
                if (json_ == null) {
                    json_ = new JSONObject(string_);
                }
                // Coordinates are narrowed from double to float; a missing key gives a default
                // GlobalLocation.
                location_ = new GlobalLocation((float) json_.getDouble("lat"), (float) json_.getDouble("lon"));
            } catch (JSONException e) {
                location_ = new GlobalLocation();
            }
        }
        return location_;
    }

    public String getName() {
        if (placeName_ == null) {
            try {
                if (json_ == null) {
                    json_ = new JSONObject(string_);
                }
                placeName_ = json_.getString("name");
            } catch (JSONException e) {
                // With unparsable source text, the raw text itself becomes the name.
                placeName_ = string_;
            }
        }
        return placeName_;
    }

    public PlaceCategory getPlaceCategory() {
        return category_;
    }

    /**
     * Rebuilds from json_ only when string_ is null; a value already set is returned as is.
     */
    public String getString() {
        if (string_ == null) {
            if (json_ != null) {
                string_ = json_.toString();
            }
        }
        return string_;
    }

    public byte[] getStringBytes() {
        if (string_ == null) {
            if (json_ != null) {
                string_ = json_.toString();
            }
        }

        byte[] bytes;
        try {
            // Encodes as UTF-8, matching the byte constructor, so the bytes round-trip through
            // Place(byte[]).
            bytes = string_.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = string_.getBytes();
        }
        return bytes;
    }

    public void setDistance(String distance) {
        distance_ = distance;
    }

}
