/*
 * Main screen: it starts the ad SDK, fetches a short line-based reply from a server on a worker
 * thread, and hands that reply to the main thread through a Handler. The handler decides from the
 * reply, or else from the device's region code, whether a consent dialog must come before the
 * splash ad, and may then show a server-supplied dialog that opens a link. Once the consent dialog
 * is answered, a flag in shared preferences stops it from appearing automatically again. Six
 * button/background pairs open the same activity with different number extras, and the options
 * menu reopens the consent dialog or opens links.
 */
package com.jalvitor.real_car_mods;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    /**
     * Name of the private preferences file that holds the flag recording that the consent dialog
     * has been answered.
     */
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    /**
     * Created on the main thread in onCreate only after the worker thread has been started, so the
     * worker spins until this field is non-null before posting its result.
     */
    Handler handler_get;
    /**
     * These five fields are filled only by the handler on the main thread; the worker's locals of
     * the same names shadow them, so the dialog runnables read the values copied here from the
     * message bundle.
     */
    String url;
    String title;
    String geo_flag;
    String net_response;
    String message;
    /**
     * Region codes for which consent is required: a device whose locale country is in this list
     * gets a geo value starting with "1", unless the server reply replaces it.
     */
    String[] med_geo = { "NO", "DK", "EE", "IT", "LV",
            "LT", "MC", "AT", "ME", "YT", "RE", "MF", "BG", "FI", "HR",
            "CY", "IE", "CZ", "BE", "FR", "DE", "GR", "BM", "AX", "PL",
            "NC", "TF", "AI", "SE", "GB", "GI", "HU", "PN", "SX", "AW",
            "CW", "SM", "VA", "JE", "GG", "PM", "GL", "BL", "SI", "ES",
            "AD", "MQ", "WF", "PF", "IO", "VG", "KY", "FK", "MS", "GF",
            "GP", "TC", "IS", "LI", "EU", "SK", "SH", "LU", "MT", "GS",
            "NL", "PT", "RO" };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.oc6ocaiyy3sc, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The ad SDK gets the back press before the default handling runs.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Records the choice with the ad SDK, stamped with the current time, and sets the preference
     * flag so proceedWithConsent skips the dialog from then on; commit writes the flag
     * synchronously.
     */
    private void saveConsent(final boolean consent) {
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), consent);
        SharedPreferences preferences = getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    /**
     * Full-screen dialog whose two buttons both run the callback, store the choice and close;
     * callback may be null when opened from the menu, in which case only the choice is stored.
     */
    private void showConsentDialog(final Runnable callback) {
        View consentDialogView = getLayoutInflater().inflate(R.layout.tuzs9kcqnsjbsd0t, null);
        final Dialog consentDialog = new Dialog(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
        consentDialog.setContentView(consentDialogView);

        Button denyBtn = consentDialogView.findViewById(R.id.x7byardbvle3fuu);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.run();
                saveConsent(false);
                consentDialog.dismiss();
            }
        });
        Button agreeBtn = consentDialogView.findViewById(R.id.Cxmbwopzm5p4);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.run();
                saveConsent(true);
                consentDialog.dismiss();
            }
        });

        // Cancelling, for example with back, counts as a refusal only when a callback was given; a
        // cancel of the menu-opened dialog stores nothing, so the flag stays as it was.
        consentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.run();
                    saveConsent(false);
                }
            }
        });
        consentDialog.show();
    }

    /**
     * Runs callback at once if the dialog was already answered or consent is not required;
     * otherwise the callback is deferred until the dialog is answered or cancelled, so the splash
     * never appears over an open consent dialog.
     */
    private void proceedWithConsent(boolean requireConsent, final Runnable callback) {
        SharedPreferences prefs = getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE);
        boolean delegShown = prefs.getBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, false);
        if (delegShown){
            callback.run();
            return;
        }
        if (requireConsent) {
            showConsentDialog(callback);
        }
        else{
            callback.run();
        }
    }

    /**
     * Reads the title, message and url fields set by the handler; the dialog cannot be dismissed
     * without OK, and OK opens url in whatever app handles it. Failures to build the dialog or
     * start the activity are swallowed.
     */
    final Runnable urlDialogRunnable = new Runnable() {
        public void run() {
            try {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivity.this , android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(MainActivity.this);
                }
                builder.setTitle(title)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri webpage = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {}
                            }
                        })
                        .setMessage(message).show();
            } catch (Exception e) {}
        }
    };

    /**
     * Shown when there is no active network; the only way out is OK, which finishes the activity.
     */
    final Runnable exitDialogRunnable = new Runnable() {
        public void run() {
            try {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(MainActivity.this);
                }
                builder.setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(getString(R.string.Rfhupvqtrispqpiw))
                        .setCancelable(false)
                        .setTitle(getString(R.string.Ztnpgaabc))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            } catch (Exception e) {}
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Background job: builds a default geo value from the locale, then replaces fields from
        // the server reply if one is read and parsed, and always ends by posting one message to
        // handler_get.
        final Runnable runnable_get = new Runnable() {
            public void run() {
                String geoValue = "";
                String message = "";
                // Defaults used whenever the request fails or the reply is not usable: process
                // code 0 and empty strings.
                String geo_flag_n = "0";
                String name = getString(R.string.Hmd9zkmorg);
                String net_response = "";
                String url = "";
                String title = "";
                int response_process = 0;


                HttpURLConnection connection = null;
                String countryCodeValue = "";
                // From Android N the first locale of the configuration list is used; older
                // versions expose a single locale.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    countryCodeValue = getResources().getConfiguration().getLocales().get(0).getCountry();
                }else{
                    countryCodeValue = getResources().getConfiguration().locale.getCountry();
                }
                if (Arrays.asList(med_geo).contains(countryCodeValue)){
                    geo_flag_n = "1";
                }
                // Format is flag, colon, country, for example "1:FR" for a locale country in
                // med_geo or "0:US" for one that is not; the handler looks only at the first
                // character.
                geoValue = geo_flag_n + ":" + countryCodeValue;
                try {
                    // The query parameter carries the string resource read into name above.
                    URL requestUrl = new URL(getString(R.string.kyslgzo6wc)+"?i="+name);
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.connect();
                    int net_response_code = connection.getResponseCode();
                    // Any status other than 200 leaves all defaults in place.
                    if (net_response_code == HttpURLConnection.HTTP_OK) {
                        try {
                            // Only the first six slots are read below; the loop fills at most ten
                            // of the thirteen.
                            String[] response_strings = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", ""};
                            BufferedReader reader = new BufferedReader(new
                                    InputStreamReader(connection.getInputStream()));
                            String line;
                            for (int lineIndex = 0; lineIndex < 10 & (line = reader.readLine()) != null; lineIndex++) {
                                response_strings[lineIndex] = line;
                            }
                            // Reply layout by line: 0 process code, 1 geo value, 2 net response, 3
                            // title, 4 message, 5 url. A non-numeric first line throws, so the
                            // outer catch leaves every default, including the locale-based geo
                            // value.
                            response_process = Integer.parseInt(response_strings[0]);
                            if (response_process != 0){
                                geoValue = response_strings[1];
                                title = response_strings[3];
                                url = response_strings[5];
                                net_response = response_strings[2];
                                message = response_strings[4];
                            }else{
                                geoValue = response_strings[1];
                            }
                        } finally {
                            connection.disconnect();
                        }
                    }
                    else {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    if (connection != null) connection.disconnect();
                }
                // Busy-waits because onCreate assigns handler_get after starting this thread;
                // without the wait the first read could see null.
                while (handler_get == null)
                {
                }
                // The message carries only strings and an int; readLine never yields null into the
                // array and every local starts as "", so the handler reads no null strings.
                Message messageThr = handler_get.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("Ig8rwcd49nli", net_response);
                bundle.putInt("N6kvemusm",response_process);
                bundle.putString("Dzhtdctyjh1r",geoValue); //geoFlag
                bundle.putString("nfh5d5jxj1", message); //Message
                bundle.putString("k3q0qyhkcwdh1",title); //title
                bundle.putString("bavtwrqfkqmbwqwp",url); //url
                messageThr.setData(bundle);
                handler_get.sendMessage(messageThr);
            }
        };
        StartAppSDK.init(this, getString(R.string.Lckc4v6m0edvsuee), true);
        // The automatic splash is turned off here; the splash is shown explicitly in the consent
        // callback instead, after any consent step.
        StartAppAd.disableSplash();
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // With no active network the worker never starts, so handler_get gets no message and
        // neither the consent step nor the splash runs.
        if (networkInfo != null ) {
            Thread thread_get = new Thread(runnable_get);
            thread_get.start();
        }else{
            exitDialogRunnable.run();
        }

        // A Handler made without a looper here binds to the main thread's looper, because onCreate
        // runs there, so handleMessage can safely touch views and fields.
        handler_get = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A reply that comes after the activity was closed shows nothing.
                if (isFinishing()) return;
                Bundle bundleThr= msg.getData();
                url = bundleThr.getString("bavtwrqfkqmbwqwp");
                title = bundleThr.getString("k3q0qyhkcwdh1");
                final int response_process =  bundleThr.getInt("N6kvemusm");
                net_response = bundleThr.getString("Ig8rwcd49nli");
                geo_flag = bundleThr.getString("Dzhtdctyjh1r");
                message = bundleThr.getString("nfh5d5jxj1");
                boolean requireConsent = !geo_flag.isEmpty() && geo_flag.charAt(0) == '1';

                proceedWithConsent(requireConsent, new Runnable() {
                    @Override
                    public void run() {
                        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                                new SplashConfig()
                                        .setTheme(SplashConfig.Theme.SKY)
                        );
                        StartAppAd.disableAutoInterstitial();
                        StartAppAd.setAutoInterstitialPreferences(
                                new AutoInterstitialPreferences()
                                        .setSecondsBetweenAds(64)
                        );
                        // The link dialog appears only for process code 3 with a url starting with
                        // "mark"; the non-short-circuit & still calls startsWith, which is fine
                        // because url is never null here. The 264 ms delay posts the dialog after
                        // the splash call.
                        if ((response_process == 3)&url.startsWith("mark")){
                            new Handler().postDelayed(urlDialogRunnable, 264);
                        }
                    }
                });
            }
        };




        setContentView(R.layout.activity_main);
        // Locks the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final Button modButton1 = findViewById(R.id.adaqyzxoo);
        String modLabel = getString(R.string.cuqeyb22y);
        final Button modBackground1 = findViewById(R.id.vcedbamnzebj);

        // Each of the six pairs below wires a button and its background view to open
        // Swjaduresru82z with extra "G12o6vyjt" set to the pair's number as a string, and labels
        // the button with the shared label plus that number.
        modButton1.setText(modLabel+" 1");
        modButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent1 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent1.putExtra("G12o6vyjt","1");
                startActivity(modIntent1);
            }
        });

        modBackground1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent1 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent1.putExtra("G12o6vyjt","1");
                startActivity(modIntent1);
            }
        });

        final Button modButton2 = findViewById(R.id.Qruzyvlsxxaz);
        final Button modBackground2 = findViewById(R.id.xdcjr12);

        modButton2.setText(modLabel+" 2");
        modButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent2 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent2.putExtra("G12o6vyjt","2");
                startActivity(modIntent2);
            }
        });

        modBackground2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent2 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent2.putExtra("G12o6vyjt","2");
                startActivity(modIntent2);
            }
        });

        final Button modButton3 = findViewById(R.id.exwgqbwt3);
        final Button modBackground3 = findViewById(R.id.zp1sqkhgxi);

        modButton3.setText(modLabel+" 3");
        modButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent3 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent3.putExtra("G12o6vyjt","3");
                startActivity(modIntent3);
            }
        });

        modBackground3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent3 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent3.putExtra("G12o6vyjt","3");
                startActivity(modIntent3);
            }
        });

        final Button modButton4 = findViewById(R.id.Bibxko4pjk6);
        final Button modBackground4 = findViewById(R.id.D4ttr2jdipwk3fbpo);

        modButton4.setText(modLabel+" 4");
        modButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent4 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent4.putExtra("G12o6vyjt","4");
                startActivity(modIntent4);
            }
        });

        modBackground4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent4 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent4.putExtra("G12o6vyjt","4");
                startActivity(modIntent4);
            }
        });

        final Button modButton5 = findViewById(R.id.a0tt9clrejmdae);
        final Button modBackground5 = findViewById(R.id.Uqehivbeehkw63mg);

        modButton5.setText(modLabel+" 5");
        modButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent5 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent5.putExtra("G12o6vyjt","5");
                startActivity(modIntent5);
            }
        });

        modBackground5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent5 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent5.putExtra("G12o6vyjt","5");
                startActivity(modIntent5);
            }
        });

        final Button modButton6 = findViewById(R.id.Wcdg3kbr);
        final Button modBackground6 = findViewById(R.id.qn41yvtxld);

        modButton6.setText(modLabel+" 6");
        modButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent6 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent6.putExtra("G12o6vyjt","6");
                startActivity(modIntent6);
            }
        });

        modBackground6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent modIntent6 = new Intent(MainActivity.this, Swjaduresru82z.class);
                modIntent6.putExtra("G12o6vyjt","6");
                startActivity(modIntent6);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Reopens the consent dialog without a callback, so only the stored choice changes and no
        // splash is shown.
        if (id == R.id.nwtc5p3xuvyphp0o) {
            try {
                showConsentDialog(null);
            } catch (Exception e) {}
        } else if (id == R.id.Jsus8wylbtus) {
            // Opens a page whose address comes from a string resource; a missing handler app is
            // ignored.
            Uri pageUri = Uri.parse(getString(R.string.nwftkucfwj44qofct));
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, pageUri);
            try {
                startActivity(viewIntent);
            } catch (Exception e) {}
        }  else if (id == R.id.Ek8suestexw51ij) {
            Uri pageUri = Uri.parse(getString(R.string.Actvihrri3));
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, pageUri);
            try {
                startActivity(viewIntent);
            } catch (Exception e) {}
        }
        // Every item is reported as handled, including ids not matched above.
        return true;
    }
}
