/*
 * Downloads a user's redeemed vouchers and converts the JSON reply into DTOs. getRedeemList builds
 * the URL from the user id, makeConnection posts an empty multipart body and returns the raw text,
 * and parseCategory wraps the reply's status, total count and item array into a single RedeemDTO.
 * The json and serviceUrl fields keep only the latest request and reply.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;
import com.sytarex.rewardszone.DTO.RedeemDTO;
import com.sytarex.rewardszone.DTO.RedeemItemDTO;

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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RedeemDAO {
    private String json = null;
    private String serviceUrl = null;
    String TAG = getClass().getSimpleName();
    Context mContext;

    public RedeemDAO(Context context) {
        mContext = context;
    }

    /**
     * Returns the UTF-8 response body on success and null after any caught exception or
     * OutOfMemoryError, since responseStr is set only once the whole exchange has finished.
     */
    public String makeConnection(String serviceURL, MultipartEntity reqEntity) {
        String completeURL = "";
        String responseStr = null;
        String urlStr = serviceURL;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(urlStr);
            httpPost.setEntity(reqEntity);

            Log.i(TAG, "makeConnection completeURL: " + serviceURL + "&" + completeURL);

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

    public List<RedeemDTO> getRedeemList(String userid) {
        // Uses Base_Url rather than Base_Url_v1, with the user id as a path segment, so a userid
        // of "42" requests Base_Url + "redeem/42".
        serviceUrl = BaseActivity.Base_Url + "redeem/" + userid;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        json = makeConnection(serviceUrl, reqEntity);

        return parseCategory(json);
    }

    /**
     * Returns a list with exactly one RedeemDTO when the reply is a JSON object. For
     * {"status":"1","totalrecords":"2","redeem":[{...},{...}]} it yields one RedeemDTO("1", "2",
     * items) whose item list has two entries.
     */
    public List<RedeemDTO> parseCategory(String jsonStr) {

        List<RedeemDTO> mList = new ArrayList<RedeemDTO>();
        // Items collect here and are attached to the RedeemDTO only after the loop, so an
        // exception partway through the array discards the items already parsed and leaves mList
        // empty.
        List<RedeemItemDTO> mList1 = new ArrayList<RedeemItemDTO>();

        // redeem item
        String voucherId = "";
        String userId = "";
        String catId = "";
        String brandName = "";
        String vImage = "";
        String vname = "";
        String vdiscount = "";
        String st_date = "";
        String ex_date = "";
        String voucher_clicks = "";
        String redeemcode = "";
        String additional_info = "";
        String status = "";
        String totalrecords = "";
        String description = "";

        String jsonStr1 = jsonStr;

        try {
            Object json = new JSONTokener(jsonStr1).nextValue();
            if (json instanceof JSONObject) {

                JSONObject jObject = new JSONObject(jsonStr1);

                // status and totalrecords are read once from the top level and are not reset per
                // item; a missing key leaves its value as "".
                if (jObject.has("status")) {
                    status = jObject.getString("status");
                }
                if (jObject.has("totalrecords")) {
                    totalrecords = jObject.getString("totalrecords");
                }
                // ============= Array List ======================
                if (jObject.has("redeem")) {
                    JSONArray jArray = jObject.getJSONArray("redeem");
                    // The item variables are reset for each element, so a missing key gives "".
                    for (int i = 0; i < jArray.length(); i++) {
                        // Throws if an element is not a JSON object, which ends parsing through
                        // the catch block below.
                        JSONObject redeemObj = jArray.getJSONObject(i);
                        voucherId = userId = catId = brandName = vImage = vname = vdiscount = st_date = ex_date = voucher_clicks
                                = redeemcode = additional_info = description = "";

                        if (redeemObj.has("voucherId")) {
                            voucherId = redeemObj.getString("voucherId");
                        }

                        if (redeemObj.has("userId")) {
                            userId = redeemObj.getString("userId");
                        }

                        if (redeemObj.has("catId")) {
                            catId = redeemObj.getString("catId");
                        }

                        if (redeemObj.has("brandName")) {
                            brandName = redeemObj.getString("brandName");
                        }

                        if (redeemObj.has("vImage")) {
                            vImage = redeemObj.getString("vImage");
                        }

                        if (redeemObj.has("vname")) {
                            vname = redeemObj.getString("vname");
                        }

                        if (redeemObj.has("vdiscount")) {
                            vdiscount = redeemObj.getString("vdiscount");
                        }

                        if (redeemObj.has("st_date")) {
                            st_date = redeemObj.getString("st_date");
                        }

                        if (redeemObj.has("ex_date")) {
                            ex_date = redeemObj.getString("ex_date");
                        }

                        if (redeemObj.has("voucher_clicks")) {
                            voucher_clicks = redeemObj.getString("voucher_clicks");
                        }

                        if (redeemObj.has("redeemcode")) {
                            redeemcode = redeemObj.getString("redeemcode");
                        }

                        if (redeemObj.has("additional_info")) {
                            additional_info = redeemObj.getString("additional_info");
                        }

                        if (redeemObj.has("description")) {
                            description = redeemObj.getString("description");
                        }

                        // The argument order must match the RedeemItemDTO constructor; every value
                        // is a String, so a swapped pair would still compile.
                        mList1.add(new RedeemItemDTO(voucherId, userId, catId, brandName, vImage, vname, vdiscount,
                                st_date, ex_date, voucher_clicks, redeemcode, additional_info, description));

                    }
                }
                mList.add(new RedeemDTO(status, totalrecords, mList1));
            } else {
                // A top-level array or scalar reply gives null, which callers must tell apart from
                // the empty list returned when parsing throws.
                mList = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }
}
