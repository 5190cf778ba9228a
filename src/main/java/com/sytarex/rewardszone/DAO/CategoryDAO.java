/*
 * Fetches category, voucher, partner-store and geocoding data over HTTP and turns the JSON replies
 * into DTO lists. Each get method builds a URL with every parameter in the query string and sends
 * it through makeConnection as a POST with an empty multipart body. It keeps the reply in the json
 * field and hands it to the matching parse method. The parse methods check the top-level JSON type
 * first, read each key only when it is present, and wrap the header fields plus one item list in a
 * single DTO. Most requests take the user id from an AppSession built on the constructor's
 * context.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;
import com.sytarex.rewardszone.DTO.CategoryDTO;
import com.sytarex.rewardszone.DTO.CategoryDetailsDTO;
import com.sytarex.rewardszone.DTO.CategoryDetailsItemDTO;
import com.sytarex.rewardszone.DTO.CategoryItemDTO;
import com.sytarex.rewardszone.DTO.PartnerStoreDTO;
import com.sytarex.rewardszone.DTO.PartnetDTO;
import com.sytarex.rewardszone.Utils.AppSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CategoryDAO {


    /**
     * Each request method overwrites both fields before use, so they hold only the most recent
     * request's URL and reply.
     */
    private String json = null;
    private String serviceUrl = null;
    /**
     * The runtime class's simple name, used to label makeConnection's log lines.
     */
    String TAG = this.getClass().getSimpleName();
    Context mContext;

    public CategoryDAO(Context context) {
        this.mContext = context;
    }

    /**
     * Sends viewUrl as a POST and returns the body decoded as UTF-8. Any exception or
     * OutOfMemoryError, including one while reading the body, is printed and yields null, so
     * callers must expect a null reply. The HTTP status code is not checked, so an error page's
     * body is returned like any other.
     */
    public String makeConnection(String viewUrl,
                                 MultipartEntity mpEntity) {
        String response = null;
        String completeURL = "";
        try {
            String urlStr = viewUrl;

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urlStr);
            // Callers in this class pass an empty MultipartEntity, so the body has no parts and
            // the parameters travel only in the query string.
            httppost.setEntity(mpEntity);

            // completeURL stays empty, so the logged line is the URL followed by a lone "&".
            Log.i(TAG, "makeConnection completeURL: " + viewUrl
                    + "&" + completeURL);
            // execute blocks until the server replies or the connection fails.
            HttpResponse httpResponse = httpClient.execute(httppost);
            HttpEntity httpEntity = httpResponse.getEntity();
            response = EntityUtils.toString(httpEntity, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return response;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return response;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return response;
        }

        Log.i(TAG, "makeConnection response :: " + response);

        return response;
    }

    public List<CategoryDTO> getCategory(String page,Double latitue,Double langitude, String city, String state, String country) {
        // A new AppSession is built from mContext on each call only to read the stored user id.
        AppSession appSession = new AppSession(mContext);

        // uid and page are appended without encoding.
        String uid = appSession.getUserId();
        // City, state and country are URL-encoded; a null Double is sent as the text "null".
        serviceUrl = BaseActivity.Base_Url_v1 + "category?uid="+uid+"&page="+page+"&lat="+latitue+"&lang="+langitude+"&city="+VoucherDAO.encodeParam(city)+"&state="+VoucherDAO.encodeParam(state)+"&country="+VoucherDAO.encodeParam(country);

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);

        // The caller gets a one-element list, an empty list or null, following parseCategory's
        // rules.
        return parseCategory(json);

    }

    /**
     * Uses Base_Url rather than Base_Url_v1 and sends no user, page or location. The reply is read
     * by the same parseCategory.
     */
    public List<CategoryDTO> getAllCategory() {
        serviceUrl = BaseActivity.Base_Url + "category";

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parseCategory(json);

    }

    /**
     * Returns a one-element list whose CategoryDTO holds the header fields and every parsed item.
     * It returns null when the top level is an array or another non-object value, and an empty
     * list when parsing throws. Example: {"status":"1","category":[{"id":"5","catSlogan":"x"}]}
     * gives one CategoryDTO with status "1", totalrecords and message "", and one item with id
     * "5", description "x" and an empty image and name.
     */
    public List<CategoryDTO> parseCategory(String jsonResponse) {
        String catImage = "", catName = "", id = "", catDescription = "", status = "", totalrecords = "", message = "";
        List<CategoryDTO> categoryDTOs = new ArrayList<CategoryDTO>();
        List<CategoryItemDTO> listCategory = new ArrayList<CategoryItemDTO>();

        try {
            // The reply is read once with JSONTokener only to learn its top-level type, then
            // parsed again as a JSONObject in the object branch.
            Object json = new JSONTokener(jsonResponse).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");
                if (jsonObject.has("totalrecords"))
                    totalrecords = jsonObject.getString("totalrecords");
                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");

                // Without a "category" key the DTO is still built, with an empty item list. A
                // "category" value that is not an array throws and ends parsing.
                if (jsonObject.has("category")) {
                    JSONArray category =
                            jsonObject.getJSONArray("category");
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject categoryObj =
                                category.getJSONObject(i);

                        // Item fields are reset for each item, so a missing key gives "".
                        catImage = catName = id = catDescription = "";
                        if (categoryObj.has("catImage")) {
                            catImage = categoryObj.getString("catImage");
                        }
                        if (categoryObj.has("catName")) {
                            catName = categoryObj.getString("catName");
                        }
                        if (categoryObj.has("id")) {
                            id = categoryObj.getString("id");
                        }
                        // The catSlogan key fills the item's description slot.
                        if (categoryObj.has("catSlogan")) {
                            catDescription = categoryObj.getString("catSlogan");
                        }
                        listCategory.add(new CategoryItemDTO(catImage, catName, id, catDescription));
                    }
                }
                // This is the last step of the object branch, so an exception anywhere above
                // leaves the returned list empty instead of partly filled.
                categoryDTOs.add(new CategoryDTO(status, totalrecords, message, listCategory));
            } else if (json instanceof JSONArray) {
                // A top-level array is not an accepted shape and yields null, the same as a bare
                // string or number.
                categoryDTOs = null;
            } else {
                // parsing error
                categoryDTOs = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryDTOs;
    }

    public List<CategoryDetailsDTO> getCategoryDetails(String catId,String page,Double latitude,Double langitude,String city,String state,String country) {
        AppSession appSession = new AppSession(mContext);

        String uid = appSession.getUserId();
        // catId and uid are appended unencoded. The user id goes in as user_id here but as uid in
        // getCategory.
        serviceUrl = BaseActivity.Base_Url_v1 + "category_voucher?category_id=" + catId+"&user_id="+uid+"&page="+page+"&lat="+latitude+"&lang="+langitude+"&city="+VoucherDAO.encodeParam(city)+"&state="+VoucherDAO.encodeParam(state)+"&country="+VoucherDAO.encodeParam(country);

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);

        return parseCategoryDetails(json);
    }

    public List<PartnetDTO> getPartnerStore(String patnetId,Double lattitude,Double longitude) {
        AppSession appSession = new AppSession(mContext);

        String uid = appSession.getUserId();
        // The patnetId argument is sent as voucher_id and the coordinates are appended as given.
        // No city, state or country is sent.
        serviceUrl = BaseActivity.Base_Url_v1+"voucher_map_details?user_id="+uid+"&voucher_id="+patnetId+"&lat="+lattitude+"&lang="+longitude;

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);

        return parsePartnerStore(json);
    }

    /**
     * Follows the same rules as parseCategory: one PartnetDTO wraps all stores, the result is null
     * for a non-object top level, and the list is empty if parsing throws. A store without a key
     * gets "" for it.
     */
    public List<PartnetDTO> parsePartnerStore(String jsonResponse) {
        String catImage = "", lat = "", lang = "", id = "", Storename = "", status = "", totalrecords = "", message = "";
        List<PartnetDTO> partnerDTOs = new ArrayList<PartnetDTO>();
        List<PartnerStoreDTO> partnerliststoreCategory = new ArrayList<PartnerStoreDTO>();

        try {
            Object json = new JSONTokener(jsonResponse).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");
                if (jsonObject.has("totalrecords"))
                    totalrecords = jsonObject.getString("totalrecords");
                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");

                if (jsonObject.has("stores")) {
                    JSONArray category =
                            jsonObject.getJSONArray("stores");
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject categoryObj =
                                category.getJSONObject(i);
                        catImage = lat = lang = id = Storename = "";

                        // The store's icon key fills the constructor's first argument, the slot
                        // held in catImage.
                        if (categoryObj.has("icon")) {
                            catImage = categoryObj.getString("icon");
                        }
                        if (categoryObj.has("lat")) {
                            lat = categoryObj.getString("lat");
                        }
                        if (categoryObj.has("lang")) {
                            lang = categoryObj.getString("lang");
                        }
                        if (categoryObj.has("id")) {
                            id = categoryObj.getString("id");
                        }
                        if (categoryObj.has("storeName")) {
                            Storename = categoryObj.getString("storeName");
                        }
                        // Arguments follow PartnerStoreDTO's order: icon, lat, lang, id, store
                        // name.
                        partnerliststoreCategory.add(new PartnerStoreDTO(catImage, lat, lang, id, Storename));
                    }
                }
                // As in parseCategory, this runs only after the whole loop, so a failure inside it
                // returns an empty list.
                partnerDTOs.add(new PartnetDTO(status, totalrecords, message, partnerliststoreCategory));
            } else if (json instanceof JSONArray) {
                partnerDTOs = null;
            } else {
                // parsing error
                partnerDTOs = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return partnerDTOs;
    }

    /**
     * Returns a one-element list whose CategoryDetailsDTO holds the header fields and the kept
     * items, null for a non-object top level, or an empty list if parsing throws. The top level
     * and each item both carry Discount, lat and lang keys. They go into separate variables
     * (Discount and DiscountItem, lat/lang and latitude/longitude), so item values never overwrite
     * the header's.
     */
    public List<CategoryDetailsDTO> parseCategoryDetails(String jsonResponse) {

        String Voucher_name = "", DiscountItem = "", voucher_image = "", voucher_time = "", favourites = "", Likes = "", userImage = "", latitude = "", longitude = "", vId = "", icon = "", status = "", message = "", totalrecords = "", Original = "", Discount = "", Save = "", images = "", lat = "", lang = "", BrandType = "", voucherId = "",patnerId = "";
        List<CategoryDetailsDTO> categoryDetailsDTOs = new ArrayList<CategoryDetailsDTO>();
        List<CategoryDetailsItemDTO> categoryDetailsItemDTOs = new ArrayList<CategoryDetailsItemDTO>();
        try {
            Object json = new JSONTokener(jsonResponse).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(jsonResponse);

                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");
                if (jsonObject.has("totalrecords"))
                    totalrecords = jsonObject.getString("totalrecords");
                if (jsonObject.has("Original"))
                    Original = jsonObject.getString("Original");
                if (jsonObject.has("Discount"))
                    Discount = jsonObject.getString("Discount");
                if (jsonObject.has("Save"))
                    Save = jsonObject.getString("Save");
                if (jsonObject.has("images"))
                    images = jsonObject.getString("images");
                if (jsonObject.has("lat"))
                    lat = jsonObject.getString("lat");
                if (jsonObject.has("lang"))
                    lang = jsonObject.getString("lang");
                if (jsonObject.has("BrandType"))
                    BrandType = jsonObject.getString("BrandType");
                if (jsonObject.has("voucherId"))
                    voucherId = jsonObject.getString("voucherId");
                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");

                if (jsonObject.has("data")) {
                    JSONArray data =
                            jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataObj =
                                data.getJSONObject(i);
                        // Only per-item fields are cleared on each pass, so a missing key gives ""
                        // instead of the previous item's value. The header fields keep what was
                        // read above.
                        Voucher_name = DiscountItem = voucher_image = voucher_time = favourites = Likes = userImage = latitude = longitude = vId = icon = patnerId = "";

                        if (dataObj.has("Voucher_name"))
                            Voucher_name = dataObj.getString("Voucher_name");
                        if (dataObj.has("Discount"))
                            DiscountItem = dataObj.getString("Discount");
                        if (dataObj.has("voucher_image"))
                            voucher_image = dataObj.getString("voucher_image");
                        if (dataObj.has("voucher_time"))
                            voucher_time = dataObj.getString("voucher_time");
                        if (dataObj.has("favourites"))
                            favourites = dataObj.getString("favourites");
                        if (dataObj.has("Likes"))
                            Likes = dataObj.getString("Likes");
                        if (dataObj.has("userImage"))
                            userImage = dataObj.getString("userImage");
                        // The item's own lat and lang decide below whether it is kept. For
                        // example, lat "12.9" with lang " " is dropped because the trimmed lang is
                        // empty, while "12.9" with "77.6" is kept.
                        if (dataObj.has("lat"))
                            latitude = dataObj.getString("lat");
                        if (dataObj.has("lang"))
                            longitude = dataObj.getString("lang");
                        // The item's voucherId goes into vId, separate from the header's
                        // voucherId.
                        if (dataObj.has("voucherId"))
                            vId = dataObj.getString("voucherId");
                        if (dataObj.has("icon"))
                            icon = dataObj.getString("icon");
                        if (dataObj.has("partnerId"))
                            patnerId = dataObj.getString("partnerId");

                        // Only vouchers with a usable position are kept
                        if ((latitude != null && !latitude.trim().equalsIgnoreCase("") && !latitude.trim().equalsIgnoreCase("null")) && (longitude != null && !longitude.trim().equalsIgnoreCase("") && !longitude.trim().equalsIgnoreCase("null"))) {

                            // The "null" checks catch JSON null, which getString returns as the
                            // text "null". An item without its own position is left out.
                            categoryDetailsItemDTOs.add(new CategoryDetailsItemDTO(Voucher_name, DiscountItem, voucher_image, voucher_time, favourites, Likes, userImage, vId, latitude, longitude, icon, patnerId));
                        }
                    }
                }
                // The header DTO is added even when every item was filtered out. An empty item
                // list can mean either no "data" key or no voucher with a position.
                categoryDetailsDTOs.add(new CategoryDetailsDTO(status, totalrecords, message, Original, Discount, Save, images, lat, lang, BrandType, voucherId, categoryDetailsItemDTOs));
            } else if (json instanceof JSONArray) {
                categoryDetailsDTOs = null;
            } else {
                // parsing error
                categoryDetailsDTOs = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryDetailsDTOs;
    }

    /**
     * The address is URL-encoded. Returns null when no reply came, or the reply has no results or
     * lacks the geometry.location path.
     */
    public com.google.android.gms.maps.model.LatLng getLatLangAdress(String address) {
        try {
            // Only the address is encoded. Geocode_Url supplies the endpoint, and the request goes
            // through makeConnection like the others.
            serviceUrl = BaseActivity.Geocode_Url + "?address=" + VoucherDAO.encodeParam(address) + "&sensor=false";
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            json = makeConnection(serviceUrl, reqEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ParseAddressString(json);
    }

    /**
     * Reads results[0].geometry.location, so only the first match is used. lat and lng are read as
     * strings and parsed with Double.valueOf. For example,
     * {"results":[{"geometry":{"location":{"lat":12.5,"lng":77.25}}}]} gives LatLng(12.5, 77.25).
     * A number that cannot be parsed also throws, is printed and leaves point null.
     */
    private com.google.android.gms.maps.model.LatLng ParseAddressString(String Jsonresponse) {
        com.google.android.gms.maps.model.LatLng point = null;
        try {
            JSONObject jsonObj = new JSONObject(Jsonresponse);

            JSONObject before_geometry_jsonObj = jsonObj.getJSONArray("results").getJSONObject(0);
            JSONObject geometry_jsonObj = before_geometry_jsonObj.getJSONObject("geometry");
            JSONObject location_jsonObj = geometry_jsonObj.getJSONObject("location");
            String lat_helper = location_jsonObj.getString("lat");
            double lat = Double.valueOf(lat_helper);
            String lng_helper = location_jsonObj.getString("lng");
            double lng = Double.valueOf(lng_helper);
            point = new com.google.android.gms.maps.model.LatLng(lat, lng);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

}
