package com.melnotro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnotro.base.Constants;
import com.melnotro.models.NavDrawerItem;
import com.melnotro.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The launcher: loads the categories and the first category's sub-categories, then opens MainActivity. */
public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView msgTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressbar);
        msgTxt = findViewById(R.id.msg_txt);
        getCategories();
    }

    public void getCategories() {
        getList(Constants.API_GET_CATEGORIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MainActivity.categoryItems.clear();
                MainActivity.categoryItems.addAll(parseItems(response, Constants.PARAM_CATEGORY_CODE,
                        Constants.PARAM_CATEGORY_NAME, Constants.PARAM_CATEGORY_DESCRIPTION));
                getSubCategories(MainActivity.categoryItems.get(0).getCategoryCode());
            }
        });
    }

    public void getSubCategories(String categoryCode) {
        getList(Constants.API_GET_SUB_CATEGORIES + "?CategoryCode=" + categoryCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MainActivity.subCategoryItems.clear();
                MainActivity.subCategoryItems.add(parseItems(response, Constants.PARAM_SUB_CATEGORY_CODE,
                        Constants.PARAM_SUB_CATEGORY_NAME, Constants.PARAM_SUB_CATEGORY_DESCRIPTION));
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    public void getList(String url, Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                msgTxt.setVisibility(View.VISIBLE);
                msgTxt.setText("Something went wrong!\nPlease try again.");
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getmRequestQueue().add(stringRequest);
    }

    public List<NavDrawerItem> parseItems(String response, String code, String name, String title) {
        List<NavDrawerItem> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = new JSONArray((String) jsonObject.get("d"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                items.add(new NavDrawerItem(obj.getString(code), obj.getString(name), obj.getString(title)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
