/*
 * Shows a secondary fragment screen for a single deal campaign, with an app bar carrying the
 * campaign name and a close-style back button. newIntent writes the campaign name and ID into
 * extras, and campaignName and campaignId read them back from the launching intent. A lazily
 * created ConsentExtension is resumed in onResume and disposed in onDestroy. Once it reports
 * consent, it asks the application to initialize its services.
 */
package de.lansavia.clevertanken

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import theme.AndroidContext
import app.ui.binding.SecondaryFragmentBinding
import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign
import de.lansavia.clevertanken.base.activities.BaseIAlertProviderActivity
import de.lansavia.clevertanken.base.tools.BackNavigation
import de.lansavia.clevertanken.base.tools.BackNavigationProvider
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.base.tools.ConsentExtension

class CleverTankenDealsActivity : BaseIAlertProviderActivity(), BackNavigationProvider, ConsentExtension.ConsentExtensionProvider {
  companion object Launcher {
    @JvmStatic
    fun newIntent(context: Context?, campaign: CleverDealCampaign): Intent {
      val intent = Intent(context, CleverTankenDealsActivity::class.java)
      intent.putExtra("extra.campaign.name", campaign.name)
      // The ID is stored as an Int extra to match the getIntExtra read in campaignId.
      intent.putExtra("extra.campaign.id", campaign.campaignId.toInt())
      return intent
    }
  }
  val menuResId: Int?
    get() = null
  /**
   * Assigned in onCreate; getBackNavigation before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var binding: SecondaryFragmentBinding

  /**
   * Created on first use. Once consent is given, the listener initializes the application if it
   * implements AndroidContext.
   */
  private val lazyConsentExtension by lazy {
    ConsentExtension(this).also {
      it.addListener {
        (application as? AndroidContext)?.initAllServices()
      }
    }
  }

  /**
   * Falls back to 0 when the activity was started without the ID extra.
   */
  val campaignId: Int
    get() = intent.getIntExtra("extra.campaign.id", 0)

  /**
   * The !! throws when the name extra is missing, for example when the activity is started without
   * newIntent.
   */
  val campaignName: String
    get() = intent.getStringExtra("extra.campaign.name")!!

  override fun getBackNavigation(): BackNavigation = binding.appBar

  override fun getConsentExtension() = lazyConsentExtension

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = SecondaryFragmentBinding.inflate(LayoutInflater.from(this))
    setContentView(binding.root)

    // BackType.CLOSE gives the app bar a close action instead of an up arrow.
    binding.appBar.setup(this, this, BackType.CLOSE, null)
    binding.appBar.setSubtitle(campaignName)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Reading the lazy property here creates the extension if nothing used it before, and then
    // disposes it.
    lazyConsentExtension.dispose()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar home button goes through the back dispatcher, so it acts like system back,
    // including any registered callbacks.
    if (item.itemId == android.R.id.home) {
      onBackPressedDispatcher.onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    // This call also creates the extension on the first resume if nothing touched it earlier.
    lazyConsentExtension.onResume()
  }
}
