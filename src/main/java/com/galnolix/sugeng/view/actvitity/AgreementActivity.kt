/*
 * Shows one of two bundled HTML assets as formatted text. The caller chooses with start, whose
 * boolean extra is read back through isPrivacyMode in onCreate to pick the asset. The chosen bytes
 * are decoded as UTF-8 and rendered through HtmlUtils into the text view.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.util.AssetReader
import com.galnolix.sugeng.util.HtmlUtils

class AgreementActivity : AppCompatActivity() {
    companion object {
        fun start(ctx: Context, privacy: Boolean) {
            val intent = Intent(ctx, AgreementActivity::class.java)
            intent.putExtra("privacy", privacy)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agree_ment)

        val content: ByteArray?
        content = if (isPrivacyMode) {
            AssetReader.read(this, "privacy.html")
        } else {
            AssetReader.read(this, "headline_agreement.html")
        }

        // When the asset read gives null, the text view keeps whatever the layout defines.
        if (content != null) {
            val text = content.toString(Charsets.UTF_8)
            findViewById<AppCompatTextView>(R.id.tv_content).text = HtmlUtils.fromHtml(text)
        }
    }

    /**
     * Defaults to true, so an intent without the extra shows the privacy document.
     */
    val isPrivacyMode: Boolean
        get() = intent.getBooleanExtra("privacy", true)
}
