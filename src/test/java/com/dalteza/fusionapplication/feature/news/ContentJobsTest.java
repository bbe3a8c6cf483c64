/*
 * Covers the news feed, an article's view count and links, the notice board and its unread count,
 * the document library, and sending a document. It uses the same signed-in home as HomeJobsTest,
 * through that class's home() and close(). Two tests build NewsAdapter and DocumentLibraryAdapter
 * directly, with models made in code, and bind holders by hand to check recycling and a
 * tenant-only library. Where the backend records something, such as a read or an opened board, the
 * test reopens the screen or refetches building data inside the await loop until the new count
 * arrives.
 */
package com.dalteza.fusionapplication.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.feature.documents.FragmentDocumentLibraryDetails;
import com.dalteza.fusionapplication.feature.documents.FragmentDocuments;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.home.HomeJobsTest;
import com.dalteza.fusionapplication.feature.noticeboard.FragmentNoticeBoard;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import observables.DocumentDetailsObservable;
import com.london.fenchurch.R;
import android.widget.FrameLayout;
import com.dalteza.fusionapplication.feature.documents.DocumentBuildingModel;
import com.dalteza.fusionapplication.feature.documents.DocumentLibraryAdapter;
import com.dalteza.fusionapplication.feature.documents.DocumentLibraryModel;
import java.util.ArrayList;
import java.util.Arrays;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** News, notices and documents from the menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @After
    public void close() {
        // Reuses HomeJobsTest's teardown, which destroys every activity home() recorded in its
        // static list, including those started here.
        new HomeJobsTest().close();
    }

    private static MainActivity main(SessionCache session) throws Exception {
        // The home screen is checked as shown before any test opens another screen from it.
        MainActivity main = HomeJobsTest.home(session);
        assertNotNull(Screens.shown(main, HomeFragment.class));
        return main;
    }

    /** The first row of a list once it has count rows. */
    private static View row(RecyclerView list, int count) throws InterruptedException {
        // Waits until the adapter holds exactly count items and at least one row is laid out; a
        // list that settles at another count fails the assertion.
        assertNotNull("the list never filled", AppStart.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0 ? list : null));
        return list.getChildAt(0);
    }

    private static JSONObject buildingData() {
        // JSONObject.put declares a checked JSONException, which is rethrown unchecked so callers
        // inside lambdas need no handling.
        try {
            return new JSONObject().put("buildingid", "1").put("action", "getBuildingData");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void readingAnArticleCountsAViewThatTheFeedThenShows() throws Exception {
        MainActivity main = main(AppStart.signIn());
        main.startFragmentOnAction("latest_news", null, null);
        // The feed is awaited at two articles, and the first of them is checked.
        View article = row(Screens.shown(main, FragmentNews.class).requireView().findViewById(R.id.rvNews), 2);
        assertEquals("Lift upgrade", ((TextView) article.findViewById(R.id.tvTitle)).getText().toString());
        // The view count is 0 before the article is read; the end of the test expects it to rise
        // to 1.
        assertEquals("0", ((TextView) article.findViewById(R.id.tvViews)).getText().toString());
        assertEquals(View.GONE, article.findViewById(R.id.newsVideo).getVisibility()); // the article has no video
        // The read button opens the article in place within the same row.
        article.findViewById(R.id.btnReadArticle).performClick();
        // the open article offers its one link; the link buttons it does not use stay hidden
        assertEquals("Lift schedule", ((TextView) article.findViewById(R.id.ext_btn_1)).getText().toString());
        assertEquals(View.VISIBLE, article.findViewById(R.id.ext_btn_1).getVisibility());
        assertEquals(View.GONE, article.findViewById(R.id.ext_btn_2).getVisibility());

        int[] tries = {0};
        // On the first try and every twentieth after it, the feed is opened again; between
        // reopenings the top fragment's list is checked for a count of 1.
        assertNotNull("the count never rose", AppStart.await(() -> { // the feed opened again (again until the read report is in)
            if (tries[0]++ % 20 == 0) main.startFragmentOnAction("latest_news", null, null);
            java.util.List<androidx.fragment.app.Fragment> shown = main.getSupportFragmentManager().getFragments();
            // The last fragment in the manager is taken as the one shown; its view is null until
            // it is created.
            View feed = shown.get(shown.size() - 1).getView();
            RecyclerView rows = feed == null ? null : feed.findViewById(R.id.rvNews);
            return rows != null && rows.getChildCount() > 0
                    && "1".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tvViews)).getText().toString()) ? rows : null;
        }));
    }

    @Test
    public void openingAnArticleAfterTheOpenOnesHolderWentToAnotherRowLeavesThatRowsText() throws Exception {
        MainActivity main = main(AppStart.signIn());
        NewsModel news = new NewsModel();
        news.listNews = new ArrayList<>();
        // Three articles with distinct ids, titles and subtitles; each body adds text to its
        // subtitle, so the open and closed texts differ.
        for (String[] a : new String[][] {{"11", "Lift upgrade", "Lifts 3 and 4"}, {"12", "Bike week", "Free servicing"}, {"13", "Cafe opens", "Ground floor"}}) {
            ArticleModel article = new ArticleModel();
            article.id = a[0];
            article.title = a[1];
            article.subTitle = a[2];
            article.body = a[2] + ", in full";
            article.readMoreLabel = "More";
            news.listNews.add(article);
        }
        ThemeModel theme = new ThemeModel();
        theme.mobileDark = "#000000";
        RecyclerView list = new RecyclerView(main);
        LinearLayoutManager layout = new LinearLayoutManager(main);
        list.setLayoutManager(layout);
        // The adapter is built directly on a list with no parent, so binding is driven by hand
        // below instead of by layout.
        NewsAdapter adapter = new NewsAdapter(news, theme, list, layout, null, false);
        // Two holders of the same view type, one acting as a recycled row and one as a fresh row.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 0), second = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(first, 0);
        first.itemView.findViewById(R.id.btnReadArticle).performClick(); // the first article opens
        adapter.bindViewHolder(first, 2); // as the list recycles it: its row scrolled away, the holder shows the third
        adapter.bindViewHolder(second, 1);
        second.itemView.findViewById(R.id.btnReadArticle).performClick(); // the second opens
        // The first holder, rebound to the third article, must keep that article's title and
        // closed subtitle after the second article opens, not the first article's opened body.
        assertEquals("Cafe opens", ((TextView) first.itemView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Ground floor", ((TextView) first.itemView.findViewById(R.id.tvArticle)).getText().toString());
    }

    @Test
    public void openingTheNoticeBoardClearsTheUnreadNotices() throws Exception {
        SessionCache session = AppStart.signIn();
        // The building data starts with two unread notices.
        assertEquals("2", session.getBuildingData().unread_notice);
        MainActivity main = main(session);
        main.startFragmentOnAction("noticeboard", null, null);
        View notice = row(Screens.shown(main, FragmentNoticeBoard.class).requireView().findViewById(R.id.rvNotice), 2);
        assertEquals("Fire drill", ((TextView) notice.findViewById(R.id.tvNotificationTitle)).getText().toString());
        // The user's unread count is 0 right away, while the building data's count is only checked
        // in the loop below.
        assertEquals("0", session.getUser().unreadNotices);

        // the stand-in's count, as the next building data fetch brings it (asked again until the read report is in)
        int[] polls = {0};
        assertNotNull(AppStart.await(() -> {
            if ("0".equals(session.getBuildingData().unread_notice)) return session;
            // On the first try and every tenth after it, the building data request is sent again
            // so a refreshed count can reach the session.
            if (polls[0]++ % 10 == 0) ApiManager.getInstance().requestVendorList(main, buildingData(), "");
            return null;
        }));
    }

    @Test
    public void aDocumentOfACategoryIsSentToTheUser() throws Exception {
        MainActivity main = main(AppStart.signIn());
        main.startFragmentOnAction("document_library", null, null);
        RecyclerView sections = Screens.shown(main, FragmentDocuments.class).requireView().findViewById(R.id.rvDocuments);
        View building = row(sections, 2);
        assertEquals("One Fenchurch", ((TextView) building.findViewById(R.id.tv_document_category)).getText().toString());
        // Each building row nests its own list of categories, and two are expected there.
        View category = row(building.findViewById(R.id.rvDocuments), 2);
        assertEquals("Safety", ((TextView) category.findViewById(R.id.tvProductName)).getText().toString());
        // The card that takes the tap must contain the name text, so tapping where the name shows
        // opens the category.
        assertNotNull("the row's tap target lacks its text", category.findViewById(R.id.cvProduct).findViewById(R.id.tvProductName));
        category.findViewById(R.id.cvProduct).performClick();

        View document = row(Screens.shown(main, FragmentDocumentLibraryDetails.class).requireView().findViewById(R.id.rvSubMenu), 1);
        assertEquals("Fire plan", ((TextView) document.findViewById(R.id.tvItemName)).getText().toString());
        assertNotNull("the row's tap target lacks its text", document.findViewById(R.id.parent_layout).findViewById(R.id.tvItemName));
        ResponseModel[] reply = new ResponseModel[1];
        // Records whatever the document details observable delivers for the tap below.
        java.util.Observer parsed = (o, arg) -> reply[0] = (ResponseModel) arg;
        DocumentDetailsObservable.getInstance().addObserver(parsed);
        document.findViewById(R.id.parent_layout).performClick();
        assertEquals("Fire plan was sent to alex@acme.example",
                AppStart.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Fire plan") ? ShadowToast.getTextOfLatestToast() : null));
        // The observer is removed after use, since the observable is a shared singleton that would
        // otherwise keep this test's observer.
        DocumentDetailsObservable.getInstance().deleteObserver(parsed);
        assertEquals("null", reply[0].data); // the parser read the reply to its last key, data (null)
    }

    @Test
    public void aNoticeTheBoardNoLongerHasShowsTheEmptyBoard() throws Exception {
        MainActivity main = main(AppStart.signIn());
        // Opens the board for notice 99, which the board then does not find.
        main.startNoticeBoardFragment("Notices", "99"); // as a link to a removed notice opens it
        View board = Screens.shown(main, FragmentNoticeBoard.class).requireView();
        View list = board.findViewById(R.id.rvNotice);
        // The list is hidden once the load ends, and the empty board view is shown instead.
        assertNotNull(AppStart.await(() -> list.getVisibility() == View.GONE ? list : null));
        assertEquals(View.VISIBLE, board.findViewById(R.id.empty_noticeboard).getVisibility());
    }

    @Test
    public void aLibraryWithOnlyTenantDocumentsShowsTheTenantsSection() throws Exception {
        DocumentBuildingModel tenant = new DocumentBuildingModel();
        tenant.name = "Acme Ltd";
        tenant.listDocumentCategory = new ArrayList<>();
        DocumentLibraryModel library = new DocumentLibraryModel();
        // Only the tenant list is set; the adapter must still count and show that one section.
        library.tenant = new ArrayList<>(Arrays.asList(tenant));
        DocumentLibraryAdapter sections = new DocumentLibraryAdapter(library, new ThemeModel());
        assertEquals(1, sections.getItemCount());
        // A bare FrameLayout serves as the parent for creating the holder.
        RecyclerView.ViewHolder row = sections.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        sections.onBindViewHolder(row, 0);
        assertEquals("Acme Ltd", ((TextView) row.itemView.findViewById(R.id.tv_document_category)).getText().toString());
    }
}
