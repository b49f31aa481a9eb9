/*
 * Sets the save folder, then fetches the ad feed on a background thread and parses it into
 * CustomAd entries. Only once the fetch ends, with ads or with none, does the main thread store
 * the list in adslist, start PhotoPickupActivity and close the launcher. The picker therefore
 * never opens before the feed is settled.
 */
package split.filter.selfie.twin.camera.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import split.filter.selfie.twin.camera.R;
import split.filter.selfie.twin.camera.model.CustomAd;
import split.filter.selfie.twin.camera.utility.Share;

/**
 * The launcher: loads the custom ads from the ad feed, then goes on to pick a photo.
 */
public class SplashHomeActivity extends AppCompatActivity {

    public static ArrayList<CustomAd> adslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before anything else runs, since the save and list screens read
        // Share.IMAGE_PATH and it starts as null.
        Share.IMAGE_PATH = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        new LoadAdsAsynTask().execute(getString(R.string.ads_feed_url));
    }

    private class LoadAdsAsynTask extends AsyncTask<String, Void, ArrayList<CustomAd>> {

        @Override
        protected ArrayList<CustomAd> doInBackground(String... urls) {
            ArrayList<CustomAd> ads = new ArrayList<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Connecting and each read are capped at five seconds apiece, so a feed that stops
                // answering fails with an exception instead of waiting without end.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // read gives -1 at the end of the stream. The body is gathered whole before
                    // parsing because the JSON array needs all of it.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                // The feed must be a JSON array of objects, each with the string keys name, imgurl
                // and playurl. A missing key throws and lands in the catch.
                JSONArray array = new JSONArray(body.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CustomAd ad = new CustomAd();
                    ad.name = object.getString("name");
                    ad.imgurl = object.getString("imgurl");
                    ad.playurl = object.getString("playurl");
                    ads.add(ad);
                }
            } catch (Exception e) {
                // Without the feed the app goes on with no ads.
                Log.e("TAG", "ads feed: " + e);
                // Clearing drops the entries parsed before the failure, so the list holds either
                // all of the feed's ads or none.
                ads.clear();
            }
            return ads;
        }

        @Override
        protected void onPostExecute(ArrayList<CustomAd> ads) {
            // This replaces the list instead of appending to it, so a relaunch holds only the
            // latest feed.
            adslist = ads;
            startActivity(new Intent(SplashHomeActivity.this, PhotoPickupActivity.class));
            // Finishing keeps back from returning to the launcher.
            finish();
        }
    }
}
