/*
 * Hosts the purchase screen. A Compose view draws the state held by InAppPurchaseViewModel, and
 * its callbacks start a purchase, open subscription management or a help page, or close the
 * activity. Inventory is queried on every start and again when the user returns from the
 * subscription page. Three LiveData streams lead to dialogs: the overall state, a purchased
 * product id and an error pair. The last two are events that are cleared in the view model once
 * they have been shown. The success dialog and the no-product dialog close the activity, while the
 * error dialog offers a retry.
 */
package de.lansavia.clevertanken.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ComposeHostBinding
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.stylable.StyleableActivity
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.tools.TelvaDorManager
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager
import de.lansavia.clevertanken.viewmodel.InAppPurchaseViewModel
import theme.AlertDialogs
import ui.inapp.drawInAppScreen
import app.resid.StringIds
import java.util.Locale

class InAppActivity : StyleableActivity() {

	/**
	 * Created lazily, so the view model is only obtained once the activity is accessed.
	 * ViewModelProvider keeps the same instance across configuration changes.
	 */
	private val viewModel by lazy { createViewModel(this) }

	private lateinit var binding: ComposeHostBinding
	private lateinit var cancelSubscriptionLauncher: ActivityResultLauncher<Intent>

	/**
	 * A bought product leads to subscription management instead of a new purchase. Otherwise
	 * launchPurchase returns false when the flow cannot start, and an error dialog with a retry
	 * button appears.
	 */
	private fun checkPurchase() {
		if (viewModel.purchaseState == InAppPurchaseManager.PurchaseState.BOUGHT) {
			openSubscriptionManagement()
		} else {
			val possiblePurchase = viewModel.launchPurchase(this)
			if (!possiblePurchase) {
				showErrorDialog(getString(StringResourceIds.notPurchasedMessage))
			}
		}
	}

	private fun handlePurchaseState(activity: InAppActivity, state: InAppPurchaseViewModel.InAppState) {
		activity.showPurchaseResult(state)
	}

	private fun handleSkuChanged(activity: InAppActivity, sku: String?) {
		// Null means no pending purchase. A non-null id is shown once, then cleared in the view
		// model so the event counts as consumed.
		sku?.let {
			activity.showPurchaseSuccessDialog(it)
			activity.viewModel.clearPurchasedSku()
		}
	}

	/**
	 * The pair holds the product id first and the error text second. Like a purchase, it is
	 * cleared after it has been shown.
	 */
	private fun handleSkuError(activity: InAppActivity, pair: Pair<String, String>?) {
		pair?.let {
			activity.showPurchaseError(it.first, it.second)
			activity.viewModel.clearError()
		}
	}

	private fun refreshPurchasesOnResult(activity: InAppActivity, result: ActivityResult) {
		activity.viewModel.queryInventory()
	}

	private fun showPurchaseSuccessDialog(sku: String) {
		// Only the id matched here gets a dialog, and any other id is silently ignored. OK closes
		// the whole activity.
		when (sku) {
			"clevertanken_werbefrei" -> {
				val builder = AlertDialog.Builder(this)
				builder.setTitle(getString(StringResourceIds.successTitle))
				builder.setMessage(getString(StringResourceIds.successMessage))
				builder.setPositiveButton(getString(StringIds.ok)) { dialog, which -> finishOnDialogClick(this, dialog, which) }
				AlertDialogs.create(this, builder.create()).show()
			}
		}
	}

	private fun finishOnDialogClick(activity: InAppActivity, dialog: DialogInterface, which: Int) {
		activity.finish()
		dialog.dismiss()
	}

	private fun showPurchaseError(sku: String, error: String) {
		if (sku == "clevertanken_werbefrei") {
			showErrorDialog(error)
		}
	}

	private fun openSubscriptionManagement() {
		val intent = Intent(Intent.ACTION_VIEW)
		intent.data = Uri.parse("https://play.google.com/store/account/subscriptions?sku=${viewModel.price}&package=de.lansavia.clevertanken")
		cancelSubscriptionLauncher.launch(intent)
	}

	private fun openPlayHelp() {
		val i = Intent(Intent.ACTION_VIEW)
		i.data = Uri.parse("https://support.google.com/googleplay/answer/2476088?hl=" + Locale.getDefault().language)
		startActivity(i)
	}

	private fun openPlayHelpPage() {
		val i = Intent(Intent.ACTION_VIEW)
		i.data = Uri.parse("https://support.google.com/googleplay/answer/2476088?hl=" + Locale.getDefault().language)
		startActivity(i)
	}

	private fun showErrorDialog(text: String?) {
		// Skips the dialog when the activity is already finishing, so no dialog is attached to a
		// window that is going away.
		if (isFinishing) return

		val builder = AlertDialog.Builder(this)
		builder.setTitle(StringResourceIds.purchaseTitle)
		builder.setMessage(getString(StringResourceIds.errorMessageFormat, text))
		builder.setNegativeButton(StringIds.ok) { dialog, which -> dismissDialog(dialog, which) }
		// Retry dismisses this dialog and calls checkPurchase again. That can show this dialog
		// once more if the purchase still cannot start.
		builder.setPositiveButton(StringResourceIds.retryButton) { dialog, which -> retryOnDialogClick(this, dialog, which) }
		AlertDialogs.create(this, builder.create()).show()
	}

	private fun retryOnDialogClick(activity: InAppActivity, dialog: DialogInterface, which: Int) {
		dialog.dismiss()
		activity.checkPurchase()
	}

	private fun dismissDialog(dialog: DialogInterface, which: Int) {
		dialog.dismiss()
	}

	private fun showPurchaseResult(state: InAppPurchaseViewModel.InAppState) {
		// Inventory loaded without the ad-free product means nothing can be bought here, so the
		// user is told and OK closes the activity.
		if (state.isInventoryLoaded && !state.hasAdFreeProduct) {
			val builder = AlertDialog.Builder(this)
			builder.setTitle(getString(StringResourceIds.purchaseTitle))
			builder.setMessage(getString(StringResourceIds.adFreeMessage))
			builder.setPositiveButton(getString(StringIds.ok)) { _, which -> finishOnClick(this, which) }
			AlertDialogs.create(this, builder.create()).show()
		} else if (state.isInventoryLoaded && !state.hasAdFreeProduct) {
			Toast.makeText(this, getString(StringResourceIds.purchaseFailedToast), Toast.LENGTH_LONG).show()
		}
	}

	private fun finishOnClick(activity: InAppActivity, i: Int) {
		activity.finish()
	}

	override fun getTitleRes(): Int {
		return StringIds.inAppTitle
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ComposeHostBinding.inflate(LayoutInflater.from(this))
		setContentView(binding.root)

		window.setBackgroundDrawableResource(android.R.color.transparent)
		binding.root.setBackgroundResource(android.R.color.transparent)

		viewModel.inAppState.observe(this) {
			handlePurchaseState(this, it!!)
		}
		viewModel.purchasedSku.observe(this) {
			handleSkuChanged(this, it)
		}
		viewModel.errorEvents.observe(this) {
			handleSkuError(this, it)
		}

		binding.composeView.setCTContent(AppSettings.getInstance(this).drive) {
			// observeAsState recomposes the screen on each inAppState change. A value must already
			// be set at first composition, because the !! throws on null.
			val state = viewModel.inAppState.observeAsState().value!!

			drawInAppScreen(
					state = state,
					false,
					onAdFreeClick = { checkPurchase() },
					onHeaderClick = { finish() },
					onImprintClick = { openPlayHelp() },
					onEntryClick = { openPlayHelpPage() }
			)
		}

		// Registered in onCreate, before the activity starts, as the result API requires. Whatever
		// result the subscription page returns, the inventory is queried again to pick up a
		// cancelled or changed subscription.
		cancelSubscriptionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
			refreshPurchasesOnResult(this, it)
		}
	}

	private fun createViewModel(activity: InAppActivity) = ViewModelProvider(activity).get(InAppPurchaseViewModel::class.java)

	override fun onStart() {
		super.onStart()
		// Runs on every start, so inventory reloads each time the screen becomes visible, not only
		// on first creation.
		viewModel.queryInventory()
	}

	override fun onResume() {
		super.onResume()
		if (binding.composeView.isAttachedToWindow) binding.composeView.createComposition()
		TelvaDorManager.initTelvaDor(baseContext)
	}

}
