/*
 * Client for the user-facing web service: each public call builds a request URL, sometimes adds
 * multipart body parts, sends it as an HTTP POST through makeConnection, and hands the raw
 * response text to a matching parse method that turns it into DTOs or a small String array. All
 * requests share the json and serviceUrl fields, which each call overwrites before sending.
 * Failures never propagate: makeConnection returns null on any exception, and the parse methods
 * print exceptions and return whatever they had built so far. A response that is valid JSON but
 * not an object gives null from the parsers.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;
import com.sytarex.rewardszone.DTO.MessageDTO;
import com.sytarex.rewardszone.DTO.MessageItemDTO;
import com.sytarex.rewardszone.DTO.NewsDTO;
import com.sytarex.rewardszone.DTO.NotificationDTO;
import com.sytarex.rewardszone.DTO.UserDTO;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserDAO
{

    /**
     * Holds the raw response text of the most recent request; every request method overwrites it,
     * so it only ever reflects the last call.
     */
    private String json = null;
    /**
     * URL of the most recent request, rebuilt by each public method just before makeConnection;
     * because it is shared, one instance should serve one call at a time.
     */
    private String serviceUrl = null;
    String TAG = getClass().getSimpleName();
    Context mContext;

    public UserDAO(Context ctx)
    {
        mContext = ctx;
    }

    /**
     * Always sends a POST with the given multipart entity, even when the entity has no parts, and
     * returns the body decoded as UTF-8, or null if anything fails.
     */
    public String makeConnection(String serviceUrl, MultipartEntity reqEntity)
    {
        // completeURL stays empty, so the log line always ends with a trailing "&" after the path.
        String response = null, completeURL = "";

        String urlStr = serviceUrl;
        // The catch order matters: UnsupportedEncodingException and MalformedURLException are
        // subclasses of IOException and must come before it for the code to compile, and
        // OutOfMemoryError needs its own clause because catch (Exception) does not cover Errors.
        try
        {
            // A new client is created per request, so no connection or cookie state carries over
            // between calls.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(urlStr);

            httpPost.setEntity(reqEntity);
            // the query string carries credentials, so only the path is logged
            Log.i(TAG, "makeConnection completeURL: " + serviceUrl.split("\\?")[0] + "&" + completeURL);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // response is still null here unless the failure happened after it was assigned, so
            // callers receive null on failure.
            return response;
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
            return response;
        } catch (IOException e)
        {
            e.printStackTrace();
            return response;
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            return response;
        } catch (Exception e)
        {
            e.printStackTrace();
            return response;
        }
        // responses may contain passwords, so only their length is logged
        Log.i(TAG, "makeConnection response length :: " + (response == null ? 0 : response.length()));
        return response;
    }

    /**
     * Returns the list from parseUserInfo: normally one UserDTO, an empty list if parsing throws,
     * or null for non-object JSON; lat and lang are appended by string concatenation, so 12.5
     * becomes "12.5" and a null Double becomes "null".
     */
    public List<UserDTO> loginUser(String UserName, String UserPassword,String fbId,Double lat,Double lang,String city,String state,String country)
    {
        // The query values are URL-encoded; the password goes in the request body, not the URL.
        serviceUrl = BaseActivity.Base_Url_v1 + "login?email=" + VoucherDAO.encodeParam(UserName) + "&fb_id=" + VoucherDAO.encodeParam(fbId)+"&lat=" + lat+"&lang=" + lang+"&country=" + VoucherDAO.encodeParam(country)+"&city=" + VoucherDAO.encodeParam(city)+"&region=" + VoucherDAO.encodeParam(state);

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Sending the password as a UTF-8 text part keeps non-ASCII characters intact in the
        // multipart body.
        reqEntity.addPart("password", new StringBody(UserPassword, ContentType.create("text/plain", Consts.UTF_8)));
        json = makeConnection(serviceUrl, reqEntity);
        return parseUserInfo(json);
    }
    /**
     * Sends only query parameters with an empty body; the response is stored in json but not
     * parsed or returned, so callers get no success signal.
     */
    public void Update_Location(Double lat,Double lang,String user_id)
    {
        serviceUrl = BaseActivity.Base_Url_v1 + "user_location_update?user_id="+user_id+"&current_lat=" + lat+"&current_lang=" + lang;
        Log.i("MyGcmListenerService",serviceUrl);

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
    }
    /**
     * Builds at most one UserDTO from the response's status, message and "Login" object; every
     * field defaults to an empty string when its key is absent.
     */
    private List<UserDTO> parseUserInfo(String jsonResponse)
    {
        // These defaults are what the DTO carries for any key the server leaves out, and for all
        // user fields when login fails.
        String success = "", msg = "", id = "", userName = "", password = "", email = "", fbID = "", firstName = "", lastName = "", avatar = "", age = "", gender = "",paymentStatus="",
                contact_no = "", zip_code = "", city = "", region = "", lat = "", lang = "", favorite = "", partner_notify = "", location_alert = "", location = "";

        JSONObject jsonObject;
        List<UserDTO> userDTO = new ArrayList<UserDTO>();
        try
        {
            // nextValue peeks at the first JSON value so that a top-level array or primitive can
            // be told apart from an object before parsing it fully.
            final Object object = new JSONTokener(jsonResponse).nextValue();
            if (object instanceof JSONObject)
            {
                jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("status"))
                    success = jsonObject.getString("status");

                if (jsonObject.has("message"))
                    msg = jsonObject.getString("message");

                // User fields are read only when status is exactly the string "1"; for example
                // {"status":"0","message":"Wrong password"} still yields one UserDTO holding that
                // status and message with every other field empty.
                if (success.equals("1") && jsonObject.has("Login"))
                {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Login");

                    if (jsonObject1.has("paymentStatus"))
                        paymentStatus = jsonObject1.getString("paymentStatus");

                    if (jsonObject1.has("id"))
                        id = jsonObject1.getString("id");

                    if (jsonObject1.has("userName"))
                        userName = jsonObject1.getString("userName");

                    if (jsonObject1.has("password"))
                        password = jsonObject1.getString("password");

                    if (jsonObject1.has("email"))
                        email = jsonObject1.getString("email");

                    if (jsonObject1.has("fbID"))
                        fbID = jsonObject1.getString("fbID");

                    if (jsonObject1.has("firstName"))
                        firstName = jsonObject1.getString("firstName");

                    if (jsonObject1.has("lastName"))
                        lastName = jsonObject1.getString("lastName");

                    if (jsonObject1.has("avatar"))
                        avatar = jsonObject1.getString("avatar");

                    if (jsonObject1.has("age"))
                        age = jsonObject1.getString("age");

                    if (jsonObject1.has("gender"))
                        gender = jsonObject1.getString("gender");

                    if (jsonObject1.has("contact_no"))
                        contact_no = jsonObject1.getString("contact_no");

                    if (jsonObject1.has("zip_code"))
                        zip_code = jsonObject1.getString("zip_code");

                    if (jsonObject1.has("city"))
                        city = jsonObject1.getString("city");

                    if (jsonObject1.has("region"))
                        region = jsonObject1.getString("region");

                    if (jsonObject1.has("lat"))
                        lat = jsonObject1.getString("lat");

                    if (jsonObject1.has("lang"))
                        lang = jsonObject1.getString("lang");

                    if (jsonObject1.has("favorite"))
                        favorite = jsonObject1.getString("favorite");

                    if (jsonObject1.has("partner_notify"))
                        partner_notify = jsonObject1.getString("partner_notify");

                    if (jsonObject1.has("location_alert"))
                        location_alert = jsonObject1.getString("location_alert");

                    if (jsonObject1.has("location"))
                        location = jsonObject1.getString("location");
                }

                // The DTO is added whether or not the login succeeded, so callers must check its
                // status value rather than the list size; the last constructor argument is always
                // an empty string here.
                userDTO.add(new UserDTO(success, msg, paymentStatus,id, userName, password, email, fbID, firstName, lastName, avatar, age, gender, contact_no,
                        zip_code, city, region, lat, lang, favorite, partner_notify, location_alert, location,""));
            } else
            {
                Log.i("object not a json object", "INVALID JSON FORMAT ");
                // Null signals valid JSON that is not an object, distinct from the empty list
                // returned when parsing throws.
                userDTO = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // If an exception is thrown before the add, the list returned is empty rather than null.
        return userDTO;
    }

   /**
    * Calls forgetpassword with the encoded email and an empty body, returning status, message and
    * password from parseForgotPass.
    */
   public String[] forgotPassword(String email)
   {
        serviceUrl = BaseActivity.Base_Url_v1 + "forgetpassword?email=" + VoucherDAO.encodeParam(email);
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parseForgotPass(json);
    }

    /**
     * Returns a three-element array of status, message and password, each defaulting to an empty
     * string when its key is missing.
     */
    public String[] parseForgotPass(String jsonResponse)
    {
        JSONObject jsonObject;
        String status = "";
        String message = "";
        String password = "";

        // The array is created before parsing, so if an exception occurs before the assignments
        // below, the caller gets an array of three nulls rather than null.
        String arr[] = new String[3];
        try
        {
            final Object object = new JSONTokener(jsonResponse).nextValue();
            if (object instanceof JSONObject)
            {
                jsonObject = new JSONObject(jsonResponse);

                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");

                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");

                if (jsonObject.has("password"))
                    password = jsonObject.getString("password");

                arr[0] = status;
                arr[1] = message;
                arr[2] = password;
            } else
            {
                // Null is returned only when the response is valid JSON but not an object.
                arr = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return arr;
    }

    /**
     * Registration mirrors loginUser: encoded profile fields in the query and the password in the
     * body; the region argument is never sent, since the region parameter takes the value of
     * state.
     */
    public String[] signUp(String username, String password, String age, String gender, String region, String email,String fbId,Double lat,Double lang,String city,String state,String country)
   {
      // The query values are URL-encoded; the password goes in the request body, not the URL.
      serviceUrl = BaseActivity.Base_Url_v1 + "registration?username=" + VoucherDAO.encodeParam(username) + "&age=" + VoucherDAO.encodeParam(age) + "&gender=" + VoucherDAO.encodeParam(gender)  + "&email=" + VoucherDAO.encodeParam(email)+"&fb_id=" + VoucherDAO.encodeParam(fbId)+"&lat=" + lat+"&lang=" + lang+"&country=" + VoucherDAO.encodeParam(country)+"&city=" + VoucherDAO.encodeParam(city)+"&region=" + VoucherDAO.encodeParam(state);

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        reqEntity.addPart("password", new StringBody(password, ContentType.create("text/plain", Consts.UTF_8)));
        json = makeConnection(serviceUrl, reqEntity);
        return parseSignup(json);
    }

    /**
     * Same shape as parseForgotPass, but the third element is the server's userid; a non-object
     * response gives null and a parse exception gives an array of three nulls.
     */
    public String[] parseSignup(String jsonResponse)
    {
        JSONObject jsonObject;
        String status = "";
        String message = "";
        String userid = "";

        String arr[] = new String[3];
        try
        {
            final Object object = new JSONTokener(jsonResponse).nextValue();
            if (object instanceof JSONObject)
            {
                jsonObject = new JSONObject(jsonResponse);

                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");

                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");

                if (jsonObject.has("userid"))
                    userid = jsonObject.getString("userid");

                arr[0] = status;
                arr[1] = message;
                arr[2] = userid;
            } else
            {
                arr = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return arr;
    }

    /**
     * Targets Base_Url rather than Base_Url_v1 and sends all profile fields as body parts; the
     * reply is read by parseUploadImage, so the third element of the result is the response's
     * avatar value.
     */
    public String[] editProfile(String userid, String username, String password, String age, String gender, String region, String email)
    {

        // userid is appended to the URL without encoding, unlike the values in loginUser and
        // signUp.
        serviceUrl = BaseActivity.Base_Url + "profileUpdate?id=" + userid;

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try
        {
            // StringBody without a content type is used here, unlike the UTF-8 parts in loginUser
            // and signUp; if any part throws, the parts added before it stay in the entity and the
            // request is still sent.
            reqEntity.addPart("username", new StringBody(username));
            reqEntity.addPart("password", new StringBody(password));
            reqEntity.addPart("age", new StringBody(age));
            reqEntity.addPart("gender", new StringBody(gender));
            reqEntity.addPart("region", new StringBody(region));
            reqEntity.addPart("email", new StringBody(email));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        json = makeConnection(serviceUrl, reqEntity);
        return parseUploadImage(json);
    }

    /**
     * UserImage is a local file path and must not be null; an empty string sends only the filename
     * part with no image.
     */
    public String[] uploadUserImage(String userid, String UserImage)
    {

        serviceUrl = BaseActivity.Base_Url_v1 + "profileimages?user_id=" + userid;

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try
        {
            // The filename part is always "userimage.jpg", whatever the name of the file being
            // uploaded.
            reqEntity.addPart("filename", new StringBody("userimage.jpg"));

            if (!UserImage.equals(""))
            {
                // FileBody streams the file when the request is executed, so a missing file makes
                // makeConnection fail and return null.
                reqEntity.addPart("image", new FileBody(new File(UserImage)));
            }
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        json = makeConnection(serviceUrl, reqEntity);
        return parseUploadImage(json);
    }

    /**
     * favIds is appended to the query as given, so the caller must supply it already in the form
     * the server expects; the reply is read by parseUploadImage.
     */
    public String[] favoriteBrandsSave(String userid, String favIds)
    {

        serviceUrl = BaseActivity.Base_Url + "favoriteBrandsSave?id=" + userid + "&fid=" + favIds;

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        json = makeConnection(serviceUrl, reqEntity);
        return parseUploadImage(json);
    }

    /**
     * Shared by editProfile, uploadUserImage and favoriteBrandsSave: returns status, message and
     * avatar, null for a non-object reply, and three nulls if parsing throws.
     */
    public String[] parseUploadImage(String jsonResponse)
    {
        JSONObject jsonObject;
        String status = "";
        String message = "";
        String avatar = "";

        String arr[] = new String[3];
        try
        {
            final Object object = new JSONTokener(jsonResponse).nextValue();
            if (object instanceof JSONObject)
            {
                jsonObject = new JSONObject(jsonResponse);

                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");

                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");

                if (jsonObject.has("avatar"))
                    avatar = jsonObject.getString("avatar");

                // The avatar element is an empty string when the server omits it, as it may for
                // replies that carry no image.
                arr[0] = status;
                arr[1] = message;
                arr[2] = avatar;

            } else
            {
                arr = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return arr;
    }

    // GET NEWS

    public List<NewsDTO> getNews()
    {
        // News is fetched with an empty POST body; the list comes from parseNewsInfo.
        serviceUrl = BaseActivity.Base_Url_v1 + "news";
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parseNewsInfo(json);
    }

    /**
     * Returns one NewsDTO per entry of the "news" array, an empty list when status is not "1" or
     * parsing throws, and null for non-object JSON.
     */
    private List<NewsDTO> parseNewsInfo(String jsonResponse)
    {
        String success = "", news_title = "", news_description = "", news_time = "";
        JSONObject jsonObject;
        List<NewsDTO> newsDTOs = new ArrayList<NewsDTO>();
        try
        {
            final Object object = new JSONTokener(jsonResponse).nextValue();
            if (object instanceof JSONObject)
            {
                jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("status"))
                    success = jsonObject.getString("status");

                if (jsonObject.has("message"))
                    jsonObject.getString("message");

                if (success.equals("1") && jsonObject.has("news"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("news");
                    // If one entry throws while being read, the loop stops and the entries added
                    // before it are still returned.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Resetting per entry keeps a missing key from inheriting the previous
                        // item's value; for example an entry without news_time gets "" rather than
                        // the time of the entry before it.
                        news_title = news_description = news_time = "";

                        if (jsonObject1.has("news_title"))
                            news_title = jsonObject1.getString("news_title");

                        if (jsonObject1.has("news_description"))
                            news_description = jsonObject1.getString("news_description");

                        if (jsonObject1.has("news_time"))
                            news_time = jsonObject1.getString("news_time");

                        newsDTOs.add(new NewsDTO(news_title, news_description, news_time));
                    }
                }
            } else
            {
                Log.i("object not a json object", "INVALID JSON FORMAT ");
                newsDTOs = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return newsDTOs;
    }

    // Get Chat Notifications
    public List<NotificationDTO> getChatNotification(String userId)
    {
        // userId is appended unencoded; the list comes from parseChatNotification.
        serviceUrl = BaseActivity.Base_Url_v1 + "notification?user_id=" + userId;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parseChatNotification(json);
    }

    /**
     * Reads the "msg" array into NotificationDTOs; the top-level message is not kept, and the
     * empty, null and partial-list results follow the same rules as parseNewsInfo.
     */
    private List<NotificationDTO> parseChatNotification(String jsonResponse)
    {
        String success = "", message = "", type = "",voucher_id="";
        JSONObject jsonObject;
        List<NotificationDTO> messageDTOs = new ArrayList<NotificationDTO>();

        try
        {
            final Object object = new JSONTokener(jsonResponse).nextValue();
            if (object instanceof JSONObject)
            {
                jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("status"))
                    success = jsonObject.getString("status");

                if (jsonObject.has("message"))
                    jsonObject.getString("message");

                if (success.equals("1") && jsonObject.has("msg"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Per-entry reset, as in parseNewsInfo, so absent keys become empty
                        // strings.
                        message = type = voucher_id = "";

                        if (jsonObject1.has("message"))
                            message = jsonObject1.getString("message");

                        if (jsonObject1.has("type"))
                            type = jsonObject1.getString("type");

                        if (jsonObject1.has("voucher_id"))
                            voucher_id = jsonObject1.getString("voucher_id");


                        // NotificationDTO takes type first and message second, the reverse of the
                        // order the keys are read.
                        messageDTOs.add(new NotificationDTO(type, message, voucher_id));
                    }
                }
            } else
            {
                messageDTOs = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return messageDTOs;
    }


    public List<MessageDTO> getChatMessages(String userId)
    {
        // userId is a path segment here rather than a query parameter, and is not encoded.
        serviceUrl = BaseActivity.Base_Url_v1 + "message/" + userId;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = makeConnection(serviceUrl, reqEntity);
        return parseChatMessages(json);
    }

    /**
     * Unlike the other list parsers, wraps all messages in a single MessageDTO together with the
     * top-level status and message.
     */
    private List<MessageDTO> parseChatMessages(String jsonResponse)
    {
        String success = "", msg = "", user_ID = "", partner_id = "", message = "", time = "", image = "";
        JSONObject jsonObject;
        List<MessageDTO> messageDTOs = new ArrayList<MessageDTO>();
        // Items are collected here and attached to the wrapper only after the loop finishes.
        List<MessageItemDTO> messageItemDTOs = new ArrayList<MessageItemDTO>();

        try
        {
            final Object object = new JSONTokener(jsonResponse).nextValue();
            if (object instanceof JSONObject)
            {
                jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("status"))
                    success = jsonObject.getString("status");

                if (jsonObject.has("message"))
                    msg = jsonObject.getString("message");

                if (success.equals("1") && jsonObject.has("msg"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Per-entry reset so an item without, say, an avatar gets "" rather than
                        // the previous item's image.
                        user_ID = partner_id = message = time = image = "";

                        if (jsonObject1.has("user_ID"))
                            user_ID = jsonObject1.getString("user_ID");

                        if (jsonObject1.has("partner_id"))
                            partner_id = jsonObject1.getString("partner_id");

                        if (jsonObject1.has("message"))
                            message = jsonObject1.getString("message");

                        if (jsonObject1.has("time"))
                            time = jsonObject1.getString("time");

                        // The server's avatar key is stored as the item's image.
                        if (jsonObject1.has("avatar"))
                            image = jsonObject1.getString("avatar");

                        messageItemDTOs.add(new MessageItemDTO(user_ID, partner_id, message, time, image));
                    }
                }
                // Added even when status is not "1", so a failed reply yields one MessageDTO with
                // an empty item list; a reply with status "1" and a two-entry msg array yields one
                // MessageDTO holding two items. An exception during the loop skips this line and
                // leaves the list empty.
                messageDTOs.add(new MessageDTO(success, msg, messageItemDTOs));
            } else
            {
                messageDTOs = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return messageDTOs;
    }
}
