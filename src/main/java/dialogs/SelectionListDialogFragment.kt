package dialogs

import app.ui.binding.ComposeFrameSecondaryBinding
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.annotation.MenuRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.forEachIndexed
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.composables.dialogs.ListDialogComposable
import de.lansavia.clevertanken.composables.dialogs.MenuItem

/**
 * Compose list dialog that resembles a popup menu but supports custom entries.
 */
class SelectionListDialogFragment : DialogFragment() {

    var onItemSelected: ((Int) -> Unit)? = null
    var onViewReady: ((SelectionListDialogFragment) -> Unit)? = null

    private lateinit var binding: ComposeFrameSecondaryBinding

    private val items = MutableLiveData(mutableListOf<Pair<Int, @Composable (() -> Unit) -> Unit>>())
    private val checkedState = MutableLiveData(mutableMapOf<Int, Boolean>())
    private val selectedId = MutableLiveData<Int?>(null)

    /**
     * Adds an item with custom content to the top of the dialog.
     *
     * @param id ID of the menu item.
     * @param view Composable content used to render the item.
     */
    fun addItem(id: Int, view: @Composable (() -> Unit) -> Unit) {
        // A fresh copy is assigned, not edited in place, so the LiveData gets a new value object
        // and observers recompose.
        val currentItems = items.value?.toMutableList() ?: mutableListOf()
        // Inserting at index 0 puts each later call above earlier ones, and all custom items sit
        // above the menu resource entries.
        currentItems.add(0, id to view)
        items.value = currentItems
    }

    /**
     * Marks the menu item with the given ID as selected.
     *
     * @param id ID of the menu item, or null for no selection.
     */
    fun setSelectedItem(id: Int?) {
        // postValue may be called from any thread but applies later; addItem and setItemEnabled
        // set value directly and need the main thread.
        selectedId.postValue(id)
    }

    /**
     * Changes the enabled state of corresponding menu item.
     *
     * @param id ID of the menu item.
     * @param newState New state (enabled = true, disabled = false).
     */
    fun setItemEnabled(id: Int, newState: Boolean) {
        val currentState = checkedState.value?.toMutableMap() ?: mutableMapOf()
        currentState[id] = newState
        checkedState.value = currentState
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = ComposeFrameSecondaryBinding.inflate(inflater, container, false)

        val menu = PopupMenu(context, null).apply {
            // Needs the arguments set by newInstance; requireArguments throws without them.
            MenuInflater(requireContext()).inflate(requireArguments().getInt("extra.menu.id"), this.menu)
        }

        binding.composeView.setCTContent(AppSettings.getInstance(requireContext()).drive) {

            val states = checkedState.observeAsState().value ?: mutableMapOf()
            val currentItems = items.observeAsState().value ?: mutableListOf()
            val currentSelectedId = selectedId.observeAsState().value

            val menuItems = mutableListOf<MenuItem>()

            currentItems.forEach {
                val (id, content) = it
                // An ID missing from the map counts as enabled, so only an explicit false from
                // setItemEnabled disables an item.
                val isEnabled = !states.containsKey(id) || (states[id] ?: false)
                val isSelected = currentSelectedId == id

                // The title stays empty because the custom content renders the item; its callback
                // reports the same ID as a row click.
                menuItems += MenuItem(
                    id,
                    "",
                    { onItemSelected?.let { it(id) } },
                    isEnabled,
                    isSelected
                ) { content { onItemSelected?.let { it(id) } } }
            }

            menu.menu.forEachIndexed { _, menuItem ->

                menuItems.add(
                    MenuItem(
                        menuItem.itemId,
                        "${menuItem.title}",
                        { onItemSelected?.let { it(menuItem.itemId) } },
                        (!states.containsKey(menuItem.itemId) || (states[menuItem.itemId] ?: false)),
                        currentSelectedId == menuItem.itemId
                    )
                )
            }

            ListDialogComposable(menuItems)
        }

        // Runs after the content is set, so the callback can add items or set states before the
        // dialog shows.
        onViewReady?.let { it(this) }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (binding.composeView.isAttachedToWindow) binding.composeView.createComposition()
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only the composable's own surface visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {

        /**
         * A new instance of the [SelectionListDialogFragment] using the given menu.
         *
         * @param menuId Resource ID of the menu used for this dialog.
         */
        fun newInstance(@MenuRes menuId: Int) = SelectionListDialogFragment().apply {
            arguments = Bundle().apply { putInt("extra.menu.id", menuId) }
        }
    }
}
