package com.weldatro;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldatro.Utils.Prefs;

/**
 * Shows one PDF. RecyclerAdepter stores its URL, date and name in prefs before starting this
 * screen. A WebView cannot draw a PDF, so it loads an online viewer page for the URL.
 */
public class ViewPDF extends AppCompatActivity {

    static final String VIEWER_URL = "https://docs.google.com/gview?embedded=true&url=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);

        ((TextView) findViewById(R.id.toolbar_text)).setText(Prefs.getPrefString(this, "Date", ""));
        setSupportActionBar(findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.tv_image_name)).setText(Prefs.getPrefString(this, "File_name", ""));

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(VIEWER_URL + Uri.encode(Prefs.getPrefString(this, "Image_Url", "")));
    }
}
