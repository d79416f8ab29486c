/*
 * Tests the app end to end in Robolectric. Each test starts a JDK HttpServer on a free loopback
 * port, points ApiClient at it through the system property, drives MainActivity and checks the
 * logged requests and the rows shown. Replies come from answer(), built from the path and the page
 * and pagesize parameters, unless body forces one reply for everything; suffix marks reloaded
 * data. The helpers pump the paused main looper while ApiClient's threads run, because replies
 * arrive as posts to that looper. openCategories and openRankings bring the app to a settled
 * state, and later assertions count requests from there.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sun.net.httpserver.HttpServer;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.MainActivity;
import com.torrazo.emojikingdom.config.SettingsHelper;
import com.torrazo.emojikingdom.http.ApiClient;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs, each through MainActivity against an API server on 127.0.0.1 that
 * pages 25 categories and 35 ranked groups.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Replaced whenever a test calls startServer again after stopping it.
     */
    private HttpServer server;
    /** Path and query of each request, in order. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** When set, the body of every answer. */
    private volatile String body;
    /** Added to every name, so that a reloaded list can be told from the old one. */
    private volatile String suffix = "";
    /**
     * Set by openCategories; openRankings and the tap test read it.
     */
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash over one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on "/" serves every path the app asks for.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            // A request without a query is logged with "null" after the "?", which the top-board
            // check relies on.
            requests.add(path + "?" + query);
            // body is read on each request, so a test can change the reply between requests.
            byte[] answer = (body != null ? body : answer(path, query)).getBytes(UTF_8);
            // The status is always 200 with an exact length, so errors are tested only through the
            // JSON status field, a broken body or a stopped server.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // ApiClient reads the property per request, so a restarted server on a new port takes over
        // at once.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so that a later test or the launcher falls back to ApiClient's default base.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    private String answer(String path, String query) {
        StringBuilder data = new StringBuilder();
        // The top board always has three entries, t1 to t3, whatever the query.
        if (path.endsWith("getFaceBoard")) {
            for (int i = 1; i <= 3; i++) {
                data.append(String.format(",{\"face_id\":\"t%d\",\"name\":\"Top %d%s\",\"icon\":\"\"}", i, i, suffix));
            }
        } else {
            // The regex replaces the whole query with the captured number; \b keeps it from
            // matching inside a longer name.
            int page = Integer.parseInt(query.replaceAll(".*\\bpage=(\\d+).*", "$1"));
            int size = Integer.parseInt(query.replaceAll(".*pagesize=(\\d+).*", "$1"));
            boolean rank = path.endsWith("face/rank");
            // Pages are 1-based: categories page 2 with size 20 gives i from 21 to min(40, 25),
            // that is 5 items, and rankings page 2 with size 30 gives 31 to 35.
            for (int i = (page - 1) * size + 1; i <= Math.min(page * size, rank ? 35 : 25); i++) {
                // A ranking's download count is 1000 - i, so Rank 1 has 999 and Rank 31 has 969.
                data.append(rank
                        ? String.format(",{\"id\":\"r%d\",\"name\":\"Rank %d%s\",\"description\":\"About %d\",\"down_num\":%d,\"img_num\":%d}", i, i, suffix, i, 1000 - i, i)
                        : String.format(",{\"id\":\"c%d\",\"name\":\"Category %d%s\",\"face\":[{\"id\":\"g%d\",\"name\":\"Cats %d\"},{\"id\":\"h%d\",\"name\":\"Dogs %d\"}]}", i, i, suffix, i, i, i, i));
            }
        }
        // Every item starts with a comma; dropping one character removes the leading one, and min
        // gives 0 on an empty list so that "data" becomes [].
        return "{\"status\":200,\"message\":\"ok\",\"data\":[" + data.substring(Math.min(1, data.length())) + "]}";
    }

    /** Runs the main looper until done, for at most the given rounds of 10 ms. */
    private static boolean idle(int rounds, BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms of real time so ApiClient's thread can progress, then advances
        // the paused looper 20 ms to run whatever that thread posted.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more so that a condition met during the last round still counts.
        return done.getAsBoolean();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds give at least 5 seconds before the test fails.
        assertTrue(idle(500, done));
    }

    /** Lets any request that is going to be made be made and answered. */
    private static void settle() throws InterruptedException {
        // The condition is never true, so this always runs all 30 rounds, and the result is
        // ignored.
        idle(30, () -> false);
    }

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        // The pager adds its current page and the page next to it, so both fragments are found
        // right after setup.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test when no fragment of that type has been added.
        throw new AssertionError(type + " not added");
    }

    /** The texts that a view shows, each followed by "|". */
    static String texts(View view) {
        // Depth-first over the view tree, so a category row gives "Category 1|Cats 1, Dogs 1|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // For a view that is neither a TextView nor a ViewGroup the loop never runs and the result
        // is "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String row(RecyclerView list, int position) throws InterruptedException {
        // Scrolling makes the RecyclerView lay out and bind that position on a later looper pass,
        // so the holder is waited for.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Binds the last row, not yet shown, as scrolling to it would. */
    private static View bindLastRow(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // View type 0 is a data row. Binding outside the RecyclerView runs the adapter's animation
        // check on an index not yet bound, and on a full page it also fires load-more.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        return holder.itemView;
    }

    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Binding the last position fires load-more when the page was full; settle lets that
        // request be sent and answered.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    private static void pull(SwipeRefreshLayout srlOuter) throws Exception {
        // No touch gesture is simulated, so the refresh listener is read from SwipeRefreshLayout's
        // private mListener field and called directly. This does not set the refreshing state, and
        // it breaks if the support library renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srlOuter)).onRefresh();
    }

    private ClassifyFragment openCategories() throws InterruptedException {
        // setup runs the activity through create, start and resume, so the pager adds both pages.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClassifyFragment classify = fragment(activity, ClassifyFragment.class);
        // Settling first lets the first request go out before the refreshing flag is checked.
        settle();
        waitFor(() -> !classify.srlOuter.isRefreshing());
        return classify;
    }

    private RankFragment openRankings() throws InterruptedException {
        openCategories();
        ((ViewPager) activity.findViewById(R.id.vpMain)).setCurrentItem(1);
        RankFragment rank = fragment(activity, RankFragment.class);
        // The three requests are category page 1, ranking page 1 and the top board.
        waitFor(() -> requests.size() == 3 && !rank.srlOuter.isRefreshing());
        // Further settling lets any extra request show up before a test counts them.
        settle();
        return rank;
    }

    @Test
    public void categoriesLoadAndShow() throws Exception {
        ClassifyFragment classify = openCategories();
        // The lookaheads check each parameter wherever it sits, since the parameter order is not
        // fixed.
        assertTrue(requests.get(0), requests.get(0).matches("/bqms/api/v2/category/list\\?(?=.*\\bpage=1\\b)(?=.*pagesize=20\\b)(?=.*faceSize=3\\b).*"));
        // Only the first 20 of the server's 25 categories, one page.
        assertEquals(20, classify.rvContent.getAdapter().getItemCount());
        assertEquals("Category 1|Cats 1, Dogs 1|", row(classify.rvContent, 0));
    }

    @Test
    public void scrollingToTheEndOfAFullPageAppendsTheNextUntilAShortPage() throws Exception {
        ClassifyFragment classify = openCategories();
        // Page 1 was full with 20 items, so reaching its end asks for page 2.
        scrollToEnd(classify.rvContent);
        assertTrue(requests.get(1), requests.get(1).matches(".*\\bpage=2\\b.*"));
        assertEquals("Category 21|Cats 21, Dogs 21|", row(classify.rvContent, 20));
        assertEquals(25, classify.rvContent.getAdapter().getItemCount());
        // Page 2 held only 5, fewer than the page size, so a second scroll sends nothing.
        scrollToEnd(classify.rvContent);
        assertEquals(2, requests.size());
    }

    @Test
    public void pullToRefreshReplacesTheCategories() throws Exception {
        ClassifyFragment classify = openCategories();
        // The suffix makes reloaded names differ from the old ones.
        suffix = " new";
        pull(classify.srlOuter);
        waitFor(() -> texts(classify.rvContent).startsWith("Category 1 new|Cats 1, Dogs 1|"));
        // Still 20, not 40, so a refresh replaces the list rather than appending to it.
        assertEquals(20, classify.rvContent.getAdapter().getItemCount());
    }

    @Test
    public void rankingsAndTopBoardLoadOnceAndShow() throws Exception {
        RankFragment rank = openRankings();
        assertTrue(requests.toString(), requests.contains("/bqms/api/v2/getFaceBoard?null"));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.matches("/bqms/api/v2/face/rank\\?(?=.*\\bpage=1\\b)(?=.*pagesize=30\\b).*")));
        // 31 is the header plus 30 ranking rows.
        assertEquals(31, rank.rvContent.getAdapter().getItemCount());
        assertEquals("1|Rank 1|About 1|999 downloads|1 images|", row(rank.rvContent, 1));
        View head = rank.rvContent.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals("1|Top 1|2|Top 2|3|Top 3|", texts(head));
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) head.findViewById(R.id.rvRecom)).getLayoutManager()).getSpanCount());
        ViewPager pager = activity.findViewById(R.id.vpMain);
        // Leaving the page and coming back calls onVisible again, yet no further request may
        // follow.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        settle();
        assertEquals(3, requests.size());
    }

    @Test
    public void scrollingToTheEndOfAFullRankingPageAppendsTheNext() throws Exception {
        RankFragment rank = openRankings();
        // With the server down, the first page-2 request fails and is never logged; the load has
        // to be retried once the new server is up.
        server.stop(0);
        scrollToEnd(rank.rvContent);
        startServer();
        // 36 is the header plus all 35 rankings.
        waitFor(() -> rank.rvContent.getAdapter().getItemCount() == 36);
        assertTrue(requests.get(3), requests.get(3).matches(".*\\bpage=2\\b.*"));
        assertEquals("31|Rank 31|About 31|969 downloads|31 images|", row(rank.rvContent, 31));
        assertEquals(36, rank.rvContent.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsRankingAndTopBoard() throws Exception {
        RankFragment rank = openRankings();
        suffix = " new";
        pull(rank.srlOuter);
        waitFor(() -> texts(rank.rvContent).startsWith("1|Top 1 new|2|Top 2 new|3|Top 3 new|1|Rank 1 new|About 1|"));
        // 5 is the 3 opening requests plus one ranking page and one top board from the pull.
        assertEquals(5, requests.size());
        assertEquals(31, rank.rvContent.getAdapter().getItemCount());
    }

    @Test
    public void tappingARankingRowOrTopBoardCellOpensItsGroup() throws Exception {
        RankFragment rank = openRankings();
        // Adapter position 1 is the first ranking row, r1, because position 0 is the header.
        rank.rvContent.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmojiDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("r1", intent.getStringExtra("emoji_id"));
        RecyclerView board = rank.rvContent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvRecom);
        board.findViewHolderForAdapterPosition(0).itemView.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("t1", intent.getStringExtra("emoji_id"));
        // Building the detail screen from the captured intent checks that it shows the id it
        // received.
        EmojiDetailActivity detail = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup().get();
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("t1"));
    }

    @Test
    public void errorsAddNothingAndLeaveTheAppUsable() throws Exception {
        // A JSON status other than 200 adds no rows and shows the server's message as a toast.
        body = "{\"status\":400,\"message\":\"page must be a whole number\"}";
        ClassifyFragment classify = openCategories();
        assertEquals("page must be a whole number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, classify.rvContent.getAdapter().getItemCount());
        // Three failures in turn: a body that is not JSON, a reply with no data array, and a
        // refused connection after the server stops.
        for (String broken : new String[] {"<html>", "{\"status\":200,\"message\":\"ok\"}", null}) {
            body = broken;
            if (broken == null) {
                server.stop(0);
            }
            // Set by hand because pull does not set it, so the wait checks that the app clears the
            // flag after a failure.
            classify.srlOuter.setRefreshing(true);
            pull(classify.srlOuter);
            waitFor(() -> !classify.srlOuter.isRefreshing());
            assertEquals(0, classify.rvContent.getAdapter().getItemCount());
        }
        // A new server with body null gives normal replies, so the same screen must load again.
        startServer();
        pull(classify.srlOuter);
        waitFor(() -> classify.rvContent.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aNextPageThatFailsOnTheNetworkOrToParseIsAskedForAgain() throws Exception {
        ClassifyFragment classify = openCategories();
        server.stop(0);
        scrollToEnd(classify.rvContent);
        // After the network failure, one reply that cannot be parsed, before normal replies
        // resume.
        body = "<html>";
        startServer();
        settle();
        body = null;
        waitFor(() -> classify.rvContent.getAdapter().getItemCount() == 25);
        // Every logged request after the first asks for page 2, so failures never moved the page
        // on, and more than two requests means retries happened.
        assertTrue(requests.toString(), requests.size() > 2 && requests.stream().skip(1).allMatch(r -> r.matches(".*\\bpage=2\\b.*")));
    }

    @Test
    public void anEmptyTopBoardHidesTheHeader() throws Exception {
        // An empty data array is also what the rankings request gets, so this launch has no rows
        // either.
        body = "{\"status\":200,\"message\":\"ok\",\"data\":[]}";
        RankFragment rank = openRankings();
        assertEquals(View.GONE, rank.rvContent.findViewHolderForAdapterPosition(0).itemView.getVisibility());
    }

    @Test
    public void rowsScaleInOnlyWhileAnimationIsOn() throws Exception {
        // Animation is on by default, so the newly bound row scales in.
        assertTrue(bindLastRow(openCategories().rvContent).getAnimation() instanceof ScaleAnimation);
        // commit writes the value at once, before the second launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(SettingsHelper.KEY_ANIMATION, false).commit();
        assertNull(bindLastRow(openCategories().rvContent).getAnimation());
    }

    @Test
    public void butterKnifeBindsAndUnbindsTheViews() throws Exception {
        RankFragment rank = fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), RankFragment.class);
        View view = rank.getView();
        // Cleared first, so the check below shows that bind set the field again.
        rank.srlOuter = null;
        Unbinder unbinder = ButterKnife.bind(rank, view);
        assertEquals(R.id.srlOuter, rank.srlOuter.getId());
        assertEquals(R.id.rvContent, rank.rvContent.getId());
        unbinder.unbind();
        assertNull(rank.srlOuter);
        assertNull(rank.rvContent);
        // ButterKnife rejects a second unbind of the same binding.
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
