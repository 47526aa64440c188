package com.weldatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatro.Retrofit.RetrofitClient;
import com.weldatro.Utils.Constances;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Browse the records, load more pages, keep the place, and view a PDF. */
public class HomeTest extends AppTest {

    ActivityController<Main2Activity> main;
    RecyclerView list;

    void openHome() throws InterruptedException {
        main = loggedIn();
        list = main.get().findViewById(R.id.recyclerView);
        idleUntil("first page", () -> count() == 8);
    }

    int count() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    String name(View tile) {
        return ((TextView) tile.findViewById(R.id.album_name)).getText().toString();
    }

    int scrollToEnd() {
        list.scrollBy(0, 100000);
        return ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void homeShowsFirstPageAsGrid() throws Exception {
        openHome();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View png = tile(list, 0), pdf = tile(list, 2);
        assertEquals("2026-11-01", ((TextView) png.findViewById(R.id.album_title)).getText().toString());
        assertEquals("Record 01", name(png));
        idleUntil("pictures", () -> ((ImageView) png.findViewById(R.id.album)).getDrawable() != null
                && ((ImageView) pdf.findViewById(R.id.album)).getDrawable() != null);
        assertEquals("Record 03", name(pdf));
    }

    @Test
    public void scrollingLoadsEachPageOnceAndKeepsPlace() throws Exception {
        openHome();
        Set<Object> queues = new HashSet<>();
        for (int total : new int[] {16, 20}) {
            int first = scrollToEnd();
            idleUntil(total + " records", () -> count() == total);
            assertEquals(first, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
            queues.add(((Home) LoginTest.current(main.get())).requestQueue);
        }
        assertEquals("one request queue for all pages", 1, queues.size());
        scrollToEnd();
        Thread.sleep(1000);
        idleUntil("no more", () -> true);
        assertEquals(20, count());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < count(); i++) {
            names.add(name(tile(list, i)));
        }
        assertEquals(20, names.size());
    }

    @Test
    public void comingBackFromFirstTileOfPageTwoShowsIt() throws Exception {
        openHome();
        scrollToEnd();
        idleUntil("page 2", () -> count() == 16);
        tile(list, 8).findViewById(R.id.album).performClick();
        assertEquals(8, Constances.lastPositionVideo);
        main.pause().stop();
        main.restart().start().resume();
        idleUntil("tile 8 shown again", () -> count() == 16 && list.findViewHolderForAdapterPosition(8) != null);
        assertEquals("Record 09", name(list.findViewHolderForAdapterPosition(8).itemView));
    }

    @Test
    public void serverErrorShowsNoRecordsAndNoServerShowsMessage() throws Exception {
        openHome();
        RetrofitClient.BASE_URL = "http://localhost:" + port + "/missing/";
        main.pause().stop().restart().start().resume();
        Thread.sleep(1000);
        idleUntil("error answer", () -> true);
        assertEquals(0, count());
        RetrofitClient.BASE_URL = "http://localhost:1/";
        main.pause().stop().restart().start().resume();
        idleUntil("message", () -> main.get().findViewById(R.id.tv_internet_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_internet_img).getVisibility());
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfTilesOpenViewPdfWithTheirOwnUrl() throws Exception {
        openHome();
        for (int position : new int[] {2, 5}) {
            tile(list, position).findViewById(R.id.album).performClick();
            ViewPDF pdf = next(main.get(), ViewPDF.class).get();
            String url = "http://localhost:" + port + "/files/report.pdf";
            assertEquals("2026-11-0" + (position + 1), ((TextView) pdf.findViewById(R.id.toolbar_text)).getText().toString());
            assertEquals("Record 0" + (position + 1), ((TextView) pdf.findViewById(R.id.tv_image_name)).getText().toString());
            assertEquals(ViewPDF.VIEWER_URL + Uri.encode(url), shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
