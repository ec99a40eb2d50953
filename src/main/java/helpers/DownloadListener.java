/*
 * Starts a page's download through the system DownloadManager. The file name is guessed from the
 * URL, the Content-Disposition header and the MIME type, and that name is used both as the title
 * and as the file name in the public Downloads folder.
 */
package helpers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.Toast;

/** Hands a page's download to the DownloadManager. */
public final class DownloadListener implements android.webkit.DownloadListener {
    private final Activity activity;

    public DownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimeType, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The cookie header is added only when the cookie manager holds cookies for this URL, so a
        // fresh session sends User-Agent alone.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            request.addRequestHeader("cookie", cookies);
        }
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(activity, "Downloading File", Toast.LENGTH_SHORT).show();
    }
}
