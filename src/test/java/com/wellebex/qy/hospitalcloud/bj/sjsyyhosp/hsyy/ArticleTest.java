/*
 * Checks the examination screen reached from main list position 6. Its grid shows the server's
 * articles and opens each one with its own text. With the server stopped, the screen shows the
 * request_fail toast.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.examine.TjEnterActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.media.MediaArticleDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTestBase {
    /**
     * Clicks main list position 6 with no row view; next then asserts that TjEnterActivity is the
     * screen that was started.
     */
    private static TjEnterActivity exam(MainActivity main) {
        ((ListView) main.findViewById(R.id.main_list)).performItemClick(null, 6, 6);
        return next(main, TjEnterActivity.class);
    }

    @Test // 体检 lists the server's articles (padding cell hidden); two of them open with their own title and text
    public void articlesAreListedAndOpenWithTheirText() throws Exception {
        TjEnterActivity tj = exam(launch());
        GridView grid = tj.findViewById(R.id.knowledge_grid);
        await(() -> texts(tj).contains("如何看懂体检报告"));
        assertTrue(texts(tj).contains("体检前的注意事项\n常规体检项目介绍\n如何看懂体检报告\n"));
        // Three articles plus one filler cell make four grid children, and the filler's text view
        // is gone.
        assertEquals(4, grid.getChildCount());
        assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.knowledge_textview).getVisibility());
        // Images load in the background, so the test waits until the first one has a drawable.
        await(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.knowledge_image)).getDrawable() != null);
        String[][] articles = {{"A001", "体检前的注意事项", "体检前一天晚餐宜清淡"}, {"A003", "如何看懂体检报告", "报告中标有箭头的指标"}};
        for (String[] a : articles) {
            // The grid position comes from the id's number: A003 gives 3 - 1 = 2.
            int pos = Integer.parseInt(a[0].substring(1)) - 1;
            grid.performItemClick(grid.getChildAt(pos), pos, pos);
            // Peeks at the started intent before next removes it, checking that the clicked
            // article's id travels in the data extra as news_id.
            assertEquals(a[0], new JSONObject(shadowOf(tj).peekNextStartedActivity().getStringExtra("data")).getString("news_id"));
            MediaArticleDetail detail = next(tj, MediaArticleDetail.class);
            await(() -> texts(detail).contains(a[1] + "\n"));
            assertTrue(texts(detail).contains(a[2]));
        }
    }

    @Test // the article list cannot be had: request_fail shows
    public void unreachableServerShowsRequestFail() {
        MainActivity main = launch();
        // Stopping the server after launch keeps the stored key but makes the article request
        // fail.
        server.stop();
        TjEnterActivity tj = exam(main);
        await(() -> tj.getString(R.string.request_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
