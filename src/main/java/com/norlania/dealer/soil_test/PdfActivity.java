/*
 * Downloads the PDF named by the "url" Intent extra and shows it page by page. RemotePDFViewPager
 * starts the download and reports back through the DownloadFile.Listener callbacks here. Only
 * onSuccess builds the adapter and sets the content view, so the screen stays blank until the file
 * arrives.
 */
package com.norlania.dealer.soil_test;

import android.app.Activity;
import android.os.Bundle;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class PdfActivity extends Activity implements DownloadFile.Listener {
    private String mUrl;
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        remotePDFViewPager = new RemotePDFViewPager(this, mUrl, this);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // The adapter is given the file name extracted from the URL rather than destinationPath.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        setContentView(remotePDFViewPager);
    }

    @Override
    public void onFailure(Exception e) {
        // Failures are passed on to the view pager itself.
        remotePDFViewPager.onFailure(e);
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter only exists once the download has succeeded
        if (adapter != null) {
            adapter.close();
        }
    }
}
