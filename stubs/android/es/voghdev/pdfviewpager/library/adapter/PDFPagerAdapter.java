package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for PdfViewPager's PDFPagerAdapter: one page of the PDF file per pager page, drawn with
 * the host's PdfRenderer. A name without a directory is looked up in the cache directory, where
 * RemotePDFViewPager saves. When the file cannot be rendered, a single page names the file.
 */
public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private final File file;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        File f = new File(fileName);
        this.file = f.isAbsolute() ? f : new File(context.getCacheDir(), fileName);
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Exception | LinkageError e) {
            close();
        }
    }

    @Override
    public int getCount() {
        return renderer != null ? renderer.getPageCount() : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        Bitmap bitmap = renderer != null ? render(position) : null;
        if (bitmap != null) {
            // Pages show in a plain ImageView without zoom, unlike the library's adapter, which
            // makes each page zoomable.
            ImageView image = new ImageView(context);
            image.setBackgroundColor(Color.WHITE);
            image.setImageBitmap(bitmap);
            view = image;
        } else {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(file.getName());
            view = text;
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private Bitmap render(int position) {
        try {
            PdfRenderer.Page page = renderer.openPage(position);
            try {
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } finally {
                page.close();
            }
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception e) {
            // already closed
        }
        renderer = null;
        descriptor = null;
    }
}
