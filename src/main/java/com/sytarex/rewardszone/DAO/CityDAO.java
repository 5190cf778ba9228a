/*
 * Fetches a city list for a position and partner details for a location, and turns the JSON
 * replies into flat DTO lists. Each get method builds a query-string URL and sends it through
 * makeConnection as a POST with an empty multipart body. It keeps the reply in the json field and
 * passes it to its parse method. These parsers return the items directly, with no header wrapper.
 * The list is empty when the expected array is absent, and null when the top level is not a JSON
 * object.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;
import com.sytarex.rewardszone.DTO.CityDTO;
import com.sytarex.rewardszone.DTO.PartnersDetailDTO;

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
import org.json.JSONObject;
import org.json.JSONTokener;

public class CityDAO {

    /**
     * Each request overwrites these before use, so they hold only the latest URL and reply.
     */
    private String json = null;
    private String serviceUrl = null;
    String TAG = this.getClass().getSimpleName();
    Context mContext;

    public CityDAO(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the UTF-8 body of a POST to viewUrl, or null if anything throws, including
     * OutOfMemoryError. The HTTP status code is not checked, and the logged URL ends with "&"
     * because completeURL stays empty.
     */
    public String makeConnection(String viewUrl,
                                 MultipartEntity mpEntity) {
        String response = null;
        String completeURL = "";
        try {
            String urlStr = viewUrl;

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urlStr);
            httppost.setEntity(mpEntity);

            Log.i(TAG, "makeConnection completeURL: " + viewUrl
                    + "&" + completeURL);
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

    public List<CityDTO> getCity(String lat,String lang) {
        // lat and lang arrive as strings and are appended unencoded to Base_Url, not Base_Url_v1.
        // No user id is sent.
        serviceUrl = BaseActivity.Base_Url + "citylist?lat=" + lat+"&lang="+lang;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parseCity(json);
    }

    /**
     * Items are added straight to the result list, so an exception partway through returns the
     * cities added before it. Example: {"cities":[{"city_id":"3"}]} gives one CityDTO with id "3"
     * and name "". {"cities":[]}, or a reply without the key, gives an empty list.
     */
    public List<CityDTO> parseCity(String jsonResponse) {
        String city_id = "", city_name = "";
        List<CityDTO> cityDTOs = new ArrayList<CityDTO>();

        try {
            Object json = new JSONTokener(jsonResponse).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // A "cities" value that is not an array throws, and the empty list is returned.
                if (jsonObject.has("cities")) {
                    JSONArray category =
                            jsonObject.getJSONArray("cities");
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject categoryObj =
                                category.getJSONObject(i);

                        // city_id and city_name are reset per item, so a missing key gives "".
                        city_id = city_name = "";
                        if (categoryObj.has("city_id")) {
                            city_id = categoryObj.getString("city_id");
                        }
                        if (categoryObj.has("city_name")) {
                            city_name = categoryObj.getString("city_name");
                        }
                        cityDTOs.add(new CityDTO(city_id, city_name));
                    }
                }
            } else if (json instanceof JSONArray) {
                // A top-level array yields null, as does any other non-object value.
                cityDTOs = null;
            } else {
                // parsing error
                cityDTOs = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityDTOs;
    }

    public List<PartnersDetailDTO> getPartnerDetails(Double lat,Double lang,String city, String country, String state) {
        // A null lat or lang is sent as the text "null"; city, country and state are URL-encoded.
        serviceUrl = BaseActivity.Base_Url_v1 + "partnerDetail?lat="+lat+"&lang="+lang+"&city="+VoucherDAO.encodeParam(city)+"&country="+VoucherDAO.encodeParam(country)+"&state="+VoucherDAO.encodeParam(state);
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parsePartnerDetails(json);
    }

    /**
     * Builds one PartnersDetailDTO per element of the "partner" array, with the category_name key
     * filling name. Items are added directly, so an exception mid-loop returns the partners read
     * so far. A reply without "partner" gives an empty list.
     */
    public List<PartnersDetailDTO> parsePartnerDetails(String jsonResponse) {
        String firstName = "",lastName = "",avatar = "",time = "",save = "",id = "",name = "";
        List<PartnersDetailDTO> cityDTOs = new ArrayList<PartnersDetailDTO>();

        try {
            Object json = new JSONTokener(jsonResponse).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("partner")) {
                    JSONArray category =
                            jsonObject.getJSONArray("partner");
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject categoryObj =
                                category.getJSONObject(i);

                        // These fields are reset per item, so a missing key gives "".
                        firstName = lastName = avatar = time = save = id = name = "";
                        if (categoryObj.has("firstName"))
                            firstName = categoryObj.getString("firstName");

                        if (categoryObj.has("lastName"))
                            lastName = categoryObj.getString("lastName");

                        if (categoryObj.has("avatar"))
                            avatar = categoryObj.getString("avatar");

                        if (categoryObj.has("time"))
                            time = categoryObj.getString("time");

                        if (categoryObj.has("save"))
                            save = categoryObj.getString("save");

                        if (categoryObj.has("id"))
                            id = categoryObj.getString("id");

                        if (categoryObj.has("category_name"))
                            name = categoryObj.getString("category_name");

                        // The list keeps the cityDTOs name but holds partner entries, in the
                        // server's order.
                        cityDTOs.add(new PartnersDetailDTO(firstName, lastName, avatar, time, save, id, name));
                    }
                }
            } else if (json instanceof JSONArray) {
                cityDTOs = null;
            } else {
                // parsing error
                cityDTOs = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityDTOs;
    }


}
