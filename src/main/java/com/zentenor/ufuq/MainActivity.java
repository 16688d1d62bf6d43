/*
 * Passes system bar and display cutout insets to the WebView page as CSS custom properties in dp,
 * on API 35 and above only. The insets listener stores four values in fields and pushes them at
 * once. Delayed pushes after creation and on resume resend the last stored values, so a page that
 * loads later still receives them.
 */
package com.zentenor.ufuq;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.BridgeActivity;

import java.util.Locale;

/**
 * Edge-to-edge WebView için sistem çubuğu/çentik inset'lerini yakalayıp web tarafına
 * CSS değişkeni olarak basar (<code>--sat</code>, <code>--sab</code>, <code>--sal</code>,
 * <code>--sar</code>, dp cinsinden). Yalnız API 35 ve üstünde çalışır.
 */
public class MainActivity extends BridgeActivity {

    /**
     * Inset in dp, zero until the listener first runs, so an early delayed push sends 0.0px.
     */
    private float top = 0f;
    private float bottom = 0f;
    private float left = 0f;
    private float right = 0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return; // 35 altında dokunma
        WebView webView = getBridge().getWebView();

        ViewCompat.setOnApplyWindowInsetsListener(webView, (view, windowInsets) -> {
            Insets in = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // Pixels are divided by density to get dp; for example, a 126 px top inset at density
            // 3.0 gives 42.0, sent as '42.0px'.
            float density = getResources().getDisplayMetrics().density;
            top = in.top / density;
            bottom = in.bottom / density;
            left = in.left / density;
            right = in.right / density;
            push(webView);
            // Insets are returned unchanged rather than consumed.
            return windowInsets;
        });
        // Değerler farklı gecikmelerle birkaç kez yeniden gönderilir.
        int[] delays = {300, 1000, 2500, 5000};
        for (int delay : delays) webView.postDelayed(() -> push(webView), delay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dönüşte değerleri yeniden gönder; 35 altında hiç dokunma.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        WebView webView = getBridge().getWebView();
        webView.postDelayed(() -> push(webView), 300);
    }

    private void push(WebView webView) {
        // Locale.US keeps a dot as the decimal separator; under a comma locale, '%.1f' would give
        // '42,0px', which is not a valid CSS length.
        webView.evaluateJavascript(String.format(Locale.US,
                "(function(s){" +
                        "s.setProperty('--sat','%.1fpx');s.setProperty('--sab','%.1fpx');" +
                        "s.setProperty('--sal','%.1fpx');s.setProperty('--sar','%.1fpx')" +
                        "})(document.documentElement.style)",
                top, bottom, left, right), null);
    }
}
