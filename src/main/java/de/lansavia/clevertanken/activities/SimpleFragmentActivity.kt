/*
 * Base frame for activities that show a single fragment under an app bar. Subclasses supply the
 * back button style, the subtitle text and the fragment, and onCreate wires them together.
 */
package de.lansavia.clevertanken.activities

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.ui.binding.MainFragmentBinding
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.base.activities.BaseIAlertProviderActivity
import de.lansavia.clevertanken.base.tools.BackType

abstract class SimpleFragmentActivity : BaseIAlertProviderActivity() {

	protected abstract val backType: BackType
	protected abstract val titleText: String

	protected abstract fun createFragment(): Fragment

	private lateinit var binding: MainFragmentBinding

	/**
	 * No resource title is used. The visible text comes from titleText, which is set as the app
	 * bar subtitle.
	 */
	override fun getTitleRes(): Int? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = MainFragmentBinding.inflate(LayoutInflater.from(this))

		// The app bar's back or close action simply finishes the activity.
		binding.appBar.setup(this, this, backType) { finishActivity(this) }
		binding.appBar.setSubtitle(titleText)

		// createFragment is called only on first creation; after a configuration change the
		// fragment manager restores the existing fragment.
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction().replace(IdResources.fragmentContainer, createFragment()).commit()
		}

		setContentView(binding.root)
	}

	private fun finishActivity(activity: SimpleFragmentActivity) {
		activity.finish()
	}
}
