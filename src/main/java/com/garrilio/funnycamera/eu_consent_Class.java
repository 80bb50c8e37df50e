package com.garrilio.funnycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the ad consent question asked of EEA users. Whether a user is in the EEA
 * (EEA_USER) is not decided here; the screens read it as stored.
 */
public class eu_consent_Class {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Asks on the given activity whether ads may be personalised. Either answer sets
     * ADS_CONSENT_SET; declining also sets SHOW_NON_PERSONALIZE_ADS, so the screen's next resume
     * requests non-personalised ads.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Ads");
        builder.setMessage("This app is free thanks to ads. May we show you ads personalised to your interests?");
        builder.setCancelable(false);
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which == DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
            }
        };
        builder.setPositiveButton("Yes, personalised", answer);
        builder.setNegativeButton("No, non-personalised", answer);
        builder.show();
    }
}
