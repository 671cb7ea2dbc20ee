/*
 * Tests SearchActivity's typed searches, history list and hot tags against the server
 * StandInServer starts, using a random user. Each search reopens the screen, types text and taps
 * btn_search. The chosen tag goes out as a sticky SearchMessage that carries the intent's data
 * extra as its request code; the tests remove the message to read it, so it does not linger.
 * History is read from the RecyclerView after forcing a layout, and hot tags come from the
 * server's tags/hot counts.
 */
package cn.renrador.app.module.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.message.SearchMessage;
import cn.renrador.app.utils.PreferencesUtil;
import standin.StandInServer;

import com.zhy.view.flowlayout.TagFlowLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search picker, started with the intent its launch method builds. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity act;
    private String user;

    @Before
    public void logIn() {
        HttpConfig.baseUrl = StandInServer.start();
        // A number from 9000 to 1008999, saved both as userId and as userID inside the stored user
        // JSON.
        user = String.valueOf(9000 + new java.util.Random().nextInt(1000000));
        RobotApplication.sharedPreferences.edit().putString("userId", user).commit();
        PreferencesUtil.saveUser("{\"userID\":" + user + ",\"userName\":\"Ann\"}");
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("flag", 0).putExtra("data", 5).putExtra("searchHint", "");
        act = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // The tag area's ViewAnimator shows child 0 once loading ends; the loop idles the main
        // looper until then and fails after ten seconds.
        while (((android.widget.ViewAnimator) act.findViewById(R.id.tag_progress_view)).getDisplayedChild() != 0) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void search(String text) throws Exception {
        open();
        ((EditText) act.findViewById(R.id.et_search)).setText(text);
        act.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> history() {
        RecyclerView rlv = (RecyclerView) act.findViewById(R.id.rlv);
        // A RecyclerView binds no rows until it is measured and laid out, so a 1080 by 5000 pass
        // makes its rows available; rows without search_item_tag are skipped.
        rlv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rlv.layout(0, 0, 1080, 5000);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < rlv.getChildCount(); i++) {
            TextView tv = (TextView) rlv.getChildAt(i).findViewById(R.id.search_item_tag);
            if (tv != null) tags.add(tv.getText().toString());
        }
        return tags;
    }

    @Test
    public void typedSearchIsPostedKeptInHistoryAndBecomesAHotTag() throws Exception {
        search("maths");
        // removeStickyEvent returns the posted message and clears it, so the next search starts
        // with no message posted.
        SearchMessage msg = EventBus.getDefault().removeStickyEvent(SearchMessage.class);
        assertEquals(5, msg.getRequestCode());
        assertEquals("maths", msg.getTag());
        assertTrue(act.isFinishing());

        search("physics");
        search("maths");
        EventBus.getDefault().removeStickyEvent(SearchMessage.class);
        // The searches reach the server asynchronously, so its hot counts are polled directly
        // until maths has count 2 and physics appears.
        okhttp3.Request hot = new okhttp3.Request.Builder().url(HttpConfig.baseUrl + "tags/hot")
                .post(new okhttp3.FormBody.Builder().add("user_id", user).add("flag", "0").build()).build();
        // The three searches reach the server in any order; the screen shows what it has counted.
        long end = System.currentTimeMillis() + 10000;
        String counted = "";
        while (!counted.contains("\"count\":2") || !counted.contains("physics")) {
            assertTrue(System.currentTimeMillis() < end);
            counted = new okhttp3.OkHttpClient().newCall(hot).execute().body().string();
        }
        open();
        List<String> h = history();
        // Searching maths, physics and maths gives two history rows with maths on top, so a
        // repeated search is kept once and moves to the front.
        assertEquals("maths", h.get(0));
        assertEquals(2, h.size());
        TagFlowLayout tags = (TagFlowLayout) act.findViewById(R.id.taglayout);
        // Hot tags are ordered by count: maths (2) comes before physics (1).
        assertEquals("maths", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(1).performClick();
        assertEquals("physics", EventBus.getDefault().removeStickyEvent(SearchMessage.class).getTag());
    }

    @Test
    public void historyItemsPickAndDelete() throws Exception {
        search("a");
        search("b");
        open();
        RecyclerView rlv = (RecyclerView) act.findViewById(R.id.rlv);
        history();
        // Row 1 is a, the older search. Deleting it leaves one row in both the TagEntity table and
        // the list, and tapping the remaining row posts b.
        rlv.getChildAt(1).findViewById(R.id.search_item_del).performClick();
        assertEquals(1, RobotApplication.getDaoSession().getTagEntityDao().count());
        assertEquals(1, history().size());
        rlv.getChildAt(0).performClick();
        assertEquals("b", EventBus.getDefault().removeStickyEvent(SearchMessage.class).getTag());

        open();
        history();
        rlv = (RecyclerView) act.findViewById(R.id.rlv);
        // Child 1 comes after the only history row; tapping it opens a dialog whose positive
        // button empties the history, and the list stays empty after reopening.
        rlv.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ppw_positive).performClick();
        assertTrue(history().isEmpty());
        open();
        assertTrue(history().isEmpty());
    }
}
