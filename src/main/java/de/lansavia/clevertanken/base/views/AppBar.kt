/*
 * Hosts an inflated toolbar binding inside a FrameLayout and turns it into the activity's support
 * action bar, with optional action buttons and a home/back indicator. Colors and icon tints are
 * picked on every call from the drive setting, so electric mode gets its own palette. `setup` must
 * run before `setBackType`, `applyTheme` or `handleHomeItem`, because it fills the lateinit
 * activity and action bar. Back handling works through `backCallback`, registered on the
 * activity's dispatcher. `setBackType` enables it only when a handler was supplied.
 */
package de.lansavia.clevertanken.base.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.resid.ColorIds
import app.resid.DimenIds
import app.resid.DrawableIds
import app.resid.StringIds
import app.resid.StyleableIds
import app.ui.binding.ToolbarBinding
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.stylable.widgets.StyleableImageView
import de.lansavia.clevertanken.base.tools.BackNavigation
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.base.tools.ToolBarAction
import theme.AlertDialogs
import theme.ColorResolver
import theme.ThemeAware

class AppBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ThemeAware,
    BackNavigation {
    private lateinit var actionBar: ActionBar
    private lateinit var lifecycleOwner: LifecycleOwner
    private var onBackPressed: (() -> Unit)? = null
    /**
     * Kept so that `applyTheme` can redraw the current indicator.
     */
    private var backType = BackType.STANDARD

    /**
     * Declared before the init block, so the binding already exists when `updateColors` runs
     * there. Inflation attaches the toolbar directly to this layout.
     */
    private val binding = ToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var activity: AppCompatActivity

    private fun addActionButton(action: ToolBarAction, onClick: (String, View) -> Unit) {
        val themeColor =
            if (AppSettings.getInstance(context).drive == Drive.ELECTRIC) ColorIds.iconTintElectric else ColorIds.iconTint

        val button = StyleableImageView(context, null)
        button.setImageDrawable(ContextCompat.getDrawable(button.context, action.icon))
        button.setColorFilter(ContextCompat.getColor(button.context, themeColor))
        button.scaleType = ImageView.ScaleType.CENTER
        // The action id is stored as the tag, so a caller can find a button again by its id.
        button.tag = action.id
        button.setOnClickListener() { it: View ->
            invokeButtonClick(
                onClick,
                action,
                button,
                it
            )
        }

        // Width is 80% and height 60% of the action button dimension. For example, a 50 px size
        // gives 40 x 30 px. The margins are raw pixels.
        val lp = LinearLayout.LayoutParams((resources.getDimensionPixelSize(DimenIds.actionButtonSize) * 0.8f).toInt(), (resources.getDimensionPixelSize(DimenIds.actionButtonSize) * 0.6f).toInt())
        lp.setMargins(4, 4, 4, 4)
        binding.content.addView(button, lp)
    }

    private fun invokeButtonClick(
        onClick: (String, View) -> Unit,
        action: ToolBarAction,
        button: StyleableImageView,
        it: View
    ) {
        // The listener gets the action id and the button created for it.
        onClick(action.id, button)
    }

    private fun clearActionButtons() {
        binding.content.removeAllViews()
    }

    private fun getTintedIcon(iconId: Int): Drawable? {
        val icon = ContextCompat.getDrawable(context, iconId)
        return tintDrawable(icon)
    }

    private fun tintDrawable(icon: Drawable?): Drawable? {
        val themeColor =
            if (AppSettings.getInstance(context).drive == Drive.ELECTRIC) ColorIds.iconTintElectric else ColorIds.iconTint
        // mutate() keeps the tint from spreading to other users of the same drawable resource. A
        // null icon stays null.
        val newIcon = icon?.mutate()
        newIcon?.setTint(ContextCompat.getColor(context, themeColor))
        return newIcon
    }

    private fun updateColors() {
        val currentDrive = AppSettings.getInstance(context).drive
        val primaryDark =
            if (currentDrive == Drive.ELECTRIC) ColorIds.backgroundElectric else ColorIds.background
        val themeColor =
            if (currentDrive == Drive.ELECTRIC) ColorIds.iconTintElectric else ColorIds.iconTint
        binding.appBar.setBackgroundColor(ContextCompat.getColor(context, primaryDark))
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(context, primaryDark))

        val navigationIcon = binding.toolbar.navigationIcon
        // Only an existing navigation icon is tinted. Indicators set later are tinted in
        // `setBackType` instead.
        navigationIcon?.setTint(ContextCompat.getColor(context, themeColor))
    }

    init {
        // Without attributes, the toolbar keeps the title from its layout. With attributes but no
        // title value, the default title string is used.
        if (attrs != null) {
            val typedArray =
                context.theme.obtainStyledAttributes(attrs, StyleableIds.AppBar, 0, 0)
            val title =
                typedArray.getString(StyleableIds.AppBar_title)
                    ?: context.getString(StringIds.defaultTitle)
            binding.toolbar.title = title
            typedArray.recycle()
        }

        updateColors()
    }

    /**
     * The callback starts disabled and is switched on only by `setBackType`.
     */
    private val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(/* enabled= */false) {
        override fun handleOnBackPressed() {
            // Handle the consumed event.
            if (onBackPressed != null) {
                onBackPressed?.invoke()
            } else {
                activity.onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun setBackType(type: BackType) {
        this.backType = type
        // STANDARD always disables the callback. The other types enable it only when a handler
        // exists, so system back reaches that handler; otherwise the dispatcher's other callbacks
        // handle it.
        when (type) {
            BackType.STANDARD -> {
                actionBar.setHomeAsUpIndicator(getTintedIcon(DrawableIds.navStandard))
                backCallback.isEnabled = false
            }
            BackType.ACCEPT -> {
                actionBar.setHomeAsUpIndicator(getTintedIcon(DrawableIds.navAccept))
                backCallback.isEnabled = onBackPressed != null
            }
            BackType.BACK -> {
                actionBar.setHomeAsUpIndicator(getTintedIcon(DrawableIds.navBack))
                backCallback.isEnabled = onBackPressed != null
            }

            BackType.CLOSE -> {
                actionBar.setHomeAsUpIndicator(getTintedIcon(DrawableIds.navClose))
                backCallback.isEnabled = onBackPressed != null
            }
        }
    }

    override fun setTitleResource(visibility: Int) {
        // Sets the visibility of the whole inflated toolbar root.
        binding.root.visibility = visibility
    }

    override fun showItems(actions: List<ToolBarAction>, onClick: (String, View) -> Unit) {
        clearActionButtons()
        for (action in actions) {
            addActionButton(action, onClick)
        }
    }

    override fun setSubtitle(title: String) {
        // Replaces the toolbar title.
        binding.toolbar.title = title
    }

    override fun getBackType() = this.backType

    override fun applyTheme(style: ColorResolver) {
        AlertDialogs.styleView(binding.root, style)
        // Rebuilds the indicator so it is tinted for the current drive setting after restyling.
        setBackType(backType)
    }

    fun handleHomeItem(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // STANDARD consumes the home tap and does nothing. The other types forward it to the
            // dispatcher, which reaches `backCallback` when it is enabled. Every home tap returns
            // true.
            when (backType) {
                BackType.STANDARD -> {}
                BackType.BACK -> activity.onBackPressedDispatcher.onBackPressed()
                BackType.CLOSE -> activity.onBackPressedDispatcher.onBackPressed()
                BackType.ACCEPT -> activity.onBackPressedDispatcher.onBackPressed()
            }
            return true
        } else
            return false
    }

    fun setup(
        activity: AppCompatActivity,
        lifecycleOwner: LifecycleOwner,
        type: BackType,
        onBackPressed: (() -> Unit)?
    ) {
        // This must come before `getSupportActionBar`; otherwise that call returns null and the
        // `!!` throws.
        activity.setSupportActionBar(binding.toolbar)
        this.activity = activity
        this.lifecycleOwner = lifecycleOwner
        actionBar = activity.getSupportActionBar()!!

        actionBar.setDisplayHomeAsUpEnabled(true)

        // The handler is stored before `setBackType`, so the enable check sees it.
        this.onBackPressed = onBackPressed
        setBackType(type)

        // The callback is bound to `lifecycleOwner` and is removed when that owner is destroyed.
        this.activity.onBackPressedDispatcher.addCallback(lifecycleOwner, backCallback)
    }

}
