/*
 * Robolectric tests of the knowledge-search screens, driven as a user drives them. Each test logs
 * in, opens the search home, the result list, the advanced-search form or a store's database list,
 * then taps, types and picks from popups. It checks the extras of the next intent the app starts
 * ("keyword", "filedName", "dbs", "data", "url") and, where it starts that screen itself, the rows
 * that load. The static helpers hold the shared steps: open the home, pick a search field, open a
 * result list and read its titles.
 */
package net.drarorel.okms.gzt;

import static net.drarorel.okms.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.gzt.search.searchResult.acitity.KnowledgeGradeSearchActivity;
import net.drarorel.okms.pages.gzt.search.searchResult.acitity.KnowledgeMoreSearchActivity;
import net.drarorel.okms.pages.gzt.search.searchResult.acitity.KnowledgeSearchResultActivity;
import net.drarorel.okms.pages.gzt.search.searchResult.acitity.KnowledgeSingleSearchActivity;
import net.drarorel.okms.pages.gzt.search.searchStore.activity.KnowledgeSearchActivity;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetSearchFieldsBean;
import net.drarorel.okms.util.AppUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import android.arch.lifecycle.ViewModelProviders;
import net.drarorel.okms.pages.gzt.search.searchStore.vm.MoreNavigationModel;

/**
 * RecyclerView.getChildCount counts only laid-out rows, so the tall 1400dp screen gives room for
 * every expected row to be laid out and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class KnowledgeSearchTest {

    /** The search home, logged in, once its stores and the first store's fields have loaded. */
    static KnowledgeSearchActivity searchHome() {
        WorkTabTest.login("zhangsan", "zs123456");
        KnowledgeSearchActivity home = TestApp.start(KnowledgeSearchActivity.class, null);
        // TestApp.texts gives the screen's texts joined by newlines, so this pair appears once the
        // CNKI store tab and its first database are both shown.
        TestApp.waitUntil("the stores load", () -> TestApp.texts(home).contains("CNKI知识\n期刊"));
        // Runs the work still queued after the condition first holds, so callers start from a
        // settled screen.
        TestApp.idle();
        return home;
    }

    /** Opens the field popup under the button and picks the field at this position. */
    static void pickField(Activity screen, int position) {
        screen.findViewById(R.id.knowledge_search_searchview_statusBtn).performClick();
        // The popup that the click just opened is the application's latest one; its content view
        // is taken to be the ListView of fields.
        ListView fields = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Passes the position as both position and id, with no row view.
        fields.performItemClick(null, position, position);
    }

    /**
     * Starts the result screen directly with the extras it reads; "filedName" is spelled as the
     * screen expects, and a null dbs is the value the home sends for its 全部 tab. Callers reach the
     * activity through the list's getContext().
     */
    static RecyclerView results(String keyword, String field, String dbs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeSearchResultActivity.class)
                .putExtra("keyword", keyword).putExtra("isGradeSearch", false).putExtra("dbs", dbs).putExtra("filedName", field);
        KnowledgeSearchResultActivity screen = TestApp.start(KnowledgeSearchResultActivity.class, intent);
        return screen.findViewById(R.id.knowledge_search_result_list_recyclerView);
    }

    /**
     * Joins the titles of the laid-out rows, each followed by ';': three rows give "a;b;c;" and no
     * rows give "".
     */
    static String titles(RecyclerView rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.knowledge_search_result_item_title)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void searchHomeShowsStoresAndSearchesInTheChosenStoreAndField() {
        KnowledgeSearchActivity home = searchHome();
        String texts = TestApp.texts(home);
        // Store tabs come first, then the chosen field's label (主题), then each store with its
        // databases.
        assertTrue(texts, texts.contains("全部\n本地知识\nCNKI知识\n主题\n本地知识\n制度规范\n技术文档\n项目报告\nCNKI知识\n期刊"));
        // Position 2 in the home's field list is 题名, which is sent as "Title".
        pickField(home, 2);
        assertEquals("题名", ((android.widget.TextView) home.findViewById(R.id.knowledge_search_searchview_title)).getText().toString());
        ((EditText) home.findViewById(R.id.knowledge_search_searchview_header_edit)).setText("信息安全");
        home.findViewById(R.id.knowledge_search_searchview_header_search).performClick();
        Intent search = TestApp.nextStarted();
        assertEquals("信息安全", search.getStringExtra("keyword"));
        assertEquals("Title", search.getStringExtra("filedName"));
        // With the 全部 tab selected no database list is sent.
        assertNull(search.getStringExtra("dbs"));
        TestApp.withText(home.findViewById(R.id.knowledge_search_tablayout), "本地知识").performClick();
        ((EditText) home.findViewById(R.id.knowledge_search_searchview_header_edit)).setText("备份");
        home.findViewById(R.id.knowledge_search_searchview_header_search).performClick();
        // Choosing the 本地知识 tab sends its three databases joined by commas.
        assertEquals("L01,L02,L03", TestApp.nextStarted().getStringExtra("dbs"));
    }

    @Test
    public void resultsSortByRelevanceOrDateAndOpenTheDocument() {
        WorkTabTest.login("zhangsan", "zs123456");
        RecyclerView rows = results("信息安全", "Subject", null);
        // Three rows load for this keyword in Subject, in relevance order.
        TestApp.waitUntil("the results load", () -> rows.getChildCount() == 3);
        assertEquals("信息安全风险评估实践;信息安全管理制度;数据备份技术方案;", titles(rows));
        Activity screen = (Activity) rows.getContext();
        screen.findViewById(R.id.knowledge_search_result_lastBtn).performClick();
        // Sorting by date swaps the second and third titles; the wait polls because the sorted
        // rows arrive later.
        TestApp.waitUntil("the results sort by date", () -> titles(rows).equals("信息安全风险评估实践;数据备份技术方案;信息安全管理制度;"));
        rows.getChildAt(0).findViewById(R.id.knowledge_search_result_item).performClick();
        String para = OKMSApp.getInstance().user.getWebViewPara();
        // The document URL is built as host + "/krd/doc?id=" + the row's id, then the user's
        // web-view parameter name set to the OAuth access token, then "&devtype=android".
        assertEquals("http://127.0.0.1/krd/doc?id=d6&" + para + "=" + AppUtil.getOAuthAccessToken() + "&devtype=android",
                TestApp.nextStarted().getStringExtra("url"));
    }

    @Test
    public void noResultShowsTheAppsMessage() {
        WorkTabTest.login("zhangsan", "zs123456");
        RecyclerView rows = results("信息安全", "Creator", null);
        // Searching the same keyword by Creator finds nothing, so the app shows its toast instead
        // of rows.
        TestApp.waitUntil("the refusal shows", () -> "抱歉,没有检索到相关内容!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void advancedSearchCombinesRowsWithTheirOwnFieldsAndOperators() {
        KnowledgeSearchActivity home = searchHome();
        home.findViewById(R.id.knowledge_search_gradeSearch_btn).performClick();
        KnowledgeGradeSearchActivity grade = TestApp.start(KnowledgeGradeSearchActivity.class, TestApp.nextStarted());
        RecyclerView form = grade.findViewById(R.id.knowledge_grade_search_recyclerView);
        ((EditText) form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_edit)).setText("信息安全");
        // Two taps on plus give three rows; the reduce tap below leaves two, while row 0's text
        // still comes first in the keyword.
        form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_plusBtn).performClick();
        form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_plusBtn).performClick();
        TestApp.idle();
        form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_reduceBtn).performClick();
        TestApp.idle();
        assertEquals(2, form.getChildCount());
        View second = form.getChildAt(1);
        second.findViewById(R.id.item_knowledge_grade_search_titleBtn).performClick();
        TestApp.idle();
        TestApp.withText(grade.findViewById(R.id.knowledge_grade_selectItem_recycler), "作者").performClick();
        TestApp.idle();
        form.getChildAt(1).findViewById(R.id.item_knowledge_grade_search_statusBtn).performClick();
        TestApp.idle();
        TestApp.withText(grade.findViewById(R.id.knowledge_grade_selectItem_recycler), "或者").performClick();
        TestApp.idle();
        ((EditText) form.getChildAt(1).findViewById(R.id.item_knowledge_grade_search_edit)).setText("周九");
        grade.findViewById(R.id.knowledge_grade_search_btn).performClick();
        Intent search = TestApp.nextStarted();
        // The keyword has three '&'-separated parts, each '#'-joined across the rows: operators
        // ("and" for the first row, "or" for 或者), field names (作者 sent as "Creator"), then the
        // texts.
        assertEquals("and#or&Subject#Creator&信息安全#周九", search.getStringExtra("keyword"));
        // Picking 作者 for the second row renames no field: the list handed on keeps each label once.
        StringBuilder labels = new StringBuilder();
        for (Object field : (ArrayList<?>) search.getSerializableExtra("data")) labels.append(((WorkGetSearchFieldsBean) field).getFieldText().getShowText());
        // Six field labels, each once and in this order, go to the result screen in "data".
        assertEquals("主题关键词题名全文作者摘要", labels.toString());
        KnowledgeSearchResultActivity result = TestApp.start(KnowledgeSearchResultActivity.class, search);
        RecyclerView rows = result.findViewById(R.id.knowledge_search_result_list_recyclerView);
        // Starting the result screen with the form's own intent runs the grouped search, which
        // yields four rows.
        TestApp.waitUntil("the grouped results load", () -> rows.getChildCount() == 4);
        assertTrue(titles(rows).contains("档案数字化标准;"));
    }

    @Test
    public void advancedSearchWithoutTheStoresFieldsSendsDefaultFieldNames() {
        WorkTabTest.login("zhangsan", "zs123456");
        // A result screen opened without the home's stores and fields still offers advanced
        // search.
        Activity result = (Activity) results("知识管理", "Subject", null).getContext();
        result.findViewById(R.id.knowledge_search_result_gradeSearchBtn).performClick();
        KnowledgeGradeSearchActivity grade = TestApp.start(KnowledgeGradeSearchActivity.class, TestApp.nextStarted());
        RecyclerView form = grade.findViewById(R.id.knowledge_grade_search_recyclerView);
        ((EditText) form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_edit)).setText("知识管理");
        grade.findViewById(R.id.knowledge_grade_search_btn).performClick();
        // One row gives one operator, one field and one text: "and&Subject&知识管理".
        assertEquals("and&Subject&知识管理", TestApp.nextStarted().getStringExtra("keyword"));
    }

    @Test
    public void moreDatabasesOpenOneDatabaseWhoseSearchStaysInIt() {
        KnowledgeSearchActivity home = searchHome();
        // click is TestApp's tap on the list item with this text.
        click(home.findViewById(R.id.knowledge_search_recyclerView), "更多");
        KnowledgeMoreSearchActivity more = TestApp.start(KnowledgeMoreSearchActivity.class, TestApp.nextStarted());
        TestApp.waitUntil("the store's databases load", () -> TestApp.texts(more).contains("成果"));
        click(more.findViewById(R.id.knowledge_more_recyclerView), "标准");
        KnowledgeSingleSearchActivity single = TestApp.start(KnowledgeSingleSearchActivity.class, TestApp.nextStarted());
        assertTrue(TestApp.texts(single).contains("标准"));
        // Position 2 in this database's field list is the author field, sent as "Creator", unlike
        // the home's list where position 2 is Title.
        pickField(single, 2);
        EditText keyword = single.findViewById(R.id.knowledge_search_searchview_header_edit);
        keyword.setText("周九");
        // The keyboard's search action starts the search just as the search button does.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = TestApp.nextStarted();
        // The search stays in the opened database: dbs is its single code.
        assertEquals("SCSD", search.getStringExtra("dbs"));
        assertEquals("Creator", search.getStringExtra("filedName"));
        KnowledgeSearchResultActivity result = TestApp.start(KnowledgeSearchResultActivity.class, search);
        RecyclerView rows = result.findViewById(R.id.knowledge_search_result_list_recyclerView);
        TestApp.waitUntil("the database's result loads", () -> rows.getChildCount() == 1);
        assertEquals("档案数字化标准;", titles(rows));
    }

    @Test
    public void moreDatabasesOfAStoreThatIsGoneShowNothing() {
        WorkTabTest.login("zhangsan", "zs123456");
        // Store id 999 is one the backend does not know.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeMoreSearchActivity.class).putExtra("id", 999).putExtra("title", "更多");
        KnowledgeMoreSearchActivity more = TestApp.start(KnowledgeMoreSearchActivity.class, intent);
        // Waiting on the model's LiveData instead of the rows: a non-null value means the
        // backend's answer has arrived, after which no rows may follow.
        TestApp.waitUntil("the refusal arrives", () -> ViewModelProviders.of(more).get(MoreNavigationModel.class).moreNavigationModel.getValue() != null);
        assertEquals(0, ((RecyclerView) more.findViewById(R.id.knowledge_more_recyclerView)).getChildCount());
    }

    @Test
    public void advancedSearchKeepsEachRowsTextAfterTheFirstRowChangesField() {
        KnowledgeSearchActivity home = searchHome();
        home.findViewById(R.id.knowledge_search_gradeSearch_btn).performClick();
        KnowledgeGradeSearchActivity grade = TestApp.start(KnowledgeGradeSearchActivity.class, TestApp.nextStarted());
        RecyclerView form = grade.findViewById(R.id.knowledge_grade_search_recyclerView);
        // Row 0's field is changed to 关键词, sent as "KeyWords".
        form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_titleBtn).performClick();
        TestApp.idle();
        TestApp.withText(grade.findViewById(R.id.knowledge_grade_selectItem_recycler), "关键词").performClick();
        TestApp.idle();
        ((EditText) form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_edit)).setText("信息安全");
        form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_plusBtn).performClick();
        TestApp.idle();
        ((EditText) form.getChildAt(1).findViewById(R.id.item_knowledge_grade_search_edit)).setText("周九");
        grade.findViewById(R.id.knowledge_grade_search_btn).performClick();
        String both = TestApp.nextStarted().getStringExtra("keyword");
        // Only the texts part is checked here; both rows' texts reach the keyword in order.
        assertTrue(both, both.endsWith("&信息安全#周九"));
        form.getChildAt(0).findViewById(R.id.item_knowledge_grade_search_reduceBtn).performClick();
        TestApp.idle();
        grade.findViewById(R.id.knowledge_grade_search_btn).performClick();
        // After the reduce tap on row 0, one row remains with field KeyWords and text 信息安全.
        assertEquals("and&KeyWords&信息安全", TestApp.nextStarted().getStringExtra("keyword"));
    }
}
