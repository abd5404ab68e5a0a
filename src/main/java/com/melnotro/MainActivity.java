/*
 * Lists news articles for a chosen category or subcategory and pages through them as the user
 * scrolls. initViews wires the navigation drawer and loads the first entry of the static
 * categoryItems list. Drawer picks reset paging and load another list. getNewsArticlesForCategory
 * sends an offset-based request, and parseNewsArticles appends the response to newsArticleItems,
 * the list backing the adapter. The scroll listener raises pageNo by 10 to fetch the next block,
 * and shares pageNo, preLast and lastposition with the request callbacks on the main thread.
 * Tapping a row opens DetailsActivity.
 */
package com.melnotro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.melnotro.adapters.NewsArticlesAdapter;
import com.melnotro.models.ArticleItem;
import com.melnotro.models.NavDrawerItem;
import com.melnotro.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    private FragmentDrawer drawerFragment;
    private Toolbar mToolbar;
    private ProgressBar progressBar, footerProgressBar;
    private ArrayList<ArticleItem> newsArticleItems = new ArrayList<>();
    private NewsArticlesAdapter newsArticlesAdapter;
    private ListView newsArticleList;
    NetworkImageView bannerImg;
    String categoryCode;
    /**
     * These static lists are filled before this activity starts. initViews reads index 0 of
     * categoryItems, so an empty list throws at startup. In this class subCategoryItems is only
     * read at index 0.
     */
    public static List<NavDrawerItem> categoryItems = new ArrayList<>();
    public static List<List<NavDrawerItem>> subCategoryItems = new ArrayList<>();

    /**
     * This is the offset sent as OffsetValue, stepped in tens (0, 10, 20 and so on), not a page
     * count.
     */
    int pageNo;
    /**
     * Holds the visible-bottom count that already triggered a load, so reaching the bottom once
     * sends one request. It is reset to 0 after each successful response.
     */
    int preLast;
    /**
     * Holds the row count taken before a next-page request, so the list can be scrolled back to
     * where the new rows begin.
     */
    int lastposition = 0;
    /**
     * 0 loads by category; any other value loads by subcategory.
     */
    int type = 0;
    int selectedPosition;
    int counter = 0;
    TextView msgTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

        newsArticleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent starter = new Intent(MainActivity.this, DetailsActivity.class);
                // Of these extras, DetailsActivity reads only code and CGRYNAME. It builds its own
                // image URL and takes the heading, body and permalink from its own detail request.
                starter.putExtra("ARTICLECODE", "http://news-portal.example/portal/images/news/full" + newsArticleItems.get(position).getArticleCode() + ".jpg");
                starter.putExtra("ARTICLEHEAD", newsArticleItems.get(position).getArticleHead());
                starter.putExtra("ARTICLEBODY", newsArticleItems.get(position).getArticleBody());
                starter.putExtra("CGRYNAME", getSupportActionBar().getTitle());
                starter.putExtra("code",newsArticleItems.get(position).getArticleCode());
                starter.putExtra("PermalLink", newsArticleItems.get(position).getArticlePermalLink());
                startActivity(starter);
            }
        });

        newsArticleList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the last row of a full page becomes visible
                if (newsArticleItems.size() % 10 == 0 && newsArticleItems.size() > pageNo) {

                    // Worked case: with 10 rows and pageNo 0 the guard passes. When rows 0 to 9
                    // are all in view, lastItem is 10 and equals totalItemCount, so pageNo becomes
                    // 10 and offset 10 is requested. A short reply that leaves 15 rows fails the
                    // multiple-of-10 test. An empty reply leaves 10 rows, which is not above
                    // pageNo 10. Either way, paging stops.
                    final int lastItem = firstVisibleItem + visibleItemCount;

                    // The preLast check keeps repeated scroll callbacks at the same bottom from
                    // sending duplicate requests while one is in flight.
                    if (lastItem == totalItemCount && preLast != lastItem) {
                        pageNo += 10;
                        lastposition = newsArticleList.getCount();
                        getNewsArticlesForCategory(categoryCode, type);
                        preLast = lastItem;
                    }
                }
            }
        });

    }


    public void initViews() {
        // The first load must use offset 0, so that it clears the list and shows the full-screen
        // progress bar.
        pageNo = 0;

        mToolbar = findViewById(R.id.toolbar);
        newsArticleList = findViewById(R.id.news_list);
        progressBar = findViewById(R.id.progressbar);
        footerProgressBar = findViewById(R.id.footerProgressbar);
        newsArticlesAdapter = new NewsArticlesAdapter(this, newsArticleItems);
        newsArticleList.setAdapter(newsArticlesAdapter);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        // Refreshes the static drawer adapter held by FragmentDrawer.
        FragmentDrawer.menuAdapter.notifyDataSetChanged();

        // Paging through onScroll reads this field, so it must always match the list on screen.
        categoryCode = categoryItems.get(0).getCategoryCode();

        type = 0;
        msgTxt = findViewById(R.id.msg_txt);
        bannerImg = findViewById(R.id.banner);
        getNewsArticlesForCategory(categoryCode, type);

        getSupportActionBar().setTitle(categoryItems.get(0).getCategoryName() + " (" + categoryItems.get(0).getTitle() + ")");

    }


    @Override
    public void onDrawerItemSelected(View mView, int position, int type) {
        // Cancels pending list requests tagged with this activity, so that Volley does not deliver
        // a slow reply from the old category into the new list.
        VolleySingleton.getInstance(this).getmRequestQueue().cancelAll(this);
        this.type = type;
        pageNo = 0;
        if (type == 0) {
            getSupportActionBar().setTitle(categoryItems.get(position).getCategoryName() + " (" + categoryItems.get(position).getTitle() + ")");
            getNewsArticlesForCategory(categoryItems.get(position).getCategoryCode(), type);
            // categoryCode is stored after the request starts. The request uses the argument, and
            // later scroll paging uses this field.
            categoryCode = categoryItems.get(position).getCategoryCode();
        } else {
            // Subcategory picks always index into the first subcategory list.
            getSupportActionBar().setTitle(subCategoryItems.get(0).get(position).getCategoryName() + " (" + subCategoryItems.get(0).get(position).getTitle() + ")");
            getNewsArticlesForCategory(subCategoryItems.get(0).get(position).getCategoryCode(), type);
            categoryCode = subCategoryItems.get(0).get(position).getCategoryCode();

        }

    }


    public void getNewsArticlesForCategory(String categoryCode, int type) {

        // Page 0 replaces the whole list: it clears the items, hides the list and shows the
        // centered progress bar. Later pages keep their rows and show only the footer spinner.
        if (pageNo == 0) {
            newsArticleItems.clear();
            progressBar.setVisibility(View.VISIBLE);
            newsArticleList.setVisibility(View.GONE);
            footerProgressBar.setVisibility(View.GONE);
        } else {
            footerProgressBar.setVisibility(View.VISIBLE);
        }
        msgTxt.setVisibility(View.GONE);
        String serviceUrl;
        if (type == 0)
            serviceUrl = "http://news-portal.example/portal/WebServiceFIR.asmx/GetArticleList?CategoryCode";
        else
            serviceUrl = "http://news-portal.example/portal/WebServiceFIR.asmx/GetSubCatArticleList?SubCategoryCode";
        // For example, category C with pageNo 20 produces CategoryCode=C&OffsetValue=20.
        Log.d("URL", serviceUrl + "=" + categoryCode + "&OffsetValue=" + pageNo);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, serviceUrl + "=" + categoryCode + "&OffsetValue=" + pageNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RES NEWS", response);
                // This reads pageNo as it is when the response arrives, not as it was when the
                // request went out.
                if (pageNo == 0)
                    newsArticleItems.clear();
                parseNewsArticles(response);
                // Re-arms the scroll trigger for the next time the user reaches the bottom.
                preLast = 0;
                // After a next page loads, this jumps to the first new row. For page 0 it uses
                // whatever value lastposition still holds.
                newsArticleList.setSelection(lastposition);
                if (pageNo == 0) {
                    progressBar.setVisibility(View.GONE);
                    // An empty first page shows the message text in place of the list.
                    if (newsArticleItems.size() == 0) {
                        newsArticleList.setVisibility(View.GONE);
                        footerProgressBar.setVisibility(View.GONE);
                        msgTxt.setVisibility(View.VISIBLE);
                        msgTxt.setText("No news available yet!");
                    } else {
                        // A fresh list gets a new adapter. The banner image is built from the
                        // first article's code.
                        newsArticlesAdapter = new NewsArticlesAdapter(MainActivity.this, newsArticleItems);
                        newsArticleList.setAdapter(newsArticlesAdapter);
                        newsArticleList.setVisibility(View.VISIBLE);
                        bannerImg.setImageUrl("http://news-portal.example/portal/images/news/full" + newsArticleItems.get(0).getArticleCode() + ".jpg", VolleySingleton.getInstance(MainActivity.this).getImageLoader());
                    }
                } else {
                    footerProgressBar.setVisibility(View.GONE);
                    // Later pages only notify the existing adapter, which already holds
                    // newsArticleItems.
                    newsArticlesAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A failed first page hides the list. A failed later page steps pageNo back by 10,
                // so the next trigger asks for the same offset again.
                if (pageNo == 0)
                    newsArticleList.setVisibility(View.GONE);
                else
                    pageNo -= 10;
                footerProgressBar.setVisibility(View.GONE);
                msgTxt.setVisibility(View.VISIBLE);
                msgTxt.setText("Something went wrong!\nPlease try again.");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // This tag matches the cancelAll call in onDrawerItemSelected.
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getmRequestQueue().add(stringRequest);
    }

    public void parseNewsArticles(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // d holds a JSON-encoded string, which is parsed a second time into the array.
            JSONArray jsonArray = new JSONArray((String) jsonObject.get("d"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String articleCode = obj.getString("ARTICLECODE");
                String articleDate = obj.getString("DATE");
                String articleHeading = obj.getString("ARTICLEHEAD");
                String permaLink = obj.getString("PERMALINK");
                String articleBody = obj.getString("ARTICLEBODY");
                String articleDesc = obj.getString("ARTICLEDESC");
                ArticleItem item = new ArticleItem(articleCode, articleDate, articleHeading, permaLink, articleBody, articleDesc);
                // Items are appended. If a JSONException occurs, the entries before the bad one
                // stay in the list.
                newsArticleItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
