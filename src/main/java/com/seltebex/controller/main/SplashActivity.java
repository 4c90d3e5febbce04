package com.seltebex.controller.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.seltebex.R;
import com.seltebex.controller.Notifications.Notification;
import com.seltebex.controller.login.LoginActivity;
import com.seltebex.utils.Utils;

/**
 * After a one-second delay, checks the login state on the server when online, or opens login when
 * offline.
 */
public class SplashActivity extends Activity {


    public static boolean isLogin = false;
    private AlertDialog.Builder dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Utils.isInternetConnectionAvailable(this)) {
            Log.i("Splash", "Internet available");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The three nulls fill the Void varargs, and doInBackground ignores them.
                    new CheckStateAsyncTask(SplashActivity.this).execute(null, null, null);
                }
            }, 1000);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Finishing here keeps Back from returning to the splash screen.
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MultiDex.install(this);
    }

    // Asks the server whether the user is still logged in and routes accordingly
    public class CheckStateAsyncTask extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog pd;

        public CheckStateAsyncTask(Context context) {
            this.context = context;
            // Fills the outer activity's dialog field so onPostExecute can show the network error.
            dialog = new AlertDialog.Builder(this.context);
            dialog.setTitle("Info");
            dialog.setPositiveButton("Ok", null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return Utils.readFromJson(null, "https://portal.example/index.php/customer/dashboard/getUserLoggedIn", context);
        }

        @Override
        protected void onPostExecute(String result) {
            // An HTML page instead of JSON is taken to mean the session is gone, so the user is
            // sent to login. Finishing keeps Back from returning to the splash screen.
            if (result != null && result.startsWith("<!DOCTYPE")) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            } else {
                // A null result, e.g. a timeout, shows the network message.
                if (result != null) {
                    Log.i("Response", result);
                    String msg = Utils.getJsonStatus(result, context);
                    if (msg == null) {
                        dialog.setMessage("Problem in Network").show();
                    } else {
                        // Matches any status containing "Success". Any other status opens login.
                        if (msg.contains("Success")) {
                            // When the launch carried a notification id, Notification is
                            // started after MainActivity, so it lands on top.
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            Bundle intent_extras = getIntent().getExtras();
                            if (intent_extras != null) {
                                if (intent_extras.containsKey("com.seltebex.notifyId")) {
                                    startActivity(new Intent(SplashActivity.this, Notification.class));
                                }
                            }
                        } else {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        }
                        finish();
                    }
                } else {
                    dialog.setMessage("Problem in Network").show();
                }
                super.onPostExecute(result);
            }
        }
    }

}
