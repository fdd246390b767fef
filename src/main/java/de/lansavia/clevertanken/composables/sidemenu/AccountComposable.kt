/*
 * Renders the account section of the side menu, switching between a profile view for a logged-in
 * user and a login form for everyone else. Every user action leaves these composables only as a
 * SideMenuAction passed to the caller's onActionClicked callback; nothing here performs login or
 * navigation itself. The login form holds the typed username and password as local Compose state
 * and sends them with the login action. The Facebook and Google sign-in buttons are native Android
 * views hosted through AndroidView, and each sits under a click-capturing overlay until the
 * matching consent is granted.
 */
package de.lansavia.clevertanken.composables.sidemenu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.common.SignInButton
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.StringResourceIds
import app.login.FacebookLoginProvider
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.composables.base.CleverTankenActionButton
import de.lansavia.clevertanken.composables.base.HintText
import resources.SharedStringIds
import theme.AppTheme
import theme.boldFontWeight
import theme.SizeG
import theme.TextFieldBorderColor
import theme.TextFieldContainerColor

/**
 * Chooses the profile branch only when state is non-null, loggedIn is true and user is non-null;
 * any other combination, including a null state, shows the login form. Payment methods are offered
 * only for Drive.COMBUSTOR with showPaymentMethods set.
 */
@Composable
fun AccountComposable(
    state: AccountComposableState?,
    consentState: AccountConsentState?,
    onActionClicked: (SideMenuAction) -> Unit,
    drive: Drive = Drive.COMBUSTOR,
    showPaymentMethods: Boolean,
    modifier: Modifier = Modifier
) {
    if (state != null && state.loggedIn && state.user != null) {
        Column(modifier = modifier.padding(bottom = 16.dp)) {
            AccountDetails(state.user.displayName, state.user.email, state.avatar)

            Spacer(modifier = Modifier.height(8.dp))

            // The divider under "edit profile" uses the same condition as the payment item below,
            // so it appears only when a second item follows it.
            AccountMenuItem(
                stringResource(StringResourceIds.editProfile),
                { onActionClicked(SideMenuAction.EditProfileAction) },
                drive == Drive.COMBUSTOR && showPaymentMethods)

            if (drive == Drive.COMBUSTOR && showPaymentMethods) {
                AccountMenuItem(
                    stringResource(SharedStringIds.paymentMethods),
                    { onActionClicked(SideMenuAction.OpenPaymentMethodsAction) })
            }

            Spacer(modifier = Modifier.height(8.dp))

            CleverTankenActionButton(stringResource(StringResourceIds.logout),
                { onActionClicked(SideMenuAction.LogoutAction) },
                Modifier.fillMaxWidth())
        }
    } else { // log in
        Box(
            modifier = modifier
                .padding(bottom = 16.dp)
                .fillMaxSize()
        ) {
            Column {
                // These values are remembered inside the logged-out branch, so they are discarded
                // whenever the profile branch replaces it, for example after a successful login.
                var username by remember { mutableStateOf("") }
                var password by remember { mutableStateOf("") }
                // Pressing Done on the password field and tapping the login button both send
                // LoginAction with the current username and password. No trimming or emptiness
                // check happens here, so blank credentials are passed through.
                LoginForm(username, { username = it }, password, { password = it },
                    { onActionClicked(SideMenuAction.LoginAction(username, password)) })

                Spacer(modifier = Modifier.height(32.dp))

                CleverTankenActionButton(stringResource(StringResourceIds.login),
                    { onActionClicked(SideMenuAction.LoginAction(username, password)) },
                    Modifier.fillMaxWidth())
                AccountTextComposable(stringResource(StringResourceIds.socialLogin),
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(vertical = 12.dp))

                // A null consentState counts as no consent. In that case a tap sends
                // FacebookFakeLoginAction instead of reaching the Facebook button.
                LoginButtonWithConsent(consentState != null && consentState.hasFacebookConsent,
                    { context -> createFacebookLoginButton(context) },
                    PaddingValues(horizontal = 4.dp),
                    { onActionClicked(SideMenuAction.FacebookFakeLoginAction) })

                Spacer(modifier = Modifier.height(4.dp))

                // The Google button is built inline and wired straight to GoogleLoginAction. It
                // gets no horizontal padding because padding falls back to its zero default.
                LoginButtonWithConsent(consentState != null && consentState.hasGoogleConsent,
                    {
                        val button = SignInButton(it)
                        button.setOnClickListener { onActionClicked(SideMenuAction.GoogleLoginAction) }
                        button
                    },
                    onConsentClicked = { onActionClicked(SideMenuAction.GoogleFakeLoginAction) })

                AccountTextComposable(stringResource(StringResourceIds.forgotPassword),
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(vertical = 8.dp)
                        .clickable { onActionClicked(SideMenuAction.ForgotPasswordAction) })
                // The whole row is the click target, so tapping either the question text or the
                // bold register word sends RegisterAction.
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(vertical = 8.dp)
                        .clickable { onActionClicked(SideMenuAction.RegisterAction) }
                ) {
                    AccountTextComposable(stringResource(StringResourceIds.registerQuestion))
                    Spacer(modifier = Modifier.width(4.dp))
                    AccountTextComposable(stringResource(StringResourceIds.register),
                        style = AppTheme.typography.body1.copy(fontWeight = boldFontWeight))
                }
            }
        }
    }
}

/**
 * Stacks the avatar, display name and email centered in a full-width column.
 */
@Composable
private fun AccountDetails(
    displayName: String,
    email: String,
    avatar: String?
) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        AccountAvatar(avatar)
        Text(
            text = displayName,
            color = AppTheme.colors.textHigh,
            style = AppTheme.typography.h6
        )
        Text(
            text = email,
            color = AppTheme.colors.textHigh,
            style = AppTheme.typography.body1
        )
    }
}

@Composable
private fun AccountAvatar(
    avatar: String?
) {
    // The bitmap starts as null, so the tinted placeholder is shown until a download succeeds.
    val avatarBitmap = remember { mutableStateOf<Bitmap?>(null) }

    // Both checks are needed: a null avatar URL always shows the placeholder, even if a bitmap is
    // already held.
    if (avatar != null && avatarBitmap.value != null) {
        Image(
            bitmap = avatarBitmap.value!!.asImageBitmap(),
            contentDescription = "User Avatar",
            modifier = Modifier
                .clip(CircleShape)
                .size(64.dp),
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = painterResource(DrawableResourceIds.avatarPlaceholder),
            contentDescription = "User Avatar",
            modifier = Modifier
                .clip(CircleShape)
                .size(64.dp),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(AppTheme.colors.textHigh)
        )
    }

    // Keyed on avatar, so the download restarts whenever the URL changes. A successful load writes
    // the bitmap into state, which recomposes with the real image. A failed load leaves the
    // placeholder because onBitmapFailed does nothing.
    LaunchedEffect(avatar) {
        Picasso.get().load(avatar).into(object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                avatarBitmap.value = bitmap
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        })
    }
}

/**
 * A full-width clickable row with the label on the left and a trailing arrow on the right,
 * optionally followed by a divider line.
 */
@Composable
private fun AccountMenuItem(text: String, onClick: () -> Unit, showDivider: Boolean = false) {
    Column {
        Row(
            modifier = Modifier
                .clickable { onClick() }
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            AccountTextComposable(text)
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = stringResource(StringResourceIds.menuItemArrow),
                tint = AppTheme.colors.textMedium
            )
        }

        if (showDivider) {
            Divider(color = AppTheme.colors.textHigh)
        }
    }
}

@Composable
private fun AccountTextComposable(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTheme.typography.body1
) {
    Text(
        text = text,
        modifier = modifier,
        color = AppTheme.colors.textHigh,
        style = style
    )
}

/**
 * Hosts a native sign-in view at a fixed height of 42dp. Without consent the view is drawn at 30%
 * opacity, and an overlay (below) intercepts its taps.
 */
@Composable
private fun LoginButtonWithConsent(
    consent: Boolean,
    buttonFactory: (Context) -> View,
    padding: PaddingValues = PaddingValues(0.dp),
    onConsentClicked: () -> Unit
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(42.dp)
                .padding(padding)
                .alpha(if (!consent) 0.3f else 1.0f),
            color = Color.Transparent
        ) {
            // In inspection mode, such as an IDE preview, native views are not created. A gray
            // labelled box is drawn instead, so buttonFactory never runs there.
            if (!LocalInspectionMode.current) {
                AndroidView(
                    factory = { buttonFactory(it) },
                    modifier = Modifier.matchParentSize()
                )
            } else {
                Box(modifier = Modifier.background(Color.LightGray)) {
                    Text("Sign-in Button", modifier = Modifier.align(Alignment.Center))
                }
            }
        }

        // Without consent the button is covered and clicks go to the consent callback.
        if (!consent) {
            // The overlay is added after the Surface, so it is drawn on top of it and
            // matchParentSize makes it cover the whole button area.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Color.Transparent)
                    .clickable(enabled = true) { onConsentClicked() }
            )
        }
    }
}

/**
 * A public username and password form whose text is held by the caller; this composable keeps only
 * the visibility toggle and the two focus requesters.
 */
@Composable
fun LoginForm(
    username: String,
    onUsernameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    onTextFieldEnter: () -> Unit
) {
    // Starts hidden, so the password is masked until the user taps the eye icon.
    var passwordVisible by remember { mutableStateOf(false) }
    // Each text field attaches its own requester. The username field's Next action calls
    // requestFocus on the password field's requester.
    val requester = remember { FocusRequester() }
    val passwordRequester = remember { FocusRequester() }

    Column(modifier = Modifier.fillMaxWidth()) {

        AccountTextComposable(stringResource(StringResourceIds.username), Modifier.padding(vertical = 8.dp))
        // The username field uses ImeAction.Next so the keyboard shows a "next" key, and its
        // onNext handler moves focus to the password field.
        SidemenuTextField(username, stringResource(StringResourceIds.username), { onUsernameChange(it) },
            requester = requester, keyboardType = KeyboardType.Text, imeAction = ImeAction.Next,
            keyboardActions = KeyboardActions(onNext = { passwordRequester.requestFocus() }))

        Spacer(modifier = Modifier.height(8.dp))

        AccountTextComposable(stringResource(StringResourceIds.password), Modifier.padding(vertical = 8.dp))
        // Done on the password field calls onTextFieldEnter, which the caller uses to submit the
        // login.
        SidemenuPasswordTextField(password, { onPasswordChange(it) },
            { onTextFieldEnter() }, requester = passwordRequester, visible = passwordVisible,
            onToggle = { passwordVisible = !passwordVisible })
    }
}

/**
 * Wraps SidemenuTextField for passwords. When visible is false it masks input with
 * PasswordVisualTransformation, and it adds a trailing eye icon that calls onToggle. The caller
 * owns the visible flag.
 */
@Composable
private fun SidemenuPasswordTextField(
    text: String,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    requester: FocusRequester,
    visible: Boolean,
    onToggle: () -> Unit
) {
    SidemenuTextField(text, stringResource(StringResourceIds.password), onValueChange,
        modifier, requester, if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        KeyboardType.Password, ImeAction.Done,
        KeyboardActions(onDone = { onDone() })) {
            SidemenuTextFieldIcon(
                if (visible) DrawableResourceIds.passwordVisibleIcon else DrawableResourceIds.passwordHiddenIcon,
                { onToggle() })
    }
}

/**
 * A single-line text field with a rounded 42dp pill shape, built on BasicTextField and decorated
 * with an in-field hint and an optional trailing icon. The focusRequester modifier attaches the
 * given requester so other fields can move focus here.
 */
@Composable
private fun SidemenuTextField(
    text: String,
    label: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    requester: FocusRequester,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    trailingIcon: (@Composable () -> Unit)? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Focus is read from the shared interaction source so the hint can react to focus changes.
    val focused by interactionSource.collectIsFocusedAsState()

    BasicTextField(
        value = text,
        onValueChange = { onValueChange(it) },
        modifier = modifier
            .height(42.dp)
            .fillMaxWidth()
            .focusRequester(requester)
            .background(TextFieldContainerColor, RoundedCornerShape(21.dp))
            .border(1.dp, TextFieldBorderColor, RoundedCornerShape(21.dp))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        textStyle = TextStyle(color = AppTheme.colors.primary, fontSize = SizeG),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = keyboardActions,
        singleLine = true,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.weight(1f)) {
                    // The label doubles as a placeholder and shows only while the field is empty
                    // and unfocused; it disappears as soon as the field gains focus. It is drawn
                    // inside the same Box as innerTextField, so the two overlap.
                    if (text.isEmpty() && !focused) {
                        HintText(label)
                    }
                    innerTextField()
                }
                // The trailing icon sits outside the weighted Box, so it keeps its own width and
                // the text area fills the remaining space.
                trailingIcon?.invoke()
            }
        }
    )
}

/**
 * A 24dp icon button tinted with the primary color; the caller supplies the drawable ID and the
 * click handler.
 */
@Composable
private fun SidemenuTextFieldIcon(
    resId: Int,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick, modifier = Modifier.size(24.dp)) {
        Icon(
            painter = painterResource(resId),
            contentDescription = null,
            tint = AppTheme.colors.primary
        )
    }
}

/**
 * Builds the Facebook LoginButton and wires its results to the Facebook login provider from
 * AuthRepository. The cast throws ClassCastException if the repository returns another provider
 * type for FACEBOOK.
 */
private fun createFacebookLoginButton(context: Context): View {
    val loginProvider = AuthRepository.getInstance(context)
        .getLoginByType(AuthProvider.LoginType.FACEBOOK) as FacebookLoginProvider

    return LoginButton(context).apply {
        // Requests only the public profile and email read permissions.
        setReadPermissions("public_profile", "email")

        // Registering with the provider's callback manager and result callback routes login
        // results to the provider rather than to this UI. The unchecked cast assumes that callback
        // handles LoginResult.
        registerCallback(
            loginProvider.getCallbackManager(),
            loginProvider.getLoginResultCallback() as FacebookCallback<LoginResult>
        )

        // The 12dp padding is converted to pixels through NavigationHelper.dpToPx and truncated by
        // toInt before being applied to all four sides.
        val dpValue = NavigationHelper.dpToPx(context, 12f).toInt()
        setPadding(dpValue, dpValue, dpValue, dpValue)
    }
}
