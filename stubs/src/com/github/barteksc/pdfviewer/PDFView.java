// Stand-in for AndroidPdfViewer's PDFView (its renderer needs native pdfium, which no JVM here
// loads): it reads the document off the main thread, counts its pages, reports the count to the
// OnLoadCompleteListener on the main thread, and draws that count instead of the pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount > 0) {
            canvas.drawText("PDF: " + pageCount + " sayfa", getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    public class Configurator {
        private final InputStream stream;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public void load() {
            if (stream == null) {
                Log.e("PDFView", "no document to load");
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try (InputStream in = stream) {
                    // Pages are counted by matching /Type /Page entries in the raw bytes, and
                    // nothing is rendered; the library hands the document to pdfium and draws its
                    // pages.
                    Matcher pages = PAGE.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                    int count = 0;
                    while (pages.find()) {
                        count++;
                    }
                    final int found = count;
                    main.post(() -> {
                        pageCount = found;
                        invalidate();
                        if (onLoadCompleteListener != null) {
                            onLoadCompleteListener.loadComplete(found);
                        }
                    });
                } catch (IOException e) {
                    // A read failure is only logged here, while the library reports load errors to
                    // an OnErrorListener set on the Configurator.
                    Log.e("PDFView", "cannot load the document", e);
                }
            }).start();
        }
    }
}
