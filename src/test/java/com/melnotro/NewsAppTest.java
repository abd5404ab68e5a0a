package com.melnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.NewsService;

/** Each of the app's features, started as its users start it: from the manifest's launcher, against the news service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsAppTest {

    private static NewsService service;

    @BeforeClass
    public static void startService() throws IOException {
        service = new NewsService(0, Paths.get("stubs/news.tsv"));
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void pointAtService() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    // Points the app at a port where nothing listens
    private static void breakService() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        waitFor(() -> activity.isFinishing() || text(activity, R.id.msg_txt).length() > 0);
        return activity;
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressbar) == null
                ? text(activity, R.id.heading).length() > 0
                : activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return activity;
    }

    private static MainActivity startMain() throws Exception {
        return open(MainActivity.class, launch());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    private static String heading(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.heading)).getText().toString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void startLoadsCategoriesAndOpensMain() throws Exception {
        Activity splash = launch();
        assertTrue(splash.isFinishing());
        assertEquals(3, MainActivity.categoryItems.size());
        assertEquals("Sports", MainActivity.categoryItems.get(1).getCategoryName());
        assertEquals("Home news", MainActivity.categoryItems.get(0).getTitle());
        assertEquals(2, MainActivity.subCategoryItems.get(0).size());
        assertEquals("12", MainActivity.subCategoryItems.get(0).get(1).getCategoryCode());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startFailureShowsMessageAndOpensNothing() throws Exception {
        breakService();
        Activity splash = launch();
        assertEquals("Something went wrong!\nPlease try again.", text(splash, R.id.msg_txt));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainScreenListsFirstCategory() throws Exception {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.news_list);
        assertEquals(10, list.getCount());
        assertEquals("Budget passes first reading", heading(list, 0));
        assertEquals("National (Home news)", title(main));
        ImageView banner = main.findViewById(R.id.banner);
        BooleanSupplier shown = () -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap() != null;
        waitFor(shown);
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void lastRowOfFullPageLoadsNextPage() throws Exception {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.news_list);
        list.setSelection(9);
        waitFor(() -> list.getCount() == 12);
        assertEquals(12, list.getCount());
        assertEquals("Port traffic reaches a record", heading(list, 11));
    }

    @Test
    public void drawerCategoryRetitlesAndLoadsItsArticles() throws Exception {
        MainActivity main = startMain();
        ListView menu = main.findViewById(R.id.fragment_navigation_drawer);
        assertEquals(5, menu.getCount());
        click(menu, 3);
        ListView list = main.findViewById(R.id.news_list);
        waitFor(() -> list.getCount() == 2);
        assertEquals("Sports (Games and results)", title(main));
        assertEquals("Cup final ends in a draw", heading(list, 0));
    }

    @Test
    public void drawerSubCategoryLoadsItsArticlesAndStopsAtTheirEnd() throws Exception {
        MainActivity main = startMain();
        click(main.findViewById(R.id.fragment_navigation_drawer), 1);
        ListView list = main.findViewById(R.id.news_list);
        waitFor(() -> list.getCount() == 10 && list.getVisibility() == View.VISIBLE);
        assertEquals("Politics (Parliament and parties)", title(main));
        assertEquals("Port traffic reaches a record", heading(list, 9));

        // A full last page asks once for the next one, which comes back empty
        list.setSelection(9);
        View footer = main.findViewById(R.id.footerProgressbar);
        waitFor(() -> main.pageNo == 10 && footer.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10, main.pageNo);
    }

    @Test
    public void failedServiceAndEmptyCategoryShowMessages() throws Exception {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.news_list);
        // A later page fails: the loaded list stays, and the offset steps back to the failed page
        breakService();
        list.setSelection(9);
        waitFor(() -> main.msgTxt.getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong!\nPlease try again.", text(main, R.id.msg_txt));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, main.pageNo);

        ListView menu = main.findViewById(R.id.fragment_navigation_drawer);
        click(menu, 0);
        waitFor(() -> main.msgTxt.getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong!\nPlease try again.", text(main, R.id.msg_txt));
        assertEquals(View.GONE, list.getVisibility());

        pointAtService();
        click(menu, 4);
        waitFor(() -> main.msgTxt.getVisibility() == View.VISIBLE);
        assertEquals("No news available yet!", text(main, R.id.msg_txt));
    }

    @Test
    public void articleOpensDetailsAndShares() throws Exception {
        MainActivity main = startMain();
        click(main.findViewById(R.id.news_list), 0);
        DetailsActivity details = open(DetailsActivity.class, main);
        assertEquals("Budget passes first reading", text(details, R.id.heading));
        assertEquals("Story 101 in full.", text(details, R.id.news_description).trim());
        assertEquals("National (Home news)", title(details));

        details.findViewById(R.id.shareimageView).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Budget passes first reading\nhttp://news-portal.example/news/101-budget-passes-first-reading.aspx",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushMessageNotifiesAndOpensItsArticle() throws Exception {
        // A second push before the first is tapped: the notification opens the second article
        for (String code : new String[] {"104", "103"}) {
            Bundle bundle = new Bundle();
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Breaking");
            bundle.putString("gcm.n.body", "The bridge is open");
            bundle.putString("articleCode", code);
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        }

        Context context = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("The bridge is open", shadowOf(notification).getContentText());
        assertEquals(R.drawable.default_icon, notification.getSmallIcon().getResId());
        SharedPreferences prefs = context.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        assertEquals("The bridge is open", prefs.getString("message", null));
        assertEquals("103", prefs.getString("code", null));

        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitFor(() -> text(details, R.id.heading).length() > 0);
        assertEquals("New bridge opens in the capital", text(details, R.id.heading));
    }
}
