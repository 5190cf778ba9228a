/*
 * Fetches a user's profile from the server and turns the JSON reply into ProfileDTO objects.
 * getProfile builds the request URL, makeConnection posts it and returns the raw body, and
 * parseProfile maps the keys of the top-level JSON object onto a single ProfileDTO. The json and
 * serviceUrl fields are overwritten by each getProfile call, so they hold only the most recent
 * request and response.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;
import com.sytarex.rewardszone.DTO.ProfileDTO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProfileDAO {
    /**
     * Last raw response body from getProfile; null before the first call or after a failed
     * request.
     */
    private String json = null;
    private String serviceUrl = null;
    String TAG = getClass().getSimpleName();
    Context mContext;

    public ProfileDAO(Context context) {
        mContext = context;
    }

    /**
     * Sends a POST to serviceURL with reqEntity as the body and returns the response body decoded
     * as UTF-8. On any caught exception or OutOfMemoryError it prints the stack trace and returns
     * null, because responseStr is assigned only as the last step of the try block, so callers
     * must handle a null result.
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

            // completeURL is never reassigned, so this log line shows the URL followed by a bare
            // "&".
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
        // Reached only on success; the failure paths return from inside the catch blocks without
        // logging a response.
        Log.i(TAG, "makeConnection response :: " + responseStr);
        return responseStr;
    }

    /**
     * deviceToken must be non-null because trim is called on it. userid and the trimmed token go
     * into the query string unchanged, and the multipart body has no parts, so the server receives
     * every parameter through the URL.
     */
    public List<ProfileDTO> getProfile(String userid, String deviceToken) {
        String token = deviceToken.trim();
        serviceUrl = BaseActivity.Base_Url_v1 + "profile?user_id=" + userid + "&gcm_id=" + token;
        Log.i("MyGcmListenerService", "Profile: " + serviceUrl);
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parseProfile(json);
    }

    /**
     * Returns a one-element list when jsonStr is a JSON object, null when it parses to anything
     * else such as an array, and an empty list if parsing throws before the DTO is added. Missing
     * keys leave their field as "", so {"id":"7"} yields a ProfileDTO with id "7" and nine empty
     * strings.
     */
    public List<ProfileDTO> parseProfile(String jsonStr) {

        List<ProfileDTO> mList = new ArrayList<ProfileDTO>();

        String id = "";
        String firstName = "";
        String lastName = "";
        String avatar = "";
        String Subscriber = "";
        String Notification = "";
        String Messages = "";
        String Vouchers = "";
        String saves = "";
        String visits = "";


        String jsonStr1 = jsonStr;

        try {
            // nextValue is used only to check the top-level type; the text is parsed a second time
            // below to get the JSONObject.
            Object json = new JSONTokener(jsonStr1).nextValue();
            if (json instanceof JSONObject) {

                JSONObject jObject = new JSONObject(jsonStr1);

                if (jObject.has("id")) {
                    id = jObject.getString("id");
                }

                if (jObject.has("firstName")) {
                    firstName = jObject.getString("firstName");
                }

                if (jObject.has("lastName")) {
                    lastName = jObject.getString("lastName");
                }
                if (jObject.has("avatar")) {
                    avatar = jObject.getString("avatar");
                }

                if (jObject.has("Subscriber")) {
                    Subscriber = jObject.getString("Subscriber");
                }
                if (jObject.has("Notification")) {
                    Notification = jObject.getString("Notification");
                }
                if (jObject.has("Messages")) {
                    Messages = jObject.getString("Messages");
                }
                if (jObject.has("Vouchers")) {
                    Vouchers = jObject.getString("Vouchers");
                }

                if (jObject.has("saves")) {
                    saves = jObject.getString("saves");
                }

                if (jObject.has("visits")) {
                    visits = jObject.getString("visits");
                }
                mList.add(new ProfileDTO(id, firstName, lastName, avatar, Subscriber, Notification, Messages, Vouchers, saves, visits));
            } else {
                mList = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }
}
