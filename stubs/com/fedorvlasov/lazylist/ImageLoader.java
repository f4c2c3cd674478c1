// Stand-in for the lazylist library's ImageLoader (that library isn't served): a small working
// replacement with only what this app calls. It fetches each url off the UI thread, decodes it
// and sets the bitmap on the ImageView on the UI thread.
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context, boolean unused) {
    }

    /**
     * Unlike lazylist's ImageLoader, this keeps no memory or file cache and sets no placeholder,
     * so every call downloads the url again.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
