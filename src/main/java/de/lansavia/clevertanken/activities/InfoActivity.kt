/*
 * Shows one of four info pages inside the shared single-fragment frame. The page is chosen by a
 * launch intent extra that is read back both for the fragment and for the subtitle.
 */
package de.lansavia.clevertanken.activities

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.fragments.InfoFragment

class InfoActivity : SimpleFragmentActivity() {

    companion object Launcher {

        /**
         * Stores the enum constant's name, which getPage turns back into the constant with
         * valueOf.
         */
        fun createIntent(context: Context, page: InfoFragment.InfoPage): Intent {
            val intent = Intent(context, InfoActivity::class.java)
            intent.putExtra("key.page", page.name)
            return intent
        }


    }

    /**
     * The intent must carry extras at all. A missing page key falls back to INFO, while an unknown
     * name makes valueOf throw.
     */
    private fun getPage(): InfoFragment.InfoPage {
        val extras = intent.extras!!
        val value = extras.getString("key.page", "INFO")
        return InfoFragment.InfoPage.valueOf(value)
    }

    override val backType: BackType
        get() = BackType.CLOSE

    override fun createFragment(): Fragment = InfoFragment.newInstance(getPage())

    override val titleText: String
        get() = when (getPage()) {
            InfoFragment.InfoPage.INFO -> getString(StringResourceIds.infoTitle)
            InfoFragment.InfoPage.DATA_PROTECTION -> getString(StringResourceIds.dataProtectionTitle)
            InfoFragment.InfoPage.IMPRINT -> getString(StringResourceIds.imprintTitle)
            InfoFragment.InfoPage.LICENSE -> getString(StringResourceIds.licenseTitle)
        }
}
