/*
 * Shows a full-screen preview of one attachment, choosing the view from the "attachmentType"
 * extra. The image, text and web modes read their data from intent extras. PDF bytes come from the
 * static pdfData, which a caller sets with setPdfData before the activity starts. Only the view
 * for the chosen type is made visible; a missing type, EXT or a failed image load shows the error
 * layout instead.
 */
package kr.co.solvemex.messenger.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;

import app.listeners.ActivityClickListener;

import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.utils.Utility;

import uk.co.senab.photoview.PhotoView;

public class AttachmentPreviewActivity extends BaseActivity {
    /**
     * Passed in the "attachmentType" extra; EXT has no preview of its own and falls to the error
     * layout.
     */
    public enum ATTACHMENT_TYPE {
        POLARIS,
        IMAGE,
        TEXT,
        PDF,
        EXT
    }

    public static final int DEFAULT_STATE = 0;

    /**
     * Static so the bytes can be handed over outside the Intent. It is shared by every instance
     * and lives until onDestroy clears it on finish.
     */
    private static byte[] pdfData = null;

    public static void setPdfData(byte[] pdfData) {
        AttachmentPreviewActivity.pdfData = pdfData;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_attachment);

        // The loading indicator starts hidden; nothing in this class shows it again.
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        findViewById(R.id.prevBtn).setOnClickListener(new ActivityClickListener(this, DEFAULT_STATE));

        ((TextView)findViewById(R.id.file_name)).setText(getIntent().getStringExtra("fileName"));

        // A missing extra is treated as EXT, so the switch, which would throw on a null enum,
        // always gets a value.
        ATTACHMENT_TYPE attachmentType = (ATTACHMENT_TYPE) getIntent().getSerializableExtra("attachmentType");
        if (attachmentType == null) {
            attachmentType = ATTACHMENT_TYPE.EXT;
        }
        switch (attachmentType) {
            case POLARIS: {
                // 웹 세션을 만든 뒤 세션 쿠키와 함께 WebView로 미리보기
                networkController.createWebSession(new NetworkController.CreateWebSessionListener() {
                    @Override
                    public void onNoSession() {
                        // On failure only a dialog appears; the WebView stays as the layout left
                        // it and no page loads.
                        Utility.showOkDialog(AttachmentPreviewActivity.this, getString(R.string.error_unknown_exception), null);
                    }

                    @Override
                    public void onSessionCreated(String webSession) {

                        WebView webView = findViewById(R.id.webView);
                        // A plain WebViewClient keeps links opening inside this WebView rather
                        // than handing them to another app.
                        webView.setWebViewClient(new WebViewClient());
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setLoadWithOverviewMode(true);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        cookieManager.setAcceptThirdPartyCookies(webView, true);
                        // The session cookie is stored before loadUrl so the first request for the
                        // preview page already carries it.
                        cookieManager.setCookie(".nurioffice.example", "PHPSESSID=" + webSession);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(getUrl(AttachmentPreviewActivity.this));
                    }
                });
                break;
            }
            case IMAGE: {
                PhotoView photoView = findViewById(R.id.picture);
                photoView.setVisibility(View.VISIBLE);
                String url = getIntent().getStringExtra("url");
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                // The header carries the device id, as the other memo requests do.
                builder.addHeader("Authorization", String.format("Device %s", account.getDeviceId()));
                builder.addHeader("Accept", "application/octet-stream");
                builder.addHeader("User-Agent", "MSIE");
                LazyHeaders headers = builder.build();
                // GlideUrl bundles the headers with the address, so they are sent with the image
                // download.
                GlideUrl glideUrl = new GlideUrl(url, headers);
                RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
                    @Override
                    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        findViewById(R.id.preview_error_layout).setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;
                        return false;
                    }
                };
                Glide.with(photoView).load(glideUrl).listener(requestListener).into(photoView);
                break;
            }
            case TEXT: {
                findViewById(R.id.preview_text_layout).setVisibility(View.VISIBLE);
                TextView text = findViewById(R.id.text);
                text.setText(getIntent().getStringExtra("content"));
                break;
            }
            case PDF: {
                // With no bytes set nothing is shown: the PDF view stays hidden and the error
                // layout is not opened either.
                if (pdfData != null) {
                    PDFView pdfView = findViewById(R.id.pdfView);
                    pdfView.setVisibility(View.VISIBLE);
                    pdfView.fromBytes(pdfData).load();
                }
                break;
            }
            // Reached for EXT, including the missing-type case set above.
            default: {
                findViewById(R.id.preview_error_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the "url" extra; the POLARIS branch loads it, and the IMAGE branch reads the same
     * extra directly.
     */
    static String getUrl(AttachmentPreviewActivity activity) {
        return activity.getIntent().getStringExtra("url");
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Clears the shared bytes when the screen closes, so a later PDF preview shows nothing
        // unless setPdfData is called again. A screen recreated after a rotation keeps them.
        if (isFinishing()) {
            pdfData = null;
        }
    }
}
