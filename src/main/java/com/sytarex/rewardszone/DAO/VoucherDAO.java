/*
 * Talks to the rewards web service for voucher lists, voucher and partner details, redemption,
 * favourites and voucher terms, and turns each JSON reply into DTOs or string arrays. Each public
 * request method builds a URL with its arguments in the query string or path, sends it through
 * makeConnection as a POST with an empty multipart body, stores the URL and raw reply in the
 * instance fields, and passes the reply to a matching parse method. The parse methods accept only
 * a top-level JSON object and read each known key only when it is present, keeping an empty string
 * otherwise. Network and parse exceptions are printed, not thrown, and reach the caller as null or
 * default values.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;
import com.sytarex.rewardszone.DTO.FavoritePartnerDTO;
import com.sytarex.rewardszone.DTO.VoucherDTO;
import com.sytarex.rewardszone.DTO.VoucherDetailsDTO;
import com.sytarex.rewardszone.DTO.VoucherItemDTO;
import com.sytarex.rewardszone.Utils.AppSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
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

public class VoucherDAO {

    Context mContext;
    /**
     * Hold the last request's URL and raw reply text; every request method assigns both before
     * using them, and the parse methods read only their own argument.
     */
    private String json = null;
    private String serviceUrl = null;
    String TAG = this.getClass().getSimpleName();

    public VoucherDAO(Context cont) {
        this.mContext = cont;
    }

    /**
     * Sends a POST to the given URL, with all parameters already in the URL, and returns the reply
     * body decoded as UTF-8. The body read is the last step of the try, so any caught failure
     * returns null. Callers pass that null straight to a parse method.
     */
    public String makeConnection(String url, MultipartEntity reqEntity) {

        String response = null, completeURL = "";
        String urlStr = url;
        try {

            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urlStr);
            httppost.setEntity(reqEntity);
            // completeURL stays "" here, so the log line ends in a bare "&" after the URL.
            Log.i(TAG, "makeConnection completeURL: " + url + "&" + completeURL);
            HttpResponse httpResponse = httpclient.execute(httppost);
            response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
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

    // Encodes a free-text value for use as a query parameter; null is sent as the text "null".
    // The other DAOs use it for their query values too.
    static String encodeParam(String value) {
        // URLEncoder uses form encoding, so "New York" becomes "New+York" and "São Paulo" becomes
        // "S%C3%A3o+Paulo".
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Fetches a page of vouchers for a location and wraps the reply in a one-element list via
     * parseVoucher.
     */
    public List<VoucherDTO> getVouchers(String userId, String page, Double lat, Double lang,
                                        String city, String state, String country) {
        AppSession appSession = new AppSession(mContext);
        String uid = appSession.getUserId();
        // The user id is taken from AppSession, not from the userId argument. lat and lang are
        // appended with Double's text form, so 12.5 gives "lat=12.5" and a null Double gives
        // "lat=null". Only city, state and country pass through encodeParam.
        serviceUrl = BaseActivity.Base_Url_v1 + "voucher?user_id=" + uid + "&lat=" + lat + "&lang=" + lang + "&city=" + encodeParam(city) + "&region=" + encodeParam(state) + "&country=" + encodeParam(country) + "&page=" + page;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parseVoucher(json);
    }
    public List<VoucherDTO> getVouchersNew(String userId,String page) {
        AppSession appSession = new AppSession(mContext);
        String uid = appSession.getUserId();

        // Same reply shape as getVouchers, so the same parser is used; only the session user id
        // and page are sent.
        serviceUrl = BaseActivity.Base_Url_v1 + "redeem_voucher?user_id=" + uid+"&page="+page;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parseVoucher(json);
    }
    /**
     * Result has three shapes: a list with exactly one VoucherDTO holding the header fields and
     * every item under "partner"; null when the reply is valid JSON but not an object, such as an
     * array; or an empty list when an exception occurs. An exception raised partway through the
     * items loses all items, because the single add happens only after the loop.
     */
    public List<VoucherDTO> parseVoucher(String json) {
        String status = "", totalrecords = "", message = "";
        String id = "", userId = "", catId = "", vname = "", vdiscount = "", vImage = "";

        String stdate = "", exdate = "";

        String disc = "", vCount = "";
        List<VoucherDTO> alData = new ArrayList<VoucherDTO>();
        List<VoucherItemDTO> dto = new ArrayList<VoucherItemDTO>();
        try {
            // nextValue only peeks at the top-level type; the text is parsed a second time as a
            // JSONObject on the next lines.
            Object json1 = new JSONTokener(json).nextValue();
            if (json1 instanceof JSONObject) {
                JSONObject mainObject = new JSONObject(json);

                if (mainObject.has("status")) {
                    status = mainObject.getString("status");
                }
                if (mainObject.has("totalrecords")) {
                    totalrecords = mainObject.getString("totalrecords");
                }
                if (mainObject.has("message")) {
                    message = mainObject.getString("message");
                }
                // Without a "partner" key the VoucherDTO still gets created, with an empty item
                // list.
                if (mainObject.has("partner")) {
                    JSONArray collection = mainObject.getJSONArray("partner");
                    // The field variables are reset for each item, so an item that lacks a key
                    // gets "" for it.
                    for (int i = 0; i < collection.length(); i++) {
                        JSONObject jCollection = collection.getJSONObject(i);
                        id = userId = catId = vname = vdiscount = vImage = stdate = exdate = disc = vCount = "";
                        if (jCollection.has("id")) {
                            id = jCollection.getString("id");
                        }
                        if (jCollection.has("userId")) {
                            userId = jCollection.getString("userId");
                        }
                        if (jCollection.has("catId")) {
                            catId = jCollection.getString("catId");
                        }
                        if (jCollection.has("vname")) {
                            vname = jCollection.getString("vname");
                        }
                        if (jCollection.has("vdiscount")) {
                            vdiscount = jCollection.getString("vdiscount");
                        }
                        if (jCollection.has("vImage")) {
                            vImage = jCollection.getString("vImage");
                        }
                        if (jCollection.has("stdate")) {
                            stdate = jCollection.getString("stdate");
                        }
                        if (jCollection.has("exdate")) {
                            exdate = jCollection.getString("exdate");
                        }
                        if (jCollection.has("disc")) {
                            disc = jCollection.getString("disc");
                        }
                        if (jCollection.has("vCount")) {
                            vCount = jCollection.getString("vCount");
                        }
                        dto.add(new VoucherItemDTO(id, userId, catId, vname, vdiscount, vImage, stdate, exdate, disc, vCount));
                    }
                }
                // The header fields keep "" for any key that is missing, so a reply of just {}
                // still produces one VoucherDTO with empty strings.
                alData.add(new VoucherDTO(status, totalrecords, message, dto));
            } else {
                alData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alData;
    }

    /**
     * Uses Base_Url rather than Base_Url_v1, and puts both ids into the path as raw text.
     */
    public String[] redeemVouchers(String userid, String voucherid) {
        serviceUrl = BaseActivity.Base_Url + "voucherDetail/" + userid + "/" + voucherid;
        Log.i("redeemVouchers", "userId=" + userid + "---voucherId=" + voucherid);
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parseRedeem(json);
    }

    /**
     * Returns {status, message, redeemstatus, redeemcode}. Keys missing from the reply or from the
     * "redeem" object leave "". A non-object reply returns null. An exception returns the array
     * with all four slots still null, because the slots are only filled after every read succeeds.
     */
    public String[] parseRedeem(String json) {
        String status = "", message = "";
        String redeemstatus = "", redeemcode = "";

        String[] arr = new String[4];
        try {
            Object json1 = new JSONTokener(json).nextValue();
            if (json1 instanceof JSONObject) {
                JSONObject mainObject = new JSONObject(json);
                if (mainObject.has("status")) {
                    status = mainObject.getString("status");
                }

                if (mainObject.has("message")) {
                    message = mainObject.getString("message");
                }

                if (mainObject.has("redeem")) {
                    JSONObject jCollection = mainObject.getJSONObject("redeem");

                    if (jCollection.has("redeemstatus")) {
                        redeemstatus = jCollection.getString("redeemstatus");
                    }

                    if (jCollection.has("redeemcode")) {
                        redeemcode = jCollection.getString("redeemcode");
                    }
                    // startDate and expDate are read but not kept.
                    if (jCollection.has("startDate")) {
                        jCollection.getString("startDate");
                    }
                    if (jCollection.has("expDate")) {
                        jCollection.getString("expDate");
                    }

                }
                // Callers read the values by these fixed positions, so the order matters.
                arr[0] = status;
                arr[1] = message;
                arr[2] = redeemstatus;
                arr[3] = redeemcode;
            } else {
                arr = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    public String[] redeemGetVouchers(String userid, String voucherid) {
        // Query values are appended as given, without encodeParam.
        serviceUrl = BaseActivity.Base_Url + "redeemset?userid=" + userid + "&voucherid=" + voucherid;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parseGetRedeem(json);
    }

    /**
     * Unlike parseRedeem, redeemcode is read from the top-level object, not from a nested "redeem"
     * object.
     */
    public String[] parseGetRedeem(String json) {
        String status = "", message = "", redeemcode = "";
        // Four slots are allocated but only 0 to 2 are filled, so arr[3] is always null on
        // success.
        String[] arr = new String[4];
        try {
            Object json1 = new JSONTokener(json).nextValue();
            if (json1 instanceof JSONObject) {
                JSONObject mainObject = new JSONObject(json);
                if (mainObject.has("status")) {
                    status = mainObject.getString("status");
                }
                if (mainObject.has("message")) {
                    message = mainObject.getString("message");
                }
                if (mainObject.has("redeemcode")) {
                    redeemcode = mainObject.getString("redeemcode");
                }
                arr[0] = status;
                arr[1] = message;
                arr[2] = redeemcode;
            } else {
                arr = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Fetches one partner's profile by id and maps it with parsePartnerDetails.
     */
    public FavoritePartnerDTO GetPartnerDetails(String PartnerId) {
        serviceUrl = BaseActivity.Base_Url_v1 + "partner_detail?partner_id=" + PartnerId;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parsePartnerDetails(json);
    }

    /**
     * Ids go into the path as raw text; the reply is mapped by parseVoucherDetails.
     */
    public VoucherDetailsDTO GetVoucherDetails(String userid, String voucherid) {
        serviceUrl = BaseActivity.Base_Url_v1 + "voucher_details/" + userid + "/" + voucherid;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parseVoucherDetails(json);
    }

    /**
     * Returns a FavoritePartnerDTO built from the "partner_detail" object, null when the reply is
     * not a JSON object or an exception occurs. Without "partner_detail" the DTO is still built,
     * with every field "".
     */
    public FavoritePartnerDTO parsePartnerDetails(String json) {
        // fcount is never assigned from the reply, so the DTO always receives "" in that position.
        String total_follower = "", partner_id = "", firstname = "", lastname = "", catName = "", fcount = "", imageurl = "";

        String contact = "", email = "", Totalstore = "", Totalvoucher = "";


        FavoritePartnerDTO dto = null;

        try {
            Object json1 = new JSONTokener(json).nextValue();
            if (json1 instanceof JSONObject) {
                JSONObject mainObject = new JSONObject(json);

                // status and message are read but their values are discarded, so they cannot reach
                // the caller.
                if (mainObject.has("status")) {
                    mainObject.getString("status");
                }
                if (mainObject.has("message")) {
                    mainObject.getString("message");
                }
                if (mainObject.has("partner_detail")) {

                    JSONObject jCollection = mainObject.getJSONObject("partner_detail");

                    if (jCollection.has("partner_id")) {
                        partner_id = jCollection.getString("partner_id");
                    }
                    if (jCollection.has("firstName")) {
                        firstname = jCollection.getString("firstName");
                    }

                    if (jCollection.has("lastName")) {
                        lastname = jCollection.getString("lastName");
                    }

                    if (jCollection.has("catName")) {
                        catName = jCollection.getString("catName");
                    }

                    if (jCollection.has("contactNo")) {
                        contact = jCollection.getString("contactNo");
                    }
                    if (jCollection.has("email")) {
                        email = jCollection.getString("email");
                    }
                    if (jCollection.has("avatar")) {
                        imageurl = jCollection.getString("avatar");
                    }
                    if (jCollection.has("total_store")) {
                        Totalstore = jCollection.getString("total_store");
                    }
                    if (jCollection.has("total_follower")) {
                        total_follower = jCollection.getString("total_follower");
                    }
                    if (jCollection.has("total_voucher")) {
                        Totalvoucher = jCollection.getString("total_voucher");
                    }

                }
                // Argument order differs from the read order: total_follower is passed last, after
                // Totalvoucher, so it must follow the FavoritePartnerDTO constructor's parameter
                // order.
                dto = new FavoritePartnerDTO(partner_id, firstname, lastname, catName, fcount, imageurl, contact, email, Totalstore, Totalvoucher, total_follower);
            } else {
                dto = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Maps the top-level status and message plus the nested "redeem" object into a
     * VoucherDetailsDTO. Returns null when the reply is not a JSON object or when an exception
     * occurs.
     */
    public VoucherDetailsDTO parseVoucherDetails(String json) {
        String status = "", message = "", redeemstatus = "", redeemcode = "", voucheroffer = "", voucherImage = "", category = "", Vouchername = "", vDiscount = "", vstartdate = "", vendDate = "", favourite_status = "", partner_id = "";

        VoucherDetailsDTO dto = null;
        try {
            Object json1 = new JSONTokener(json).nextValue();
            if (json1 instanceof JSONObject) {
                JSONObject mainObject = new JSONObject(json);
                if (mainObject.has("status")) {
                    status = mainObject.getString("status");
                }

                if (mainObject.has("message")) {
                    message = mainObject.getString("message");
                }

                if (mainObject.has("redeem")) {
                    JSONObject jCollection = mainObject.getJSONObject("redeem");

                    if (jCollection.has("redeemstatus")) {
                        redeemstatus = jCollection.getString("redeemstatus");
                    }

                    // The reply key "voucherCode" is stored in redeemcode and passed as the
                    // eleventh constructor argument, after vendDate, not next to redeemstatus.
                    if (jCollection.has("voucherCode")) {
                        redeemcode = jCollection.getString("voucherCode");
                    }
                    if (jCollection.has("voucheroffer")) {
                        voucheroffer = jCollection.getString("voucheroffer");
                    }
                    if (jCollection.has("voucherImage")) {
                        voucherImage = jCollection.getString("voucherImage");
                    }
                    if (jCollection.has("category")) {
                        category = jCollection.getString("category");
                    }
                    if (jCollection.has("Vouchername")) {
                        Vouchername = jCollection.getString("Vouchername");
                    }
                    if (jCollection.has("vDiscount")) {
                        vDiscount = jCollection.getString("vDiscount");
                    }
                    if (jCollection.has("vstartdate")) {
                        vstartdate = jCollection.getString("vstartdate");
                    }
                    if (jCollection.has("vendDate")) {
                        vendDate = jCollection.getString("vendDate");
                    }
                    if (jCollection.has("favourite_status")) {
                        favourite_status = jCollection.getString("favourite_status");
                    }
                    if (jCollection.has("partner_id")) {
                        partner_id = jCollection.getString("partner_id");
                    }
                }
                // Built even when "redeem" is absent, in which case only status and message can be
                // non-empty.
                dto = new VoucherDetailsDTO(status, message, redeemstatus, voucheroffer, voucherImage, category, Vouchername, vDiscount, vstartdate, vendDate, redeemcode, favourite_status, partner_id);
            } else {
                dto = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    public String[] makePartnersFavourite(String userId, String partnerId, String favourite) {
        // All three values are appended as given, without encodeParam; favourite is sent as the
        // caller's text.
        serviceUrl = BaseActivity.Base_Url_v1 + "add_favorite_partner?user_id=" + userId + "&partner_id=" + partnerId + "&favourite=" + favourite;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parseVoucherFav(json);
    }

    /**
     * Mirrors makePartnersFavourite for vouchers and shares its reply parser.
     */
    public String[] makeVouchersFavourite(String userId, String voucherId, String favourite) {
        serviceUrl = BaseActivity.Base_Url_v1 + "add_favorite_voucher?user_id=" + userId + "&voucher_id=" + voucherId + "&favourite=" + favourite;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parseVoucherFav(json);
    }

    /**
     * Returns a four-slot array with only status at 0 and message at 1; slots 2 and 3 stay null. A
     * non-object reply returns null, and an exception returns the array with both filled slots
     * still null.
     */
    public String[] parseVoucherFav(String json) {
        String status = "", message = "";
        String arr[] = new String[4];
        try {
            Object json1 = new JSONTokener(json).nextValue();
            if (json1 instanceof JSONObject) {
                JSONObject object = new JSONObject(json);
                if (object.has("status")) {
                    status = object.getString("status");
                }

                if (object.has("message")) {
                    message = object.getString("message");
                }

                arr[0] = status;
                arr[1] = message;
            } else {
                arr = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Reuses parseVoucherFav, so only the reply's status and message are returned; any other field
     * in the terms reply is not read.
     */
    public String[] termsAndConditions(String voucherId) {
        serviceUrl = BaseActivity.Base_Url_v1 + "terms_and_conditions?voucher_id=" + voucherId;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        json = this.makeConnection(serviceUrl, reqEntity);
        return parseVoucherFav(json);
    }

}
