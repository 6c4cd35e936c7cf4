/*
 * Exercises the catalogue, agro-news and menu-article screens as the dealer logged in by
 * NotesTestBase, against the test server's store. Each test starts screens directly, waits for
 * asynchronous loads by polling row counts, taps rows or buttons, and follows each started intent
 * by passing next(...) to start(...). Results from child screens are handed back with result() or
 * callOnActivityResult. Expected counts come from the store through ofClass where the seeded data
 * decides them. Records a test adds are removed in a finally block or by the flow under test.
 */
package com.norlania.dealer.notes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.agro.AgroFilterActivity;
import com.norlania.dealer.agro.AgroListActivity;
import com.norlania.dealer.book.BookAddArticleActivity;
import com.norlania.dealer.book.BookCategoryListActivity;
import com.norlania.dealer.book.BookInfoActivity;
import com.norlania.dealer.book.BookListActivity;
import com.norlania.dealer.book.BookListAdminActivity;
import com.norlania.dealer.productknowledge.ProductInfoActivity;
import com.norlania.dealer.productknowledge.ProductKnowledgeActivity;
import com.norlania.dealer.soil_test.SoilTestOrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product catalogue and a product's page; articles and agro news; linking articles to a menu. */
public class CatalogueAndArticlesTest extends NotesTestBase {

    private static int ofClass(String cls) {
        // Counts stored materials of one class, so the grid assertions follow the seeded data.
        // Records without a materialClass are skipped instead of failing getAsString.
        return server.store().find("materials", r -> r.has("materialClass") && cls.equals(r.get("materialClass").getAsString())).size();
    }

    @Test
    public void catalogueFiltersByClassAndOpensAProduct() {
        ProductKnowledgeActivity a = start(ProductKnowledgeActivity.class, null);
        waitFor(() -> rows(a, R.id.grid) > 0);
        assertEquals("复合肥", rowText(a, R.id.list, 0, R.id.text));
        // The first class row starts with a white background.
        assertEquals(Color.WHITE, ((ColorDrawable) row(a, R.id.list, 0).getBackground()).getColor());
        // The grid first shows class v_1, the first class in the list.
        assertEquals(ofClass("v_1"), rows(a, R.id.grid));

        clickRow(a, R.id.list, 1);
        // Tapping the second class reloads the grid with every v_2 material.
        waitFor(() -> rows(a, R.id.grid) == ofClass("v_2"));
        click(a, R.id.btn_orig);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        pickOption(1);
        // Picking option 1 in the origin dialog writes its label onto the button; the search below
        // filters by it.
        assertEquals("禾丰", text(a, R.id.btn_orig));
        click(a, R.id.btn_search);
        waitFor(() -> rows(a, R.id.grid) == 1);
        assertEquals("禾丰水溶肥 20-9-6", rowText(a, R.id.grid, 0, R.id.name));

        clickRow(a, R.id.grid, 0);
        Intent open = next(a);
        // A product tap passes only its materialCode; the info screen loads everything else by
        // that code.
        assertEquals("100300102", open.getStringExtra("materialCode"));
        ProductInfoActivity info = start(ProductInfoActivity.class, open);
        // The info screen fills asynchronously, so a non-empty brand marks the load as done.
        waitFor(() -> !text(info, R.id.brandName).isEmpty());
        assertEquals("禾丰", text(info, R.id.brandName));
        assertEquals("水溶肥", text(info, R.id.materialClassName));
        assertEquals("全水溶，滴灌冲施两用。", text(info, R.id.tv).trim());
    }

    @Test
    public void loadingMoreAddsTheLastPage() {
        for (int i = 0; i < 12; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", "paging" + i);
            m.addProperty("materialCode", "P" + i);
            m.addProperty("materialName", "分页复合肥" + i);
            m.addProperty("materialClass", "v_1");
            // Fixed ids let the finally block delete exactly these twelve.
            server.store().save("materials", m);
        }
        try {
            ProductKnowledgeActivity a = start(ProductKnowledgeActivity.class, null);
            // The first page holds 12 rows, fewer than the class now has because twelve were added
            // to the seeded ones.
            waitFor(() -> rows(a, R.id.grid) == 12);
            GridView grid = a.findViewById(R.id.grid);
            grid.setSelection(11);
            // Selecting index 11, the last loaded row, loads more, and the grid then holds every
            // v_1 material, so the rest arrives in a single page.
            waitFor(() -> rows(a, R.id.grid) == ofClass("v_1"));
        } finally {
            // Runs even on failure, so later ofClass counts are not thrown off by leftover paging
            // records.
            for (int i = 0; i < 12; i++) {
                server.store().delete("materials", "paging" + i);
            }
        }
    }

    @Test
    public void agroNewsByTabSubCategoryAndFilter() {
        BookInfoActivity page = start(BookInfoActivity.class, extras("title", "通知", "url", "https://h.example/outNoticeDetail?id=5", "id", "5"));
        assertEquals("通知", text(page, R.id.title));
        // The page loads the same path on the test server's base instead of the host given in the
        // url extra.
        assertEquals(server.base() + "/outNoticeDetail?id=5", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        AgroListActivity a = start(AgroListActivity.class, null);
        TabLayout tabs = a.findViewById(R.id.tlAgro);
        // Both the tabs and the article list load asynchronously, so the test waits for both
        // counts together.
        waitFor(() -> tabs.getTabCount() == 2 && rows(a, R.id.list) == 2);
        assertEquals("粮食作物", tabs.getTabAt(0).getText().toString());
        assertEquals("玉米", rowText(a, R.id.grid, 1, R.id.tvTitle));
        clickRow(a, R.id.grid, 1);
        // Tapping the crop in the sub-category grid narrows the list to its single article.
        waitFor(() -> rows(a, R.id.list) == 1);
        assertEquals("玉米密植增产技术", rowText(a, R.id.list, 0, R.id.tvTitle));
        clickRow(a, R.id.list, 0);
        Intent read = next(a);
        assertTrue(read.getStringExtra("url").endsWith("getArticleAgroDetail?id=6682"));
        // The view count is read before opening the article, because loading the page adds one to
        // it.
        int seen = server.store().get("agroArticles", "6682").get("scanNum").getAsInt();
        String agro = body(loaded(start(BookInfoActivity.class, read)));
        assertTrue(agro, agro.contains("玉米密植增产技术") && agro.contains("选耐密品种，每亩种植5000株左右"));
        waitFor(() -> server.store().get("agroArticles", "6682").get("scanNum").getAsInt() == seen + 1);

        click(a, R.id.btn_filter);
        Intent f = next(a);
        AgroFilterActivity filter = start(AgroFilterActivity.class, f);
        // The filter screen lists five categories before any search.
        waitFor(() -> rows(filter, R.id.grid) == 5);
        clickRow(filter, R.id.grid, 0);
        type(filter, R.id.content, "花");
        click(filter, R.id.btn_search);
        waitFor(() -> rows(filter, R.id.grid) == 1);
        click(filter, R.id.btnOK);
        // After the search, OK does not close the screen; only once a row of the searched grid is
        // picked does OK return a result.
        assertFalse(filter.isFinishing());
        clickRow(filter, R.id.grid, 0);
        click(filter, R.id.btnOK);
        Intent chosen = shadowOf(filter).getResultIntent();
        // The chosen category comes back as its comma-separated ancestor ids.
        assertEquals("6671,6673,6676", chosen.getStringExtra("ancestors"));
        result(a, f, Activity.RESULT_OK, chosen);
        // Once the result is handed back, the news list reloads under the chosen category and
        // shows one article.
        waitFor(() -> rows(a, R.id.list) == 1 && rowText(a, R.id.list, 0, R.id.tvTitle).equals("花生地膜覆盖要点"));
    }

    @Test
    public void aMenusArticlesAreLinkedAndRemoved() {
        SoilTestOrderListActivity soil = start(SoilTestOrderListActivity.class, null);
        click(soil, R.id.book);
        BookListActivity read = start(BookListActivity.class, next(soil));
        waitFor(() -> rows(read, R.id.list) == 1);
        assertEquals("测土配方施肥简介", rowText(read, R.id.list, 0, R.id.text));
        // The list reached from the soil screen is read-only, so its remove button is hidden.
        assertEquals(View.GONE, row(read, R.id.list, 0).findViewById(R.id.btn_remove).getVisibility());
        clickRow(read, R.id.list, 0);
        String article = body(loaded(start(BookInfoActivity.class, next(read))));
        assertTrue(article, article.contains("测土配方施肥简介") && article.contains("先取土化验"));

        // The admin list manages the articles of the menu keyed "formula".
        BookListAdminActivity admin = start(BookListAdminActivity.class, extras("key", "formula", "name", "测土配方"));
        waitFor(() -> rows(admin, R.id.list) == 1);
        click(admin, R.id.btn_add);
        Intent add = next(admin);
        BookAddArticleActivity pick = start(BookAddArticleActivity.class, add);
        click(pick, R.id.item_category);
        // The category screen's intent is taken from the queue; the top channel screen is then
        // started with no intent.
        next(pick);
        BookCategoryListActivity channels = start(BookCategoryListActivity.class, null);
        waitFor(() -> rows(channels, R.id.list) == 2);
        // btn_into opens a channel's sub-categories in a second channel screen.
        row(channels, R.id.list, 0).findViewById(R.id.btn_into).performClick();
        Intent sub = next(channels);
        BookCategoryListActivity wheat = start(BookCategoryListActivity.class, sub);
        waitFor(() -> rows(wheat, R.id.list) == 1);
        row(wheat, R.id.list, 0).findViewById(R.id.btn_select).performClick();
        result(channels, sub, Activity.RESULT_OK, null);
        // Handing the sub-screen's result to the top channel screen makes it finish as well.
        assertTrue(channels.isFinishing());
        // Both channel screens' intents compare equal (only extras differ), so this result goes by its request code.
        shadowOf(pick).callOnActivityResult(BookAddArticleActivity.REQUEST_CODE_CATEGORY, Activity.RESULT_OK, null);
        // With a category chosen, the pick screen loads that category's articles.
        waitFor(() -> rows(pick, R.id.list) == 1);
        assertEquals("小麦", text(pick, R.id.category));
        clickRow(pick, R.id.list, 0);
        click(pick, R.id.btn_add);
        waitFor(pick::isFinishing);
        // A menu-article link is stored under "menu:articleId".
        assertTrue(server.store().get("menuArticles", "formula:6661") != null);

        result(admin, add, Activity.RESULT_OK, null);
        // The admin list reloads once the add screen's result comes back and now shows the new
        // link as row 1.
        waitFor(() -> rows(admin, R.id.list) == 2);
        row(admin, R.id.list, 1).findViewById(R.id.btn_remove).performClick();
        confirm();
        waitFor(() -> rows(admin, R.id.list) == 1);
        // Removing the row after confirming deletes the link record from the store.
        assertNull(server.store().get("menuArticles", "formula:6661"));
    }
}
