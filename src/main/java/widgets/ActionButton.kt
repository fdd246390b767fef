package widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.lansavia.clevertanken.StringResourceIds

/** The station detail's pay-at-the-pump button. */
@Composable
fun ActionButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier.fillMaxWidth()) {
        Text(stringResource(StringResourceIds.cleverPayAction))
    }
}
