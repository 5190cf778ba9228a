/*
 * Reports the device's position for the logged-in user when an alarm broadcast arrives, doing the
 * work on a background thread. onReceive stores the context and starts a LocationUpdate task. The
 * task reads the user id from AppSession and tries a cell-based fix through GPSTracker, then falls
 * back to GPS. It passes the coordinates to UserDAO.Update_Location.
 */
package com.sytarex.rewardszone.AlarmReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.GPSTracker;

public class AlarmReceiver extends BroadcastReceiver {

    Context ct = null;
    Double cur_lat = 0.0;
    Double cur_lang = 0.0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The task reads ct on its background thread, so it must be set before execute is called.
        ct = context;
        LocationUpdate loader = new LocationUpdate();
        loader.execute();

    }

    private class LocationUpdate extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any exception from the session, tracker or DAO is printed and dropped, so a failed
         * update ends quietly with nothing reported back.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                AppSession appSession = new AppSession(ct);
                String user_id = appSession.getUserId();
                GPSTracker gps = new GPSTracker(ct);
                if (gps.getLoctionFromCell(ct)) {
                    cur_lat = gps.getLatitudeFromCell();
                    cur_lang = gps.getLongitudeFromCell();
                }
                // Fall back to GPS only when the cell lookup gave no position
                if (gps.canGetLocation() && cur_lat == 0.0 && cur_lang == 0.0) {
                    cur_lat = gps.getLatitude();
                    cur_lang = gps.getLongitude();
                }
                // Unless a source set them, cur_lat and cur_lang keep their 0.0 start values, and
                // those are sent.
                new UserDAO(ct).Update_Location(cur_lat, cur_lang, user_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


}
