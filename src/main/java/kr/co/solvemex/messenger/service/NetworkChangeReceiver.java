/*
 * A broadcast receiver that checks the active network on each broadcast and passes a connected
 * flag to SolvemexApp.setNetworkConnected.
 */
package kr.co.solvemex.messenger.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kr.co.solvemex.messenger.SolvemexApp;

public class NetworkChangeReceiver extends BroadcastReceiver {

     @Override
     public void onReceive(Context context, Intent intent) {
         // Starts as false, so a missing ConnectivityManager is reported as disconnected.
         boolean isNetworkConnected = false;
          ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connMgr == null)
               ;
          else {
               NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
               // Only the CONNECTED state counts; CONNECTING, DISCONNECTED or no active network
               // all report false.
               if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    isNetworkConnected = true;
               } else {
                    isNetworkConnected = false;
               }
          }
          // Reported on every broadcast, even when the state has not changed.
          SolvemexApp.setNetworkConnected(context,isNetworkConnected);
     }
}
