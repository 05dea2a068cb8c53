/*
 * Drives the account screens of MainActivity end to end under Robolectric against a local HTTP
 * server that AppHost starts before each test and that is stopped after it. The backend property
 * exposes the server's tables (users, access and refresh tokens, mailed codes), which tests change
 * to set up a case and read to check what the app sent. Private helpers act as the user (typing,
 * spaced taps, reading and closing alerts) and as the other apps (answering the LINE and gallery
 * intents, following the Twitter web login over HTTP). Each test reaches a start screen through
 * guestToLogin or userToMenu, acts, then polls with AppHost.waitUntil for the next fragment or
 * backend state before asserting, because results arrive after the taps return.
 */
package jp.calsazo.meijin

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.linecorp.linesdk.auth.LineLoginApi
import jp.calsazo.meijin.helper.MeijinMessagingService
import jp.calsazo.meijin.ui.SplashActivity
import jp.calsazo.meijin.ui.WebViewFragment
import jp.calsazo.meijin.ui.account.AccountFragment
import jp.calsazo.meijin.ui.account.AuthenticationFragment
import jp.calsazo.meijin.ui.account.ForgetChangePassFragment
import jp.calsazo.meijin.ui.account.ForgetPassFragment
import jp.calsazo.meijin.ui.account.LoginFragment
import jp.calsazo.meijin.ui.account.RegisterFragment
import jp.calsazo.meijin.ui.account.RegisterProfileFragment
import jp.calsazo.meijin.ui.account.SocialFragment
import jp.calsazo.meijin.ui.change_email.ChangeEmailFragment
import jp.calsazo.meijin.ui.change_password.ChangePasswordFragment
import jp.calsazo.meijin.ui.menu.MenuFragment
import jp.calsazo.meijin.ui.mypage.MyPageFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.utils.DialogUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.StandInServer
import java.io.File

/** J18 log in, J19 register, J20 forgotten password, J23 edit profile, J28 menu, J30 session, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Assigned in setUp before every test and stopped in tearDown, so each test works against a
     * server started for it alone.
     */
    private lateinit var server: StandInServer
    /**
     * A getter rather than a stored value, so it always reads the backend of the server started
     * for the running test.
     */
    private val backend get() = server.backend
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppHost.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    // ------------------------------------------------------------------ acting as the user and the other apps

    private inline fun <reified T : Fragment> await(activity: MainActivity): T {
        // The reified T lets the wait compare the current fragment's class, and its simple name
        // labels the wait. The fragment is read a second time for the return, so the cast holds
        // only while the screen has not changed since the check.
        AppHost.waitUntil(what = T::class.java.simpleName) { AppHost.current(activity) is T }
        return AppHost.current(activity) as T
    }

    /**
     * Top is shown to guests and to signed-in users alike, so waiting for the fragment alone could
     * pass before a login or logout has taken effect; both conditions must hold together.
     */
    private fun awaitTop(activity: MainActivity, loggedIn: Boolean) = AppHost.waitUntil(what = "Top, logged in $loggedIn") {
        AppHost.current(activity) is TopFragment && activity.userCtrl.isUserLogged() == loggedIn
    }

    /**
     * Uses requireView, so it throws once the fragment's view is gone; callers must hold the
     * fragment that is on screen now, which is why some tests await a fresh instance before typing
     * again.
     */
    private fun Fragment.v(id: Int): View = requireView().findViewById(id)

    /**
     * setText runs the field's input filters and text watchers the way typing does, so the filter
     * test can read back what the field kept and the button states can follow the typed text.
     */
    private fun type(f: Fragment, id: Int, text: String) = (f.v(id) as EditText).setText(text)

    /** A tap, a moment after the last one (the app ignores taps that come too quickly). */
    private fun tap(view: View) {
        // A real sleep, so every tap adds this much wall-clock time to a test; settle afterwards
        // gives the work the click posted time to run.
        Thread.sleep(450)
        view.performClick()
        AppHost.settle(300)
    }

    private fun tap(f: Fragment, id: Int) = tap(f.v(id))

    /**
     * Only the latest alert is checked, and only while it is still showing, so an alert already
     * closed by awaitAlert does not satisfy a later wait.
     */
    private fun alert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    /** The message of the alert that shows now; the alert is closed. */
    private fun awaitAlert(): String {
        AppHost.waitUntil(what = "alert") { alert() != null }
        val dialog = alert()!!
        // The message is read before the positive button is clicked; the click closes the dialog,
        // so the next alert() returns null until a new one appears.
        return shadowOf(dialog).message.toString().also { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
    }

    /**
     * Launches without signing in, so tapping My page on Top leads a guest to the login screen,
     * which the returned await requires.
     */
    private fun guestToLogin(): Pair<MainActivity, LoginFragment> {
        val activity = AppHost.launch()
        tap(await<TopFragment>(activity), R.id.btnOpenMyPage)
        return activity to await(activity)
    }

    /**
     * Signs the seed user in before launch, so the app starts with that session; My page and its
     * hamburger button then lead to the menu.
     */
    private fun userToMenu(): Pair<MainActivity, MenuFragment> {
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launch()
        tap(await<TopFragment>(activity), R.id.btnOpenMyPage)
        tap(await<MyPageFragment>(activity), R.id.btn_hamburger)
        return activity to await(activity)
    }

    private fun social(host: Fragment, button: Int) {
        tap(host, R.id.containerSocial)
        // The social sheet is a child fragment of the host, tagged "social_login", whose view
        // exists only after the tap has been handled, so the wait must come before the button
        // inside it is looked up.
        AppHost.waitUntil(what = "social sheet") { host.childFragmentManager.findFragmentByTag("social_login")?.view != null }
        tap((host.childFragmentManager.findFragmentByTag("social_login") as SocialFragment).v(button))
    }

    /** The LINE app answers the login intent the fragment started. */
    private fun answerLine(activity: MainActivity, code: String, token: String? = null) {
        // Takes the next activity the app started for a result and fails unless it is the LINE
        // login action. Returning the result for that same intent hands it to the code that asked
        // for it; code is the response code, and the token stays null unless given, as for a
        // cancel.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LineLoginApi.ACTION_LOGIN, request.intent.action)
        val result = Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, code).putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, token)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    /**
     * The Twitter web login as the WebView would run it: the page the dialog loads is fetched, its authorize link
     * followed (as another screen name when the user types one), and the redirect to the app-callback URL handed to
     * the dialog's WebViewClient.
     */
    private fun answerTwitter(host: Fragment, screenName: String? = null) {
        AppHost.waitUntil(what = "Twitter page") { host.childFragmentManager.findFragmentByTag("twitter_login")?.view != null }
        val web = host.childFragmentManager.findFragmentByTag("twitter_login")!!.requireView().findViewById<WebView>(R.id.wvTwitter)
        // Redirects are not followed, so the authorize response's Location header, the
        // app-callback URL, can be read instead of fetched.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val page = http.newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).build()).execute().body!!.string()
        // The authorize link is taken from the page's anchor with id "authorize". With a
        // screenName, everything from "screen_name=" to the end is replaced, so
        // "a?x=1&screen_name=abc" with "bird" becomes "a?x=1&screen_name=bird", and any parameters
        // after it are dropped.
        val authorize = Regex("id=\"authorize\" href=\"([^\"]+)\"").find(page)!!.groupValues[1]
            .let { if (screenName == null) it else it.replace(Regex("screen_name=.*"), "screen_name=$screenName") }
        val callback = http.newCall(Request.Builder().url(authorize).build()).execute().header("Location")!!
        // The callback URL is offered to the dialog's own WebViewClient as a main-frame redirect,
        // which is where the app reads the tokens from the callback.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, navigation(callback))
    }

    /**
     * Only getUrl carries data; the other answers describe a plain redirected GET in the main
     * frame without a user gesture.
     */
    private fun navigation(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** The gallery app hands back a small real image the user picked. */
    private fun pickImage(activity: MainActivity) {
        // Fails unless the app started a pick intent for a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        val file = File(app.cacheDir, "picked.png")
        // The image is downloaded from the test server so the picked file is a real image the app
        // can read; it is written under the cache directory and returned as a file Uri.
        file.writeBytes(OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/media/sample.png").build()).execute().body!!.bytes())
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun enterCode(activity: MainActivity, mail: String) {
        val auth = await<AuthenticationFragment>(activity)
        // The code is the one the backend issued for that mail address; the !! fails the test when
        // no code was sent to it.
        type(auth, R.id.edtAuthenticationCode, backend.authCodes[mail]!!)
        tap(auth, R.id.btnAuthentication)
    }

    // ------------------------------------------------------------------ J18 log in

    @Test
    fun j18_mailLoginRefusesAnEmptyFieldShowsTheServerErrorThenLogsInAndSendsThePushToken() {
        // The push token is handed to the messaging service before the app is launched, so the app
        // already holds it when the login succeeds and the last wait can find it stored for user
        // 1.
        Robolectric.setupService(MeijinMessagingService::class.java).onNewToken("push-login")
        val (activity, login) = guestToLogin()
        type(login, R.id.edtEmail, Backend.SEED_MAIL)
        assertFalse(login.v(R.id.btnLogin).isEnabled)
        // With the password empty the button is disabled, and the tap that follows must bring up
        // no alert.
        tap(login, R.id.btnLogin)
        AppHost.settle()
        assertNull(alert())

        type(login, R.id.edtPassword, "wrongpass1")
        tap(login, R.id.btnLogin)
        // A wrong password shows the server's error text and leaves the user logged out.
        assertEquals("The mail address or password is incorrect.", awaitAlert())
        assertFalse(activity.userCtrl.isUserLogged())

        type(login, R.id.edtPassword, Backend.SEED_PASSWORD)
        tap(login, R.id.btnLogin)
        awaitTop(activity, true)
        assertEquals("Taro", activity.userCtrl.user.nickname)
        AppHost.waitUntil(what = "push token") { backend.users[1L]!!.pushTokens.contains("push-login") }
    }

    @Test
    fun j18_loginOfAUserWithoutNicknameGoesToProfileSetUp() {
        // Clearing user 2's nickname on the server makes the same login end on profile set-up
        // instead of Top.
        backend.users[2L]!!.nickname = ""
        val (activity, login) = guestToLogin()
        type(login, R.id.edtEmail, "hanako@example.com")
        type(login, R.id.edtPassword, "password2")
        tap(login, R.id.btnLogin)
        await<RegisterProfileFragment>(activity)
        assertEquals(2L, activity.userCtrl.user.id)
    }

    @Test
    fun j18_lineLoginHandsTheLineTokenToTheServer() {
        val (activity, login) = guestToLogin()
        social(login, R.id.btnLoginWithLine)
        answerLine(activity, "SUCCESS", Backend.SEED_LINE_TOKEN)
        awaitTop(activity, true)
        assertEquals("Jiro", activity.userCtrl.user.nickname)
        // accessTokens maps each issued token to its record, so the app's current token must
        // belong to user 4.
        assertEquals(4L, backend.accessTokens[activity.userCtrl.accessToken]!!.userId)
    }

    @Test
    fun j18_lineCancelDoesNothingAndAnUnregisteredLineAccountIsRefused() {
        val (activity, login) = guestToLogin()
        social(login, R.id.btnLoginWithLine)
        // A cancelled LINE login must show nothing; the second try sends a token with no account
        // behind it and must be refused with the user left on the login screen.
        answerLine(activity, "CANCEL")
        AppHost.settle()
        assertNull(alert())
        social(login, R.id.btnLoginWithLine)
        answerLine(activity, "SUCCESS", "line-token-nobody")
        assertEquals("This account is not registered. Please sign up.", awaitAlert())
        assertFalse(activity.userCtrl.isUserLogged())
        assertTrue(AppHost.current(activity) is LoginFragment)
    }

    @Test
    fun j18_twitterLoginTakesTheTokensFromTheAppCallback() {
        Robolectric.setupService(MeijinMessagingService::class.java).onNewToken("push-tw")
        val (activity, login) = guestToLogin()
        social(login, R.id.btnLoginWithTwitter)
        answerTwitter(login)
        awaitTop(activity, true)
        assertEquals("Tweety", activity.userCtrl.user.nickname)
        assertEquals(5L, backend.accessTokens[activity.userCtrl.accessToken]!!.userId)
        AppHost.waitUntil(what = "push token") { backend.users[5L]!!.pushTokens.contains("push-tw") }
    }

    @Test
    fun j18_loginFieldsFilterCharactersAndNeedEightToThirtyTwoCharacterPasswords() {
        val (_, login) = guestToLogin()
        // A rejected character clears the whole entry rather than only the character: the field
        // keeps nothing.
        type(login, R.id.edtEmail, "太郎@example.com")
        assertEquals("", (login.v(R.id.edtEmail) as EditText).text.toString())
        type(login, R.id.edtEmail, Backend.SEED_MAIL)
        type(login, R.id.edtPassword, "pass word1")
        assertEquals("", (login.v(R.id.edtPassword) as EditText).text.toString())
        // Seven characters keep the button disabled, eight enable it, and forty are cut to
        // thirty-two by the field.
        type(login, R.id.edtPassword, "abc1234")
        assertFalse(login.v(R.id.btnLogin).isEnabled)
        type(login, R.id.edtPassword, "abc12345")
        assertTrue(login.v(R.id.btnLogin).isEnabled)
        type(login, R.id.edtPassword, "a".repeat(40))
        assertEquals(32, (login.v(R.id.edtPassword) as EditText).text.length)
    }

    // ------------------------------------------------------------------ J19 register

    @Test
    fun j19_mailSignUpWithTheMailedCodeThenProfileWithAGalleryIconThenTop() {
        // The storage permission is granted up front so the avatar tap can go on to the pick
        // intent that pickImage expects.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val (activity, login) = guestToLogin()
        tap(login, R.id.btnOpenRegister)
        val register = await<RegisterFragment>(activity)
        type(register, R.id.edtEmail, "new@example.com")
        type(register, R.id.edtPassword, "secret123")
        type(register, R.id.edtPasswordConfirm, "secret123")
        // With both passwords matching, the button stays disabled until the agreement box is
        // checked.
        assertFalse(register.v(R.id.btnAuthentication).isEnabled)
        (register.v(R.id.cbAgree) as CheckBox).isChecked = true
        tap(register, R.id.btnAuthentication)
        enterCode(activity, "new@example.com")

        val profile = await<RegisterProfileFragment>(activity)
        // The account and its password exist on the server as soon as the code is accepted, before
        // the profile is filled in.
        assertEquals("secret123", backend.userByMail("new@example.com")!!.password)
        assertFalse(profile.v(R.id.btnRegisterProfile).isEnabled)
        type(profile, R.id.edtNickName, "Newbie")
        assertTrue(profile.v(R.id.btnRegisterProfile).isEnabled)
        tap(profile, R.id.imgUserAvatar)
        pickImage(activity)
        // outputMediaPath is set once the picked image has been handled; registering before then
        // could send the profile without the icon.
        AppHost.waitUntil(what = "icon") { profile.outputMediaPath.isNotEmpty() }
        tap(profile, R.id.btnRegisterProfile)

        awaitTop(activity, true)
        val user = backend.userByMail("new@example.com")!!
        assertEquals("Newbie", user.nickname)
        // An icon URL under /media/upload shows the picked image was uploaded to the server.
        assertTrue(user.iconUrl.contains("/media/upload"))
        assertEquals(user.id, activity.userCtrl.user.id)
    }

    @Test
    fun j19_lineSignUpNeedsTheAgreementThenMakesTheAccount() {
        val (activity, login) = guestToLogin()
        tap(login, R.id.btnOpenRegister)
        val register = await<RegisterFragment>(activity)
        social(register, R.id.btnLoginWithLine)
        // Without the agreement the LINE button shows the terms alert and starts no LINE intent,
        // so nothing waits for a result.
        assertEquals(app.getString(R.string.msg_not_accept_term_of_service), awaitAlert())
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        (register.v(R.id.cbAgree) as CheckBox).isChecked = true
        social(register, R.id.btnLoginWithLine)
        answerLine(activity, "SUCCESS", "line-token-new")
        await<RegisterProfileFragment>(activity)
        val user = backend.accessTokens[activity.userCtrl.accessToken]!!.userId.let { backend.users[it]!! }
        // The server records the service code and the LINE token as the social id of the new
        // account.
        assertEquals(3, user.service)
        assertEquals("line-token-new", user.socialId)
    }

    @Test
    fun j19_twitterSignUpMakesTheAccountThenTheProfile() {
        val (activity, login) = guestToLogin()
        tap(login, R.id.btnOpenRegister)
        val register = await<RegisterFragment>(activity)
        (register.v(R.id.cbAgree) as CheckBox).isChecked = true
        social(register, R.id.btnLoginWithTwitter)
        // Logging in as the seed screen name makes the server report the Twitter account as taken;
        // the second try keeps the screen name of the page and succeeds.
        answerTwitter(register, Backend.SEED_TWITTER_NAME)
        assertEquals("This Twitter account is already registered.", awaitAlert())
        assertFalse(activity.userCtrl.isUserLogged())
        social(register, R.id.btnLoginWithTwitter)
        answerTwitter(register)
        val profile = await<RegisterProfileFragment>(activity)
        val user = backend.users[activity.userCtrl.user.id]!!
        assertEquals(2, user.service)
        type(profile, R.id.edtNickName, "Birdie")
        tap(profile, R.id.btnRegisterProfile)
        awaitTop(activity, true)
        assertEquals("Birdie", user.nickname)
    }

    @Test
    fun j19_registrationRefusesWeakOrMismatchedPasswordsAndAWrongCode() {
        val (activity, login) = guestToLogin()
        tap(login, R.id.btnOpenRegister)
        val register = await<RegisterFragment>(activity)
        (register.v(R.id.cbAgree) as CheckBox).isChecked = true
        type(register, R.id.edtEmail, "new@example.com")
        // A letters-only password is refused like a mismatched pair below, and neither issues a
        // code for the address.
        type(register, R.id.edtPassword, "abcdefgh")
        type(register, R.id.edtPasswordConfirm, "abcdefgh")
        tap(register, R.id.btnAuthentication)
        assertEquals(app.getString(R.string.msg_email_or_pass_invalid), awaitAlert())
        type(register, R.id.edtPassword, "secret123")
        type(register, R.id.edtPasswordConfirm, "secret124")
        tap(register, R.id.btnAuthentication)
        assertEquals(app.getString(R.string.msg_email_or_pass_invalid), awaitAlert())
        assertNull(backend.authCodes["new@example.com"])

        type(register, R.id.edtPasswordConfirm, "secret123")
        tap(register, R.id.btnAuthentication)
        val auth = await<AuthenticationFragment>(activity)
        // Five digits keep the button disabled.
        type(auth, R.id.edtAuthenticationCode, "12345")
        assertFalse(auth.v(R.id.btnAuthentication).isEnabled)
        // A six-digit code surely different from the issued one: 111111 if the issued code is
        // 000000, else 000000.
        val wrong = if (backend.authCodes["new@example.com"] == "000000") "111111" else "000000"
        type(auth, R.id.edtAuthenticationCode, wrong)
        tap(auth, R.id.btnAuthentication)
        assertEquals("The authentication code is incorrect.", awaitAlert())
        // A wrong code creates no account for the address.
        assertNull(backend.userByMail("new@example.com"))
    }

    // ------------------------------------------------------------------ J20 forgotten password

    @Test
    fun j20_forgottenPasswordIsResetWithTheMailedCodeThenLogsIn() {
        val (activity, login) = guestToLogin()
        tap(login, R.id.btnForgetPass)
        val forget = await<ForgetPassFragment>(activity)
        type(forget, R.id.edtEmail, Backend.SEED_MAIL)
        tap(forget, R.id.btnAuthentication)
        enterCode(activity, Backend.SEED_MAIL)

        val change = await<ForgetChangePassFragment>(activity)
        type(change, R.id.edtNewPass, "renewed42")
        type(change, R.id.edtNewPassConfirm, "renewed4")
        tap(change, R.id.btnChangePass)
        // A mismatched confirmation is refused before the new password is sent.
        assertEquals(app.getString(R.string.msg_password_enter_not_correct), awaitAlert())
        type(change, R.id.edtNewPassConfirm, "renewed42")
        tap(change, R.id.btnChangePass)
        assertEquals(app.getString(R.string.msg_change_password_done), awaitAlert())
        assertEquals("renewed42", backend.users[1L]!!.password)

        val again = await<LoginFragment>(activity)
        // After the reset a new login screen is shown, not the first one, so the fields are typed
        // on that new instance.
        assertNotEquals(login, again)
        type(again, R.id.edtEmail, Backend.SEED_MAIL)
        type(again, R.id.edtPassword, "renewed42")
        tap(again, R.id.btnLogin)
        awaitTop(activity, true)
    }

    // ------------------------------------------------------------------ J23 edit profile

    @Test
    fun j23_editedProfileIsKeptByTheServerAndShownOnMyPage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launch()
        tap(await<TopFragment>(activity), R.id.btnOpenMyPage)
        tap(await<MyPageFragment>(activity), R.id.btn_edit)
        val edit = await<AccountFragment>(activity)
        // The form is filled from the server's profile of the seed user before anything is typed.
        assertEquals("https://example.com/taro", (edit.v(R.id.ed_website) as EditText).text.toString())
        type(edit, R.id.ed_nickname, "Taro Yamada")
        type(edit, R.id.ed_introduction, "Card tricks every day.")
        type(edit, R.id.ed_website, "https://taro.example.com")
        tap(edit, R.id.ed_birthday)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so month 4 is May and the field shows
        // "1995-05-07".
        picker.updateDate(1995, 4, 7)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle(300)
        assertEquals("1995-05-07", (edit.v(R.id.ed_birthday) as TextView).text.toString())
        val icons = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!
        tap(edit, R.id.avatar)
        pickImage(activity)
        // Saving waits until the icon file exists in the app's external pictures folder and the
        // fragment has stopped loading, so the upload is part of the save.
        AppHost.waitUntil(what = "icon saved") { icons.listFiles()?.isNotEmpty() == true && !edit.isLoading() }
        tap(edit, R.id.btn_save)

        val myPage = await<MyPageFragment>(activity)
        val me = backend.users[1L]!!
        assertEquals(listOf("Taro Yamada", "Card tricks every day.", "https://taro.example.com", "1995-05-07"),
            listOf(me.nickname, me.description, me.webSite, me.birthDay))
        assertTrue(me.iconUrl.contains("/media/upload"))
        // My page is drawn from the server's answer, so the wait polls its texts until all three
        // edited values appear.
        AppHost.waitUntil(what = "My page shows the profile") {
            AppHost.texts(myPage.requireView()).containsAll(listOf("Taro Yamada", "Card tricks every day.", "https://taro.example.com"))
        }
    }

    // ------------------------------------------------------------------ J28 menu

    @Test
    fun j28_changeEmailWithTheMailedCode() {
        val (activity, menu) = userToMenu()
        tap(menu, R.id.textView_ChangeEmail)
        val change = await<ChangeEmailFragment>(activity)
        assertEquals(Backend.SEED_MAIL, (change.v(R.id.textView_MyEmail) as TextView).text.toString())
        type(change, R.id.editText_Email, "taro2@example.com")
        type(change, R.id.editText_ConfirmEmail, "taro2@example.com")
        tap(change, R.id.textView_Confirm)
        enterCode(activity, "taro2@example.com")
        // DialogUtil.dialog holds the dialog DialogUtil last showed; the address is checked on the
        // server and in the app's user once it appears.
        AppHost.waitUntil(what = "confirm dialog") { DialogUtil.dialog?.isShowing == true }
        assertEquals("taro2@example.com", backend.users[1L]!!.mail)
        assertEquals("taro2@example.com", activity.userCtrl.user.mail_address)
        DialogUtil.dialog!!.findViewById<View>(R.id.btn_confirm).performClick()
        await<MenuFragment>(activity)
    }

    @Test
    fun j28_changePasswordNeedsTheOldOneAndKeepsTheSession() {
        val (activity, menu) = userToMenu()
        tap(menu, R.id.textView_ChangePassword)
        val change = await<ChangePasswordFragment>(activity)
        type(change, R.id.editText_OldPassword, "wrongpass1")
        type(change, R.id.editText_NewPassword, "brandnew7")
        assertFalse(change.v(R.id.textView_Confirm).isEnabled)
        type(change, R.id.editText_ConfirmPassword, "brandnew7")
        tap(change, R.id.textView_Confirm)
        assertEquals("The current password is incorrect.", awaitAlert())

        type(change, R.id.editText_OldPassword, Backend.SEED_PASSWORD)
        tap(change, R.id.textView_Confirm)
        AppHost.waitUntil(what = "done dialog") { DialogUtil.dialog?.isShowing == true }
        assertEquals("brandnew7", backend.users[1L]!!.password)
        // The access token held before the change still maps to user 1, so changing the password
        // keeps the session.
        assertEquals(1L, backend.accessTokens[activity.userCtrl.accessToken]!!.userId)
        DialogUtil.dialog!!.findViewById<View>(R.id.btn_done).performClick()
        await<MenuFragment>(activity)
    }

    @Test
    fun j28_contactMailAndTheStaticPages() {
        val (activity, menu) = userToMenu()
        tap(menu, R.id.textView_QA)
        val chooser = shadowOf(activity).nextStartedActivity
        // The app starts a chooser that wraps the send intent in EXTRA_INTENT; the mail goes to
        // the support address and its text carries the user's id.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(app.getString(R.string.mail_support_meijin), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("userId:1"))

        val pages = listOf(R.id.textView_Privacy to "https://www.publisher.example/app_privacy_policy",
            R.id.textView_Temp to "https://service.example/terms/and.html",
            R.id.textView_payment_laws to "https://service.example/fundSettlement/web.html",
            R.id.textView_LicenseInfo to "file:///android_asset/license/licenses.html")
        // Each page is opened from the menu, checked by the URL its WebView last loaded, and left
        // with the left action button so the next pass finds the menu again.
        for ((item, url) in pages) {
            tap(await<MenuFragment>(activity), item)
            val page = await<WebViewFragment>(activity)
            assertEquals(url, shadowOf(page.v(R.id.webView) as WebView).lastLoadedUrl)
            tap(page, R.id.btnActionLeft)
        }
        // The license page is an asset bundled with the app, so its file must exist under
        // assets/license.
        assertTrue(app.assets.list("license")!!.contains("licenses.html"))
    }

    @Test
    fun j28_logoutRemovesThePushTokenClearsTheCacheAndReturnsToTopAsAGuest() {
        Robolectric.setupService(MeijinMessagingService::class.java).onNewToken("push-out")
        val (activity, menu) = userToMenu()
        assertTrue(backend.users[1L]!!.pushTokens.contains("push-out"))
        // A file in the cache's videorecord/sound folder stands for cached recordings; logging out
        // must delete it.
        val cached = File(app.cacheDir, "videorecord/sound/1.m4a").apply { parentFile!!.mkdirs(); writeText("x") }
        tap(menu, R.id.textView_LogOut)
        awaitTop(activity, false)
        assertFalse(backend.users[1L]!!.pushTokens.contains("push-out"))
        assertFalse(cached.exists())
        // After logout the app's user has id 0, as for a guest.
        assertEquals(0L, activity.userCtrl.user.id)
    }

    // ------------------------------------------------------------------ J30 session

    @Test
    fun j30_expiredAccessTokenIsRefreshedAndTheCallRetried() {
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val points = backend.users[1L]!!.amazing.toString()
        val activity = AppHost.launch()
        val old = activity.userCtrl.accessToken
        // Tokens expire after launch, so the calls Top makes fail on the old token; exactly one
        // refresh request must follow, and the retried call shows the seed user's points.
        backend.expireAccessTokens()
        val top = await<TopFragment>(activity)
        AppHost.waitUntil(what = "points after the retry") { (top.v(R.id.tvNumberBudget) as TextView).text.toString() == points }
        assertEquals(1, server.requests.count { it.endsWith("/refresh-token") })
        assertNotEquals(old, activity.userCtrl.accessToken)
        assertTrue(backend.accessTokens[activity.userCtrl.accessToken]!!.expiresAt > System.currentTimeMillis())
        assertTrue(activity.userCtrl.isUserLogged())

        // the token-expired error's OK restarts the app through SplashActivity, which drops the stored login
        DialogUtil.errorDialog(activity, app.getString(R.string.dialog_token_expired))
        DialogUtil.dialog!!.findViewById<View>(R.id.btn_done).performClick()
        // Builds SplashActivity from the intent the button started, so its start-up runs as it
        // would after the restart.
        Robolectric.buildActivity(SplashActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        assertFalse(activity.userCtrl.isUserLogged())
    }

    @Test
    fun j30_refusedRefreshOrAnUnknownTokenLogsTheUserOutToTop() {
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        // With the access token expired and every refresh token gone, the refresh is refused and
        // the user must end on Top as a guest.
        backend.expireAccessTokens()
        backend.refreshTokens.clear()
        var activity = AppHost.launch()
        awaitTop(activity, false)
        assertEquals(0L, activity.userCtrl.user.id)
        AppHost.settle(2000) // the other refused calls of the start log out too, each back to Top
        tap(AppHost.current(activity)!!, R.id.btnOpenMyPage)
        await<LoginFragment>(activity)
        // The first activity is finished before the second launch so only one MainActivity runs at
        // a time.
        activity.finish()

        // an access token the server does not know (401002) is not refreshed: the user is logged out at once
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        backend.accessTokens.clear()
        activity = AppHost.launch()
        awaitTop(activity, false)
        // No token was issued again, so the unknown token led to no refresh.
        assertTrue(backend.accessTokens.isEmpty())
    }
}
