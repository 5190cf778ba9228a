/*
 * Sends the contact-us form and reads the reply. contactUs puts the encoded form values in the
 * URL's query, posts an empty multipart body to that URL through makeConnection, and hands the
 * reply body to parseContactUs. The result is a two-element {status, message} array, or null when
 * the request fails or the reply is not a JSON object. json and serviceUrl keep the last call's
 * values on the instance.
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

/**
 * Sends the contact form to the contactus endpoint and returns the server's status and message.
 */
public class ContactUsDAO {
    private String json = null;
    private String serviceUrl = null;
    String TAG = getClass().getSimpleName();
    Context mContext;

    public ContactUsDAO(Context context) {
        mContext = context;
    }

    /**
     * Posts reqEntity to serviceURL and returns the reply body as UTF-8, or null when any
     * exception or OutOfMemoryError occurs before the body has been read.
     */
    public String makeConnection(String serviceURL, MultipartEntity reqEntity) {
        // Every catch returns this value, so any failure before the body is read yields null and
        // skips the success log below.
        String responseStr = null;
        try {
            // A new client is created for each call; nothing is shared between requests.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serviceURL);
            httpPost.setEntity(reqEntity);

            Log.i(TAG, "makeConnection completeURL: " + serviceURL);

            HttpResponse response = httpClient.execute(httpPost);
            // UTF-8 is used only when the reply's entity declares no charset of its own.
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
            // OutOfMemoryError is an Error, not an Exception, so it needs its own clause; a body
            // too large to hold in memory also ends in null.
            e.printStackTrace();
            return responseStr;
        } catch (Exception e) {
            // Catches everything else, such as the runtime error HttpPost raises for an unparsable
            // URL, so the caller gets null instead of an exception.
            e.printStackTrace();
            return responseStr;
        }
        Log.i(TAG, "makeConnection response :: " + responseStr);
        return responseStr;
    }

    public String[] contactUs(String name, String country, String email, String message, String id) {
        // The form is free text, so every value is URL-encoded; null is sent as "null".
        serviceUrl = BaseActivity.Base_Url + "contactus?name=" + VoucherDAO.encodeParam(name) + "&country=" + VoucherDAO.encodeParam(country)
                + "&email=" + VoucherDAO.encodeParam(email) + "&message=" + VoucherDAO.encodeParam(message) + "&id=" + VoucherDAO.encodeParam(id);
        // The multipart body gets no parts, because every form value already travels in
        // serviceUrl's query.
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        // The raw reply is kept in json; a null reply makes parseContactUs return null.
        return parseContactUs(json);
    }

    /**
     * Returns {status, message}, "" for an absent key, or null when there is no reply or its
     * top-level value is not a JSON object.
     */
    public String[] parseContactUs(String jsonResponse) {
        String status = "";
        String message = "";
        String arr[] = null;
        try {
            // Reads only the first value, so a reply that is an array or a plain string is told
            // apart from an object without failing.
            Object object = new JSONTokener(jsonResponse).nextValue();
            if (object instanceof JSONObject) {
                // The text is parsed a second time as an object; the tokenizer's result is used
                // only for the type test.
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // On Android, getString turns a number or boolean into text, so a reply of
                // {"status":1} gives "1".
                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");
                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");
                arr = new String[] { status, message };
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arr;
    }
}
