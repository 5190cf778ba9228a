/*
 * Saves a user's settings on the server and reports the server's reply message. settings puts
 * every value into the query string of the request URL, makeConnection posts it with an empty
 * multipart body, and parseSettingJson pulls the "message" field out of the JSON reply. The json
 * and serviceUrl fields hold only the latest call's URL and response.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SettingDAO {
    private String json = null;
    private String serviceUrl = null;
    String TAG = getClass().getSimpleName();
    Context mContext;

    public SettingDAO(Context context) {
        mContext = context;
    }

    /**
     * Returns the response body as UTF-8 text, or null when any exception or OutOfMemoryError is
     * caught, because responseStr is assigned only after the request has completed.
     */
    public String makeConnection(String serviceURL,
                                 MultipartEntity reqEntity) {
        String completeURL = "";
        String responseStr = null;
        String urlStr = serviceURL;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(urlStr);
            httpPost.setEntity(reqEntity);

            Log.i(TAG, "makeConnection completeURL: " + serviceURL + "&"
                    + completeURL);

            HttpResponse response = httpClient.execute(httpPost);
            responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return responseStr;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return responseStr;
        } catch (IOException e) {
            e.printStackTrace();
            return responseStr;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return responseStr;
        } catch (Exception e) {
            e.printStackTrace();
            return responseStr;
        }
        Log.i(TAG, "makeConnection response :: " + responseStr);
        return responseStr;
    }

    /**
     * Apart from the four free-text fields, the values are concatenated unencoded, so they are
     * expected to be plain tokens such as ids, coordinates or flags.
     */
    public String settings(String userid, String partner_notify, String loc_alert, String location, String age, String gender, String lat, String lng, String range, String city, String region, String country) {
        // The free-text values (location, city, region, country) are URL-encoded. For example,
        // "New York" becomes "New+York", and a null location is sent as the text "null".
        // The longitude value lng is sent under the query key "lang".
        serviceUrl = BaseActivity.Base_Url_v1 + "settings?user_id=" + userid + "&partner_notify=" + partner_notify
                + "&location_alert=" + loc_alert + "&location=" + VoucherDAO.encodeParam(location) + "&age=" + age + "&gender=" + gender + "&lat=" + lat + "&lang=" + lng + "&range=" + range + "&city=" + VoucherDAO.encodeParam(city) + "&region=" + VoucherDAO.encodeParam(region) + "&country=" + VoucherDAO.encodeParam(country);
        // The body carries no parts; all settings travel in the URL built above.
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parseSettingJson(json);
    }

    /**
     * Returns the "message" value when the reply is a JSON object that has it, "" when the object
     * lacks it or parsing throws, and null when the reply parses to a non-object such as an array.
     * For {"message":"Saved"} the result is "Saved".
     */
    public String parseSettingJson(String jsonStr) {

        String res = "";

        String jsonStr1 = jsonStr;

        try {
            Object json = new JSONTokener(jsonStr1).nextValue();
            if (json instanceof JSONObject) {

                JSONObject jObject = new JSONObject(jsonStr1);

                if (jObject.has("message")) {
                    res = jObject.getString("message");
                }
            } else {
                res = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
