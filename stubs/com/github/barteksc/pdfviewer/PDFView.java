// Stands in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves:
// fromAsset(name) gives a Configurator with defaultPage(page) and load(). The pages are drawn with
// the framework's PdfRenderer, one image each, one under another in a scrolling column, scrolled
// to the default page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends ScrollView {

    private static final String TAG = "PDFView";

    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Configures the showing of a PDF from the app's assets. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public final class Configurator {
        private final String assetName;
        private int defaultPage;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** The page shown first (from 0). */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Draws the document's pages once the view has its width. */
        public void load() {
            post(() -> render(assetName, defaultPage));
        }
    }

    private void render(String assetName, int defaultPage) {
        pages.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try {
            File file = copyAsset(assetName);
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setAdjustViewBounds(true);
                        image.setImageBitmap(bitmap);
                        pages.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot show " + assetName, e);
            return;
        }
        if (defaultPage > 0 && defaultPage < pages.getChildCount()) {
            final int page = defaultPage;
            post(() -> scrollTo(0, pages.getChildAt(page).getTop()));
        }
    }

    /** PdfRenderer reads a file: the asset is copied to the cache folder first. */
    private File copyAsset(String assetName) throws IOException {
        File file = new File(getContext().getCacheDir(), "pdfview-" + new File(assetName).getName());
        try (InputStream in = getContext().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
