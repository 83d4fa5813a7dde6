// Stand-in for AndroidPdfViewer's listener (its renderer needs native pdfium, which no JVM here loads).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
