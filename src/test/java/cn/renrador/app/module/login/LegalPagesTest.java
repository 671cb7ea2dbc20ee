/*
 * Tests of the legal and consent screens. The agreement and terms pages must load their HTML from
 * the address that server() returned and close on their back and complete controls. In the consent
 * dialog, the clickable span must cover the bracketed policy title and open the terms page, and
 * agreeing must return result code 3 with "true" and store "isHide". FuckActivity must keep its
 * title and a single fragment when it is recreated.
 */
package cn.renrador.app.module.login;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.module.about.FuckActivity;
import cn.renrador.app.module.iresource.LoginHideActivity;

import static cn.renrador.app.module.login.AccountSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

    /**
     * The server address from setUp, used to build the expected page addresses.
     */
    private String base;

    @Before
    public void setUp() {
        base = AccountSupport.server();
    }

    @Test
    public void thePagesLoadFromTheServerAndClose() {
        LoginAgreementActivity agreement = Robolectric.setupActivity(LoginAgreementActivity.class);
        // The expected URL is the base plus a relative path, so this holds only if the returned
        // base ends with a slash.
        assertEquals(base + "license/agreement.html", shadowOf(agreement.web).getLastLoadedUrl());
        click(agreement.ivBack);
        assertTrue(agreement.isFinishing());

        LoginHideActivity terms = Robolectric.setupActivity(LoginHideActivity.class);
        assertEquals(base + "license/terms.html", shadowOf((WebView) terms.findViewById(R.id.mWebView)).getLastLoadedUrl());
        click(terms.findViewById(R.id.ll_complete));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void theConsentLinkCoversItsTextAndAgreeingIsKept() {
        LoginDialogActivity consent = Robolectric.setupActivity(LoginDialogActivity.class);
        Spanned text = (Spanned) consent.tvInfo.getText();
        // Only the first clickable span in the text is checked.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
        // The span must cover exactly the bracketed title, not the whole sentence.
        assertEquals("《服务协议和隐私政策》", linked);
        link.onClick(consent.tvInfo);
        assertEquals(LoginHideActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());

        click(consent.tvSuccess);
        assertEquals(3, shadowOf(consent).getResultCode());
        assertEquals("true", shadowOf(consent).getResultIntent().getStringExtra("result"));
        assertEquals("true", RobotApplication.sharedPreferences.getString("isHide", ""));
    }

    @Test
    public void theProvisionPageShowsItsTitleAndText() {
        Intent intent = new Intent().putExtra(FuckActivity.INTENT_KEY, "Provisions");
        // Turning the screen recreates it from its saved state.
        FuckActivity page = Robolectric.buildActivity(FuckActivity.class, intent).setup().recreate().get();
        assertEquals("Provisions", ((android.widget.TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertTrue(((android.view.ViewGroup) page.findViewById(R.id.content_view)).getChildCount() > 0);
        // Exactly one fragment after recreation shows that the restored fragment is not added a
        // second time.
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        click(page.findViewById(R.id.backBut));
        assertTrue(page.isFinishing());
    }
}
