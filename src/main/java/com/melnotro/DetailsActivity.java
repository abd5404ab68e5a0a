/*
 * Shows one news article. It reads an article code from the launching intent, loads the full image
 * from a URL built from that code, and fetches the article text from a web service through the
 * shared Volley queue. The response is parsed on the main thread into the heading and body views.
 * The same step also fills headingStr and PermalLink, which the share button later puts into a
 * plain-text share message. Both MainActivity and the notification path start this screen with a
 * code extra.
 */
package com.melnotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.melnotro.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {

    /**
     * This is the same preferences file that MyFirebaseMessagingService writes the message and
     * code into.
     */
    private static final String SHARED_PREF_NAME = "FCMSharedPref";
    NetworkImageView networkImageView;
    TextView heading, description;
    SharedPreferences prefs;
    ImageView ShareimageView;
    String code;
    String Message;

    private Toolbar mToolbar;

    /**
     * headingStr, descriptionStr and PermalLink stay null until parseNewsArticles has handled a
     * response.
     */
    String headingStr;
    String descriptionStr;
    String PermalLink;

    String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        prefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        initViews();
    }

    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        networkImageView = findViewById(R.id.image);
        heading = findViewById(R.id.heading);
        description = findViewById(R.id.news_description);
        ShareimageView = findViewById(R.id.shareimageView);

        // code comes from either a list tap in MainActivity or a notification tap. It is
        // concatenated unchanged into the image URL, the detail query and the share link.
        code=getIntent().getStringExtra("code");
        Message=getIntent().getStringExtra("Message");
        Log.d("DDD","DDD"+code);
        imagePath = "http://news-portal.example/portal/images/news/full" + code + ".jpg";

        // The image loader fetches the image asynchronously and sets it on the view when it
        // arrives.
        networkImageView.setImageUrl(imagePath, VolleySingleton.getInstance(this).getImageLoader());

        setSupportActionBar(mToolbar);
        // MainActivity fills CGRYNAME with its current action bar title, that is, the category
        // name and title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("CGRYNAME"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getNewsArticlesForDetail(code);

        // Clears the stored name entry each time this screen opens. commit writes synchronously
        // before continuing.
        SharedPreferences preferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("name", "");
        editor.commit();


        ShareimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the permalink from the last parsed article entry. For example, code 123 and
                // permalink abc give a path ending in news/123-abc.aspx.
                String shareBody = "http://news-portal.example/news/"+code+"-"+PermalLink+".aspx";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, headingStr + "\n" + shareBody);

                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share This News"));
            }
        });

    }

    public void getNewsArticlesForDetail(String articleCode) {
        String serviceUrl = "http://news-portal.example/portal/WebServiceFIR.asmx/GetSingleArticleDetail?ArticleCode";


        // The base URL ends in ArticleCode, so appending = and the code forms the query, for
        // example ArticleCode=123.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, serviceUrl + "=" + articleCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RES NEWS", response);
                parseNewsArticles(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are shown only in the heading view; the description and the share
                // fields keep their previous values.
                heading.setText("Something went wrong!\nPlease try again.");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // The tag matches Volley's cancelAll(this), which is the way MainActivity drops its own
        // pending requests.
        stringRequest.setTag(this);
        // Sets a 50-second initial timeout and one retry with Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getmRequestQueue().add(stringRequest);
    }

    public void parseNewsArticles(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The service wraps its payload: d holds a JSON-encoded string, which is parsed a
            // second time into the array.
            String data = (String) jsonObject.get("d");
            Log.d("SSS","SSSRobin"+data);
            JSONArray jsonArray = new JSONArray(data);
            // Each entry overwrites the heading, the description and the share fields, so with
            // several entries the last one wins. An empty array leaves the views unchanged.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Log.d("SSS","SSSGG"+obj);
                String articleDate = obj.getString("DATE");
                String articleHeading = obj.getString("ARTICLEHEAD");
                String permaLink = obj.getString("PERMALINK");
                String articleBody = obj.getString("ARTICLEBODY");
                String articleDesc = obj.getString("ARTICLEDESC");

                headingStr = obj.getString("ARTICLEHEAD");
                descriptionStr = obj.getString("ARTICLEBODY");
                PermalLink = obj.getString("PERMALINK");
                // Html.fromHtml renders the markup the service sends in the heading and body.
                heading.setText(Html.fromHtml(obj.getString("ARTICLEHEAD")));
                description.setText(Html.fromHtml(obj.getString("ARTICLEBODY")));

                Log.d("Obj", "SSSO" + obj.getString("ARTICLEHEAD") + obj.getString("PERMALINK"));
            }
        } catch (JSONException e) {
            // A missing key stops the loop, but values already set from earlier entries remain on
            // screen.
            e.printStackTrace();
        }
    }


}
